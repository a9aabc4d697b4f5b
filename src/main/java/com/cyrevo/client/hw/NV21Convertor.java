package com.cyrevo.client.hw;

import java.nio.ByteBuffer;

/**
 * Turns an NV21 frame (Y plane, then V/U pairs) into the input layout of the encoder:
 * planar I420 (Y, U, V planes) or semi-planar NV12 (Y plane, then U/V pairs).
 */
public class NV21Convertor {
    private final int width;
    private final int height;
    private final boolean planar;
    private final byte[] chroma;

    public NV21Convertor(int width, int height, boolean planar) {
        this.width = width;
        this.height = height;
        this.planar = planar;
        chroma = new byte[width * height / 2];
    }

    /** Puts the converted frame into buffer from its position. */
    public void convert(byte[] nv21, ByteBuffer buffer) {
        int ySize = width * height;
        int quarter = ySize / 4;
        buffer.put(nv21, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            byte v = nv21[ySize + 2 * i];
            byte u = nv21[ySize + 2 * i + 1];
            if (planar) {
                chroma[i] = u;
                chroma[quarter + i] = v;
            } else {
                chroma[2 * i] = u;
                chroma[2 * i + 1] = v;
            }
        }
        buffer.put(chroma, 0, 2 * quarter);
    }
}
