package com.pritaza.jganzhiyun.module.camera.utils;

/**
 * Device config names by scope: of the whole device, or of one channel (asked with the channel
 * number).
 */
public class DeviceConfigType {
    public static final String[] DeviceConfigCommon = {
            "SystemInfo",
            "Simplify.Encode",
            "fVideo.OsdLogo",
            "PowerSocket.Image"
    };

    public static final String[] DeviceConfigByChannel = {
            "Camera.Param",
            "Camera.ParamEx",
            "AVEnc.VideoWidget",
            "Record"
    };
}
