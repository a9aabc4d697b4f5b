package com.pritaza.jganzhiyun.module.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the camera layer (device and Wi-Fi passwords). BaseApplication calls
 * init once at start.
 */
public class SpTool {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences("camera_sp", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }
}
