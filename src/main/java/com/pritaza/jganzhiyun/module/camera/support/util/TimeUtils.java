package com.pritaza.jganzhiyun.module.camera.support.util;

import java.util.Locale;

public class TimeUtils {

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on; e.g. 75 -> "01:15". */
    public static String formatTimes(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
