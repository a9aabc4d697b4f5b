/*
 * Holds a bare response: an integer message code plus its accompanying text.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

public class CommonInfo {

    private int message;
    private String messageText;

    public int getMessage() {
        return message;
    }

    public String getMessageText() {
        return messageText;
    }
}
