package com.pritaza.jganzhiyun.module.camera.support;

import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;

/**
 * Device list, state and LAN search events from FunSupport (main thread).
 */
public interface OnFunDeviceListener {
    void onDeviceListChanged();

    void onDeviceStatusChanged(FunDevice funDevice);

    void onDeviceAddedSuccess();

    void onDeviceAddedFailed(Integer errCode);

    void onDeviceRemovedSuccess();

    void onDeviceRemovedFailed(Integer errCode);

    void onAPDeviceListChanged();

    void onLanDeviceListChanged();
}
