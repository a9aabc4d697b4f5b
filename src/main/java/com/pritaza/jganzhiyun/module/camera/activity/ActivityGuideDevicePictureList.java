package com.pritaza.jganzhiyun.module.camera.activity;

/**
 * The device file list started for pictures (FILE_TYPE "jpg").
 */
public class ActivityGuideDevicePictureList extends ActivityGuideDeviceRecordList {
}
