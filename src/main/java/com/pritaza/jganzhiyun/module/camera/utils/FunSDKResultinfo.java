package com.pritaza.jganzhiyun.module.camera.utils;

import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.config.BaseConfig;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;

/**
 * The lamp of a fisheye lamp camera (config "FbExtraStateCtrl", "ison" 1 = on). The answer comes
 * as onDeviceOptionSuccess / onDeviceOptionFailed.
 */
public class FunSDKResultinfo {
    private static final String LAMP_CONFIG = "FbExtraStateCtrl";
    private static FunSDKResultinfo sInstance;

    public static synchronized FunSDKResultinfo getInstance() {
        if (sInstance == null) {
            sInstance = new FunSDKResultinfo();
        }
        return sInstance;
    }

    /** Switches the lamp over from the state last set on the device (off when unknown). */
    public void toggleLamp(FunDevice device) {
        if (device == null) return;
        BaseConfig last = device.getConfig(LAMP_CONFIG);
        BaseConfig lamp = new BaseConfig(LAMP_CONFIG);
        lamp.put("ison", last != null && last.getInt("ison") == 1 ? 0 : 1);
        FunSupport.getInstance().requestDeviceOption(device, lamp);
    }
}
