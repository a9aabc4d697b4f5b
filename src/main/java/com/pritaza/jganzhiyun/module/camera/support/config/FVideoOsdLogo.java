package com.pritaza.jganzhiyun.module.camera.support.config;

/**
 * "fVideo.OsdLogo": the logo laid over the video.
 */
public class FVideoOsdLogo extends BaseConfig {
    public static final String CONFIG_NAME = "fVideo.OsdLogo";

    public FVideoOsdLogo() {
        super(CONFIG_NAME);
    }
}
