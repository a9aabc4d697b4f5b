/*
 * Copies a decoder Image into one packed YUV array, and turns NV21 bytes into a Bitmap.
 * getDataFromImage walks the three planes in turn. Each plane gets its own write offset and write
 * step into the shared output, so one loop serves both layouts. nv21ToBitmap goes through an
 * in-memory JPEG at quality 100 and decodes that back.
 */
package com.cyrevo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * YUV frames of the decoder: copied out of a MediaCodec Image and turned into a Bitmap.
 */
public class YUVUtils {
    public static final int COLOR_FormatI420 = 1;
    public static final int COLOR_FormatNV21 = 2;

    /**
     * Copies the crop area of a YUV_420_888 image into one array, as I420 (Y, U, V planes) or NV21
     * (Y plane, then V and U interleaved). Returns null for another image or color format.
     */
    public static byte[] getDataFromImage(Image image, int colorFormat) {
        if (image.getFormat() != ImageFormat.YUV_420_888
                || (colorFormat != COLOR_FormatI420 && colorFormat != COLOR_FormatNV21)) {
            return null;
        }
        Rect crop = image.getCropRect();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        // The array holds luma plus two quarter-size chroma planes: for a 640x480 crop, 307200 +
        // 76800 + 76800 = 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        byte[] rowData = new byte[planes[0].getRowStride()];
        for (int i = 0; i < planes.length; i++) {
            int offset;
            int outputStride;
            if (i == 0) {
                offset = 0;
                outputStride = 1;
            } else if (colorFormat == COLOR_FormatI420) {
                offset = i == 1 ? width * height : width * height * 5 / 4;
                outputStride = 1;
            } else {
                // NV21 puts V first. For 640x480, plane 2 (V) writes at 307200, 307202 and so on,
                // and plane 1 (U) at 307201, 307203 and so on, each with a step of 2.
                offset = i == 1 ? width * height + 1 : width * height;
                outputStride = 2;
            }
            ByteBuffer buffer = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            // Chroma planes are half size in both directions, so their width, height and crop
            // origin are all shifted right by one.
            int shift = i == 0 ? 0 : 1;
            int w = width >> shift;
            int h = height >> shift;
            buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
            for (int row = 0; row < h; row++) {
                int length;
                if (pixelStride == 1 && outputStride == 1) {
                    length = w;
                    buffer.get(data, offset, length);
                    offset += length;
                } else {
                    // Only bytes up to the last needed sample are read, not a full stride: with
                    // pixel stride 2 and w 320 that is 639 bytes.
                    length = (w - 1) * pixelStride + 1;
                    // rowData starts at plane 0's row stride, so it grows here if a chroma row
                    // needs more.
                    if (rowData.length < length) {
                        rowData = new byte[length];
                    }
                    buffer.get(rowData, 0, length);
                    for (int col = 0; col < w; col++) {
                        data[offset] = rowData[col * pixelStride];
                        offset += outputStride;
                    }
                }
                // The jump to the next row is skipped after the last row, because setting
                // position() beyond the buffer's limit throws.
                if (row < h - 1) {
                    buffer.position(buffer.position() + rowStride - length);
                }
            }
        }
        return data;
    }

    /** NV21 frame to Bitmap; null when it cannot be decoded. */
    public static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Returns null when YuvImage cannot compress the frame; decodeByteArray can also return
        // null.
        if (!image.compressToJpeg(new Rect(0, 0, width, height), 100, out)) {
            return null;
        }
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
