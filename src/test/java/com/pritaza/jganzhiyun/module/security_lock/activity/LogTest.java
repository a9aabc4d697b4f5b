/*
 * Exercises the operation-log screens: taking and uploading a photo for a log, narrowing the log
 * list through the three-level department picker, and opening the logs of one task from the
 * task-log list. The photo tests share photoOfTheLog. It registers a camera app with Robolectric's
 * package manager and returns the capture intent the screen sent. Each photo test then decides
 * what file lies at temp.png in external storage before handing the result back. The screen's
 * reaction shows as a toast, a changed dialog button, or whether the wait dialog is still up.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Operation logs: the log list, a log's photo, and the logs of a task. */
public class LogTest extends SecurityTest {

    /** The log list, with the camera app asked for a photo of this lock's first log by its button. */
    private static Intent photoOfTheLog(LogManagementrActivity logs, String lock, String button) {
        RecyclerView list = logs.findViewById(R.id.id_recycler_view);
        // The list loads asynchronously, so the lock's row is waited for before the tap that opens
        // that log's detail dialog.
        waitUntil(() -> row(list, lock) != null);
        row(list, lock).performClick();
        // The phone has a camera app, and the user allows the app to use it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName cameraApp = new ComponentName("camera.app", "camera.app.Camera");
        IntentFilter takesPhotos = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // The filter needs CATEGORY_DEFAULT, because implicit intents passed to startActivity only
        // match filters that declare it.
        takesPhotos.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(logs.getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(logs.getPackageManager()).addIntentFilterForActivity(cameraApp, takesPhotos);
        press(dialogWith("日志详情"), button);
        // The capture intent is returned so that its result can later be delivered back to the
        // screen with receiveResult.
        Intent camera = nextStarted(logs);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        return camera;
    }

    @Test
    public void aLogsPhotoTakenWithTheCameraIsKeptOnTheServer() throws Exception {
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        tap(home, "日志管理");
        LogManagementrActivity logs = open(started(home, LogManagementrActivity.class));
        RecyclerView list = logs.findViewById(R.id.id_recycler_view);
        Intent camera = photoOfTheLog(logs, "2号箱变NB挂锁", "上传照片");
        // Writes a 64 by 48 PNG where the camera is taken to leave its photo; the test assumes the
        // screen reads temp.png in external storage.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.png"))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK is sent with an empty intent, so the photo can only come from the file, not
        // from the result data.
        shadowOf(logs).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitForToast("上传成功");
        row(list, "2号箱变NB挂锁").performClick();
        // Reopening the log's dialog and finding "重新上传" shows that the log now has a photo on the
        // server.
        assertNotNull(find(dialogWith("日志详情").getWindow().getDecorView(), "重新上传"));
    }

    /** The camera app answered, but left no photo to compress: the upload's wait ends. */
    @Test
    public void aPhotoThatCannotBeReadEndsTheUploadsWait() throws Exception {
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        tap(home, "日志管理");
        LogManagementrActivity logs = open(started(home, LogManagementrActivity.class));
        Intent camera = photoOfTheLog(logs, "1号配电柜门锁", "重新上传"); // its last log has a photo
        // Removes any temp.png an earlier test wrote, so nothing is there to read when the result
        // arrives.
        new File(Environment.getExternalStorageDirectory(), "temp.png").delete();
        shadowOf(logs).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The test expects no wait dialog to be left showing once the photo could not be read.
        assertFalse(waitDialogShown());
    }

    @Test
    public void aDepartmentWithoutSubDepartmentsListsItsOwnLogs() throws Exception {
        SecurityMainActivity home = home("admin", "Admin1234");
        tap(home, "日志管理");
        LogManagementrActivity logs = open(started(home, LogManagementrActivity.class));
        RecyclerView list = logs.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(list, "1号配电柜门锁") != null); // a log of 运维一部's 一班
        // Tapping the department opens the picker, whose 确定 button is waited for until it is laid
        // out.
        logs.findViewById(R.id.tv_department).performClick();
        ViewGroup decor = (ViewGroup) logs.getWindow().getDecorView();
        waitUntil(() -> find(decor, "确定") != null);
        // The picker: a title bar (with 确定) over the row of the three level wheels.
        ViewGroup picker = (ViewGroup) find(decor, "确定").getParent().getParent();
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(1)).setValue(1); // 运维二部, no third level
        // Confirming writes the chosen path to tv_department; with no third level, the path has
        // only two parts.
        find(picker, "确定").performClick();
        assertEquals("运维中心/运维二部", text(logs, R.id.tv_department));
        // The list reloads for the new department, so the log from 运维一部 disappears; waiting for
        // null covers the reload.
        waitUntil(() -> row(list, "1号配电柜门锁") == null);
    }

    @Test
    public void aTasksLogsAreTheLogsOfThatTaskOnly() throws Exception {
        SecurityMainActivity home = home("admin", "Admin1234");
        tap(home, "任务日志");
        TaskLogInfoActivity tasks = open(started(home, TaskLogInfoActivity.class));
        RecyclerView list = tasks.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(list, "2号配电室五防倒闸操作") != null);
        row(list, "2号配电室五防倒闸操作").performClick();
        Intent next = started(tasks, LogManagementrActivity.class);
        // taskId falls back to 0 when absent, so 4 shows that the tapped task's id was passed.
        assertEquals(4, next.getIntExtra("taskId", 0));
        LogManagementrActivity logs = open(next);
        RecyclerView logList = logs.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(logList, "2号配电室有线锁") != null);
        // A log from another task is absent, so the list is filtered by task rather than showing
        // every log.
        assertNull(row(logList, "1号配电柜门锁"));
    }
}
