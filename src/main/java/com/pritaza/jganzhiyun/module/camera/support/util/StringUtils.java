package com.pritaza.jganzhiyun.module.camera.support.util;

public class StringUtils {

    /** True for null, empty or blank text. */
    public static boolean isStringNULL(String s) {
        return s == null || s.trim().isEmpty();
    }
}
