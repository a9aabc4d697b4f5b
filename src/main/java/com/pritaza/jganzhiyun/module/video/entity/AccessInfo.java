package com.pritaza.jganzhiyun.module.video.entity;

import java.io.Serializable;

/**
 * Cloud camera access token answer; code "200" is success, expireTime is in epoch milliseconds.
 */
public class AccessInfo {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String accessToken;
        private long expireTime;

        public String getAccessToken() {
            return accessToken;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }
}
