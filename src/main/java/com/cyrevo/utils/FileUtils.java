package com.cyrevo.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving of the snapshots.
 */
public class FileUtils {

    /**
     * Writes bitmap as PNG to path (parent folders are made), then runs after if given.
     *
     * @return false when there is no bitmap or the file cannot be written
     */
    public static boolean savePNG_After(Bitmap bitmap, String path, Runnable after) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            Loger.e("save " + path + ": " + e.getMessage());
            return false;
        }
        if (after != null) {
            after.run();
        }
        return true;
    }
}
