package com.cyrevo.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;

/**
 * Thumbnails of the saved media, and plain tiles for files whose picture cannot be read.
 */
public class ThumbProc {

    /** A frame of the video scaled to width x height; null when none can be read. */
    public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** The picture scaled to width x height; null when it cannot be decoded. */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = Math.max(1,
                Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** 视频无法取帧时的缩略图 */
    public static Bitmap getAudioThumbnail_video(int width, int height) {
        return tile(width, height, Color.DKGRAY);
    }

    /** 音频文件的缩略图 */
    public static Bitmap getAudioThumbnail_audio(int width, int height) {
        return tile(width, height, Color.GRAY);
    }

    /** 图片无法解码时的缩略图 */
    public static Bitmap getAudioThumbnail_image(int width, int height) {
        return tile(width, height, Color.LTGRAY);
    }

    private static Bitmap tile(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
