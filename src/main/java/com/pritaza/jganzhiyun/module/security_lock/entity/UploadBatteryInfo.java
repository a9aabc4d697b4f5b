/*
 * Carries only the server's messageText for a battery upload; it is null when unset.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

public class UploadBatteryInfo {

    private String messageText;

    public String getMessageText() {
        return messageText;
    }
}
