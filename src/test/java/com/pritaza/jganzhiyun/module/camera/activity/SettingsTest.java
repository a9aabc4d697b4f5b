/*
 * Robolectric tests of a camera's settings screen and the screens it opens. Each test reaches its
 * screen through the real navigation: the live view, its toolbar icon, then one settings button.
 * The intents and extras used are the ones the app itself builds. Results are checked on screen,
 * through toasts, through FunDevicePassword, or by asking the server again with the app's own
 * request. Camera 1 is shared by most tests, so the delete test uses the second camera.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.EUIMSG;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorInfo;
import com.pritaza.jganzhiyun.module.camera.fragment.CameraFragment;
import com.pritaza.jganzhiyun.module.camera.support.FunDevicePassword;
import com.pritaza.jganzhiyun.module.video.VideoHubTest;
import com.pritaza.jganzhiyun.module.video.activity.VideoListActivity;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.widget.superview.SuperTextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A camera's settings (XmSetingActivity, from the live view's toolbar icon) and their screens. */
public class SettingsTest extends VideoHubTest {

    /**
     * Two hops: the live view is opened from the given intent and its toolbar menu tapped. Then
     * the intent that tap started is opened as XmSetingActivity.
     */
    private static XmSetingActivity settings(Intent live) {
        ActivityXmDeviceCamera view = open(ActivityXmDeviceCamera.class, live);
        view.findViewById(R.id.toolbar_menu).performClick();
        return open(XmSetingActivity.class, nextStarted(view));
    }

    /** The entry's screen with the extras the hub gives it. */
    private static Intent entry(XmSetingActivity settings, int id) {
        // Assumes the tapped button starts exactly one activity, whose intent is taken as the next
        // started one.
        settings.findViewById(id).performClick();
        return nextStarted(settings);
    }

    /** The channel title is read from the camera; a new account name is kept by the server. */
    @Test
    public void basicSetupRenamesTheCameraOnTheServer() {
        ActivityController<BasicSetupActivity> created = created(BasicSetupActivity.class, entry(settings(liveView()), R.id.bt_basicSetup));
        // The video-widget reply is scripted before showing, so its channel title CAM01 fills
        // et_name. et_names holds the name the hub passed in.
        deviceAnswers(EUIMSG.DEV_GET_JSON, 0, 0, "AVEnc.VideoWidget",
                "{\"Name\":\"AVEnc.VideoWidget\",\"AVEnc.VideoWidget\":[{\"ChannelTitle\":{\"Name\":\"CAM01\"}}]}");
        BasicSetupActivity setup = shown(created);
        assertEquals("CAM01", ((EditText) setup.findViewById(R.id.et_name)).getText().toString());
        EditText name = setup.findViewById(R.id.et_names);
        assertEquals("1号配电室摄像头", name.getText().toString());
        name.setText("配电室东门");
        // The toolbar menu saves the rename; the wait needs both the success toast and the screen
        // finishing.
        setup.findViewById(R.id.toolbar_menu).performClick();
        waitUntil(() -> "修改成功".equals(lastToast()) && setup.isFinishing());
        // The rename is confirmed by fetching camera nid 1 from the server afresh, not by reading
        // the screen.
        assertEquals("配电室东门", serverCamera("1").getDev_name());
    }

    /** The switches show the server's alarm flags; a toggle is kept by the server. */
    @Test
    public void alarmSwitchesShowAndSetTheServerFlags() {
        DeviceAlarmActivity alarm = open(DeviceAlarmActivity.class, entry(settings(liveView()), R.id.bt_dynamicAlarm));
        SwitchCompat sms = switchOf(alarm, R.id.id_mobile_msg);
        // The app switch turning on shows the server's flags have arrived. Only after that does
        // the SMS switch's unchecked state mean anything.
        waitUntil(() -> switchOf(alarm, R.id.id_mobile_app).isChecked());
        assertFalse(sms.isChecked());
        sms.performClick();
        waitUntil(() -> "设置成功".equals(lastToast()));
        // A second instance built from the same intent loads the flags again. This proves the
        // toggle was stored by the server and not only shown on screen.
        DeviceAlarmActivity again = open(DeviceAlarmActivity.class, alarm.getIntent());
        waitUntil(() -> switchOf(again, R.id.id_mobile_msg).isChecked());
    }

