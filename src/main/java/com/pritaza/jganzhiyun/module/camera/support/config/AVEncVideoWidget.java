/*
 * Reads and writes the name inside the config's ChannelTitle object, creating that object when a
 * set finds none.
 */
package com.pritaza.jganzhiyun.module.camera.support.config;

import com.alibaba.fastjson.JSONObject;

/**
 * "AVEnc.VideoWidget": what is laid over the video; here the channel title.
 */
public class AVEncVideoWidget extends BaseConfig {
    public static final String CONFIG_NAME = "AVEnc.VideoWidget";

    public AVEncVideoWidget() {
        super(CONFIG_NAME);
    }

    public String getChannelTitle() {
        JSONObject title = mData.getJSONObject("ChannelTitle");
        // An empty string when no ChannelTitle object is present.
        return title == null ? "" : title.getString("Name");
    }

    public void setChannelTitle(String name) {
        JSONObject title = mData.getJSONObject("ChannelTitle");
        // Created so that setting works on a config never read from the device.
        if (title == null) {
            title = new JSONObject();
            mData.put("ChannelTitle", title);
        }
        title.put("Name", name);
    }
}
