package com.pritaza.jganzhiyun.widget;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed lower-case letters as upper case (device numbers); the text itself is unchanged.
 */
public class A2bigA extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
