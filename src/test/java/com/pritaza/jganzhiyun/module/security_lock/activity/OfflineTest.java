/*
 * Covers the app's offline mode. A task loaded for offline use appears on the offline task screen
 * together with its phone-kept logs. An emergency grant is checked against an SMS code before its
 * countdown starts. Operation logs saved through SPUtil are uploaded either when the home screen
 * starts or from the offline upload screen. offlineLogin reaches OfflineSelectActivity through the
 * login screen. logKept stores a one-entry log list that the last test expects a later call to
 * replace.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.LoginActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Offline work: the offline login's screens and the logs kept on the phone. */
public class OfflineTest extends SecurityTest {

    /** The offline login, which needs the same user's online login before it. */
    private static OfflineSelectActivity offlineLogin(String user, String password) throws Exception {
        // Pressing bt_login_l on the filled-in login screen is expected to start
        // OfflineSelectActivity, which started checks.
        LoginActivity login = loginScreen(user, password);
        login.findViewById(R.id.bt_login_l).performClick();
        return open(started(login, OfflineSelectActivity.class));
    }

    @Test
    public void aTaskIssuedOfflineIsOnTheOfflineTaskScreen() throws Exception {
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        tap(home, "任务管理");
        TaskManagementrActivity tasks = open(started(home, TaskManagementrActivity.class));
        RecyclerView list = tasks.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(list, "1号配电柜例行巡检") != null);
        row(list, "1号配电柜例行巡检").performClick();
        Intent next = started(tasks, TaskLoadActivity.class);
        TaskLoadActivity detail = open(next);
        detail.findViewById(R.id.id_offline_load).performClick();
        // The task list is handed TaskLoadActivity's result by hand, as Android would deliver it
        // on return, so the offline load is handled before offline mode is entered.
        shadowOf(tasks).receiveResult(next, Activity.RESULT_OK, shadowOf(detail).getResultIntent());

        OfflineSelectActivity offline = offlineLogin("liqiang", "Liqiang2024");
        offline.findViewById(R.id.id_offline_task).performClick();
        TaskOfflineActivity offlineTasks = open(started(offline, TaskOfflineActivity.class));
        RecyclerView offlineList = offlineTasks.findViewById(R.id.id_recycler_view);
        // No wait is needed: the loaded task is expected on the offline list as soon as the screen
        // is built.
        assertNotNull(row(offlineList, "1号配电柜例行巡检"));
        row(offlineList, "1号配电柜例行巡检").performClick();
        // show falls back to true when absent, so reading false shows that the offline list set
        // it.
        assertFalse(started(offlineTasks, TaskLoadActivity.class).getBooleanExtra("show", true));
        // Its logs are the ones kept on the phone.
        offlineTasks.findViewById(R.id.bt_task_lock_log).performClick();
        // type falls back to -1 here, so 0 shows that the extra was set.
        assertEquals(0, started(offlineTasks, OfflineLogListActivity.class).getIntExtra("type", -1));
    }

    @Test
    public void anEmergencyGrantNeedsTheSmsCodeFromTheSpareServer() throws Exception {
        // The online login comes first so the offline login has this user on record; its home
        // screen is not used afterwards.
        home("liqiang", "Liqiang2024");
        OfflineSelectActivity offline = offlineLogin("liqiang", "Liqiang2024");
        offline.findViewById(R.id.id_offline_service).performClick();
        OfflineServiceActivity service = open(started(offline, OfflineServiceActivity.class));
        ((EditText) service.findViewById(R.id.id_et_name)).setText("李强");
        ((EditText) service.findViewById(R.id.id_et_tel)).setText("13800000002");
        ((EditText) service.findViewById(R.id.id_et_key)).setText("C8FD19000001");
        service.findViewById(R.id.id_check_code).performClick();
        ((EditText) service.findViewById(R.id.id_et_code)).setText("135790");
        service.findViewById(R.id.id_check).performClick();
        // The first code is refused with 验证码错误, and the same screen then accepts a retry with the
        // other code.
        waitForToast("验证码错误");
        ((EditText) service.findViewById(R.id.id_et_code)).setText("246810");
        service.findViewById(R.id.id_check).performClick();
        // Granted: five minutes count down.
        waitUntil(() -> text(service, R.id.id_time).startsWith("04:"));
    }

    /** What an opening whose upload failed leaves on the phone. */
    private static void logKept(String time) {
        // The fields describe one successful Bluetooth opening of the door lock whose upload
        // failed, with an empty key code.
        LogOffLineInfo log = new LogOffLineInfo();
        log.setUser_id(2);
        log.setOperation_time(time);
        log.setLogs_task_type("蓝牙开锁");
        log.setLogs_status("操作成功");
        log.setLockcode("C8FD19000001");
        log.setKey_code("");
        log.setLock_name("1号配电柜门锁");
        // Each call stores a one-entry list under logOffLineInfos, and the test relies on a later
        // call replacing the earlier one.
        SPUtil.setStringList2("logOffLineInfos", Collections.singletonList(log));
    }

    @Test
    public void logsKeptOnThePhoneAreUploadedAtTheStartOrFromTheOfflineUploadScreen() throws Exception {
        // This log is saved before login, so the home screen uploads it as it starts and shows
        // 日志上传成功.
        logKept("2024-05-06 07:08:09");
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        waitForToast("日志上传成功");
        logKept("2024-05-06 07:12:00");
        // The 07:12 log is copied to the second key, logOffLineInfo, before the 07:10 log replaces
        // logOffLineInfos, so the upload screen finds one log under each key.
        SPUtil.setStringList("logOffLineInfo", SPUtil.getStringList2("logOffLineInfos")); // as offline mode keeps it
        logKept("2024-05-06 07:10:00");
        // Clears recorded toasts so the next waitForToast cannot match the one from the home
        // screen's start.
        ShadowToast.reset();
        tap(home, "离线上传");
        OfflineLogListActivity logs = open(started(home, OfflineLogListActivity.class));
        RecyclerView list = logs.findViewById(R.id.offline_log_list);
        // Half a second passes for the upload screen's delayed work before its rows are looked
        // for.
        later(500);
        waitUntil(() -> row(list, "2024-05-06 07:10:00") != null);
        assertNotNull(row(list, "2024-05-06 07:12:00"));
        logs.findViewById(R.id.toolbar_menu).performClick();
        waitForToast("日志上传成功");
        // Another half second lets the list empty after the upload before its item count is
        // checked.
        later(500);
        assertEquals(0, list.getAdapter().getItemCount());
        tap(home, "日志管理");
        RecyclerView kept = open(started(home, LogManagementrActivity.class)).findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(kept, "2024-05-06 07:10:00") != null);
        // All three logs reach the server's list: 07:08:09 from the start-up upload, and 07:10 and
        // 07:12 from the upload screen.
        assertNotNull(row(kept, "2024-05-06 07:08:09"));
        assertNotNull(row(kept, "2024-05-06 07:12:00"));
    }
}
