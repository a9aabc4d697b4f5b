/*
 * Robolectric tests for the environment-device screen that the admin account's fourth Work device
 * row opens. Each test gets a fresh screen through environment(), waits for the pages' adapters to
 * fill, then taps rows and checks the started intents, dialog texts, toasts and adapter data. The
 * first test reads the sensor and remote pages, the second turns off one half of a double-switch
 * node, and the third learns, sends and deletes an infrared command. In the third, the control
 * screen is reopened from the same intent, so each step must be kept by the server and not only in
 * the local list.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.new_work.entity.IntellectSwitchBean;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.EquipmentControlActivity;

import org.junit.Test;

/** The Work tab's "动环设备" row: environment devices in three tabs, and the infrared remote's commands. */
public class EnvironmentTest extends WorkTest {

    /**
     * Called once per test. It first asserts that row index 3 targets EnvironmentActivity, so a
     * change in the row order fails here rather than deeper in a test.
     */
    private static EnvironmentActivity environment() {
        Intent intent = deviceRow(workHome("admin", "Admin1234"), 3);
        assertEquals(EnvironmentActivity.class.getName(), intent.getComponent().getClassName());
        return open(EnvironmentActivity.class, intent);
    }

    @Test
    public void environmentTabsListTheAreaDevices() {
        EnvironmentActivity screen = environment();
        RecyclerView sensors = page(screen, 0);
        // The pages fill asynchronously, so each read of a row is preceded by a poll for the
        // expected count: three devices here, one remote below.
        waitUntil(() -> sensors.getAdapter().getItemCount() == 3);
        assertEquals("配电室温湿度", text(row(sensors, 0), R.id.tv_switch_name));
        row(sensors, 0).performClick();
        Intent control = shadowOf(screen).getNextStartedActivity();
        assertEquals(EquipmentControlActivity.class.getName(), control.getComponent().getClassName());
        // 11 is the working area the admin account lands in, and the same value reaches the
        // breaker and lock screens in the other tests.
        assertEquals(11, control.getIntExtra("workingAreaId", 0));
        RecyclerView remotes = page(screen, 1);
        waitUntil(() -> remotes.getAdapter().getItemCount() == 1);
        assertEquals("1号空调遥控", text(row(remotes, 0), R.id.tv_infrared_name));
    }

    @Test
    public void doubleSwitchNodeIsToggled() {
        RecyclerView switches = page(environment(), 2);
        waitUntil(() -> switches.getAdapter().getItemCount() == 1);
        row(switches, 0).findViewById(R.id.tv_switch_one).performClick();
        // Switch one of the node is on, so tapping it asks whether to turn it off; tapDialog(true)
        // confirms.
        assertEquals("确认要关闭开关1？", text(dialog().getWindow().getDecorView(), R.id.key_connet));
        tapDialog(true);
        // The adapter is cast so the test can read the bean itself, because the node's on/off
        // status is checked in the data rather than in a shown text.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) switches.getAdapter();
        // the list is read again a second later
        waitUntil(() -> ((IntellectSwitchBean.DataBean) adapter.getItem(0)).getDoubleSwitchNodeOneStatus() == 0);
    }

    @Test
    public void infraredCommandsAreLearnedSentAndDeleted() {
        EnvironmentActivity screen = environment();
        RecyclerView remotes = page(screen, 1);
        waitUntil(() -> remotes.getAdapter().getItemCount() == 1);
        row(remotes, 0).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        InfraredControlActivity control = open(InfraredControlActivity.class, intent);
        RecyclerView commands = control.findViewById(R.id.id_recycler_view);
        waitUntil(() -> commands.getAdapter().getItemCount() == 3);
        // Pressing learn with both fields empty gives the "enter a command number" toast and sends
        // nothing.
        control.findViewById(R.id.id_learn_btn).performClick();
        assertEquals("请输入命令号", lastToast());
        ((EditText) control.findViewById(R.id.id_learn_code)).setText("4");
        ((EditText) control.findViewById(R.id.id_learn_name)).setText("除湿");
        control.findViewById(R.id.id_learn_btn).performClick();
        waitUntil(() -> "操作成功".equals(lastToast()));

        // A second InfraredControlActivity built from the same intent loads the list again, so a
        // count of four shows the learned command was stored.
        InfraredControlActivity again = open(InfraredControlActivity.class, intent);
        RecyclerView learned = again.findViewById(R.id.id_recycler_view);
        waitUntil(() -> learned.getAdapter().getItemCount() == 4);
        assertEquals("除湿", text(row(learned, 3), R.id.tv_infrared_name));
        // A tap sends the command once the dialog is confirmed. The long press then deletes it,
        // and the count going back to three shows the deletion.
        row(learned, 3).performClick();
        tapDialog(true);
        waitUntil(() -> "操作成功".equals(lastToast()));
        row(learned, 3).performLongClick();
        tapDialog(true);
        waitUntil(() -> learned.getAdapter().getItemCount() == 3);
    }
}
