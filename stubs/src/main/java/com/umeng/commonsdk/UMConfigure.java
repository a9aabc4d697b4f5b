// Stand-in for the Umeng common SDK (com.umeng.umsdk:common, not served by any registry): a plain
// stand-in for the analytics cloud service. Settings are only written to logcat; nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String TAG = "UMConfigure";

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.d(TAG, "init channel " + channel + ": no analytics service, nothing is sent");
    }

    public static void setProcessEvent(boolean processEvent) {
        Log.d(TAG, "setProcessEvent " + processEvent);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.d(TAG, "setLogEnabled " + enabled);
    }

    public static void setEncryptEnabled(boolean enabled) {
        Log.d(TAG, "setEncryptEnabled " + enabled);
    }
}
