package com.pritaza.jganzhiyun.module.camera.sdk.struct;

/**
 * Device entry of the camera SDK's push list; nothing reads its fields.
 */
public class SDBDeviceInfo {
}
