package com.cyrevo.client.hw;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * Picks the AVC encoder of the device and an input color format it takes (semi-planar first,
 * then planar, then the flexible format, which takes semi-planar input), with the matching
 * NV21 convertor for one frame size.
 */
public class EncoderDebugger {
    private String encoderName;
    private int colorFormat;
    private NV21Convertor convertor;

    /** Throws IllegalStateException when the device has no AVC encoder for such input. */
    public static EncoderDebugger debug(Context context, int width, int height) {
        int[] wanted = {
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible};
        MediaCodecInfo[] codecs = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (int format : wanted) {
            for (MediaCodecInfo info : codecs) {
                if (info.isEncoder() && supports(info, format)) {
                    EncoderDebugger debugger = new EncoderDebugger();
                    debugger.encoderName = info.getName();
                    debugger.colorFormat = format;
                    debugger.convertor = new NV21Convertor(width, height,
                            format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                    return debugger;
                }
            }
        }
        throw new IllegalStateException("no AVC encoder for YUV420 input");
    }

    private static boolean supports(MediaCodecInfo info, int format) {
        for (String type : info.getSupportedTypes()) {
            if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                for (int f : info.getCapabilitiesForType(type).colorFormats) {
                    if (f == format) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public NV21Convertor getNV21Convertor() {
        return convertor;
    }

    public String getEncoderName() {
        return encoderName;
    }

    public int getEncoderColorFormat() {
        return colorFormat;
    }
}
