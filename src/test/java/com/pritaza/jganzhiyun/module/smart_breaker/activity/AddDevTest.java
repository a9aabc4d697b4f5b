/*
 * Registers a breaker from the add screen of the breaker home: the serial comes from the scanner
 * screen's result or is typed in, then the name, device type and a location fix reported to the
 * screen's listener complete the form. The first test follows a new breaker until it appears as
 * the third entry of the home's static list. The second test walks the form's checks in the order
 * the screen makes them: serial format, name, type, location, and finally the server's refusal of
 * a breaker that is already registered.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;

import com.amap.api.location.AMapLocation;
import com.pritaza.jganzhiyun.R;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Registering a breaker: scanned serial, name, type and the position the location SDK reports. */
public class AddDevTest extends BreakerTest {
    /**
     * Taps the add button on the home and opens the add screen from the intent it started.
     */
    private static AddDevActivity addScreen(SmartBreakerActivity home) {
        home.findViewById(R.id.bt_add).performClick();
        return open(AddDevActivity.class, started(home));
    }

    /** A fix as the AMap location SDK hands it to its listener. */
    private static void located(AddDevActivity add) {
        // Error code 0 marks the fix as successful; the screen builds its address from the street,
        // number and POI name set below.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setStreet("人民大道");
        fix.setNumber("200号");
        fix.setPoiName("配电间");
        // The listener is called directly, so the screen handles the fix as if the SDK had
        // delivered it, without running the location service.
        add.onLocationChanged(fix);
        // Work the screen posts while handling the fix has to run before its address field can be
        // read.
        idle();
    }

    @Test
    public void scannedBreakerIsRegisteredAndListed() {
        SmartBreakerActivity home = home();
        AddDevActivity add = addScreen(home);
        add.findViewById(R.id.rl_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = open(CaptureActivity.class, scan.intent);
        ((EditText) find(capture.getWindow().getDecorView(), "")).setText("0a1b2c3d4e60");
        // The confirm button has no id, so it is found by the platform's OK text.
        find(capture.getWindow().getDecorView(), capture.getString(android.R.string.ok)).performClick();
        // The scanner's result code and intent are handed back to the add screen by hand, as the
        // system would deliver them after the scanner finishes.
        shadowOf(add).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("0a1b2c3d4e60", text(add, R.id.et_sn));

        ((EditText) add.findViewById(R.id.id_device_name)).setText("仓库配电箱");
        ((RadioButton) add.findViewById(R.id.rb_smart_breaker)).setChecked(true);
        located(add);
        // The address is the concatenation street + number + POI name: 人民大道 + 200号 + 配电间.
        assertEquals("人民大道200号配电间", text(add, R.id.id_device_address));
        add.findViewById(R.id.id_add_device).performClick();
        waitUntil(() -> "添加成功".equals(lastToast()));
        assertTrue(add.isFinishing());

        // Coming back to the home makes it reload its breaker list from the server.
        resume(home);
        // Admin had two breakers (MAC1 and MAC2), so the new one is the third, at index 2.
        waitUntil(() -> SmartBreakerActivity.swichList.size() == 3);
        assertEquals("仓库配电箱", SmartBreakerActivity.swichList.get(2).getDeviceName());
        // The lowercase serial that was scanned is stored in upper case as the MAC.
        assertEquals("0A1B2C3D4E60", SmartBreakerActivity.swichList.get(2).getMac());
    }

    @Test
    public void incompleteOrKnownBreakerIsRefused() {
        AddDevActivity add = addScreen(home());
        EditText sn = add.findViewById(R.id.et_sn);
        // A ten-character serial is refused; the twelve-character MAC1 below gets past this check.
        sn.setText("A1B2C3D4E5");
        add.findViewById(R.id.id_add_device).performClick();
        assertEquals("请输入数字或字母设备号", lastToast());
        sn.setText(MAC1);
        add.findViewById(R.id.id_add_device).performClick();
        assertEquals("请给设备取名", lastToast());
        ((EditText) add.findViewById(R.id.id_device_name)).setText("1号配电箱");
        add.findViewById(R.id.id_add_device).performClick();
        assertEquals("请选择设备类型", lastToast());
        ((RadioButton) add.findViewById(R.id.rb_divide_switch)).setChecked(true);
        add.findViewById(R.id.id_add_device).performClick();
        // Without a location fix the screen asks for one before anything is sent to the server.
        assertEquals("请重新定位设备位置", lastToast());
        located(add);
        add.findViewById(R.id.id_add_device).performClick();
        // MAC1 already belongs to admin, so the server refuses the registration even though every
        // field passes the screen's checks.
        waitUntil(() -> "该设备已被添加".equals(lastToast()));
    }
}
