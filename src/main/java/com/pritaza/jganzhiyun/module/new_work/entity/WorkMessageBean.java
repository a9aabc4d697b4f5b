package com.pritaza.jganzhiyun.module.new_work.entity;

/**
 * Unread message count of the work home page (data).
 */
public class WorkMessageBean {

    private int message;
    private int data;

    public int getMessage() {
        return message;
    }

    public int getData() {
        return data;
    }
}
