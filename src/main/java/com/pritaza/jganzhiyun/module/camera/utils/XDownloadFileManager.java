/*
 * Sums the sizes of the folder's plain files, sorts the files oldest first by modification time,
 * and deletes from the front until the total is at most maxBytes.
 */
package com.pritaza.jganzhiyun.module.camera.utils;

import java.io.File;
import java.util.Arrays;

/**
 * Keeps a download folder below a size: oldest files go first.
 */
public class XDownloadFileManager {

    public static void setFileManager(String dirPath, long maxBytes) {
        File dir = new File(dirPath);
        // Creates the folder if it is missing.
        dir.mkdirs();
        File[] files = dir.listFiles(File::isFile);
        // listFiles returns null when the path is not a readable folder.
        if (files == null) return;
        long total = 0;
        for (File file : files) total += file.length();
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            long length = files[i].length();
            // Only a successful delete lowers the total, so a file that cannot be deleted moves
            // the loop on to the next one.
            if (files[i].delete()) total -= length;
        }
    }
}
