/*
 * Holds one reading of a device node's live state: node number, device type, voltage, leakage
 * current, power, temperature, two separate current values, an alarm value and the MAC. Each
 * accessor reads or writes one field directly, with no scaling or validation.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

import com.pritaza.jganzhiyun.module.smart_breaker.util.DeviceType;

/**
 * Number fields default to 0 and the object fields to null until their setters are called.
 */
public class DeviceNodeStatus {
    private int deviceNodeNumber;//设备节点号
    private DeviceType deviceType;//类型
    private int voltage;//电压
    private int leakageElectricFlow;//漏电流
    private int power;//功率
    private int temperature;//温度
    private int current;//电流
    /**
     * A second current reading kept beside current. Nothing here combines or compares the two.
     */
    private int current2;//电流2
    /**
     * A long, unlike the int readings, so it can hold values wider than 32 bits. It is stored
     * exactly as set.
     */
    private long alarm;//报警信息
    private String mac;

    public int getDeviceNodeNumber() {
        return deviceNodeNumber;
    }

    public void setDeviceNodeNumber(int deviceNodeNumber) {
        this.deviceNodeNumber = deviceNodeNumber;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public int getLeakageElectricFlow() {
        return leakageElectricFlow;
    }

    public void setLeakageElectricFlow(int leakageElectricFlow) {
        this.leakageElectricFlow = leakageElectricFlow;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getCurrent2() {
        return current2;
    }

    public void setCurrent2(int current2) {
        this.current2 = current2;
    }

    public long getAlarm() {
        return alarm;
    }

    public void setAlarm(long alarm) {
        this.alarm = alarm;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
