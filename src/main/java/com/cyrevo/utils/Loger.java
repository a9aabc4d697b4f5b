package com.cyrevo.utils;

import android.util.Log;

/**
 * Log of the ball-camera client, all under one tag.
 */
public class Loger {
    private static final String TAG = "cyrevo";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
