/*
 * Turns the SupportPTZ and SupportIPCTalk arrays of a parsed answer into int arrays indexed by
 * channel.
 */
package com.pritaza.jganzhiyun.module.camera.support.config;

import com.alibaba.fastjson.JSONArray;

/**
 * "ChannelSystemFunction" command: per-channel abilities, one entry per channel (1 = supported).
 */
public class ChannelSystemFunction extends BaseConfig {
    public static final String CONFIG_NAME = "ChannelSystemFunction";

    public ChannelSystemFunction() {
        super(CONFIG_NAME);
    }

    public int[] getSupportIPCTalk() {
        return getArray("SupportIPCTalk");
    }

    public int[] getSupportPTZ() {
        return getArray("SupportPTZ");
    }

    private int[] getArray(String key) {
        JSONArray array = mData.getJSONArray(key);
        // Null when the answer lacks the key, and callers must check for it.
        if (array == null) return null;
        int[] values = new int[array.size()];
        for (int i = 0; i < values.length; i++) {
            // fastjson's getIntValue reads a null entry as 0.
            values[i] = array.getIntValue(i);
        }
        return values;
    }
}
