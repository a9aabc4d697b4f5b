// Stand-in for the ball-camera native bindings' VideoType (com.cyrevo.omxvideo, a vendor library
// no registry serves): the MediaCodec MIME type of a stream type (0 AVC, 1 HEVC).
package com.cyrevo.omxvideo;

import android.media.MediaFormat;

public class VideoType {
    public static String getMimeType(int type) {
        switch (type) {
            case 0:
                return MediaFormat.MIMETYPE_VIDEO_AVC;
            case 1:
                return MediaFormat.MIMETYPE_VIDEO_HEVC;
            default:
                return null;
        }
    }
}
