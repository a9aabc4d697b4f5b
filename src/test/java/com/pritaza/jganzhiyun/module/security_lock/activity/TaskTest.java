/*
 * Covers task management as liqiang and admin see it: the user's own task list and a task's
 * detail, issuing a not-yet-issued task with its command number, the issued-task list behind the
 * home header, the ordered five-prevention list that the key uses, a task's locks and attached
 * file, and an expired login. Every test starts at the security home and follows the intents each
 * tap starts. The extras on those intents (userId, type, show, data) are checked because they
 * decide what the next screen shows and allows.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.util.Constants;

import org.junit.Test;

/** Task management: the user's task list, a task's detail and issuing it. */
public class TaskTest extends SecurityTest {

    @Test
    public void taskManagementListsTheUsersTasksAndOpensOne() throws Exception {
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        tap(home, "任务管理");
        Intent next = started(home, TaskManagementrActivity.class);
        // liqiang is user 2 on the test server, and the list screen receives that id to fetch only
        // his tasks.
        assertEquals(2, next.getIntExtra("userId", 0));
        TaskManagementrActivity tasks = open(next);
        RecyclerView list = tasks.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(list, "1号配电柜例行巡检") != null);
        assertNotNull(row(list, "箱变年度检修"));
        // Row 0 holds the oldest-named task, so the detail screen gets that task's bean and
        // show=true, which allows issuing from the detail.
        tapRow(list, 0);
        Intent detail = started(tasks, TaskLoadActivity.class);
        assertEquals("上月配电柜检修", ((TasksInfo.TasksBean) detail.getSerializableExtra("data")).getTask_name());
        assertTrue(detail.getBooleanExtra("show", false));
    }

    @Test
    public void issuingATaskNeedsItsCommandNumberAndIsKeptOnTheServer() throws Exception {
        SecurityMainActivity home = home("admin", "Admin1234");
        tap(home, "下发任务");
        Intent next = started(home, LatestMissionActivity.class);
        // Type 2 makes the list show only tasks not yet issued; the header in the third test opens
        // the same screen with type 3.
        assertEquals(2, next.getIntExtra("type", 0));
        LatestMissionActivity notIssued = open(next);
        RecyclerView list = notIssued.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(list, "箱变年度检修") != null);
        assertNull("only tasks not yet issued", row(list, "1号配电柜例行巡检"));
        row(list, "箱变年度检修").performClick();
        TaskLoadActivity detail = open(started(notIssued, TaskLoadActivity.class));
        ((EditText) detail.findViewById(R.id.et_input_time)).setText("20249999");
        detail.findViewById(R.id.load).performClick();
        // A wrong command number is refused by the server, and the detail screen stays open so the
        // user can correct it.
        waitForToast("命令号校验失败");
        assertFalse(detail.isFinishing());
        ((EditText) detail.findViewById(R.id.et_input_time)).setText("20240003");
        detail.findViewById(R.id.load).performClick();
        // With 20240003 the server accepts the task, the detail screen finishes and the task
        // leaves the not-issued list.
        waitForToast("任务下发成功");
        assertTrue(detail.isFinishing());
        waitUntil(() -> row(list, "箱变年度检修") == null);
    }

    @Test
    public void theNewestTaskHeaderOpensTheIssuedTasks() throws Exception {
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        home.findViewById(R.id.ll_new_task).performClick();
        Intent next = started(home, LatestMissionActivity.class);
        assertEquals(3, next.getIntExtra("type", 0));
        LatestMissionActivity issued = open(next);
        RecyclerView list = issued.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(list, "1号配电柜例行巡检") != null);
        assertNull(row(list, "机房GPRS门锁检修"));
        row(list, "1号配电柜例行巡检").performClick();
        // Tasks opened from the issued list pass show=false, so the detail offers no offline
        // issuing.
        assertFalse("no offline issuing from here", started(issued, TaskLoadActivity.class).getBooleanExtra("show", true));
    }

    @Test
    public void fivePreventionTasksAreKeptInTheirOrderForTheKey() throws Exception {
        // orderTasklist is static, so it is emptied first; a list left over from an earlier test
        // in the same JVM would put a different task first.
        Constants.orderTasklist.clear();
        SecurityMainActivity home = home("admin", "Admin1234");
        tap(home, "五防任务");
        SequentialTaskActivity tasks = open(started(home, SequentialTaskActivity.class));
        assertTrue(Constants.isTaskMode);
        RecyclerView list = tasks.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(list, "2号配电室五防倒闸操作") != null);
        // Task 4 is the first task in the order the server returns, and the list keeps that order
        // for the key.
        assertEquals(4, Constants.orderTasklist.get(0).getTask_id());
        row(list, "2号配电室五防倒闸操作").performClick();
        TaskLoadActivity detail = open(started(tasks, TaskLoadActivity.class));
        // The order-lock row names the first lock and then 等 when the task holds more than one
        // lock.
        assertEquals("2号配电室有线锁/1号配电柜门锁 等", text(detail, R.id.tv_order_lock));
    }

    @Test
    public void aTasksLocksAndFileAreShownFromItsDetail() throws Exception {
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        tap(home, "任务管理");
        TaskManagementrActivity tasks = open(started(home, TaskManagementrActivity.class));
        RecyclerView list = tasks.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(list, "1号配电柜例行巡检") != null);
        row(list, "1号配电柜例行巡检").performClick();
        TaskLoadActivity detail = open(started(tasks, TaskLoadActivity.class));
        // Its locks, then its file, downloaded and opened in a viewer.
        detail.findViewById(R.id.rl_lock).performClick();
        LockInfoActivity locks = open(started(detail, LockInfoActivity.class));
        RecyclerView lockList = locks.findViewById(R.id.rlv_lock_info);
        // The lock list loads asynchronously, so the test waits for a known lock rather than
        // asserting at once.
        waitUntil(() -> row(lockList, "2号箱变NB挂锁") != null);
        detail.findViewById(R.id.open_file).performClick();
        // The file is downloaded first; only after that does the dialog offer to open it.
        press(dialogWith("下载完成，是否打开？"), "打开");
        Intent view = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer intent carries the downloaded file's MIME type, text/plain for this task's
        // file.
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void anExpiredLoginIsToldAndClosesTheApp() throws Exception {
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        // The server has forgotten the session the phone keeps.
        home.getSharedPreferences("cookie_sp", Context.MODE_PRIVATE).edit().putString("cookie", "JSESSIONID=forgotten").commit();
        tap(home, "任务管理");
        TaskManagementrActivity tasks = open(started(home, TaskManagementrActivity.class));
        // Confirming the expired-login dialog finishes both the task screen and the home, so the
        // user has to start again from the login.
        press(dialogWith("登录信息已失效，请重新登录"), "确定");
        assertTrue(tasks.isFinishing());
        assertTrue(home.isFinishing());
    }
}
