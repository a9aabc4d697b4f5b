/*
 * Tests for the log screen reached from the Work tab's function grid. It has three pages: lock,
 * breaker and environment logs. The second test takes a photo for a lock log. It sets up a camera,
 * confirms the capture intent, writes the picture file, passes back RESULT_OK, waits for the
 * upload toast, and then reopens the screen to see the upload recorded.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;

import org.junit.Test;

import java.io.File;

/** The Work tab's "日志管理" function: the area's lock, breaker and environment logs. */
public class WorkLogsActivityTest extends WorkTest {

    private static Intent logsIntent() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        // Index 5 of the function grid opens the logs; a change in the grid order would break
        // this.
        row(workTab(home).requireView().findViewById(R.id.id_work_function), 5).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void logTabsListTheAreaLogs() {
        WorkLogsActivity logs = open(WorkLogsActivity.class, logsIntent());
        RecyclerView locks = page(logs, 0);
        // The area has 3 lock logs, 1 breaker log and 2 environment logs.
        waitUntil(() -> data(locks).size() == 3);
        assertEquals("2号箱变NB挂锁", text(row(locks, 0), R.id.tv_log_lock));
        RecyclerView breakers = page(logs, 1);
        waitUntil(() -> data(breakers).size() == 1);
        assertEquals("1号配电箱", text(row(breakers, 0), R.id.tv_log_lock));
        RecyclerView environment = page(logs, 2);
        waitUntil(() -> data(environment).size() == 2);
        assertEquals("制冷26度", text(row(environment, 0), R.id.tv_log_type));
    }

    @Test
    public void photoIsUploadedForALockLog() throws Exception {
        Intent intent = logsIntent();
        WorkLogsActivity logs = open(WorkLogsActivity.class, intent);
        RecyclerView locks = page(logs, 0);
        waitUntil(() -> data(locks).size() == 3);
        // The camera is prepared before the tap that leads to the capture intent.
        cameraApp();
        row(locks, 0).performClick();
        // The upload choice is the dialog's negative button, as the later check of that button's
        // text confirms.
        tapDialog(false);
        Intent camera = startedForResult(logs);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result intent is empty, so the picture has to be in place beforehand as temp.png in
        // external storage.
        photo(new File(Environment.getExternalStorageDirectory(), "temp.png"));
        shadowOf(logs).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitUntil(() -> "上传成功".equals(lastToast()));

        RecyclerView again = page(open(WorkLogsActivity.class, intent), 0);
        waitUntil(() -> data(again).size() == 3);
        row(again, 0).performClick();
        // On a fresh screen the same log's dialog now offers "re-upload" on that button, so the
        // upload was recorded by the server.
        assertEquals("重新上传", text(dialog().getWindow().getDecorView(), R.id.widget_dialog_negative));
    }
}
