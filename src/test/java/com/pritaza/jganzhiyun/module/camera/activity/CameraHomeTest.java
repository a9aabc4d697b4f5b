/*
 * Drives CameraActivity in two sessions: a local login from the login screen, whose cameras are
 * kept on the phone, and a user's home opened with the user a login saved. localHome runs the
 * launcher, presses the local-login button and opens the camera home, so each call gives a new
 * home that reads the phone's saved list. addSerial enters the same serial on each call, so a
 * second add meets the duplicate check.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.ChangePassWordActivity;
import com.pritaza.jganzhiyun.module.app.LoginActivity;
import com.pritaza.jganzhiyun.module.app.WelcomeActivity;
import com.pritaza.jganzhiyun.module.camera.fragment.CameraFragment;
import com.pritaza.jganzhiyun.module.camera.fragment.MeFragment;
import com.pritaza.jganzhiyun.module.video.VideoHubTest;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/** The camera home of a local login (LoginActivity "本地登录"): cameras kept on the phone. */
public class CameraHomeTest extends VideoHubTest {

    private static CameraActivity localHome() {
        // The launcher runs first so the app starts as it does on the phone before the login
        // screen is built.
        nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        LoginActivity login = loginScreen("", "");
        login.findViewById(R.id.bt_local_login).performClick();
        return open(CameraActivity.class, nextStarted(login));
    }

    private static RecyclerView cameras(CameraActivity home) {
        return fragment(home, CameraFragment.class).getView().findViewById(R.id.id_recycler_view);
    }

    @Test
    public void cameraAddedWithoutAccountIsKeptOnThePhone() {
        CameraActivity home = localHome();
        // A first local home lists nothing.
        assertEquals(0, cameras(home).getAdapter().getItemCount());
        home.findViewById(R.id.toolbar_menu).performClick();
        AddDeviceCamera ways = open(AddDeviceCamera.class, nextStarted(home));
        ways.findViewById(R.id.camera_add_by_sn).performClick();
        // bySn is kept so the second add can open the same serial screen again.
        Intent bySn = nextStarted(ways);
        addSerial(open(AddDeviceSnActivity.class, bySn), "仓库摄像头");
        assertEquals("添加成功", lastToast());
        // The local camera is saved in SPUtil under cameralist, not on the server.
        assertEquals("仓库摄像头", SPUtil.getCameraList("cameralist").get(0).getDev_name());
        // The same serial again is refused.
        addSerial(open(AddDeviceSnActivity.class, bySn), "again");
        assertEquals("该设备已存在", lastToast());
        // The next local login lists it.
        RecyclerView list = cameras(localHome());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("仓库摄像头", ((TextView) row(list, 0).findViewById(R.id.deviceName)).getText().toString());
    }

    @Test
    public void meTabShowsTheLocalUserAndChecksForUpdates() {
        CameraActivity home = localHome();
        home.findViewById(R.id.camera_home_tab_me).performClick();
        View me = fragment(home, MeFragment.class).getView();
        assertEquals("退出", ((Button) me.findViewById(R.id.bt_logout)).getText().toString());
        // Row 0 of the user list opens a dialog with the user's name, which for a local login is
        // 本地用户.
        shadowOf((ListView) me.findViewById(R.id.xListView_user)).performItemClick(0);
        assertEquals("本地用户", ((TextView) dialog().findViewById(R.id.tv_userName)).getText().toString());
        me.findViewById(R.id.bt_vesion).performClick();
        waitUntil(() -> "当前已是最新版本".equals(lastToast()));
    }

    /** The user leaves the camera home before the server's answer to "check for updates" comes. */
    @Test
    public void leavingBeforeTheUpdateAnswerIsNoCrash() {
        nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        LoginActivity login = loginScreen("", "");
        login.findViewById(R.id.bt_local_login).performClick();
        ActivityController<CameraActivity> home = Robolectric.buildActivity(CameraActivity.class, nextStarted(login)).setup();
        home.get().findViewById(R.id.camera_home_tab_me).performClick();
        // the installed app is older than the server's 1.0, so the answer offers the update
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        // The request goes out, then the activity is paused, stopped and destroyed in lifecycle
        // order before any answer is handled.
        fragment(home.get(), MeFragment.class).getView().findViewById(R.id.bt_vesion).performClick();
        home.pause().stop().destroy();
        // settle lets the pending answer come in after the home is gone; no failure toast may
        // follow it.
        settle();
        assertFalse(ShadowToast.showedToast("版本获取失败"));
    }

    /** A user's camera home (opened as SelectorActivity's "智能监控" opens it): the Me tab's password change. */
    @Test
    public void meTabChangesTheUsersPassword() {
        nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        login("liqiang", "Liqiang2024");
        // The login stores the user object under user_info_sp/userinfo, and that object goes into
        // the userInfo extra.
        Serializable user = (Serializable) SPUtil.readObject(RuntimeEnvironment.getApplication(), "user_info_sp", "userinfo");
        CameraActivity home = open(CameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("userInfo", user));
        home.findViewById(R.id.camera_home_tab_me).performClick();
        fragment(home, MeFragment.class).getView().findViewById(R.id.bt_change_password).performClick();
        ChangePassWordActivity change = open(ChangePassWordActivity.class, nextStarted(home));
        // The change screen opens for this user and shows the account's name.
        assertEquals("李强", ((TextView) change.findViewById(R.id.id_user_account)).getText().toString());
    }

    private static void addSerial(AddDeviceSnActivity add, String name) {
        ((EditText) add.findViewById(R.id.et_sn)).setText("b2c3d4e5f6a70811");
        add.findViewById(R.id.bt_confirm).performClick();
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_dev_name)).setText(name);
        // Confirm is the dialog's negative button, as in the other name dialogs.
        dialog.findViewById(R.id.widget_dialog_negative).performClick();
    }
}
