package com.pritaza.jganzhiyun.module.camera.support.model;

/**
 * A smart socket; FunSupport creates this for EE_DEV_INTELLIGENTSOCKET.
 */
public class FunDeviceSocket extends FunDevice {

    public FunDeviceSocket(String devSn) {
        super(FunDevType.EE_DEV_INTELLIGENTSOCKET, devSn);
    }
}
