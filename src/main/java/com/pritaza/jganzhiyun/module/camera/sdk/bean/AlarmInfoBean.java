package com.pritaza.jganzhiyun.module.camera.sdk.bean;

/**
 * Device alarm message of the camera SDK; nothing reads its fields yet.
 */
public class AlarmInfoBean {
}