    /** Confirmed, the camera leaves the account and the hub's list reloads without it. */
    @Test
    public void deleteRemovesTheCameraFromTheHub() {
        VideoListActivity hub = hub("admin", "Admin1234");
        // Camera 2: the other tests here (sharing the server) use camera 1.
        XmSetingActivity settings = settings(liveView(hub, 1, "a1b2c3d4e5f60719"));
        // Delete opens a confirmation dialog; its sure button confirms.
        settings.findViewById(R.id.bt_delete).performClick();
        dialogView(settings).findViewById(R.id.sure).performClick();
        // Confirming returns to the hub with FLAG_ACTIVITY_CLEAR_TOP, so Android clears the
        // screens above the existing hub.
        Intent back = nextStarted(settings);
        assertEquals(VideoListActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("删除成功", lastToast());
        RecyclerView list = fragment(hub, CameraFragment.class).getView().findViewById(R.id.id_recycler_view);
        // The hub opened at the start of the test is the one whose list must reload down to a
        // single row.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    /** The camera takes a new password, which the phone keeps for its next login. */
    @Test
    public void changedDevicePasswordIsKept() {
        ActivityGuideDeviceChangePassw change = open(ActivityGuideDeviceChangePassw.class, entry(settings(liveView()), R.id.bt_passwordManager));
        ((EditText) change.findViewById(R.id.change_passw_new)).setText("New-Pass1");
        ((EditText) change.findViewById(R.id.change_passw_confirm)).setText("New-Pass1");
        // Save is tapped first, then DEV_MODIFY_PASSWORD is answered with success. Only after that
        // reply are the new password in the store and the screen finishing checked.
        change.findViewById(R.id.change_passw_save).performClick();
        deviceAnswers(EUIMSG.DEV_MODIFY_PASSWORD, 0, 0, null, null);
        assertEquals("New-Pass1", FunDevicePassword.getInstance().getDevicePassword(CAMERA_SN));
        assertTrue(change.isFinishing());
    }

    /** Storage, recording and system info are read from the camera; the stand-in reaches none. */
    @Test
    public void deviceSettingScreensReportTheCameraUnreachable() {
        // The three screens are opened in turn from one settings instance. The toast is reset
        // between them so that each wait sees its own failure toast, not the one before.
        XmSetingActivity settings = settings(liveView());
        open(ActivityGuideDeviceSetupStorage.class, entry(settings, R.id.bt_storeManager));
        waitUntil(() -> "设备不在线或连接失败".equals(lastToast()));
        ShadowToast.reset();
        open(ActivityGuideDeviceSetupRecord.class, entry(settings, R.id.bt_advancedSetup));
        waitUntil(() -> "设备不在线或连接失败".equals(lastToast()));
        ShadowToast.reset();
        open(ActivityGuideDeviceSystemInfo.class, entry(settings, R.id.bt_generalSetup));
        waitUntil(() -> "设备不在线或连接失败".equals(lastToast()));
    }

    /**
     * Scans only the direct children of the SuperTextView row for a SwitchCompat. It throws
     * AssertionError when there is none, failing the test.
     */
    private static SwitchCompat switchOf(DeviceAlarmActivity alarm, int id) {
        SuperTextView row = alarm.findViewById(id);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof SwitchCompat) return (SwitchCompat) row.getChildAt(i);
        }
        throw new AssertionError("no switch");
    }

    /** admin's camera as the server lists it now (the app's own request). */
    private static MonitorInfo.CamerasBean serverCamera(String nid) {
        // A one-element array lets the success lambda hand back its result. The error callback
        // ignores failures, so a failed request leaves it null and the wait keeps polling. get(0)
        // returns the first camera of the answer and throws if the list is empty.
        MonitorInfo[] answer = new MonitorInfo[1];
        AccountRequest.selectMonitoring(1, nid, "", info -> answer[0] = info, error -> { });
        waitUntil(() -> answer[0] != null);
        return answer[0].getCameras().get(0);
    }
}
