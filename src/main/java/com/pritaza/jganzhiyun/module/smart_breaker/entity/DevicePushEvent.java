/*
 * Carries one event pushed by a device: numeric codes for the event, its message, alarm level and
 * result, the node it concerns, the user behind it, a timestamp and one text field named apx.
 * SmartSwitch keeps a list of these, and the class itself only stores and returns values through
 * plain accessors.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

public class DevicePushEvent {
    private int eventNumber;
    private int messageCode;
    private int eventId;
    private int alarmLevel;
    private int eventResult;
    private int deviceNode;
    /**
     * The user id and the timestamp are long while every other number here is int, so keep them
     * long when copying.
     */
    private long eventUserId;
    private long timestamp;
    /**
     * The only reference field, null until setApx runs.
     */
    private String apx;

    public int getEventNumber() {
        return eventNumber;
    }

    public void setEventNumber(int eventNumber) {
        this.eventNumber = eventNumber;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public int getEventResult() {
        return eventResult;
    }

    public void setEventResult(int eventResult) {
        this.eventResult = eventResult;
    }

    public int getDeviceNode() {
        return deviceNode;
    }

    public void setDeviceNode(int deviceNode) {
        this.deviceNode = deviceNode;
    }

    public long getEventUserId() {
        return eventUserId;
    }

    public void setEventUserId(long eventUserId) {
        this.eventUserId = eventUserId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getApx() {
        return apx;
    }

    public void setApx(String apx) {
        this.apx = apx;
    }
}
