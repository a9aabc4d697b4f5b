package com.pritaza.jganzhiyun.module.security_lock.entity;

/**
 * Common result: message 1 is success, 1000 an expired login; callers read the fields directly or
 * through the getters.
 */
public class ResultCodeInfo {

    public int message;
    public String messageText;

    public int getMessage() {
        return message;
    }

    public String getMessageText() {
        return messageText;
    }
}
