/*
 * Drives LoginActivity through each job of the login screen against the local server, whose data
 * serveChangedData extends once before any test of the class runs. Each test builds the screen
 * (directly or through loginScreen and login from AppTest), clicks one button and waits on what
 * follows: a titled prompt found by dialog, a toast, a log line, a file or the next started
 * Intent. Two static fields of Constants carry the session from screen to screen, so resetSession
 * puts them back before each test, and versionName sets the installed version where the update
 * check matters.
 */
package com.pritaza.jganzhiyun.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.util.AccountDao;
import com.pritaza.jganzhiyun.module.camera.activity.CameraActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.OfflineSelectActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;

/**
 * The login screen's jobs: the privacy policy, the version check, the login and its password
 * dialogs, saved logins, offline and local login, and the debug log upload.
 */
public class LoginJobsTest extends AppTest {

    /**
     * The stand-in server's data with what these jobs need beyond the shared set: a user with a
     * weak password, one whose password is stale, a forced update, and the lock the debug upload
     * logs against.
     */
    @BeforeClass
    public static void serveChangedData() throws Exception {
        // The new users are copies of the shared set's second user, so every other field is the
        // same and only the id, number, password and need_update_pwd differ.
        serveData(data -> {
            JsonObject weak = user(data, 8, "zhaolei", "12345678", 0);
            JsonObject stale = user(data, 9, "sunli", "Sunli2024", 1);
            data.getAsJsonArray("users").add(weak);
            data.getAsJsonArray("users").add(stale);
            // versions below 0.8 must update, 1.0 is the newest
            JsonObject android = data.getAsJsonObject("version").getAsJsonObject("android");
            // With the server at 0.8 and forced, an installed 0.9 sits above it and gets an update
            // that can wait, while 0.7 falls below it and gets the forced prompt.
            android.addProperty("version", 0.8);
            android.addProperty("isForced", 1);
            // The debug lock is a deep copy of the first lock, so the new id, name and MAC leave
            // the original entry as it was.
            JsonObject lock = data.getAsJsonArray("locks").get(0).getAsJsonObject().deepCopy();
            lock.addProperty("locks_id", 90);
            lock.addProperty("locks_name", "调试锁");
            lock.addProperty("mac_address", "CA:91:5D:B2:F8:3B");
            data.getAsJsonArray("locks").add(lock);
        });
    }

    @Before
    public void resetSession() {
        // Both fields are static and outlive a test: the optional update leaves isVersion true and
        // the local login leaves isLongin at "local".
        Constants.isVersion = false;
        Constants.isLongin = "onLine";
    }

    private static JsonObject user(JsonObject data, int id, String number, String password, int needUpdate) {
        // deepCopy is needed because addProperty on the element itself would rewrite the user at
        // index 1, which stays in the array.
        JsonObject u = data.getAsJsonArray("users").get(1).getAsJsonObject().deepCopy();
        u.addProperty("user_id", id);
        u.addProperty("user_number", number);
        u.addProperty("password", password);
        u.addProperty("need_update_pwd", needUpdate);
        return u;
    }

    private static void versionName(String name) {
        // Robolectric's PackageManager shadow hands out the package's own PackageInfo, so writing
        // versionName here changes the version the app compares with the server's.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = name;
    }

    /** The prompt with this title, once it shows (after the wait dialog of a request). */
    private static Dialog dialog(String title) {
        // A missing, hidden or untitled dialog counts as not yet, so the wait goes on past any
        // dialog with another title; the dialog is read again once the condition holds.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.widget_dialog_title);
            return t != null && title.equals(t.getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptingThePolicyStartsTheSdksAndAsksForPermissions() {
        // No click is needed: with no acceptance saved, the policy prompt comes up as the screen
        // starts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog policy = dialog("用户协议和隐私政策");
        // The agree label is on the negative button, so the click below goes to
        // widget_dialog_negative.
        assertEquals("同意", text(policy, R.id.widget_dialog_negative));
        policy.findViewById(R.id.widget_dialog_negative).performClick();
        // Accepting saves policy=true, the flag loginWithoutThePolicyShowsItFirst clears to bring
        // the prompt back.
        assertTrue(SPUtil.getBoolean("policy", false));
        // The test waits for this log line under SdkInitThread before it looks for the permission
        // request.
        waitUntil(() -> ShadowLog.getLogsForTag("SdkInitThread").stream().anyMatch(l -> l.msg.contains("初始化完成")));
        // AndPermission asks the user; granted, the offline map style is copied out for the map
        Intent ask = nextStarted(login);
        // The permissions travel in the KEY_PERMISSIONS extra; containsAll still passes if the app
        // asks for more than these four.
        String[] permissions = ask.getStringArrayExtra("KEY_PERMISSIONS");
        assertTrue(Arrays.asList(permissions).containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)));
        // The grant goes to the shadow application first, so anything checked after the callback
        // sees the permissions as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Activity bridge = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reports granted.
        int[] granted = new int[permissions.length];
        bridge.onRequestPermissionsResult(1, permissions, granted);
        // The copied style file in external storage is the sign that the granted branch ran.
        waitUntil(() -> new File(Environment.getExternalStorageDirectory(), "data/style.data").exists());
    }

