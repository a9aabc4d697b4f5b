package com.pritaza.jganzhiyun.module.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.UpgradeDialog;

import com.zbar.lib.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** The Bluetooth key/lock list that the security home opens, and what a connected lock does. */
public class BluetoothListTest extends AppTest {
    @Before
    public void nothingConnected() throws Exception {
        BleLock.newPhone();
    }

    /** The security home after a login, on a phone with Bluetooth, location and its permission on. */
    static SecurityMainActivity securityHome() throws Exception {
        SPUtil.setString(Constants.select, "2");
        Intent next = login("admin", "Admin1234");
        SecurityMainActivity home = Robolectric.buildActivity(SecurityMainActivity.class, next).setup().get();
        waitUntil(() -> Constants.keysInfo != null); // the key list that a key's connection is checked against
        return home;
    }

    /** The user taps the Bluetooth button of the home; the list screen starts and scans. */
    static BluetoothListActivity openList(SecurityMainActivity home) {
        home.findViewById(R.id.rl_bluetooth).performClick();
        return Robolectric.buildActivity(BluetoothListActivity.class, nextStarted(home)).setup().get();
    }

    /** The list shows the locks found, named by the server; a tap connects one (here on its second try). */
    @Test
    public void listShowsTheServersLocksAndATapConnectsOne() throws Exception {
        SecurityMainActivity home = securityHome();
        BleLock wired = BleLock.wired().answersFromTry(2).advertise();
        new BleLock("JGLOCK-02", "C8:FD:19:00:00:99", com.pritaza.jganzhiyun.module.app.Constants.SUUIDC).advertise(); // not on the server
        new BleLock("Mi Band 4", "11:22:33:44:55:66", com.pritaza.jganzhiyun.module.app.Constants.SUUIDC).advertise();
        BluetoothListActivity list = openList(home);
        waitUntil(() -> list.bluetoothListAdapter.getCount() == 2);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        ListView rows = list.findViewById(R.id.paired_devices);
        shadowOf(rows).populateItems();
        assertEquals(-1, shadowOf(rows).findIndexOfItemContainingText("Mi Band 4"));
        assertTrue(shadowOf(rows).findIndexOfItemContainingText("JGLOCK-02") >= 0); // listed under its own name
        shadowOf(rows).clickFirstItemContainingText("2号配电室有线锁");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TextView lockName = home.findViewById(R.id.tv_lock_name);
        waitUntil(() -> "2号配电室有线锁".equals(lockName.getText().toString()));
        waitUntil(() -> wired.writes.size() == 2);
        assertEquals(2, wired.connectTries);
        assertEquals("DM08IV0006", Constants.mLgLogId);

        wired.drop(); // the lock goes out of range
        TextView state = home.findViewById(R.id.tv_connect);
        waitUntil(() -> ShadowToast.showedToast("蓝牙已断开") && state.getText().toString().equals("蓝牙未连接，请点击搜索按钮"));
        assertEquals("", Constants.MAC);
    }

    /**
     * The one lock the scan finds connects by itself and the list closes; the home looks the lock
     * up, its task check passes and it opens the lock with the password the server gives.
     */
    public static BleLock connectTheOnlyLock(SecurityMainActivity home) {
        BleLock wired = BleLock.wired().answersFromTry(1).advertise();
        BluetoothListActivity list = openList(home);
        waitUntil(() -> list.bluetoothListAdapter.getCount() == 1);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(list.isFinishing());
        waitUntil(() -> "DM08IV0006".equals(Constants.mLgLogId) && wired.writes.size() == 2);
        return wired;
    }

    @Test
    public void anOpenedWiredLockIsLoggedOnTheServer() throws Exception {
        BleLock wired = connectTheOnlyLock(securityHome());
        assertArrayEquals(new byte[]{0x13, 0x57, (byte) 0x90}, wired.writes.get(1)); // BluetoothPassword 135790
        wired.notify(com.pritaza.jganzhiyun.module.app.Constants.UUID_RLG, BleLock.OPENED);
        waitUntil(() -> ShadowToast.showedToast("日志上传成功"));

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        LogInfo[] read = new LogInfo[1];
        AccountRequest.searchLockLogInfo(6, 1, 1, today, today, r -> read[0] = r, e -> { });
        waitUntil(() -> read[0] != null);
        assertEquals("蓝牙开锁", read[0].getLogs().get(0).getLogs_task_type());
    }

