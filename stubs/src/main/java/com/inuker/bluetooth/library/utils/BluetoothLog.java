// Stand-in for the BluetoothKit library (com.inuker.bluetooth:library, not served by any
// registry): its logger, writing to logcat.
package com.inuker.bluetooth.library.utils;

import android.util.Log;

public class BluetoothLog {
    private static final String TAG = "BluetoothKit";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
