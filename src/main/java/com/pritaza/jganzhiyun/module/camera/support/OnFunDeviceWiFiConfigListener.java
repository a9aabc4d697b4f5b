package com.pritaza.jganzhiyun.module.camera.support;

import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;

/**
 * End of a Wi-Fi quick config: the device that joined, or null when none did.
 */
public interface OnFunDeviceWiFiConfigListener {
    void onDeviceWiFiConfigSetted(FunDevice funDevice);
}
