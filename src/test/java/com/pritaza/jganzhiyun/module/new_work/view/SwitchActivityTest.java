/*
 * Tests for the breaker list opened from the second Work device row. breakers() opens the list and
 * waits for the admin area's single breaker. popup() taps it and returns the action PopupWindow.
 * The tests check the row texts, the intents behind each popup action and the position upload. In
 * the upload test the location providers are switched on and off, and AMap fixes are fed straight
 * into onLocationChanged.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.EquipmentControlActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.PowerCountActivity;
import com.pritaza.jganzhiyun.module.work_area.activity.WorkMapActivity;
import com.pritaza.jganzhiyun.util.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The Work tab's breaker row: the area's smart breakers and the actions on one breaker. */
public class SwitchActivityTest extends WorkTest {

    /**
     * The admin's area has one breaker, so every test works on row 0.
     */
    private static SwitchActivity breakers() {
        SwitchActivity screen = open(SwitchActivity.class, deviceRow(workHome("admin", "Admin1234"), 1));
        RecyclerView list = screen.findViewById(R.id.id_recycler_view);
        waitUntil(() -> data(list).size() == 1);
        return screen;
    }

    private static View popup(SwitchActivity screen) {
        row(screen.findViewById(R.id.id_recycler_view), 0).performClick();
        // The popup lives outside the activity's views and closes after an action, so every action
        // reopens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void areaBreakersAreListed() {
        View row = row(breakers().findViewById(R.id.id_recycler_view), 0);
        assertEquals("1号配电箱", text(row, R.id.tv_switch_name));
        // The count text covers 4 nodes, 3 on and 1 off, and has to match exactly, including the
        // trailing space.
        assertEquals("节点数量：4(开启：3  关闭：1) ", text(row, R.id.tv_node_count));
    }

    @Test
    public void breakerPopupOpensItsScreens() {
        SwitchActivity screen = breakers();
        popup(screen).findViewById(R.id.switch_location).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(WorkMapActivity.class.getName(), map.getComponent().getClassName());
        // Type 2 tells the shared map screen to show a breaker, where the lock list uses 1.
        assertEquals(2, map.getIntExtra("type", 0));
        assertEquals("1号配电箱", map.getStringExtra("device_name"));
        popup(screen).findViewById(R.id.swicth_control).performClick();
        Intent control = shadowOf(screen).getNextStartedActivity();
        assertEquals(EquipmentControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals(11, control.getIntExtra("workingAreaId", 0));
        // Besides its intent extra, the control action stores the breaker's MAC in the static
        // Constants.swichMac.
        assertEquals("A1B2C3D4E5F6", Constants.swichMac);
        popup(screen).findViewById(R.id.electricity_statistics).performClick();
        Intent power = shadowOf(screen).getNextStartedActivity();
        assertEquals(PowerCountActivity.class.getName(), power.getComponent().getClassName());
        assertEquals(1, power.getIntExtra("userId", 0));
    }

    @Test
    public void uploadBreakerPosition() {
        SwitchActivity screen = breakers();
        LocationManager location = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the location action opens a dialog asking the user to enable
        // location, read through the message id.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        popup(screen).findViewById(R.id.security_location).performClick();
        assertEquals("位置服务未开启，请立即设置！", text(dialog().getWindow().getDecorView(), R.id.message));
        // Turning GPS alone back on is enough for the next tap to start locating instead of
        // showing the dialog.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        popup(screen).findViewById(R.id.security_location).performClick();
        idle();
        // AMap's client, started now, reports nothing under Robolectric: the test hands over its fixes
        screen.onLocationChanged(SecurityActivityTest.fix(12, 0));
        assertTrue(ShadowLog.getLogsForTag("地图错误").stream().anyMatch(l -> l.msg.startsWith("定位失败, 错误码:12")));
        // After the failed fix, a single good fix is enough to get the upload toast.
        screen.onLocationChanged(SecurityActivityTest.fix(0, 31.2301));
        waitUntil(() -> "上传位置成功".equals(lastToast()));
    }
}
