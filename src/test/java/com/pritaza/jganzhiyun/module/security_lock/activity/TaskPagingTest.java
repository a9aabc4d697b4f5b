/*
 * Checks that the list of tasks not yet issued fetches a second page once it is scrolled to its
 * end: the server holds eleven such tasks, the first page shows ten and the eleventh arrives after
 * the scroll.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;

import org.junit.BeforeClass;
import org.junit.Test;

/** A task list longer than the server's page: the next page follows the first. */
public class TaskPagingTest extends SecurityTest {

    @BeforeClass
    public static void serveElevenTasksNotIssued() throws Exception {
        // Runs once before any test in the class, so the extra server data is in place before the
        // first login.
        serveTenMoreTasksNotIssued();
    }

    @Test
    public void theTasksNotIssuedGoOnPastTheFirstPage() throws Exception {
        SecurityMainActivity home = home("admin", "Admin1234");
        tap(home, "下发任务");
        LatestMissionActivity notIssued = open(started(home, LatestMissionActivity.class));
        RecyclerView list = notIssued.findViewById(R.id.id_recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page stops at ten rows, one short of what the server holds.
        waitUntil(() -> adapter.getData().size() == 10);
        // Scrolling to the last row is what triggers the adapter's load of the next page, which
        // brings the count from 10 to 11.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getData().size() == 11);
        // The task on the second page is the same not-issued task that TaskTest issues.
        assertEquals("箱变年度检修", ((TasksInfo.TasksBean) adapter.getData().get(10)).getTask_name());
    }
}
