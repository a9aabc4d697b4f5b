/*
 * Holds the configuration of one device node. This covers its identity (node number, line name,
 * MAC, device type, model, version, serial number), two prohibition flags, a target node for
 * metering, and a set of limits. Each limit is stored as a maximum (some also have a minimum) and
 * a step size, for voltage, leakage current, power, temperature and current. Every accessor simply
 * reads or writes its field, with no range checks or conversion.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

import com.pritaza.jganzhiyun.module.smart_breaker.util.DeviceType;

/**
 * A mutable data holder. Nothing here enforces that a minimum stays below its maximum or that a
 * step is positive.
 */
public class DeviceNodeConfiguration {
    /**
     * An int node number. Unset, it reads 0.
     */
    private int deviceNode;//设备节点
    private String lineName;//线路名称
    private String mac;
    /**
     * A DeviceType reference that stays null until setDeviceType is called.
     */
    private DeviceType deviceType;//设备型号
    /**
     * Kept as a separate string from deviceType. Nothing here keeps the two consistent.
     */
    private String model;//型号
    private String version;//版本号
    private String productSerialNumber;//产品序列号
    /**
     * The two prohibit flags are ints rather than booleans, and any non-zero meaning is up to the
     * caller.
     */
    private int prohibitDisplay_flag;//禁止显示
    private int prohibitRemoteControl_flag;//禁止遥控
    /**
     * A second node number stored on this node. It is never checked against deviceNode.
     */
    private int electricityTargetNode;//电表的目标节点号

    /**
     * Voltage is the only group with a maximum, a minimum and a step. Leakage and temperature
     * carry only a maximum and a step.
     */
    private int maxVoltage;//最高电压
    private int minVoltage;//最低电压
    private int voltageStep;//电压步进

    private int maxLeakElectricFlow;//最大漏电
    private int leakageElectricFlowStep;//漏电流步进

    /**
     * Power also has a maximum, a minimum and a step, all ints with no scaling applied here.
     */
    private int maxPower;//最大功率
    private int minPower;//最小功率
    private int powerStep;//功率步进

    private int maxTemperature;//最高温度
    private int temperatureStep;//温度步进

    /**
     * Current has a maximum and a step and no minimum.
     */
    private int maxElectricity;//最大电流
    private int electricFlowStep;//电流步进

    public int getDeviceNode() {
        return deviceNode;
    }

    public void setDeviceNode(int deviceNode) {
        this.deviceNode = deviceNode;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProductSerialNumber() {
        return productSerialNumber;
    }

    public void setProductSerialNumber(String productSerialNumber) {
        this.productSerialNumber = productSerialNumber;
    }

    public int getProhibitDisplay_flag() {
        return prohibitDisplay_flag;
    }

    public void setProhibitDisplay_flag(int prohibitDisplay_flag) {
        this.prohibitDisplay_flag = prohibitDisplay_flag;
    }

    public int getProhibitRemoteControl_flag() {
        return prohibitRemoteControl_flag;
    }

    public void setProhibitRemoteControl_flag(int prohibitRemoteControl_flag) {
        this.prohibitRemoteControl_flag = prohibitRemoteControl_flag;
    }

    public int getElectricityTargetNode() {
        return electricityTargetNode;
    }

    public void setElectricityTargetNode(int electricityTargetNode) {
        this.electricityTargetNode = electricityTargetNode;
    }

    public int getMaxVoltage() {
        return maxVoltage;
    }

    public void setMaxVoltage(int maxVoltage) {
        this.maxVoltage = maxVoltage;
    }

    public int getMinVoltage() {
        return minVoltage;
    }

    public void setMinVoltage(int minVoltage) {
        this.minVoltage = minVoltage;
    }

    public int getVoltageStep() {
        return voltageStep;
    }

    public void setVoltageStep(int voltageStep) {
        this.voltageStep = voltageStep;
    }

    public int getMaxLeakElectricFlow() {
        return maxLeakElectricFlow;
    }

    public void setMaxLeakElectricFlow(int maxLeakElectricFlow) {
        this.maxLeakElectricFlow = maxLeakElectricFlow;
    }

    public int getLeakageElectricFlowStep() {
        return leakageElectricFlowStep;
    }

    public void setLeakageElectricFlowStep(int leakageElectricFlowStep) {
        this.leakageElectricFlowStep = leakageElectricFlowStep;
    }

    public int getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(int maxPower) {
        this.maxPower = maxPower;
    }

    public int getMinPower() {
        return minPower;
    }

    public void setMinPower(int minPower) {
        this.minPower = minPower;
    }

    public int getPowerStep() {
        return powerStep;
    }

    public void setPowerStep(int powerStep) {
        this.powerStep = powerStep;
    }

    public int getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(int maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public int getTemperatureStep() {
        return temperatureStep;
    }

    public void setTemperatureStep(int temperatureStep) {
        this.temperatureStep = temperatureStep;
    }

    public int getMaxElectricity() {
        return maxElectricity;
    }

    public void setMaxElectricity(int maxElectricity) {
        this.maxElectricity = maxElectricity;
    }

    public int getElectricFlowStep() {
        return electricFlowStep;
    }

    public void setElectricFlowStep(int electricFlowStep) {
        this.electricFlowStep = electricFlowStep;
    }

    /**
     * The line-name and MAC accessors come last, but they behave like the rest: direct field
     * access with null until set.
     */
    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
