package com.pritaza.jganzhiyun.module.camera.sdk.struct;

/**
 * A record file entry of the camera SDK's file list (packed as com.basic.G reads it); the
 * device file screens show the name and size.
 */
public class H264_DVR_FILE_DATA {

    public int st_0_ch;
    /** Size in KB. */
    public int st_1_size;
    public byte[] st_2_fileName = new byte[108];
}
