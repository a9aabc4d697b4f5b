/*
 * Checks admin's Me tab: the profile name and phone shown, the password and privacy screens it
 * starts, that picking the security-lock option in the area dialog starts the security screen and
 * stores the choice, and that logout returns to login and clears a preference flag.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseWebActivity;
import com.pritaza.jganzhiyun.module.app.ChangePassWordActivity;
import com.pritaza.jganzhiyun.module.app.LoginActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.junit.Test;

/** The Me tab: the profile of the login, and what it offers. */
public class MeTabTest extends WorkTest {

    @Test
    public void meTabShowsTheProfileAndItsScreens() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        View me = showTab(home, 2, MeFragment.class).requireView();
        // Name and phone come from the login's profile data served to the test.
        assertEquals("张伟", text(me, R.id.id_user_name));
        assertEquals("手机号：13800000001", text(me, R.id.id_tel));
        me.findViewById(R.id.id_modify_pwd).performClick();
        Intent password = shadowOf(home).getNextStartedActivity();
        assertEquals(ChangePassWordActivity.class.getName(), password.getComponent().getClassName());
        // The password screen receives the user info as a serializable extra.
        assertNotNull(password.getSerializableExtra("user_info"));
        me.findViewById(R.id.id_policy).performClick();
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(Constants.privacy, policy.getStringExtra("url"));
    }

    @Test
    public void switchingToTheSecurityKeyIsKept() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        showTab(home, 2, MeFragment.class).requireView().findViewById(R.id.id_area_set).performClick();
        ((RadioButton) dialog().findViewById(R.id.rb_lock)).setChecked(true);
        // Confirms with the lock option checked, which leads to the security screen below.
        tapDialog(true);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SecurityMainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("userInfo"));
        // The default "1" differs from the expected value, so the test fails unless the choice was
        // written as "2".
        assertEquals("2", SPUtil.getString(Constants.select, "1"));
    }

    @Test
    public void logoutGoesBackToLogin() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        showTab(home, 2, MeFragment.class).requireView().findViewById(R.id.id_login_out).performClick();
        // The login start is read through nextStarted rather than straight off the queue.
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // Read with default true, so only a stored false passes.
        assertFalse(SPUtil.getBoolean("isUsed", true));
    }
}
