/*
 * Holds one event whose kind is stored as an EventType value rather than a raw number, together
 * with its serial number, level, result, the acting user, the device-side initiator id and a
 * timestamp. It has only plain getters and setters.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

import com.pritaza.jganzhiyun.module.smart_breaker.util.EventType;

public class EventRecord {
    private int eventSerialNumber; //事件序列号
    /**
     * Null until set, since an enum field defaults to null; check it before switching on it.
     */
    private EventType eventType;   //执行事件
    private int eventLevel;        //等级
    private int eventResult;       //结果
    /**
     * An int, unlike the long eventUserId in DevicePushEvent, so an id beyond int range cannot be
     * held here.
     */
    private int executor;          //执行用户（APP）
    private int eventInitiatorId;  //事件发起人ID（设备端）
    private long timestamp;        //时间戳

    public int getEventSerialNumber() {
        return eventSerialNumber;
    }

    public void setEventSerialNumber(int eventSerialNumber) {
        this.eventSerialNumber = eventSerialNumber;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public int getEventLevel() {
        return eventLevel;
    }

    public void setEventLevel(int eventLevel) {
        this.eventLevel = eventLevel;
    }

    public int getEventResult() {
        return eventResult;
    }

    public void setEventResult(int eventResult) {
        this.eventResult = eventResult;
    }

    public int getExecutor() {
        return executor;
    }

    public void setExecutor(int executor) {
        this.executor = executor;
    }

    public int getEventInitiatorId() {
        return eventInitiatorId;
    }

    public void setEventInitiatorId(int eventInitiatorId) {
        this.eventInitiatorId = eventInitiatorId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
