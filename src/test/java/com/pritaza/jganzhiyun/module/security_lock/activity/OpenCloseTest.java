/*
 * Walks one switching task through review and its ordered steps, using an operator account and the
 * admin account. task opens the fixed task from the home grid's task list. steps opens the task's
 * step list and waits for its first step. stepList finds the RecyclerView in whichever fragment
 * holds the submit button. The test shows a step refused before review, a step refused out of
 * order, the first step checked off, and the lock step passing its lock's MAC address to the
 * Bluetooth list.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;

import org.junit.Test;

/** Switching operations (防误闭锁): a task is reviewed, then its steps are done in order. */
public class OpenCloseTest extends SecurityTest {

    /** The task, as the given user opens it from the home grid. */
    private static OpenCloseOperationActivity task(String user, String password) throws Exception {
        SecurityMainActivity home = home(user, password);
        tap(home, "任务列表");
        OpenCloseListActivity list = open(started(home, OpenCloseListActivity.class));
        RecyclerView rows = list.findViewById(R.id.id_RecyclerView);
        waitUntil(() -> row(rows, "1号开关柜停电检修") != null);
        row(rows, "1号开关柜停电检修").performClick();
        return open(started(list, OpenCloseOperationActivity.class));
    }

    private static OpenCloseOperationListActivity steps(OpenCloseOperationActivity task) throws Exception {
        task.findViewById(R.id.id_task_info).performClick();
        OpenCloseOperationListActivity steps = open(started(task, OpenCloseOperationListActivity.class));
        waitUntil(() -> row(stepList(steps), "确认1号开关柜断路器在分闸位置") != null);
        return steps;
    }

    private static RecyclerView stepList(OpenCloseOperationListActivity steps) {
        // The step screen holds several fragments; the one whose view contains id_task_submit
        // holds the step list, and get() throws if no such fragment has a view yet.
        return steps.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null
                && f.getView().findViewById(R.id.id_task_submit) != null).findFirst().get().getView().findViewById(R.id.id_recycler_view);
    }

    @Test
    public void aTaskIsOperatedOnlyAfterItsReviewAndStepByStep() throws Exception {
        // The shadow adapter reports Bluetooth as enabled for the whole test, before any screen is
        // opened.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        OpenCloseOperationListActivity before = steps(task("liqiang", "Liqiang2024"));
        row(stepList(before), "确认1号开关柜断路器在分闸位置").performClick();
        // Before review, tapping the first step is refused with 任务未审核！.
        waitForToast("任务未审核！");
        OpenCloseOperationActivity review = task("admin", "Admin1234");
        // The admin account sees the task as not yet reviewed before pressing verify.
        assertEquals("状态：未审核", text(review, R.id.id_task_status));
        review.findViewById(R.id.id_task_verify).performClick();
        waitForToast("任务审核成功！");

        // The operator reopens the task, so the step list is loaded after the review.
        OpenCloseOperationListActivity steps = steps(task("liqiang", "Liqiang2024"));
        RecyclerView list = stepList(steps);
        row(list, "打开1号开关柜后柜门").performClick();
        // Tapping the second step before the first is refused with 请按顺序操作！.
        waitForToast("请按顺序操作！");
        row(list, "确认1号开关柜断路器在分闸位置").performClick();
        // The first step counts as done once its check box is ticked and id_task_time is no longer
        // visible; both are waited for before the next tap.
        waitUntil(() -> ((CheckBox) row(list, "确认1号开关柜断路器在分闸位置").findViewById(R.id.id_task_check)).isChecked());
        waitUntil(() -> steps.findViewById(R.id.id_task_time).getVisibility() != android.view.View.VISIBLE);
        // The step with a lock: the lock is connected through the Bluetooth list.
        row(list, "打开1号开关柜后柜门").performClick();
        OpenOperationLockStepActivity lockStep = open(started(steps, OpenOperationLockStepActivity.class));
        // Submitting before the lock has been switched is refused with 锁具开关未完成.
        lockStep.findViewById(R.id.id_operation_lock_submit).performClick();
        waitForToast("锁具开关未完成");
        // Tapping the first lock row starts the Bluetooth list with the lock's MAC address in the
        // maced extra.
        tapRow(lockStep.findViewById(R.id.id_recycler_view), 0);
        assertEquals("C8:FD:19:00:00:06", started(lockStep, BluetoothListActivity.class).getStringExtra("maced"));
    }
}
