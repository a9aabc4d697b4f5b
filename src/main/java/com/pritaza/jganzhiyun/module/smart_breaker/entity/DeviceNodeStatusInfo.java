/*
 * Models a status reply that lists per-line readings from a device: a numeric status code and its
 * text wrap a list of ListDeviceNodeStatusBean entries, one per node. Field names mirror the keys
 * of the sample JSON in the class comment. Both classes only store and return values through plain
 * getters and setters, with no validation, so any value a caller or mapper stores comes back
 * unchanged.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

import java.util.List;

public class DeviceNodeStatusInfo {
    /**
     * message : 1
     * messageText : success
     * listDeviceNodeStatus : [{"sw_device_node_status_id":0,"deviceNodeNumber":2,"enableRemoteControl":1,"lineName":"灯","deviceNodeStatus":"low","maxPower":150,"power":21,"maxVoltage":220,"voltage":220,"maxCurrent":6.82,"current":0.09,"leakageElectricFlow":0},{"sw_device_node_status_id":0,"deviceNodeNumber":6,"enableRemoteControl":1,"lineName":"插座","deviceNodeStatus":"low","maxPower":150,"power":0,"maxVoltage":220,"voltage":220,"maxCurrent":6.82,"current":0,"leakageElectricFlow":0},{"sw_device_node_status_id":0,"deviceNodeNumber":5,"enableRemoteControl":1,"lineName":"空调","deviceNodeStatus":"low","maxPower":1500,"power":19,"maxVoltage":220,"voltage":229,"maxCurrent":6.82,"current":0.1,"leakageElectricFlow":0},{"sw_device_node_status_id":0,"deviceNodeNumber":4,"enableRemoteControl":0,"lineName":"12","deviceNodeStatus":"low","maxPower":150,"power":13,"maxVoltage":220,"voltage":220,"maxCurrent":6.82,"current":0.06,"leakageElectricFlow":0},{"sw_device_node_status_id":0,"deviceNodeNumber":3,"enableRemoteControl":1,"lineName":"电热水器","deviceNodeStatus":"low","maxPower":150,"power":52,"maxVoltage":220,"voltage":220,"maxCurrent":6.82,"current":0.24,"leakageElectricFlow":0},{"sw_device_node_status_id":0,"deviceNodeNumber":1,"enableRemoteControl":1,"lineName":"水泵","deviceNodeStatus":"low","maxPower":150,"power":0,"maxVoltage":220,"voltage":220,"maxCurrent":6.82,"current":0,"leakageElectricFlow":0}]
     */

    private int message;
    /**
     * Text that goes with the numeric message code; the sample pairs code 1 with "success", so
     * branch on the number, not on this text.
     */
    private String messageText;
    /**
     * One entry per node, null until set because no constructor fills it. In the sample the
     * entries arrive out of node order (2, 6, 5, 4, 3, 1), so look a node up by its
     * deviceNodeNumber, not by its list position.
     */
    private List<ListDeviceNodeStatusBean> listDeviceNodeStatus;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /**
     * Returns the stored list itself rather than a copy, so any edit made through the returned
     * list changes this object.
     */
    public List<ListDeviceNodeStatusBean> getListDeviceNodeStatus() {
        return listDeviceNodeStatus;
    }

    public void setListDeviceNodeStatus(List<ListDeviceNodeStatusBean> listDeviceNodeStatus) {
        this.listDeviceNodeStatus = listDeviceNodeStatus;
    }

    /**
     * Readings and limits for one node. Voltage, power and their limits are ints while the
     * currents are doubles, so fractional readings such as the sample's 0.09 survive only in the
     * current fields.
     */
    public static class ListDeviceNodeStatusBean {
        /**
         * sw_device_node_status_id : 0
         * deviceNodeNumber : 2
         * enableRemoteControl : 1
         * lineName : 灯
         * deviceNodeStatus : low
         * maxPower : 150
         * power : 21
         * maxVoltage : 220
         * voltage : 220
         * maxCurrent : 6.82
         * current : 0.09
         * leakageElectricFlow : 0.0
         */

        private int sw_device_node_status_id;
        /**
         * Identifies the node across replies; the sample numbers its six nodes from 1 to 6.
         */
        private int deviceNodeNumber;
        /**
         * Kept as an int flag rather than a boolean; the sample uses 1 and 0, so compare against
         * those numbers.
         */
        private int enableRemoteControl;
        private String lineName;
        /**
         * Free-form text rather than an enum; the sample only ever shows "low", so compare it as a
         * string.
         */
        private String deviceNodeStatus;
        /**
         * The limit differs per node: in the sample one node has maxPower 1500 while the others
         * have 150.
         */
        private int maxPower;
        private int power;
        private int maxVoltage;
        /**
         * A reading can exceed its limit: one sample node reports voltage 229 against a maxVoltage
         * of 220, so do not treat the max fields as an upper bound on the readings.
         */
        private int voltage;
        /**
         * Has no key in the sample, and neither has alarm, so both keep Java's default of 0 unless
         * a payload or setter supplies them.
         */
        private int temperature;
        private double maxCurrent;
        private double current;
        private double leakageElectricFlow;
        /**
         * The only long field in the bean, so keep it long when copying it elsewhere.
         */
        private long alarm; //告警

        public long getAlarm() {
            return alarm;
        }

        public void setAlarm(long alarm) {
            this.alarm = alarm;
        }

        public int getSw_device_node_status_id() {
            return sw_device_node_status_id;
        }

        public void setSw_device_node_status_id(int sw_device_node_status_id) {
            this.sw_device_node_status_id = sw_device_node_status_id;
        }

        public int getDeviceNodeNumber() {
            return deviceNodeNumber;
        }

        public void setDeviceNodeNumber(int deviceNodeNumber) {
            this.deviceNodeNumber = deviceNodeNumber;
        }

        public int getEnableRemoteControl() {
            return enableRemoteControl;
        }

        public void setEnableRemoteControl(int enableRemoteControl) {
            this.enableRemoteControl = enableRemoteControl;
        }

        public String getLineName() {
            return lineName;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }

        public String getDeviceNodeStatus() {
            return deviceNodeStatus;
        }

        public void setDeviceNodeStatus(String deviceNodeStatus) {
            this.deviceNodeStatus = deviceNodeStatus;
        }

        public int getMaxPower() {
            return maxPower;
        }

        public void setMaxPower(int maxPower) {
            this.maxPower = maxPower;
        }

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            this.power = power;
        }

        public int getMaxVoltage() {
            return maxVoltage;
        }

        public void setMaxVoltage(int maxVoltage) {
            this.maxVoltage = maxVoltage;
        }

        public int getVoltage() {
            return voltage;
        }

        public void setVoltage(int voltage) {
            this.voltage = voltage;
        }

        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public double getMaxCurrent() {
            return maxCurrent;
        }

        public void setMaxCurrent(double maxCurrent) {
            this.maxCurrent = maxCurrent;
        }

        public double getCurrent() {
            return current;
        }

        public void setCurrent(double current) {
            this.current = current;
        }

        public double getLeakageElectricFlow() {
            return leakageElectricFlow;
        }

        public void setLeakageElectricFlow(double leakageElectricFlow) {
            this.leakageElectricFlow = leakageElectricFlow;
        }
    }
}
