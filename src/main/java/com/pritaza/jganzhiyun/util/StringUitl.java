/*
 * Converts between bytes, hex text and time strings, and escapes bytes for a 7E-framed link.
 * byte2hex is the base: the unseparated, lower-case and string-to-hex forms all derive from it,
 * while hex2byte and toStringHex go the other way. sendConversionList and receiveConversionList
 * undo each other for 7E and 7D, and byteArrayCheck folds bytes into an XOR value. Each time
 * helper builds its own SimpleDateFormat with Locale.CHINA and returns 0, "0" or the input when
 * parsing fails.
 */
package com.pritaza.jganzhiyun.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字节、十六进制与时间字符串的转换
 */
public class StringUitl {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Concatenates data1 then data2, e.g. {1,2} and {3} give {1,2,3}.
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    /**
     * 字节转十六进制，大写，以空格分隔，如 "FA FB 06"
     */
    public static String byte2hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // Takes the high nibble, then the low one. The mask after the shift drops sign
            // extension from negative bytes: (byte)0xFA >> 4 is -1, and & 0x0F gives 15, which is
            // 'F'.
            sb.append(HEX[(b[i] >> 4) & 0x0F]).append(HEX[b[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 字节转十六进制，大写，无分隔
     */
    public static String byte2hexno(byte[] b) {
        return byte2hex(b).replace(" ", "");
    }

    /**
     * 字节转十六进制，小写，无分隔
     */
    public static String bytesToHexString(byte[] b) {
        return byte2hexno(b).toLowerCase(Locale.ROOT);
    }

    /**
     * 十六进制字符串(无分隔)转字节
     */
    public static byte[] hex2byte(String hex) {
        // Every byte needs two digits, so an odd length is rejected. A pair that is not hex makes
        // parseInt throw NumberFormatException.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex length is odd: " + hex.length());
        }
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // Pairs above 7F wrap in the cast, e.g. "FA" parses to 250 and is stored as byte -6.
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /**
     * 字符串的字节转十六进制，如 "12" -> "3132"
     */
    public static String encode(String str) {
        return byte2hexno(str.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 十六进制转回字符串，如 "3132" -> "12"
     */
    public static String toStringHex(String hex) {
        return new String(hex2byte(hex), StandardCharsets.UTF_8);
    }

    /**
     * 7E 帧发送前转义：7E -> 7D 02，7D -> 7D 01
     */
    public static byte[] sendConversionList(byte[] data) {
        // 7D is escaped as well as 7E, so 7D 02 and 7D 01 can only come from escaping. For example
        // {7E, 41} becomes {7D, 02, 41}. Output can be up to twice the input length.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : data) {
            if (b == 0x7E) {
                out.write(0x7D);
                out.write(0x02);
            } else if (b == 0x7D) {
                out.write(0x7D);
                out.write(0x01);
            } else {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /**
     * 接收的 7E 帧反转义：7D 02 -> 7E，7D 01 -> 7D
     */
    public static byte[] receiveConversionList(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            // Only 7D followed by 02 or 01 collapses. A 7D at the end, or one followed by any
            // other byte, is copied unchanged.
            if (data[i] == 0x7D && i + 1 < data.length && (data[i + 1] == 0x02 || data[i + 1] == 0x01)) {
                out.write(data[i + 1] == 0x02 ? 0x7E : 0x7D);
                // Skips the second byte of the escape pair, which has already been consumed.
                i++;
            } else {
                out.write(data[i]);
            }
        }
        return out.toByteArray();
    }

    /**
     * 异或校验
     */
    public static int byteArrayCheck(byte[] data) {
        int check = 0;
        for (byte b : data) {
            // Masking keeps each term in 0..255, so the result stays in 0..255. For example {01,
            // 03} gives 02, and an empty array gives 0.
            check ^= b & 0xFF;
        }
        return check;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒，无法解析时返回 0
     */
    public static long formatTimes(String time) {
        try {
            // Catching Exception also covers a null input (NullPointerException), so that returns
            // 0 as well.
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "yyyyMMddHHmmss" 转 "yyyy-MM-dd HH:mm:ss"，无法解析时原样返回
     */
    public static String formatTime(String time) {
        try {
            Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(time);
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * 时间字符串转秒级时间戳
     */
    public static String date2TimeStamp(String date, String format) {
        try {
            // Dividing the milliseconds by 1000 truncates to whole seconds. The pattern comes from
            // the caller.
            return String.valueOf(new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime() / 1000);
        } catch (ParseException e) {
            return "0";
        }
    }

    /**
     * 秒级时间戳转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String stampToDate(long seconds) {
        // Multiplies by 1000 to get the milliseconds Date expects.
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * 每两个字符之间插入 split，如 ("AABBCC", ":", true) -> "AA:BB:CC"
     */
    public static String formatMac(String mac, String split, boolean upperCase) {
        StringBuilder sb = new StringBuilder();
        // Steps two characters at a time. An odd length leaves the last character as a group of
        // one, e.g. ("ABC", "-", false) gives "AB-C".
        for (int i = 0; i < mac.length(); i += 2) {
            if (i > 0) {
                sb.append(split);
            }
            sb.append(mac, i, Math.min(i + 2, mac.length()));
        }
        return upperCase ? sb.toString().toUpperCase(Locale.ROOT) : sb.toString();
    }

    /**
     * 8 到 18 位，且同时含字母和数字
     */
    public static boolean isCorrectPwd(String pwd) {
        // The two lookaheads require at least one digit and one ASCII letter anywhere in the
        // string. For example "abcd1234" passes, while "abcdefgh" and "abc123" fail.
        return pwd != null && pwd.matches("^(?=.*[0-9])(?=.*[A-Za-z]).{8,18}$");
    }
}
