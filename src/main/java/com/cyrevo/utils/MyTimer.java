package com.cyrevo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current time as used in the names under Constant.PICSPath: dated folders "yyyy-MM-dd" and
 * 14-digit time stamps "yyyyMMddHHmmss" (the forms StringSort orders).
 */
public class MyTimer {

    /**
     * @param type 0 时间戳 yyyyMMddHHmmss，1 日期 yyyy-MM-dd
     */
    public static String GetData(int type) {
        String pattern = type == 1 ? "yyyy-MM-dd" : "yyyyMMddHHmmss";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** 毫秒时间戳 */
    public static long GetSystemTime() {
        return System.currentTimeMillis();
    }
}
