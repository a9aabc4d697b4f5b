/*
 * Hashes a string to hex MD5 text, delegating the hex formatting to StringUitl.
 */
package com.pritaza.jganzhiyun.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 字符串(UTF-8)的 MD5，32 位小写十六进制
     */
    public static String getMd5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // str must be non-null, since getBytes on null throws NullPointerException.
            return StringUitl.bytesToHexString(md.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this unchecked rethrow is not expected to
            // occur.
            throw new IllegalStateException(e);
        }
    }
}
