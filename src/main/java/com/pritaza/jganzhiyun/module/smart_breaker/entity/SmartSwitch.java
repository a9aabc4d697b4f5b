/*
 * Gathers what is known about one switch: its communication type, version, model, MAC, serial
 * number and message id, its network and per-node configuration, its node status and usage-count
 * lists, and the events it has pushed. Each part is held by reference behind plain accessors, so
 * the object is a container that other code fills and reads. toString sums up only the identity
 * fields and the network configuration.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

import com.pritaza.jganzhiyun.module.smart_breaker.util.CommunicationType;

import java.util.List;

public class SmartSwitch {
    private CommunicationType communicationType; //通讯类型
    private String deviceVersion;     //主机版本
    private String deviceModel;       //设备型号
    private String mac;               //mac地址
    private int serialNumber;         //序列号
    private int messageId;            //消息id
    private List<DeviceNodeConfiguration> deviceNodeConfigurations; //设备节点配置
    private DeviceNetConfiguration deviceNetConfiguration; //设备AP配置
    /**
     * Every list field stays null until its setter runs, since no constructor creates them; check
     * for null before iterating.
     */
    private List<DeviceNodeStatus>deviceNodeStatuses;   //设备节点状态列表
    private List<DeviceNodeStatusCount> deviceNodeStatusCounts; //设备节点能耗统计列表
    private List<DevicePushEvent> devicePushEvents;  //事件推送

    /**
     * ver and ack are plain ints that default to 0 until set.
     */
    private int ver;
    private int ack;

    /**
     * A single timestamp for the whole object, separate from the timestamps carried by each entry
     * in devicePushEvents.
     */
    private long timestamp;

    /**
     * Returns the stored list itself, so adding or removing events through it changes this object.
     */
    public List<DevicePushEvent> getDevicePushEvents() {
        return devicePushEvents;
    }

    public void setDevicePushEvents(List<DevicePushEvent> devicePushEvents) {
        this.devicePushEvents = devicePushEvents;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<DeviceNodeStatus> getDeviceNodeStatuses() {
        return deviceNodeStatuses;
    }

    public void setDeviceNodeStatuses(List<DeviceNodeStatus> deviceNodeStatuses) {
        this.deviceNodeStatuses = deviceNodeStatuses;
    }

    public List<DeviceNodeStatusCount> getDeviceNodeStatusCounts() {
        return deviceNodeStatusCounts;
    }

    public void setDeviceNodeStatusCounts(List<DeviceNodeStatusCount> deviceNodeStatusCounts) {
        this.deviceNodeStatusCounts = deviceNodeStatusCounts;
    }

    public DeviceNetConfiguration getDeviceNetConfiguration() {
        return deviceNetConfiguration;
    }

    public void setDeviceNetConfiguration(DeviceNetConfiguration deviceNetConfiguration) {
        this.deviceNetConfiguration = deviceNetConfiguration;
    }

    public CommunicationType getCommunicationType() {
        return communicationType;
    }

    public void setCommunicationType(CommunicationType communicationType) {
        this.communicationType = communicationType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public List<DeviceNodeConfiguration> getDeviceNodeConfigurations() {
        return deviceNodeConfigurations;
    }

    public void setDeviceNodeConfigurations(List<DeviceNodeConfiguration> deviceNodeConfigurations) {
        this.deviceNodeConfigurations = deviceNodeConfigurations;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    @Override
    public String toString() {
        // Leaves out ver, ack, timestamp and every list, so a logged SmartSwitch shows no node
        // status, counts or events. deviceNetConfiguration prints through its own toString, and a
        // null field prints as "null".
        return "SmartSwitch{" +
                "communicationType=" + communicationType +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", mac='" + mac + '\'' +
                ", serialNumber=" + serialNumber +
                ", messageId=" + messageId +
                ", deviceNetConfiguration=" + deviceNetConfiguration +
                '}';
    }
}
