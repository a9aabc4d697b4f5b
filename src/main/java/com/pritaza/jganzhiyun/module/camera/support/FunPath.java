package com.pritaza.jganzhiyun.module.camera.support;

import android.content.Context;
import android.os.Environment;

import com.pritaza.jganzhiyun.module.app.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Folders of the camera screens, each returned with a trailing separator. Snapshots and
 * recordings are named "<serial>_<yyyyMMddHHmmss>.jpg/.mp4" (the phone-space screens read the
 * date after the "_"); a camera's list cover is "<serial>0.jpg".
 */
public class FunPath {
    /** The phone's picture album. */
    public static final String PATH_PHOTO = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath();

    private static String dir(String name) {
        Context context = BaseApplication.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Cache of the SDK's downloads, size-limited by XDownloadFileManager. */
    public static String getCapturePath() {
        return dir("cache");
    }

    /** List covers. */
    public static String getCapturePathc() {
        return dir("cover");
    }

    /** Snapshots. */
    public static String getCapturePathr() {
        return dir("picture");
    }

    /** Recordings. */
    public static String getRecordPathr() {
        return dir("video");
    }

    public static String getPhotoPath(String devSn) {
        return getCapturePathr() + devSn + "_" + stamp() + ".jpg";
    }

    public static String getVideoPath(String devSn) {
        return getRecordPathr() + devSn + "_" + stamp() + ".mp4";
    }

    public static String getCoverPath(String devSn) {
        return getCapturePathc() + devSn + "0.jpg";
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
