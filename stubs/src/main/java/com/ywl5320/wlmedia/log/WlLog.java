// Stand-in for the wlmedia player library (com.ywl5320.wlmedia, not served by any registry): debug
// log.
package com.ywl5320.wlmedia.log;

import android.util.Log;

public class WlLog {
    public static void d(String msg) {
        Log.d("wlmedia", msg);
    }
}
