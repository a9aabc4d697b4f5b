package com.pritaza.jganzhiyun.module.new_work.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Work tab's "任务管理" with more tasks than the server's page. */
public class TaskManagerPagingTest extends WorkTest {

    @BeforeClass
    public static void serveFifteenTasks() throws Exception {
        serveData(data -> {
            for (int i = 1; i <= 10; i++) {
                JsonObject task = data.getAsJsonArray("tasks").get(2).getAsJsonObject().deepCopy();
                task.addProperty("task_id", 100 + i);
                task.addProperty("task_name", "箱变检修" + i);
                data.getAsJsonArray("tasks").add(task);
            }
        });
    }

    @Test
    public void theNextPageFollowsTheFirstOnce() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        workTab(home).requireView().findViewById(R.id.id_work_task_manager).performClick();
        TaskManagerActivity screen = open(TaskManagerActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView all = page(screen, 2);
        waitUntil(() -> data(all).size() == 10);
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        waitUntil(() -> data(all).size() >= 15);
        settle();
        assertEquals(15, data(all).size());
        assertEquals("1号配电柜例行巡检", ((TasksInfo.TasksBean) data(all).get(14)).getTask_name());
    }
}
