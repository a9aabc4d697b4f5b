/*
 * Adds cameras through the video hub's "+" screen in its three ways (serial, Wi-Fi quick config,
 * LAN search) and checks the result on the server or in the hub's list. way opens the chosen way
 * from the hub and returns the Intent it starts, and every way ends in the name dialog that nameIt
 * fills and confirms. The camera SDK's answers come through sdkAnswers, phoneOnWifi gives the
 * phone a Wi-Fi connection and scan result beforehand, and serverCameras asks the server through
 * the app's own AccountRequest. The server's camera list is shared by the class's tests, so each
 * adds its own serial, except the one that reuses CAMERA_SN, already on the account.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.EUIMSG;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorInfo;
import com.pritaza.jganzhiyun.module.camera.fragment.CameraFragment;
import com.pritaza.jganzhiyun.module.camera.support.FunWifiPassword;
import com.pritaza.jganzhiyun.module.video.VideoHubTest;
import com.pritaza.jganzhiyun.module.video.activity.VideoListActivity;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.List;

/** The hub's "+" (AddDeviceCamera) and its three ways to add a camera to the account. */
public class AddCameraTest extends VideoHubTest {

    private static Intent way(VideoListActivity hub, int id) {
        hub.findViewById(R.id.id_add_device).performClick();
        // AddDeviceCamera is opened from the Intent the hub started, so its way buttons work as
        // they do in the app.
        AddDeviceCamera add = open(AddDeviceCamera.class, nextStarted(hub));
        add.findViewById(id).performClick();
        return nextStarted(add);
    }

