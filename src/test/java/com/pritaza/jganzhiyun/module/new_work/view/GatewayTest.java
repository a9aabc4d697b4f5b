/*
 * Tests for the gateway list, reached from the fourth row of the Device tab, and the screen its
 * first gateway opens. firstGateway() drives the whole path: it loads the list, checks its mixed
 * rows and returns the intent started by tapping the first gateway. One test reads that intent's
 * extras. The other opens it and runs the network-join countdown.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.new_work.fragment.DeviceChooseFragment;

import org.junit.Test;

/** Gateways of the Device tab's "动环设备" row and their network-join mode. */
public class GatewayTest extends WorkTest {

    /** The gateway list as the Device tab opens it, loaded; returns the screen its first gateway opens. */
    private static Intent firstGateway() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        // Tab index 1 is the Device tab, and DeviceChooseFragment must be the fragment shown
        // there.
        RecyclerView rows = showTab(home, 1, DeviceChooseFragment.class).requireView().findViewById(R.id.id_recycler_view);
        row(rows, 3).performClick();
        GatewayListActivity list = open(GatewayListActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView gateways = list.findViewById(R.id.id_recycler_view);
        waitUntil(() -> gateways.getAdapter().getItemCount() == 3);
        // The three rows are not three gateways. Rows 0 and 2 are gateway headers, and row 1 is an
        // infrared device under the first gateway, read through a different view id.
        assertEquals("1号配电室网关", text(row(gateways, 0), R.id.id_title_group));
        assertEquals("1号空调遥控", text(row(gateways, 1), R.id.tv_infrared_name));
        assertEquals("主机房网关", text(row(gateways, 2), R.id.id_title_group));
        row(gateways, 0).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void gatewaysListTheirInfraredDevices() {
        Intent add = firstGateway();
        assertEquals(GatewayAddActivity.class.getName(), add.getComponent().getClassName());
        // The add screen receives the logged-in user's id (1 for admin) and the first gateway's id
        // as extras.
        assertEquals(1, add.getIntExtra("user_id", 0));
        assertEquals("GW00000001", add.getStringExtra("infrared_id"));
    }

    @Test
    public void joinModeCountsDownUntilClosed() {
        GatewayAddActivity add = open(GatewayAddActivity.class, firstGateway());
        Switch join = add.findViewById(R.id.sw_detection);
        TextView countdown = add.findViewById(R.id.bt_detection);
        join.performClick();
        // Turning join on starts the count at 100 seconds. Waiting next for 99S shows the count
        // steps down instead of staying put.
        waitUntil(() -> countdown.getText().toString().equals("100S\n加网开启成功"));
        waitUntil(() -> countdown.getText().toString().equals("99S\n加网开启成功"));
        // Turning the switch off before the count ends resets the text to 00S with the "join
        // ended" message.
        join.performClick();
        waitUntil(() -> countdown.getText().toString().equals("00S\n加网已结束"));
    }
}
