package com.cyrevo.client.hw;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writing of the encoded stream to a file.
 */
public class Util {

    /** Writes length bytes of data from offset to path, appended or as a new file. */
    public static void save(byte[] data, int offset, int length, String path, boolean append) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data, offset, length);
        } catch (IOException e) {
            Log.e("Util", "save " + path + ": " + e.getMessage());
        }
    }
}