    /** The name dialog every way ends in, confirmed with this name. */
    private static void nameIt(String name) {
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_dev_name)).setText(name);
        // The confirm action is on the dialog's negative button.
        dialog.findViewById(R.id.widget_dialog_negative).performClick();
    }

    @Test
    public void scannedSerialIsAddedToTheAccount() {
        AddDeviceSnActivity add = open(AddDeviceSnActivity.class, way(hub("admin", "Admin1234"), R.id.camera_add_by_sn));
        add.findViewById(R.id.btScan).performClick();
        Intent scan = nextStarted(add);
        CaptureActivity scanner = open(CaptureActivity.class, scan);
        // The scanner's content is a LinearLayout with an EditText at index 0 and its confirm
        // button at index 1; typing the serial there takes the place of a camera scan.
        LinearLayout screen = (LinearLayout) shadowOf(scanner).getContentView();
        ((EditText) screen.getChildAt(0)).setText("d4e5f6a7b8c90011");
        screen.getChildAt(1).performClick();
        // The scanner's result code and Intent are handed back to the add screen as its activity
        // result, which fills et_sn.
        shadowOf(add).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("d4e5f6a7b8c90011", ((EditText) add.findViewById(R.id.et_sn)).getText().toString());
        add.findViewById(R.id.bt_confirm).performClick();
        nameIt("3号配电室摄像头");
        // Both the toast and the finishing screen must be seen before the server is asked.
        waitUntil(() -> "添加成功".equals(lastToast()) && add.isFinishing());
        assertEquals("3号配电室摄像头", serverCameras("d4e5f6a7b8c90011").get(0).getDev_name());
    }

    @Test
    public void emptySerialIsRefused() {
        AddDeviceSnActivity add = open(AddDeviceSnActivity.class, way(hub("admin", "Admin1234"), R.id.camera_add_by_sn));
        add.findViewById(R.id.bt_confirm).performClick();
        assertEquals("序列号不能为空", lastToast());
    }

    /** The phone's Wi-Fi goes to a camera waiting for it; the camera that joins is added. */
    @Test
    public void cameraJoiningByWifiQuickConfigIsAdded() {
        phoneOnWifi("Office");
        ActivityGuideDeviceWifiConfig config = open(ActivityGuideDeviceWifiConfig.class, way(hub("admin", "Admin1234"), R.id.camera_add_by_wifi));
        // The SSID field is filled from the connection info phoneOnWifi set, without its quotes.
        assertEquals("Office", ((EditText) config.findViewById(R.id.editWifiSSID)).getText().toString());
        ((EditText) config.findViewById(R.id.editWifiPasswd)).setText("Wifi-Pass1");
        config.findViewById(R.id.btnWifiQuickSetting).performClick();
        // The typed password is kept per SSID in FunWifiPassword.
        assertEquals("Wifi-Pass1", FunWifiPassword.getInstance().getPassword("Office"));
        // The DEV_AP_CONFIG answer names the joining camera by SN and HostIP, and that SN is the
        // one added.
        sdkAnswers(EUIMSG.DEV_AP_CONFIG, 0, "Office", "{\"SN\":\"e5f6a7b8c9d00022\",\"HostIP\":\"192.168.1.40\"}");
        nameIt("");
        waitUntil(() -> "添加成功".equals(lastToast()) && config.isFinishing());
        // An empty name falls back to the serial.
        assertEquals("e5f6a7b8c9d00022", serverCameras("e5f6a7b8c9d00022").get(0).getDev_name());
    }

    /** A camera the account already has: the server refuses it, the user is told and the screen stays. */
    @Test
    public void cameraAlreadyOnTheAccountIsNotReportedAdded() {
        phoneOnWifi("Office");
        ActivityGuideDeviceWifiConfig config = open(ActivityGuideDeviceWifiConfig.class, way(hub("admin", "Admin1234"), R.id.camera_add_by_wifi));
        ((EditText) config.findViewById(R.id.editWifiPasswd)).setText("Wifi-Pass1");
        config.findViewById(R.id.btnWifiQuickSetting).performClick();
        sdkAnswers(EUIMSG.DEV_AP_CONFIG, 0, "Office", "{\"SN\":\"" + CAMERA_SN + "\",\"HostIP\":\"192.168.1.40\"}");
        nameIt("");
        // Waiting for either toast lets the test go on as soon as the answer comes, whichever it
        // is; the assertion then tells them apart.
        waitUntil(() -> "添加失败".equals(lastToast()) || "添加成功".equals(lastToast()));
        assertEquals("添加失败", lastToast());
        assertFalse(config.isFinishing());
    }

    /** A camera found on the LAN is added, and the hub's list reloads with it. */
    @Test
    public void cameraFoundOnTheLanIsAddedAndListed() {
        VideoListActivity hub = hub("admin", "Admin1234");
        RecyclerView list = fragment(hub, CameraFragment.class).getView().findViewById(R.id.id_recycler_view);
        // The hub's list has to be loaded before its count is taken as the baseline.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        int before = list.getAdapter().getItemCount();
        ActivityGuideDeviceListLan lan = open(ActivityGuideDeviceListLan.class, way(hub, R.id.camera_add_by_lan));
        // The LAN search answer lists one device, so the found list has one row.
        sdkAnswers(EUIMSG.DEV_SEARCH_DEVICES, 1, null, "[{\"SN\":\"f6a7b8c9d0e10033\",\"HostIP\":\"192.168.1.50\",\"HostName\":\"IPC\"}]");
        ListView found = lan.findViewById(R.id.listViewDeviceLan);
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        nameIt("仓库摄像头");
        waitUntil(lan::isFinishing);
        // The server's cameras are shared by this class's tests: one more than before.
        waitUntil(() -> list.getAdapter().getItemCount() == before + 1);
    }

    private static void phoneOnWifi(String ssid) {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo reports an SSID in double quotes, so the test wraps it the same way.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setBSSID("02:00:00:00:01:00");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0;
        dhcp.ipAddress = 0x1401A8C0;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The scan result has the same SSID and BSSID as the connection, so both describe one
        // network.
        result.BSSID = "02:00:00:00:01:00";
        // The capabilities mark the network as WPA2-PSK secured.
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(result));
    }

    /** admin's cameras with this serial as the server lists them now (the app's own request). */
    private static List<MonitorInfo.CamerasBean> serverCameras(String sn) {
        // A one-element array lets the callback hand back the answer, since a local captured by a
        // lambda must be effectively final; errors are dropped.
        MonitorInfo[] answer = new MonitorInfo[1];
        AccountRequest.selectMonitoring(1, null, sn, info -> answer[0] = info, error -> { });
        waitUntil(() -> answer[0] != null);
        // Fails when the server lists no camera with this serial.
        assertTrue(answer[0].getCameras().size() > 0);
        return answer[0].getCameras();
    }
}
