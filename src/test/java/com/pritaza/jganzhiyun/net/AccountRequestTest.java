/*
 * Captures the login request when it is queued on the app's Volley queue and parses its JSON body.
 * It then rebuilds the expected api_sign from the body's values: the device id, the user number
 * and the MD5 of the password. These are joined as a JSON array in key order, the salt is
 * appended, and the result is hashed with MD5.
 */
package com.pritaza.jganzhiyun.net;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.LoginActivity;
import com.pritaza.jganzhiyun.util.Constants;

import org.json.JSONObject;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** What AccountRequest puts on the wire. */
public class AccountRequestTest extends AppTest {

    private static String md5(String s) throws Exception {
        // %032x restores leading zeros that BigInteger drops; a digest starting with byte 0x0a
        // still gives 32 hex digits beginning "0a".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * api_sign is the MD5 of the request's values ordered by their keys, written as a JSON array,
     * followed by the salt; the password goes as its MD5.
     */
    @Test
    public void loginRequestIsSignedOverItsSortedValues() throws Exception {
        List<Request<?>> sent = new ArrayList<>();
        // Only requests whose URL ends in /user/login are kept, so other requests queued while the
        // screen starts are ignored.
        BaseApplication.mRequestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/user/login")) {
                sent.add(request);
            }
        });
        LoginActivity login = loginScreen("admin", "Admin1234");
        login.findViewById(R.id.bt_login).performClick();
        // The request is captured when it is queued, so its body can be read without waiting for
        // the server's reply.
        waitUntil(() -> !sent.isEmpty());
        JSONObject body = new JSONObject(new String(sent.get(0).getBody(), StandardCharsets.UTF_8));
        String password = md5("Admin1234");
        assertEquals(password, body.getString("user_password"));
        assertEquals(Constants.uuid, body.getString("app_device_id"));
        // The order follows the keys sorted alphabetically: app_device_id, user_number,
        // user_password. The string has no spaces, because the signature depends on every
        // character.
        String values = "[\"" + Constants.uuid + "\",\"admin\",\"" + password + "\"]";
        assertEquals(md5(values + "API_SIGN_SALT"), body.getString("api_sign"));
    }
}
