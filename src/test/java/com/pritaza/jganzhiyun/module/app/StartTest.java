/*
 * Runs the launcher and checks where it lands for four saved states: nothing saved, a saved login,
 * a saved login with a saved module choice, and a saved password the server no longer takes. start
 * builds WelcomeActivity, takes the Intent it starts and builds that screen as well, so the chosen
 * screen's own start-up runs too.
 */
package com.pritaza.jganzhiyun.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (README: the start command runs this class): BaseApplication, then the launcher
 * WelcomeActivity, which after its one-second wait opens the screen it has chosen.
 */
public class StartTest extends AppTest {
    @SuppressWarnings("unchecked")
    private static Intent start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        System.out.println("The app landed on " + next.getComponent().getShortClassName());
        // The class is looked up by the name in the Intent, hence the unchecked cast to
        // Class<Activity>.
        Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        return next;
    }

    /** What a login leaves saved, as LoginActivity saves it. */
    public static void savedLogin(String user, String password) {
        // These keys, with isUsed set true, are what lets the launcher go past the login screen.
        SPUtil.setString("USER_NAME", user);
        SPUtil.setString("PASSWORD", password);
        SPUtil.setString("ip", "127.0.0.1");
        SPUtil.setString("port", String.valueOf(server.httpPort()));
        SPUtil.setBoolean("isUsed", true);
    }

    @Test
    public void freshInstallLandsOnLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void savedLoginOpensTheWorkHome() throws Exception {
        savedLogin("admin", "Admin1234");
        assertEquals(WorkMainActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void savedChoiceOfTheSecurityKeyOpensItsHome() throws Exception {
        savedLogin("liqiang", "Liqiang2024");
        // Constants.select saved as "2" makes the launcher choose the security module's home over
        // the work home.
        SPUtil.setString(Constants.select, "2");
        Intent next = start();
        assertEquals(SecurityMainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("userInfo"));
    }

    @Test
    public void passwordChangedOnTheServerGoesBackToLogin() throws Exception {
        // Old-Pass1 is not admin's password on the server, so the saved login is refused and the
        // launcher falls back to the login screen.
        savedLogin("admin", "Old-Pass1");
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }
}
