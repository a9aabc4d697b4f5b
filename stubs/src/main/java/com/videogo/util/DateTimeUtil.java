// Stand-in for the Ezviz SDK's DateTimeUtil (not served by any registry).
package com.videogo.util;

import java.util.Date;

public class DateTimeUtil {
    public static Date getNow() {
        return new Date();
    }
}
