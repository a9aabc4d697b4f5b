/*
 * Produces random opaque colors from one shared Random.
 */
package com.pritaza.jganzhiyun.util;

import android.graphics.Color;

import java.util.Random;

public class ColorUtils {
    private static final Random RANDOM = new Random();

    /**
     * 随机的不透明颜色
     */
    public static int getRandIntColor() {
        // nextInt(256) spans 0..255 for each channel, and Color.rgb fixes alpha at 255.
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }
}
