package com.pritaza.jganzhiyun.module.camera.sdk.struct;

/**
 * Channel title dot matrix sent to a camera: width and height in pixels and one byte per pixel.
 */
public class SDK_TitleDot {

    public short st_0_width;
    public short st_1_height;
    public byte[] st_3_pDotBuf;

    public SDK_TitleDot(int width, int height) {
        st_0_width = (short) width;
        st_1_height = (short) height;
        st_3_pDotBuf = new byte[width * height];
    }
}
