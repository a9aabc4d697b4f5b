/*
 * A lazily created singleton that saves and reads one password per serial through SpTool, under
 * the key prefix followed by the serial.
 */
package com.pritaza.jganzhiyun.module.camera.support;

import com.pritaza.jganzhiyun.module.camera.utils.SpTool;

/**
 * Device login passwords kept on the phone, by serial number.
 */
public class FunDevicePassword {
    private static final String KEY = "dev_pwd_";
    private static FunDevicePassword sInstance;

    public static synchronized FunDevicePassword getInstance() {
        if (sInstance == null) {
            sInstance = new FunDevicePassword();
        }
        return sInstance;
    }

    public void saveDevicePassword(String devSn, String password) {
        // A null password is saved as "", the same default getDevicePassword returns for a serial
        // that was never saved.
        SpTool.putString(KEY + devSn, password == null ? "" : password);
    }

    public String getDevicePassword(String devSn) {
        return SpTool.getString(KEY + devSn, "");
    }
}