    @Test
    public void withoutNetworkTheLogIsKeptOnThePhone() throws Exception {
        BleLock wired = connectTheOnlyLock(securityHome());
        LogOffLineInfo earlier = new LogOffLineInfo();
        earlier.setLockcode("DM08IV0001");
        SPUtil.setStringList2("logOffLineInfos", Collections.singletonList(earlier)); // kept before, not yet sent
        Constants.SERVER_PORT = "1"; // the network is gone
        wired.notify(com.pritaza.jganzhiyun.module.app.Constants.UUID_RLG, BleLock.OPENED);
        waitUntil(() -> ShadowToast.showedToast("网络请求异常，日志保存本地"));
        List<LogOffLineInfo> kept = SPUtil.getStringList2("logOffLineInfos");
        assertEquals("DM08IV0001", kept.get(0).getLockcode());
        assertEquals("DM08IV0006", kept.get(1).getLockcode());
        assertEquals("蓝牙开锁", kept.get(1).getLogs_task_type());
    }

    @Test
    public void aScannedMacConnectsThatLockAtOnce() throws Exception {
        SecurityMainActivity home = securityHome();
        new BleLock("JGLOCK-02", "C8:FD:19:00:00:01", com.pritaza.jganzhiyun.module.app.Constants.SUUIDC).advertise();
        BleLock wired = BleLock.wired().answersFromTry(1).advertise();
        home.findViewById(R.id.icon_lock).performClick();
        Intent scan = nextStarted(home);
        Activity scanner = Robolectric.buildActivity(CameraActivity.class, scan).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(BleLock.WIRED_MAC);
        form.getChildAt(1).performClick();
        shadowOf(home).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        Intent quick = nextStarted(home);
        assertEquals(BleLock.WIRED_MAC, quick.getStringExtra("maced"));
        BluetoothListActivity list = Robolectric.buildActivity(BluetoothListActivity.class, quick).setup().get();
        waitUntil(list::isFinishing);
        waitUntil(() -> "2号配电室有线锁".equals(((TextView) home.findViewById(R.id.tv_lock_name)).getText().toString()));
        assertEquals(BleLock.WIRED_MAC, Constants.MAC);
        assertEquals(1, wired.connectTries);
    }

    @Test
    public void aLogRefusedForAnEndedLoginIsKeptAndTheAppCloses() throws Exception {
        SecurityMainActivity home = securityHome();
        BleLock wired = connectTheOnlyLock(home);
        boolean[] ended = new boolean[1];
        AccountRequest.logout(1, "", r -> ended[0] = true, e -> { }); // the login ends on the server
        waitUntil(() -> ended[0]);
        wired.notify(com.pritaza.jganzhiyun.module.app.Constants.UUID_RLG, BleLock.OPENED);
        waitUntil(() -> ShadowToast.showedToast("登录信息过时，请重新登录"));
        assertEquals("DM08IV0006", SPUtil.getStringList2("logOffLineInfos").get(0).getLockcode());
        assertTrue(home.isFinishing());
    }

    static BleLock key(String mac) {
        return new BleLock("JGKEY-01", mac, com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                com.pritaza.jganzhiyun.module.app.Constants.CUUIDC1, com.pritaza.jganzhiyun.module.app.Constants.CUUIDC2);
    }

