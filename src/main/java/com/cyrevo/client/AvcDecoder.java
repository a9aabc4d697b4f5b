package com.cyrevo.client;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.cyrevo.omxvideo.VideoType;

import java.nio.ByteBuffer;

/**
 * Decodes the device stream (type 0 AVC, 1 HEVC) with MediaCodec straight onto a Surface.
 * Order of use: init, open, start, decodeVideo for each frame, close; open/start/close may be
 * repeated for the next stream.
 */
public class AvcDecoder {
    private static final String TAG = "AvcDecoder";
    /** Wait for a free input buffer / a decoded frame, in µs. */
    private static final long INPUT_TIMEOUT_US = 100000;
    private static final long OUTPUT_TIMEOUT_US = 10000;

    private MediaCodec mediaCodec;
    private MediaCodec.BufferInfo bufferInfo;
    /** Header byte after the start code of the parameter sets and of the key frame. */
    private int spsCode;
    private int iCode;
    private volatile boolean running;
    private Thread renderThread;

    public void init() {
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /** False when the type is unknown or no decoder can be set up for it. */
    public boolean open(int videoType, int width, int height, Surface surface) {
        if (videoType == 0) {
            spsCode = 0x67;
            iCode = 0x65;
        } else if (videoType == 1) {
            spsCode = 0x40;
            iCode = 0x26;
        } else {
            return false;
        }
        String mimeType = VideoType.getMimeType(videoType);
        try {
            mediaCodec = MediaCodec.createDecoderByType(mimeType);
            MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
            mediaCodec.configure(format, surface, null, 0);
            mediaCodec.start();
        } catch (Exception e) {
            Log.e(TAG, "open " + mimeType + " " + width + "x" + height + ": " + e);
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            mediaCodec = null;
            return false;
        }
        return true;
    }

    /** Starts the thread that puts decoded frames on the surface. */
    public void start() {
        if (running || mediaCodec == null) {
            return;
        }
        running = true;
        renderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    int index = mediaCodec.dequeueOutputBuffer(bufferInfo, OUTPUT_TIMEOUT_US);
                    if (index >= 0) {
                        mediaCodec.releaseOutputBuffer(index, true);
                    }
                }
            }
        }, TAG);
        renderThread.start();
    }

    /**
     * A frame that starts with the parameter sets is split in two: the sets go in as codec
     * config, the key frame after them as a sync frame.
     */
    public void decodeVideo(byte[] data, int offset, int length, long pts) {
        if (mediaCodec == null) {
            return;
        }
        if (length > 4 && data[offset + 4] == spsCode) {
            int configLength = getCodecConfigLength(data, offset, length);
            if (configLength > 0) {
                input(data, offset, configLength, pts, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                input(data, offset + configLength, length - configLength, pts,
                        MediaCodec.BUFFER_FLAG_KEY_FRAME);
                return;
            }
        }
        input(data, offset, length, pts, 0);
    }

    /** Stops the render thread, then the decoder. */
    public void close() {
        running = false;
        if (renderThread != null) {
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            renderThread = null;
        }
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop: " + e);
            }
            mediaCodec.release();
            mediaCodec = null;
        }
    }

    /** Offset of the start code 00 00 00 01 that begins the key frame; 0 when there is none. */
    private int getCodecConfigLength(byte[] data, int offset, int length) {
        for (int i = 4; i + 4 < length; i++) {
            int p = offset + i;
            if (data[p] == 0 && data[p + 1] == 0 && data[p + 2] == 0 && data[p + 3] == 1
                    && data[p + 4] == iCode) {
                return i;
            }
        }
        return 0;
    }

    private void input(byte[] data, int offset, int length, long pts, int flags) {
        int index = mediaCodec.dequeueInputBuffer(INPUT_TIMEOUT_US);
        if (index < 0) {
            Log.w(TAG, "out of input buffers, frame dropped");
            return;
        }
        ByteBuffer buffer = mediaCodec.getInputBuffer(index);
        buffer.clear();
        buffer.put(data, offset, length);
        mediaCodec.queueInputBuffer(index, 0, length, pts, flags);
    }
}
