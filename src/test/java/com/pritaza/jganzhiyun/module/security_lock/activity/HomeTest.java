/*
 * Tests for the security-key home screen, signed in through SecurityTest's home(). They check
 * which grid entries each user gets, what happens when a lock connects, SMS unlocking, the
 * refusals while nothing is connected, and the screens started from the home. A lock connection is
 * simulated by lockConnected(), which fills the static Constants fields and sends the connect
 * broadcast. One test connects a lock through BluetoothListTest.connectTheOnlyLock instead.
 * Because Constants is static and shared, each test sets the fields it relies on.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseWebActivity;
import com.pritaza.jganzhiyun.module.app.BleLock;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;
import com.pritaza.jganzhiyun.module.app.BluetoothListTest;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.util.Constants;

import com.zbar.lib.CameraActivity;

import org.junit.Test;

/**
 * The security-key home: its grid by the user's permissions, the task check when a lock has been
 * connected (the Bluetooth side itself belongs to BluetoothListActivity), and the refusals when
 * nothing is connected.
 */
public class HomeTest extends SecurityTest {

    /** What BluetoothListActivity leaves once it has connected a lock and read its id, and its broadcast. */
    private static void lockConnected(SecurityMainActivity home, String mac, String name, String lockId) {
        // BLETIME is cleared first, so a later wait for a 14-character value only passes once the
        // check has set it again.
        Constants.BLETIME = "";
        Constants.MAC = mac;
        Constants.MACNAME = name;
        Constants.connectlockinfo = lockId;
        // The home receives this local broadcast and reads the fields set above, so they must be
        // set before it is sent.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT"));
    }

    @Test
    public void theHomeShowsTheNewestTaskAndOnlyThePermittedFunctionsAndGoesBackToTheWorkHome() {
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        waitUntil(() -> "1号配电柜例行巡检".equals(text(home, R.id.task_name)));
        assertNotNull(entry(home, "申请任务"));
        // liqiang lacks the audit and five-prevention permissions, so those grid entries are
        // missing entirely, not disabled.
        assertNull(entry(home, "审核任务"));
        assertNull(entry(home, "五防任务"));
        home.findViewById(R.id.id_back).performClick();
        started(home, WorkMainActivity.class);
    }

    @Test
    public void aConnectedLockWithAnIssuedTaskPassesTheTaskCheckAndIsOpened() {
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        lockConnected(home, "C8:FD:19:00:00:01", "JGLOCK-02", "C8FD19000001");
        // Passed: the lock is opened at once, with the server's time.
        waitForToast("校验通过");
        // On a passed check the lock is opened with the server's time, which leaves a 14-character
        // BLETIME.
        waitUntil(() -> Constants.BLETIME.length() == 14);
        waitUntil(() -> "1号配电柜门锁".equals(text(home, R.id.tv_lock_name)));
        assertEquals("1号配电柜例行巡检", Constants.TASKNAME);
    }

    @Test
    public void aConnectedLockWhoseTaskIsOverOffersToApplyForANewOne() throws Exception {
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        // The empty lock id and the DM08IV name stand for the wired lock, whose task has expired.
        lockConnected(home, "C8:FD:19:00:00:06", "DM08IV", "");
        Dialog check = dialogWith("校验未通过");
        assertNotNull(find(check.getWindow().getDecorView(), "【上月配电柜检修】任务已过期"));
        press(check, "申请任务");
        // The apply button opens CreateTaskActivity with the type extra set to the button's own
        // label.
        assertEquals("申请任务", started(home, CreateTaskActivity.class).getStringExtra("type"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheRightOneOpensTheConnectedLock() throws Exception {
        BleLock.newPhone();
        SecurityMainActivity home = home("admin", "Admin1234");
        BleLock wired = BluetoothListTest.connectTheOnlyLock(home);
        tap(home, "短信开锁");
        Dialog sms = dialogWith("短信用户认证");
        EditText code = sms.findViewById(R.id.et_superpassword);
        // A wrong code is tried first so the test covers both the refusal and the accepted code in
        // one dialog.
        code.setText("135790");
        press(sms, "确定");
        waitForToast("验证码错误");
        code.setText("246810");
        press(sms, "确定");
        waitForToast("验证成功");
        waitUntil(() -> wired.writes.size() == 3); // the lock's Bluetooth password again: it opens
    }

    @Test
    public void lockAndKeyOperationsAreRefusedWhileNothingIsConnected() {
        SecurityMainActivity home = home("admin", "Admin1234");
        // Each pair is a grid label and the toast expected when it is tapped with no key or lock
        // connected.
        String[][] refusals = {{"蓝牙开关锁", "蓝牙未连接"}, {"OTG开关锁", "锁具未连接"}, {"短信开锁", "蓝牙锁未连接"},
                {"锁具信息", "钥匙或锁未连接"}, {"离站确认", "蓝牙锁未连接"}, {"巡检", "蓝牙未连接"},
                {"钥匙绑定", "钥匙未连接"}, {"钥匙校时", "钥匙未连接"}, {"钥匙脱机", "钥匙未连接"}};
        for (String[] r : refusals) {
            // Toasts are reset before each tap, so lastToast() can only return this tap's message.
            org.robolectric.shadows.ShadowToast.reset();
            tap(home, r[0]);
            // The label is the assertion message, which identifies the entry that gave the wrong
            // toast.
            assertEquals(r[0], r[1], lastToast());
        }
    }

    @Test
    public void aLockIsConnectedFromTheBluetoothListOrByScanningItsCode() throws Exception {
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        // Bluetooth and location on, location allowed: what the search needs.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Both location permissions are granted so the Bluetooth entry can start the list screen.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home.findViewById(R.id.rl_bluetooth).performClick();
        Intent list = started(home, BluetoothListActivity.class);
        // The list receives liqiang's user id, 2.
        assertEquals(2, list.getIntExtra("userId", 0));
        home.findViewById(R.id.icon_lock).performClick();
        Intent scan = started(home, CameraActivity.class);
        // A scan result with code 2 and a "mac" extra starts the Bluetooth list again, this time
        // with that MAC as "maced".
        shadowOf(home).receiveResult(scan, 2, new Intent().putExtra("mac", "C8:FD:19:00:00:01"));
        assertEquals("C8:FD:19:00:00:01", started(home, BluetoothListActivity.class).getStringExtra("maced"));
    }

    @Test
    public void thePrivacyPolicyOpensFromTheHome() {
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        home.findViewById(R.id.tv_privacy).performClick();
        // The privacy link opens the shared web screen with the URL from Constants.privacy.
        assertEquals(Constants.privacy, started(home, BaseWebActivity.class).getStringExtra("url"));
    }
}
