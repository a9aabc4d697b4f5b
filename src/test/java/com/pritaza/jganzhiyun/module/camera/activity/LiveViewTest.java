/*
 * Robolectric tests of the camera live view (ActivityXmDeviceCamera) opened with the hub's
 * live-view intent. Each test scripts the device SDK's replies through the shared VideoHubTest
 * helpers, then checks the screen's text, dialogs, requested orientation, started intents or
 * toasts. The two login tests script their replies after creating the activity and before showing
 * it. The other tests set up the activity in one step. A recursive search finds the password field
 * in the prompt's view tree.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.EFUN_ERROR;
import com.lib.EUIMSG;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.support.FunDevicePassword;
import com.pritaza.jganzhiyun.module.video.VideoHubTest;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The live view of a camera opened from the hub's list (ActivityXmDeviceCamera). */
public class LiveViewTest extends VideoHubTest {
    /**
     * A SystemInfo JSON reply with TalkInChannel set to 1, used for both DEV_GET_JSON answers in
     * the play test.
     */
    private static final String SYSTEM_INFO = "{\"Name\":\"SystemInfo\",\"SystemInfo\":{\"TalkInChannel\":1}}";

    /** Login, device info and channels, then the stream is asked for; the stand-in sends none. */
    @Test
    public void loggedInCameraIsPlayed() {
        ActivityController<ActivityXmDeviceCamera> created = created(ActivityXmDeviceCamera.class, liveView());
        // The replies come in login order: a successful login, SystemInfo, the channel-name
        // message with 1 as its second value, then SystemInfo again.
        deviceAnswers(EUIMSG.DEV_LOGIN, 0, 0, null, null);
        deviceAnswers(EUIMSG.DEV_GET_JSON, 0, 0, "SystemInfo", SYSTEM_INFO);
        deviceAnswers(EUIMSG.DEV_GET_CHN_NAME, 1, 0, null, null);
        deviceAnswers(EUIMSG.DEV_GET_JSON, 0, 0, "SystemInfo", SYSTEM_INFO);
        ActivityXmDeviceCamera live = created.get();
        // While the activity is only created, the start text already reads the buffering string.
        assertEquals(live.getString(R.string.media_player_buffering), ((TextView) live.findViewById(R.id.text_video_start)).getText().toString());
        shown(created);
        waitUntil(() -> "播放失败".equals(lastToast()));
    }

    /** A refused password is asked for, kept for the camera and tried again. */
    @Test
    public void refusedPasswordIsAskedForAndKept() {
        ActivityController<ActivityXmDeviceCamera> created = created(ActivityXmDeviceCamera.class, liveView());
        // The login is refused with EE_DVR_PASSWORD_NOT_VALID, so showing the activity brings up
        // the password prompt checked below.
        deviceAnswers(EUIMSG.DEV_LOGIN, EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID, 0, null, null);
        shown(created);
        // The prompt is taken as the latest dialog. Its field is found by walking the decor view,
        // because no id is used for it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("Cam-Pass1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button both closes the prompt and stores the password under the camera
        // serial. It goes to FunDevicePassword's store and to SPUtil.
        assertFalse(dialog.isShowing());
        assertEquals("Cam-Pass1", FunDevicePassword.getInstance().getDevicePassword(CAMERA_SN));
        assertEquals("Cam-Pass1", SPUtil.getString(CAMERA_SN));
        // The new login goes out and its answer is awaited.
        deviceAnswers(EUIMSG.DEV_LOGIN, 0, 0, null, null);
    }

    /** "全屏" turns the screen to landscape; Back there turns it back to portrait, the screen stays. */
    @Test
    public void fullScreenAndBack() {
        // No device replies are scripted here, because only the requested orientation and
        // finishing are checked.
        ActivityController<ActivityXmDeviceCamera> live = Robolectric.buildActivity(ActivityXmDeviceCamera.class, liveView()).setup();
        live.get().findViewById(R.id.btnScreenRatio).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, live.get().getRequestedOrientation());
        // Robolectric does not rotate the screen when an orientation is requested. The test
        // therefore applies a copy of the current configuration set to landscape before pressing
        // Back.
        Configuration landscape = new Configuration(live.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        live.configurationChange(landscape);
        // In landscape, Back must leave full screen rather than close the activity, as the two
        // asserts check.
        live.get().onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.get().getRequestedOrientation());
        assertFalse(live.get().isFinishing());
    }

    /** "检阅" → recordings on the camera's card: asked of the camera, which the stand-in cannot reach. */
    @Test
    public void cardRecordingsAreAskedOfTheCamera() {
        ActivityXmDeviceCamera live = open(ActivityXmDeviceCamera.class, liveView());
        live.findViewById(R.id.btnExamine1).performClick();
        // The examine popup is read from the application shadow as its latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.bt_video).performClick();
        Intent list = nextStarted(live);
        assertEquals(ActivityGuideDeviceRecordList.class.getName(), list.getComponent().getClassName());
        // The record list is asked for both h264 and mp4 files, joined by a semicolon.
        assertEquals("h264;mp4", list.getStringExtra("FILE_TYPE"));
        ActivityGuideDeviceRecordList files = open(ActivityGuideDeviceRecordList.class, list);
        waitUntil(() -> files.getString(R.string.xmcam_files_failed).equals(lastToast()));
    }

    /**
     * Depth-first search for the first EditText: the view itself if it is one, else each child in
     * order. It returns null when none is found, so the caller's setText would then throw
     * NullPointerException.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
