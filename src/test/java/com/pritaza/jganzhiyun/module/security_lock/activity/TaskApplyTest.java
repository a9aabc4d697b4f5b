/*
 * Drives the task screens of the security-lock module end to end against the shared test server:
 * applying for a task through the server's web form and its JavaScript photo bridge, auditing a
 * pending task as admin, and opening the Flutter screen for creating a five-prevention task. Each
 * test logs in through the home helper of SecurityTest, taps a home tile, checks the intent it
 * starts, then opens that screen and acts on it. Server-side changes are confirmed by waiting for
 * a toast or for a row to vanish from the list.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

/** Applying for a task on the server's web form, and auditing it. */
public class TaskApplyTest extends SecurityTest {

    @Test
    public void applyingForATaskShowsTheServersFormAndUploadsItsPhoto() throws Exception {
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        tap(home, "申请任务");
        Intent next = started(home, CreateTaskActivity.class);
        assertEquals("申请任务", next.getStringExtra("type"));
        CreateTaskActivity apply = open(next);
        WebView web = (WebView) ((LinearLayout) apply.findViewById(R.id.ll_task_create)).getChildAt(0);
        // The form is loaded from the local test server, so the expected URL takes its port from
        // server.httpPort() rather than a fixed number.
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/azy/app/sign/task/applyTaskV3/2/android/0/0",
                shadowOf(web).getLastLoadedUrl());
        // The form's photo button calls the page's bridge.
        Object bridge = shadowOf(web).getJavascriptInterface("anzhiyun");
        // getMethod finds only public methods, but the bridge's class need not be public, and
        // invoking through a non-public class throws IllegalAccessException unless access is
        // opened first.
        Method camera = bridge.getClass().getMethod("cameraMethod");
        camera.setAccessible(true);
        camera.invoke(bridge);
        idle();
        // Picking from the gallery leads to an ACTION_PICK intent, which the test answers itself
        // instead of opening a camera.
        press(dialogWith("选择上传图片的方式"), "选择图片");
        Intent pick = nextStarted(apply);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40×30 PNG is registered under the picked URI so that the activity can decode the
        // photo from the content resolver before uploading it.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(apply.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Once the upload has finished, the page receives the stored path through a javascript:
        // callback, so the last loaded URL shows the round trip completed.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:cameraMethod2('task_img/"));
    }

    @Test
    public void auditingATaskPassesItOnTheServer() throws Exception {
        SecurityMainActivity home = home("admin", "Admin1234");
        tap(home, "审核任务");
        AuditTaskActivity audit = open(started(home, AuditTaskActivity.class));
        RecyclerView list = audit.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(list, "机房GPRS门锁检修") != null);
        row(list, "机房GPRS门锁检修").performClick();
        AuditInfoActivity info = open(started(audit, AuditInfoActivity.class));
        info.findViewById(R.id.load).performClick();
        press(dialogWith("请再次确认对任务的审核操作"), "确定");
        waitForToast("审核成功!");
        // An audited task is no longer pending, so its row drops out of the audit list after the
        // list is refreshed.
        waitUntil(() -> row(list, "机房GPRS门锁检修") == null);
    }

    /** The Flutter form itself needs the Dart runtime, which the Flutter host here does not run. */
    @Test
    public void creatingAFivePreventionTaskOpensTheFlutterScreenForTheUser() throws Exception {
        SecurityMainActivity home = home("admin", "Admin1234");
        tap(home, "创建任务 ");
        Intent next = started(home, MyFlutterActivity.class);
        // Admin is user 1 on the test server, while liqiang is user 2 in TaskTest.
        assertEquals(1, next.getIntExtra("userId", 0));
        // Only the launch is checked, because the screen's form would need the Dart runtime.
        open(next);
    }
}
