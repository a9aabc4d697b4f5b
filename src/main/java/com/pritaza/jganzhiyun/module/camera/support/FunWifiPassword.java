package com.pritaza.jganzhiyun.module.camera.support;

import com.pritaza.jganzhiyun.module.camera.utils.SpTool;

/**
 * Wi-Fi passwords used for quick config, by SSID, so the next config can fill them in.
 */
public class FunWifiPassword {
    private static final String KEY = "wifi_pwd_";
    private static FunWifiPassword sInstance;

    public static synchronized FunWifiPassword getInstance() {
        if (sInstance == null) {
            sInstance = new FunWifiPassword();
        }
        return sInstance;
    }

    public String getPassword(String ssid) {
        return SpTool.getString(KEY + ssid, "");
    }

    public void saveWifiPassword(String ssid, String password) {
        SpTool.putString(KEY + ssid, password);
    }
}
