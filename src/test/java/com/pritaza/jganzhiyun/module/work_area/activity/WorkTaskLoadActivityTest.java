/*
 * Opens the Work tab's task centre, waits for its five tasks, and opens row 4, the issued task
 * 1号配电柜例行巡检. One test checks the task screen's name, lock summary and breaker summary, then checks
 * that the lock and breaker rows open lists of two locks and one breaker. The other test repeats
 * the same navigation and checks that the auditor row is shown.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.new_work.view.WorkTaskManagerActivity;

import org.junit.Test;

/** The Work tab's "任务中心": work-area tasks, one task's details, its locks and its breakers. */
public class WorkTaskLoadActivityTest extends WorkTest {

    @Test
    public void taskCentreOpensATaskWithItsLocksAndBreakers() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        workTab(home).requireView().findViewById(R.id.id_work_task_center).performClick();
        WorkTaskManagerActivity centre = open(WorkTaskManagerActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView tasks = centre.findViewById(R.id.id_recycler_view);
        // The task list fills asynchronously, so rows are read only after all five entries are
        // present.
        waitUntil(() -> data(tasks).size() == 5);
        assertEquals("1号配电柜例行巡检", text(row(tasks, 4), R.id.tv_task_name));
        // Rows 4 and 3 differ in status: issued (已下发) and awaiting audit (待审核).
        assertEquals("已下发", text(row(tasks, 4), R.id.tv_task_status));
        assertEquals("待审核", text(row(tasks, 3), R.id.tv_task_status));
        row(tasks, 4).performClick();
        WorkTaskLoadActivity task = open(WorkTaskLoadActivity.class, shadowOf(centre).getNextStartedActivity());
        assertEquals("1号配电柜例行巡检", text(task.getWindow().getDecorView(), R.id.tv_task_name));
        // The summary joins the first two lock names with a slash and ends with " 等", even though
        // the lock list below shows this task has only these two locks.
        assertEquals("1号配电柜门锁/2号箱变NB挂锁 等", text(task.getWindow().getDecorView(), R.id.tv_lock));
        assertEquals("1号配电箱", text(task.getWindow().getDecorView(), R.id.tv_switch));

        task.findViewById(R.id.rl_lock).performClick();
        WorkLockInfoActivity locks = open(WorkLockInfoActivity.class, shadowOf(task).getNextStartedActivity());
        RecyclerView lockRows = locks.findViewById(R.id.rlv_lock_info);
        // No wait comes before this count, so the lock list must already be filled when the screen
        // is opened.
        assertEquals(2, lockRows.getAdapter().getItemCount());
        assertEquals("2号箱变NB挂锁", text(row(lockRows, 1), R.id.tv_lock_name));
        // The task screen stays usable after starting the lock list, so its breaker row is clicked
        // directly without navigating back.
        task.findViewById(R.id.rl_switch).performClick();
        Intent breakers = shadowOf(task).getNextStartedActivity();
        RecyclerView switchRows = open(WorkSwitchInfoActivity.class, breakers).findViewById(R.id.rlv_switch_info);
        assertEquals(1, switchRows.getAdapter().getItemCount());
    }

    @Test
    public void taskShowsItsAuditor() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        workTab(home).requireView().findViewById(R.id.id_work_task_center).performClick();
        WorkTaskManagerActivity centre = open(WorkTaskManagerActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView tasks = centre.findViewById(R.id.id_recycler_view);
        waitUntil(() -> data(tasks).size() == 5);
        row(tasks, 4).performClick();
        WorkTaskLoadActivity task = open(WorkTaskLoadActivity.class, shadowOf(centre).getNextStartedActivity());
        assertEquals("张伟", text(task.getWindow().getDecorView(), R.id.tv_audit_operator));
        // The auditor row is visible for this task, not just filled in.
        assertEquals(View.VISIBLE, task.findViewById(R.id.rl_audit_operator).getVisibility());
    }
}