    @Test
    public void loginWithoutThePolicyShowsItFirst() {
        // The flag is cleared only after the screen is built, so it is the login click that meets
        // the unaccepted policy.
        LoginActivity login = loginScreen("admin", "Admin1234");
        SPUtil.setBoolean("policy", false);
        login.findViewById(R.id.bt_login).performClick();
        dialog("用户协议和隐私政策");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateCanWaitAndTheLoginGoesOn() {
        versionName("0.9");
        LoginActivity login = loginScreen("admin", "Admin1234");
        login.findViewById(R.id.bt_login).performClick();
        Dialog update = dialog("发现新版本");
        assertEquals("现在更新", text(update, R.id.widget_dialog_positive));
        // The negative button puts the update off; the login then goes on to the work home and
        // sets Constants.isVersion.
        update.findViewById(R.id.widget_dialog_negative).performClick();
        assertEquals(WorkMainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(Constants.isVersion);
    }

    @Test
    public void forcedUpdateOnlyOffersTheUpdate() {
        versionName("0.7");
        LoginActivity login = loginScreen("admin", "Admin1234");
        login.findViewById(R.id.bt_login).performClick();
        Dialog update = dialog("发现新版本");
        // A forced prompt cannot be cancelled and hides its negative button, leaving only the
        // update.
        assertFalse(shadowOf(update).isCancelable());
        assertFalse(update.findViewById(R.id.widget_dialog_negative).isShown());
        update.findViewById(R.id.widget_dialog_positive).performClick();
        Intent browser = nextStarted(login);
        // The update opens an ACTION_VIEW Intent and nothing starts after it, so the login stops
        // there.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void failedVersionCheckStopsTheLogin() {
        String update = System.getProperty("jganzhiyun.update");
        // The update check is pointed at a local port where its request fails; the finally block
        // puts the earlier value back for later tests.
        System.setProperty("jganzhiyun.update", "http://127.0.0.1:1");
        try {
            LoginActivity login = loginScreen("admin", "Admin1234");
            login.findViewById(R.id.bt_login).performClick();
            waitUntil(() -> "版本检测失败".equals(lastToast()));
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            System.setProperty("jganzhiyun.update", update);
        }
    }

    @Test
    public void disabledUserIsRefused() {
        // A disabled account ends at this toast.
        LoginActivity login = loginScreen("wangfang", "Wangfang2024");
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(() -> "您的账户已被停用，无法进行登录！".equals(lastToast()));
    }

    @Test
    public void weakPasswordLeadsToThePasswordChange() {
        // This user's need_update_pwd is 0, so the prompt that follows is not the stale-password
        // one.
        LoginActivity login = loginScreen("zhaolei", "12345678");
        login.findViewById(R.id.bt_login).performClick();
        // Confirming opens ChangePassWordActivity, which gets the logged-in user's bean in the
        // user_info extra.
        dialog("密码安全升级").findViewById(R.id.widget_dialog_positive).performClick();
        Intent change = nextStarted(login);
        assertEquals(ChangePassWordActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("zhaolei", ((UserInfo.UserBean) change.getSerializableExtra("user_info")).getUser_number());
    }

    @Test
    public void stalePasswordIgnoredIsRenewedOnTheServer() {
        // need_update_pwd 1 brings up the 提示 prompt, and its negative button lets the login go on
        // with the old password.
        LoginActivity login = loginScreen("sunli", "Sunli2024");
        login.findViewById(R.id.bt_login).performClick();
        dialog("提示").findViewById(R.id.widget_dialog_negative).performClick();
        assertEquals(WorkMainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // the server has renewed the password's date: the next login asks nothing
        login = loginScreen("sunli", "Sunli2024");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(WorkMainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void savedLoginIsPickedFromTheHistoryAndDeleted() {
        // login leaves admin in the saved login history, which the screen built next reads.
        login("admin", "Admin1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.et_userName);
        EditText port = login.findViewById(R.id.et_port);
        // Clearing both fields makes the refill from the picked row visible.
        user.setText("");
        port.setText("");
        CheckBox history = login.findViewById(R.id.historyCB);
        history.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.list);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.item_text);
        // Each row reads ip:port/user, here the local server's address and admin.
        assertEquals("127.0.0.1:" + server.httpPort() + "/admin", row.getText().toString());
        shadowOf(list).performItemClick(0);
        assertEquals("admin", user.getText().toString());
        assertEquals(String.valueOf(server.httpPort()), port.getText().toString());
        // Picking a row closes the list and unchecks the box, so the next click opens it again.
        assertFalse(history.isChecked());

        history.performClick();
        list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // delImage removes the saved login; with the only entry gone, queryAll returns an empty
        // list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delImage).performClick();
        assertTrue(new AccountDao(login).queryAll().isEmpty());
        assertFalse(history.isChecked());
    }

    @Test
    public void offlineLoginNeedsTheLastOnlineLogin() {
        login("admin", "Admin1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen is left as the online login filled it, so the offline button opens
        // OfflineSelectActivity for user 1.
        login.findViewById(R.id.bt_login_l).performClick();
        Intent offline = shadowOf(login).getNextStartedActivity();
        assertEquals(OfflineSelectActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals(1, offline.getIntExtra("userId", 0));
        Robolectric.buildActivity(OfflineSelectActivity.class, offline).setup();

        ((EditText) login.findViewById(R.id.et_password)).setText("Other1234");
        login.findViewById(R.id.bt_login_l).performClick();
        assertEquals("离线登录需有在线登录记录！", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void localLoginOpensTheCameras() {
        LoginActivity login = loginScreen("", "");
        login.findViewById(R.id.bt_local_login).performClick();
        Intent cameras = shadowOf(login).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameras.getComponent().getClassName());
        // isLongin becomes "local", which resetSession undoes before the next test.
        assertEquals("local", Constants.isLongin);
        Robolectric.buildActivity(CameraActivity.class, cameras).setup();
    }

    @Test
    public void debugButtonUploadsATestLog() {
        LoginActivity login = loginScreen("", "");
        login.findViewById(R.id.bt_bugly).performClick();
        // The upload's success is reported only as a toast, which is what the wait looks for.
        waitUntil(() -> "日志上传成功".equals(lastToast()));
    }
}
