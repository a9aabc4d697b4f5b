/*
 * Date helpers in the default time zone: the current time as text or as calendar fields,
 * formatting with a pattern, zeroing seconds, and comparing two date strings. Parsing tries three
 * patterns, from most to least detailed, and takes the first that succeeds.
 */
package com.pritaza.jganzhiyun.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Order matters because parse ignores trailing text. With the date-only pattern first, a full
     * timestamp would parse with its time dropped.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentDate() {
        return formatDate(new Date(), PATTERNS[0]);
    }

    /**
     * 当前月份 "yyyy-MM"
     */
    public static String getMonth() {
        return formatDate(new Date(), "yyyy-MM");
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        // Calendar.MONTH is zero-based, so January's 0 becomes 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String formatDate(Date date, String pattern) {
        // A new SimpleDateFormat is made on each call because instances are not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /**
     * 秒清零
     */
    public static Date timeSecondsMakeZero(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Together with the next line, this turns 10:15:42.500 into 10:15:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 比较两个时间字符串：date1 晚于 date2 返回 1，早于返回 -1，相同或无法解析返回 0
     */
    public static int compareDate(String date1, String date2) {
        Date d1 = parse(date1);
        Date d2 = parse(date2);
        // An unparsable or null side returns 0, the same as equal dates, so callers cannot tell
        // the two cases apart.
        if (d1 == null || d2 == null) {
            return 0;
        }
        // signum reduces compareTo's result to exactly -1, 0 or 1.
        return Integer.signum(d1.compareTo(d2));
    }

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        // A string that matches none of the three patterns falls through to null.
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
