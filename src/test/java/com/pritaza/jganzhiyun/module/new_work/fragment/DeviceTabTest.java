/*
 * Checks the Device tab, index 1 of the work home: with admin, each of the four rows starts its
 * screen with the user's id or token, a login lacking a row's permission gets only a toast, and a
 * phone without Bluetooth support makes the home finish when the tab is shown.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.new_work.view.GatewayListActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.SmartBreakerActivity;
import com.pritaza.jganzhiyun.module.video.activity.VideoListActivity;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** The Device tab: four rows, each opening its family's screen when the user holds its permission. */
public class DeviceTabTest extends WorkTest {

    /**
     * Shared by the tests, so a change in the row count fails here, before any row index is used.
     */
    private static RecyclerView deviceRows(WorkMainActivity home) {
        RecyclerView rows = showTab(home, 1, DeviceChooseFragment.class).requireView().findViewById(R.id.id_recycler_view);
        assertEquals(4, rows.getAdapter().getItemCount());
        return rows;
    }

    @Test
    public void deviceRowsOpenTheirScreens() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        RecyclerView rows = deviceRows(home);
        // The row clicks wait until the login's access info object has been written to
        // preferences.
        waitUntil(() -> SPUtil.readObject(home, "access_info_sp", "accessinfo") != null);
        row(rows, 1).performClick();
        Intent breakers = shadowOf(home).getNextStartedActivity();
        assertEquals(SmartBreakerActivity.class.getName(), breakers.getComponent().getClassName());
        // Admin's user id in the served data is 1; the same value reaches the gateway screen as an
        // int extra.
        assertEquals(1, ((UserInfo.UserBean) breakers.getSerializableExtra("userInfo")).getUser_id());
        row(rows, 2).performClick();
        // The camera row's start is read through the nextStarted helper rather than straight off
        // the queue like the other rows.
        Intent video = nextStarted(home);
        assertEquals(VideoListActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("camera1", video.getStringExtra("camera_type"));
        assertNotNull(video.getStringExtra("token"));
        row(rows, 3).performClick();
        Intent gateways = shadowOf(home).getNextStartedActivity();
        assertEquals(GatewayListActivity.class.getName(), gateways.getComponent().getClassName());
        assertEquals(1, gateways.getIntExtra("userId", 0));
        // Row 0 goes last because it also finishes the home, which the final assertion checks.
        row(rows, 0).performClick();
        assertEquals(SecurityMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void rowWithoutPermissionIsRefused() {
        WorkMainActivity home = workHome("liqiang", "Liqiang2024");
        // Row 2 is the camera row that admin could open.
        row(deviceRows(home), 2).performClick();
        assertEquals("请联系管理员开通权限", lastToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void phoneWithoutBluetoothLeavesTheWorkHome() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        // Support is switched off only after login, so the check runs when the tab is shown.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        showTab(home, 1, DeviceChooseFragment.class);
        assertTrue(ShadowToast.showedToast("手机不支持蓝牙功能！"));
        assertTrue(home.isFinishing());
    }
}
