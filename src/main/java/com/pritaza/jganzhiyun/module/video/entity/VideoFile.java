package com.pritaza.jganzhiyun.module.video.entity;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A picture or record file of the ball camera's local list, with its thumbnail once loaded.
 */
public class VideoFile {

    private File file;
    private String path;
    private Bitmap bitmap;

    /** The type (picture or record) is fixed by the list the file is in, so it is not kept. */
    public VideoFile(File file, int type) {
        this.file = file;
        if (file != null) {
            path = file.getPath();
        }
    }

    public String getName() {
        return file == null ? "" : file.getName();
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
