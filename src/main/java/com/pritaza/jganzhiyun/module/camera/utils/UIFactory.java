/*
 * Converts dip to pixels using the screen density.
 */
package com.pritaza.jganzhiyun.module.camera.utils;

import android.content.Context;

public class UIFactory {

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 rounds to the nearest pixel; for example, 3 dip at density 1.5 gives 4.5 +
        // 0.5, which is 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
