package com.pritaza.jganzhiyun.module.camera.support.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * A device config or command as the camera SDK carries it: JSON {"Name": name, name: {...}}.
 * Configs without a class of their own (SystemInfo, Camera.Param, ...) are kept as this type.
 */
public class BaseConfig {
    private final String mName;
    protected JSONObject mData = new JSONObject();

    public BaseConfig(String name) {
        mName = name;
    }

    public String getConfigName() {
        return mName;
    }

    /** Takes the device's answer; false when it carries no object under this name. */
    public boolean onParse(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            Object value = root == null ? null : root.get(mName);
            // A per-channel answer comes as an array with one entry for the asked channel.
            if (value instanceof JSONArray && !((JSONArray) value).isEmpty()) {
                value = ((JSONArray) value).get(0);
            }
            if (!(value instanceof JSONObject)) {
                return false;
            }
            mData = (JSONObject) value;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public String getSendMsg() {
        JSONObject root = new JSONObject();
        root.put("Name", mName);
        root.put(mName, mData);
        return root.toJSONString();
    }

    /** A number field of the config; 0 when absent. Values may come as text, e.g. "0x10". */
    public int getInt(String key) {
        Object value = mData.get(key);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            String s = ((String) value).trim();
            try {
                return s.startsWith("0x") ? (int) Long.parseLong(s.substring(2), 16) : Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public String getString(String key) {
        return mData.getString(key);
    }

    public void put(String key, Object value) {
        mData.put(key, value);
    }

    /** The fields in the order the device sent them. */
    public JSONObject getData() {
        return mData;
    }
}
