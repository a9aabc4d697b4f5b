package com.pritaza.jganzhiyun.module.camera.support;

import com.lib.MsgContent;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;

/**
 * Answers to sub-device (433 MHz RF) commands; msgContent.str is the command name, pData the
 * device's JSON answer.
 */
public interface OnAddSubDeviceResultListener {
    void onAddSubDeviceSuccess(FunDevice funDevice, MsgContent msgContent);

    void onAddSubDeviceFailed(FunDevice funDevice, MsgContent msgContent);
}
