/*
 * Exercises the password change the way a user reaches it: a real login opens the work home, the
 * "me" tab's button starts the change screen, and submit fills the old, new and repeated password
 * and taps confirm. The rule toasts are read right after the tap, while server answers are awaited
 * with waitUntil. The tests cover a success that restarts the login, the rules checked on the
 * phone, a wrong old password refused by the server, and an ended session that closes the screen.
 */
package com.pritaza.jganzhiyun.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Changing the login password from the work home's "me" page (/user/mPassword). */
public class ChangePassWordTest extends AppTest {

    /** The app starts at its launcher, which opens the login screen (and sets up the image loader the work home's banner uses). */
    @Before
    public void launch() {
        // Only the launcher's setup matters here; the login screen it starts is taken off the
        // queue but never built, since login() yields the work home's intent directly.
        nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
    }

    /** Logs in and opens the password change from the "me" tab, as the user does. */
    private static ChangePassWordActivity changeScreen(String user, String password) {
        WorkMainActivity work = Robolectric.buildActivity(WorkMainActivity.class, login(user, password)).setup().get();
        // the "me" tab (Robolectric's TabHost keeps the tabs without their tab views to tap)
        ((TabHost) work.findViewById(R.id.tabhost)).setCurrentTabByTag("MeFragment");
        // Lets the tab switch finish so the "me" fragment's views exist before the modify button
        // is looked up.
        idle();
        work.findViewById(R.id.id_modify_pwd).performClick();
        // Building the screen from this exact intent hands it whatever extras the work home put
        // in.
        Intent change = shadowOf(work).getNextStartedActivity();
        return Robolectric.buildActivity(ChangePassWordActivity.class, change).setup().get();
    }

    private static void submit(ChangePassWordActivity screen, String old, String newPassword, String again) {
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.et_again_password)).setText(again);
        screen.findViewById(R.id.bt_confirm).performClick();
    }

    @Test
    public void newPasswordIsKeptAndTheLoginStartsAgain() {
        ChangePassWordActivity screen = changeScreen("liqiang", "Liqiang2024");
        assertEquals("李强", ((TextView) screen.findViewById(R.id.id_user_account)).getText().toString());
        submit(screen, "Liqiang2024", "Liqiang2025", "Liqiang2025");
        Intent next = nextStarted(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("密码修改成功！", lastToast());
        // The stored password is blanked and isUsed reads false even with a default of true, so
        // the app wrote false rather than leaving it unset.
        assertEquals("", SPUtil.getString("PASSWORD"));
        assertFalse(SPUtil.getBoolean("isUsed", true));
        assertTrue(screen.isFinishing());
        // Logging in again with the new password shows the server kept the change, not just the
        // phone.
        assertEquals(WorkMainActivity.class.getName(), login("liqiang", "Liqiang2025").getComponent().getClassName());
    }

    @Test
    public void passwordRulesAreCheckedBeforeSending() {
        ChangePassWordActivity screen = changeScreen("admin", "Admin1234");
        // Each call breaks one rule and passes the others, so the toast names the rule tested;
        // "Adm1" fails on its 4 characters and "Adminadmin" on having no digit.
        submit(screen, "", "Admin5678", "Admin5678");
        assertEquals("旧密码不能为空！", lastToast());
        submit(screen, "Admin1234", "Admin5678", "Admin5679");
        assertEquals("新密码输入不一致！", lastToast());
        submit(screen, "Admin1234", "Adm1", "Adm1");
        assertEquals("密码不能少于8位或大于18位", lastToast());
        submit(screen, "Admin1234", "Adminadmin", "Adminadmin");
        assertEquals("新密码必须包含字母和数字", lastToast());
        // This new password passes length, mix and match, and fails only by equalling the old one.
        submit(screen, "Admin1234", "Admin1234", "Admin1234");
        assertEquals("新密码不能与旧密码相同！", lastToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheServer() {
        ChangePassWordActivity screen = changeScreen("admin", "Admin1234");
        submit(screen, "Wrong1234", "Admin5678", "Admin5678");
        // The refusal comes back from the server, so the toast is awaited rather than read at
        // once.
        waitUntil(() -> "原密码错误".equals(lastToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void expiredLoginClosesTheApp() {
        ChangePassWordActivity screen = changeScreen("admin", "Admin1234");
        // the session ends on the server (as after a log-out elsewhere); the app still holds its cookie
        boolean[] out = new boolean[1];
        // Ends the session server-side with the app's own ids, leaving the phone still believing
        // it is logged in.
        AccountRequest.logout(Constants.user_id, Constants.uuid, r -> out[0] = true, e -> { });
        waitUntil(() -> out[0]);
        submit(screen, "Admin1234", "Admin5678", "Admin5678");
        // Waits for the dialog holding key_connet, so an earlier dialog of another kind is not
        // mistaken for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.key_connet) != null);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals("登录信息已失效，请重新登录", ((TextView) expired.findViewById(R.id.key_connet)).getText().toString());
        expired.findViewById(R.id.widget_dialog_positive).performClick();
        assertTrue(screen.isFinishing());
    }
}
