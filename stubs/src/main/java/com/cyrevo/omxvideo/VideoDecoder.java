// Stand-in for the ball-camera native bindings' VideoDecoder (com.cyrevo.omxvideo, a vendor
// library no registry serves): no stream is received here, so there is no video size, no frame
// and no picture.
package com.cyrevo.omxvideo;

import android.graphics.Bitmap;

public class VideoDecoder {
    /** Result of updateBitmap/getVideoFrame when no stream is running. */
    public static final int NO_STREAM = -1;
    private Bitmap bitmap;

    public class VideoFrame {
        public byte[] buffer;
        public int length;
        public long stamp;
    }

    /** Width in the low 16 bits, height in the high 16; 0 while no video has arrived. */
    public int getVideoSize() {
        return 0;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int updateBitmap() {
        return NO_STREAM;
    }

    public void releaseBitmap(Bitmap bitmap) {
        if (this.bitmap == bitmap) {
            this.bitmap = null;
        }
    }

    /** Fills frame and returns its length; NO_STREAM when no frame can come. */
    public int getVideoFrame(VideoFrame frame) {
        frame.length = 0;
        return NO_STREAM;
    }
}
