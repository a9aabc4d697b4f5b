/*
 * Shrinks a bitmap's JPEG encoding toward a size cap by re-encoding it at lower and lower quality.
 */
package com.pritaza.jganzhiyun.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapOption {

    /**
     * 以 JPEG 压缩，逐步降低质量直到不超过 maxKb
     */
    public static ByteArrayOutputStream bitmapOption(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division rounds the size down to whole KB, so up to 1023 extra bytes still pass.
        // The loop stops at quality 10 even if the output is still too large, after at most ten
        // encodes (100, 90, …, 10).
        while (baos.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            // reset empties the buffer so the next compress replaces the old bytes instead of
            // appending to them.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos;
    }
}
