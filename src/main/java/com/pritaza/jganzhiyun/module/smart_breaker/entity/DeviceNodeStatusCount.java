/*
 * Holds one aggregated statistics record for a device node: how the count was taken, the node
 * number, a time string, the device type, a count, averaged voltage and current, leakage,
 * temperature, a power range and a count type string. It is a plain mutable bean whose accessors
 * read or write a single field each.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

import com.pritaza.jganzhiyun.module.smart_breaker.util.DeviceType;

/**
 * No logic ties the fields together. For example, countNumber is not derived from or checked
 * against the averages.
 */
public class DeviceNodeStatusCount {

    /**
     * The counting method is held both as this int and as countType below. Nothing keeps them in
     * agreement.
     */
    private int countMethods;
    private int deviceNodeNumber;
    /**
     * Time is kept as an unparsed string, so any ordering or formatting depends on its producer.
     */
    private String time;
    private DeviceType deviceType;
    private int countNumber;
    /**
     * Averages are stored as ints as given, so any rounding happens before setAverageVoltage or
     * setAverageCurrent is called.
     */
    private int averageVoltage;
    private int leakageElectricFlow;
    private int temperature;
    private int averageCurrent;
    /**
     * A single int. Whatever range it summarises, it is computed elsewhere.
     */
    private int rangeOfPower;
    private String countType;

    public int getCountMethods() {
        return countMethods;
    }

    public void setCountMethods(int countMethods) {
        this.countMethods = countMethods;
    }

    public int getDeviceNodeNumber() {
        return deviceNodeNumber;
    }

    public void setDeviceNodeNumber(int deviceNodeNumber) {
        this.deviceNodeNumber = deviceNodeNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public int getCountNumber() {
        return countNumber;
    }

    public void setCountNumber(int countNumber) {
        this.countNumber = countNumber;
    }

    public int getAverageVoltage() {
        return averageVoltage;
    }

    public void setAverageVoltage(int averageVoltage) {
        this.averageVoltage = averageVoltage;
    }

    public int getLeakageElectricFlow() {
        return leakageElectricFlow;
    }

    public void setLeakageElectricFlow(int leakageElectricFlow) {
        this.leakageElectricFlow = leakageElectricFlow;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getAverageCurrent() {
        return averageCurrent;
    }

    public void setAverageCurrent(int averageCurrent) {
        this.averageCurrent = averageCurrent;
    }

    public int getRangeOfPower() {
        return rangeOfPower;
    }

    public void setRangeOfPower(int rangeOfPower) {
        this.rangeOfPower = rangeOfPower;
    }

    public String getCountType() {
        return countType;
    }

    public void setCountType(String countType) {
        this.countType = countType;
    }
}
