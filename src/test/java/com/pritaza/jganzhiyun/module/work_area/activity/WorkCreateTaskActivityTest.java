/*
 * Opens the create-task screen from the Work tab's function list and checks the URL its web form
 * loads. It then acts as the page's script by calling the "anzhiyun" bridge's cameraMethod twice:
 * once to choose the gallery in the dialog, and once to choose the camera. A camera result is then
 * delivered, and the test waits for the app to hand the photo back to the page as a javascript:
 * URL.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;

import org.junit.Test;

import java.io.File;

/** The Work tab's "创建任务": the server's task form in a web view, whose page asks the app for a photo. */
public class WorkCreateTaskActivityTest extends WorkTest {

    @Test
    public void taskFormGetsAPhotoThroughTheJsBridge() throws Exception {
        WorkMainActivity home = workHome("admin", "Admin1234");
        // The test relies on the fourth row of id_work_function being the entry that starts
        // WorkCreateTaskActivity; if that row changes, open receives another screen's Intent.
        row(workTab(home).requireView().findViewById(R.id.id_work_function), 3).performClick();
        WorkCreateTaskActivity form = open(WorkCreateTaskActivity.class, shadowOf(home).getNextStartedActivity());
        ViewGroup page = form.findViewById(R.id.ll_task_create);
        // The web view is taken as the last child of ll_task_create, so a view added after it in
        // that layout makes this cast fail.
        WebView web = (WebView) page.getChildAt(page.getChildCount() - 1);
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/azy/app/sign/task/workingAreaApplyTask/1/android/0/0",
                shadowOf(web).getLastLoadedUrl());

        // the page's script calls anzhiyun.cameraMethod()
        Object bridge = shadowOf(web).getJavascriptInterface("anzhiyun");
        // The method is found by reflection on the runtime class of the registered bridge object,
        // as a page script would reach it by name; setAccessible lets invoke work even when that
        // class is not public.
        java.lang.reflect.Method cameraMethod = bridge.getClass().getMethod("cameraMethod");
        cameraMethod.setAccessible(true);
        cameraMethod.invoke(bridge);
        dialog().findViewById(R.id.bt_select).performClick();
        assertEquals("image/*", startedForResult(form).getType());
        // A second call opens a new choice dialog, this time for the camera path.
        cameraMethod.invoke(bridge);
        dialog().findViewById(R.id.bt_camera).performClick();
        Intent camera = startedForResult(form);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result Intent below carries no data, so the photo is staged at the external-storage
        // file the screen is expected to read after the capture.
        photo(new File(Environment.getExternalStorageDirectory(), "filename.jpg"));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Only the start of the URL, up to the 'task_img prefix of the quoted argument, and the
        // closing "')" are asserted, so the rest of the argument may be anything.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:cameraMethod2('task_img"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("')"));
    }
}
