/*
 * Checks both outcomes of the login button: the right password opens WorkMainActivity and records
 * the user's id, a wrong one ends in a toast.
 */
package com.pritaza.jganzhiyun.module.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.util.Constants;

import org.junit.Test;

public class LoginTest extends AppTest {
    @Test
    public void rightPasswordOpensTheWorkHome() {
        Intent next = login("admin", "Admin1234");
        assertEquals(WorkMainActivity.class.getName(), next.getComponent().getClassName());
        // admin is user 1 in the server's data, and Constants.user_id keeps that id after the
        // login.
        assertEquals(1, Constants.user_id);
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = loginScreen("admin", "wrong-Pass1");
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(() -> "用户名或密码错误！".equals(lastToast()));
    }
}
