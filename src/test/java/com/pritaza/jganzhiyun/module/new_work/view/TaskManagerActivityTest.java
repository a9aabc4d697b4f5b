/*
 * Tests for the task-manager screen opened from the Work tab. It has three pages: to audit,
 * audited and all tasks. taskManager() returns the start intent so that a test can open the screen
 * more than once. The second test takes an audited task through TaskLoadActivity, passes its
 * result back by hand, and checks that the offline flag is set in the list, in SPUtil's stored
 * task list and after reopening.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.security_lock.activity.TaskLoadActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.junit.Test;

/** The Work tab's "任务管理": the user's tasks to audit, audited and all. */
public class TaskManagerActivityTest extends WorkTest {

    private static Intent taskManager() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        // The task-manager entry is a separate view on the Work tab's fragment, not a row of its
        // function grid.
        workTab(home).requireView().findViewById(R.id.id_work_task_manager).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void taskTabsListTasksByStatus() {
        TaskManagerActivity screen = open(TaskManagerActivity.class, taskManager());
        RecyclerView toAudit = page(screen, 0);
        // For this user the pages hold 1, 3 and 5 tasks. The count on the "all" page is the sum of
        // the first two plus one more task.
        waitUntil(() -> data(toAudit).size() == 1);
        assertEquals("机房GPRS门锁检修", text(row(toAudit, 0), R.id.tv_task_name));
        assertEquals("待审核", text(row(toAudit, 0), R.id.tv_task_status));
        RecyclerView audited = page(screen, 1);
        waitUntil(() -> data(audited).size() == 3);
        RecyclerView all = page(screen, 2);
        waitUntil(() -> data(all).size() == 5);
    }

    @Test
    public void taskPublishedOfflineIsKept() {
        Intent intent = taskManager();
        TaskManagerActivity screen = open(TaskManagerActivity.class, intent);
        RecyclerView audited = page(screen, 1);
        waitUntil(() -> data(audited).size() == 3);
        row(audited, 2).performClick();
        // The audited task's screen is started for a result, and the "show" extra is set on it.
        Intent load = startedForResult(screen);
        assertEquals(TaskLoadActivity.class.getName(), load.getComponent().getClassName());
        assertTrue(load.getBooleanExtra("show", false));
        TaskLoadActivity task = open(TaskLoadActivity.class, load);
        task.findViewById(R.id.id_offline_load).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());
        // Robolectric does not deliver the result by itself, so the test passes TaskLoadActivity's
        // code and intent to the manager with receiveResult.
        shadowOf(screen).receiveResult(load, shadowOf(task).getResultCode(), shadowOf(task).getResultIntent());
        assertTrue(((TasksInfo.TasksBean) data(audited).get(2)).isTask_offline());
        // Exactly one stored task has the offline flag, so the flag is set on the chosen task
        // only.
        assertEquals(1, SPUtil.getTaskInfoList(SPUtil.TASK_INFO).stream().filter(TasksInfo.TasksBean::isTask_offline).count());

        RecyclerView again = page(open(TaskManagerActivity.class, intent), 2);
        waitUntil(() -> data(again).size() == 5);
        // In a freshly opened screen, the last task on the "all" page (index 4) is still offline.
        // The flag survives beyond the first screen's in-memory list.
        assertTrue(((TasksInfo.TasksBean) data(again).get(4)).isTask_offline());
    }
}
