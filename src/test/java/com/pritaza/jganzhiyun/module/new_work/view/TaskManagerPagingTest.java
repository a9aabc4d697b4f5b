/*
 * A paging test for the task manager's "all" page. Before the class runs, the server is made to
 * return fifteen tasks. The test waits for the first page of ten, scrolls to its end and then
 * checks that exactly one further page of five was appended.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Work tab's "任务管理" with more tasks than the server's page. */
public class TaskManagerPagingTest extends WorkTest {

    /**
     * Runs once before any test in the class, so every screen in it sees the fifteen tasks.
     */
    @BeforeClass
    public static void serveFifteenTasks() throws Exception {
        serveTenMoreTasksNotIssued();
    }

    @Test
    public void theNextPageFollowsTheFirstOnce() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        workTab(home).requireView().findViewById(R.id.id_work_task_manager).performClick();
        TaskManagerActivity screen = open(TaskManagerActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView all = page(screen, 2);
        // Ten is the server's page size, so only the first page is there before scrolling.
        waitUntil(() -> data(all).size() == 10);
        // Scrolling to the last item triggers the load of the next page.
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        waitUntil(() -> data(all).size() >= 15);
        // After the list reaches 15, settle() lets any further load finish, so the exact count of
        // 15 shows the second page arrived once.
        settle();
        assertEquals(15, data(all).size());
        // Item 14, the last one, comes from the second page.
        assertEquals("1号配电柜例行巡检", ((TasksInfo.TasksBean) data(all).get(14)).getTask_name());
    }
}
