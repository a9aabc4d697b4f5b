/*
 * Builds the record and capture folder paths, one subfolder each under a shared app folder in
 * external storage.
 */
package com.pritaza.jganzhiyun.util;

import android.os.Environment;

import java.io.File;

/**
 * 萤石视频录像与截图的保存目录(以 "/" 结尾，不存在时创建)
 */
public class DemoConfig {

    public static String getRecordsFolder() {
        return folder("Records");
    }

    public static String getCapturesFolder() {
        return folder("Captures");
    }

    private static String folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "jganzhiyun" + File.separator + name);
        // The mkdirs result is ignored, so the path is returned even if creation failed; the
        // failure only shows when a caller writes there.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
