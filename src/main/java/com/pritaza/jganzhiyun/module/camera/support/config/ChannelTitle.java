package com.pritaza.jganzhiyun.module.camera.support.config;

/**
 * "ChannelTitle" command: renames the current channel; the device then wants the title's dot
 * matrix (FunSupport.requestDeviceTitleDot).
 */
public class ChannelTitle extends BaseConfig {
    public static final String CONFIG_NAME = "ChannelTitle";

    public ChannelTitle() {
        super(CONFIG_NAME);
    }

    public void setChannelTitle(String title) {
        put("Name", title);
    }
}
