package com.pritaza.jganzhiyun.module.camera.support;

import com.pritaza.jganzhiyun.module.camera.sdk.struct.H264_DVR_FILE_DATA;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;

/**
 * Answers to requests on one device (login, configs, commands, files), on the main thread. A
 * screen overrides the answers it waits for.
 */
public interface OnFunDeviceOptListener {
    default void onDeviceLoginSuccess(FunDevice funDevice) {
    }

    default void onDeviceLoginFailed(FunDevice funDevice, Integer errCode) {
    }

    /** Also the answer of a general command (requestDeviceCmdGeneral). */
    default void onDeviceGetConfigSuccess(FunDevice funDevice, String configName, int seq) {
    }

    default void onDeviceGetConfigFailed(FunDevice funDevice, Integer errCode) {
    }

    default void onDeviceSetConfigSuccess(FunDevice funDevice, String configName) {
    }

    /** Also a failed general command. */
    default void onDeviceSetConfigFailed(FunDevice funDevice, String configName, Integer errCode) {
    }

    /** Password change. */
    default void onDeviceChangeInfoSuccess(FunDevice funDevice) {
    }

    default void onDeviceChangeInfoFailed(FunDevice funDevice, Integer errCode) {
    }

    default void onDeviceOptionSuccess(FunDevice funDevice, String option) {
    }

    default void onDeviceOptionFailed(FunDevice funDevice, String option, Integer errCode) {
    }

    default void onDeviceFileListChanged(FunDevice funDevice) {
    }

    default void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] files) {
    }

    default void onDeviceFileListGetFailed(FunDevice funDevice) {
    }
}