    /**
     * On a phone without a data network (with one, the next step sets the key's clock, and
     * instructionUtil.keyTiming fails on its blank key bytes): the key's first answer gives its
     * battery, the app asks its status and activates it, and the home shows the key.
     */
    @Test
    public void aRegisteredKeyIsActivatedAndShownWithItsBattery() throws Exception {
        SecurityMainActivity home = securityHome();
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BleLock key = key("D4:36:39:00:00:01").answersFromTry(1).advertise();
        BluetoothListActivity list = openList(home);
        waitUntil(() -> list.bluetoothListAdapter.getCount() == 1);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        UUID answers = com.pritaza.jganzhiyun.module.app.Constants.CUUIDC1;
        waitUntil(() -> key.writes.size() == 1); // the battery query, whose frame is blank in this code
        key.notify(answers, new byte[]{0, 0, 0, 0, 0, 88, 0, 0});
        waitUntil(() -> key.writes.size() == 2);
        assertArrayEquals(new byte[]{(byte) 0xFA, (byte) 0xFB, 28, 0, 3, 1}, key.writes.get(1)); // status
        key.notify(answers, new byte[]{0, 0, 0, 0, 0, 1, 0, 0});
        waitUntil(() -> key.writes.size() == 3);
        assertArrayEquals(new byte[]{(byte) 0xFA, (byte) 0xFB, 27}, Arrays.copyOf(key.writes.get(2), 3)); // activate
        key.notify(answers, new byte[]{0, 0, 0, 0, 0, 1, 0, 0});
        TextView keyName = home.findViewById(R.id.tv_key_name);
        waitUntil(() -> "1号电子钥匙".equals(keyName.getText().toString()));
        assertEquals(88, Constants.ELECTRICITY);
    }

    @Test
    public void aKeyTheServerDoesNotKnowIsRefused() throws Exception {
        SecurityMainActivity home = securityHome();
        BleLock key = key("D4:36:39:00:00:77").answersFromTry(1).advertise();
        BluetoothListActivity list = openList(home);
        waitUntil(() -> list.bluetoothListAdapter.getCount() == 1);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals("D4:36:39:00:00:77", ((EditText) refusal.findViewById(R.id.key_mac)).getText().toString());
        assertEquals(0, key.connectTries);
    }

    /** A 16-byte reply of the GS/NB lock family, encrypted as openNotify_nokes decrypts it. */
    static byte[] gsReply(int... head) {
        byte[] block = new byte[16];
        for (int i = 0; i < head.length; i++) {
            block[i] = (byte) head[i];
        }
        return AES.Encrypt(block);
    }

    /**
     * Nothing in the app switches Constants.isUpgrade on, so this test does: then the home,
     * once a GS lock is connected, offers the server's firmware, downloads it and hands it to the
     * lock package by package as the lock asks for them.
     */
    @Test
    public void theDownloadedFirmwareGoesToTheLockPackageByPackage() throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream(); // the firmware the server offers
        try (InputStream in = new URL("http://127.0.0.1:" + server.httpPort() + "/android_azy/azy_lock_update.bin").openStream()) {
            for (int b; (b = in.read()) != -1; ) {
                file.write(b);
            }
        }
        byte[] firmware = file.toByteArray();
        Constants.isUpgrade = true;
        SecurityMainActivity home = securityHome();
        UUID answers = com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKER;
        BleLock lock = new BleLock("JGNBGS4A-0002", "C8:FD:19:00:00:02", com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                answers, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKEW).answersFromTry(1).advertise();
        BluetoothListActivity list = openList(home);
        waitUntil(() -> list.bluetoothListAdapter.getCount() == 1);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitUntil(() -> lock.writes.size() == 1); // token request, whose frame is blank in this code
        lock.notify(answers, gsReply(0x06, 0x02, 0, 1, 2, 3, 4, firmware[firmware.length - 2], 0, 1));
        waitUntil(() -> lock.writes.size() == 2); // battery request
        lock.notify(answers, gsReply(0x02, 0x02, 0x01, 80));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        UpgradeDialog offer = (UpgradeDialog) ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.determine_dialog).performClick(); // download
        waitUntil(() -> offer.getStatus() == 4);
        offer.findViewById(R.id.determine_dialog).performClick(); // upgrade
        waitUntil(() -> lock.writes.size() == 3);
        lock.notify(answers, gsReply(0xBF, 0x00, 1));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (int n = 1; n <= firmware.length / 128; n++) { // the lock asks for each package in turn
            lock.notify(answers, gsReply(0xBF, 0x02, 0, n));
            int writes = 3 + n;
            waitUntil(() -> lock.writes.size() == writes);
            sent.write(lock.writes.get(writes - 1), 4, 128); // after the header and sequence, before the check byte
        }
        assertArrayEquals(firmware, sent.toByteArray());
    }
}
