package com.pritaza.jganzhiyun.module.camera.support.model;

/**
 * Kinds of camera-SDK devices the screens tell apart.
 */
public enum FunDevType {
    EE_DEV_NORMAL_MONITOR,
    EE_DEV_INTELLIGENTSOCKET,
    EE_DEV_SMALLEYE,
    EE_DEV_SPORTCAMERA,
    EE_DEV_LAMP_FISHEYE,
    EE_DEV_UNKNOWN
}
