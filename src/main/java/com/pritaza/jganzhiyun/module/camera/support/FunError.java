/*
 * Maps a result code to a message: null and four known codes get fixed texts, and any other code
 * becomes the generic failure text followed by the code in parentheses, for example (5).
 */
package com.pritaza.jganzhiyun.module.camera.support;

import com.lib.EFUN_ERROR;

/**
 * Text for the camera SDK's result codes.
 */
public class FunError {

    public static String getErrorStr(Integer errCode) {
        if (errCode == null) return "未知错误";
        switch (errCode) {
            case EFUN_ERROR.EE_DVR_CONNECT_DEVICE_ERROR:
                return "设备不在线或连接失败";
            case EFUN_ERROR.EE_DVR_SDK_TIMEOUT:
                return "设备响应超时";
            case EFUN_ERROR.EE_MEDIA_NOT_PLAYING:
                return "视频未在播放";
            case EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID:
                return "设备密码错误";
            default:
                return "操作失败(" + errCode + ")";
        }
    }
}
