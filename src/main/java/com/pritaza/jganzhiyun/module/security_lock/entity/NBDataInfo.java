/*
 * Holds a response of lock sensor records: an int message field and a list of ListLockDatasLogBean
 * entries. Each entry is a snapshot of one lock with its readings, exception flag, creation time
 * and a list of named door sensors. The classes only store and return values, and the readings
 * stay as strings, so any numeric use must parse them and handle null or non-numeric text. Lists
 * are returned by reference, not copied, and are null until set.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.List;

public class NBDataInfo {

    private int message;
    /**
     * Null when no list was set, which is different from an empty list; code that iterates it must
     * handle both cases.
     */
    private List<ListLockDatasLogBean> listLockDatasLog;

    public List<ListLockDatasLogBean> getListLockDatasLog() {
        return listLockDatasLog;
    }

    public void setListLockDatasLog(List<ListLockDatasLogBean> listLockDatasLog) {
        this.listLockDatasLog = listLockDatasLog;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    /**
     * One snapshot of one lock. exceptionMsg and exception_flag are independent fields, so a
     * non-zero flag does not guarantee a message text, and a message does not guarantee a flag.
     */
    public static class ListLockDatasLogBean {

        private String lockhandle;
        private String controldoormag;
        private String controlGsensor;
        private String controlSmoke;
        private String controlTemperature;
        private String controlHumidity;
        private String controlWaterLeak;
        /**
         * Held as text rather than a number; comparing two levels as strings orders them by
         * character, so "9" sorts after "10".
         */
        private String batteryLevel;
        /**
         * An int that reads as 0 when never set, so 0 cannot be told apart from a missing value.
         */
        private int exception_flag;
        private String exceptionMsg;
        private String lock_name;
        private String lockBolt;
        private String preDoorMessage;
        private String signalStrength;
        /**
         * Text time with no parsing here; sorting entries by it needs an explicit comparator.
         */
        private String create_time;
        /**
         * Per-door states for this lock. The list may be null, and the number of doors is simply
         * its size; nothing checks it against other fields.
         */
        private List<GateSensorListBean> gateSensorList;

        public String getBatteryLevel() {
            return batteryLevel;
        }

        public void setBatteryLevel(String batteryLevel) {
            this.batteryLevel = batteryLevel;
        }

        public String getControlGsensor() {
            return controlGsensor;
        }

        public void setControlGsensor(String controlGsensor) {
            this.controlGsensor = controlGsensor;
        }

        public String getControlHumidity() {
            return controlHumidity;
        }

        public void setControlHumidity(String controlHumidity) {
            this.controlHumidity = controlHumidity;
        }

        public String getControlSmoke() {
            return controlSmoke;
        }

        public void setControlSmoke(String controlSmoke) {
            this.controlSmoke = controlSmoke;
        }

        public String getControlTemperature() {
            return controlTemperature;
        }

        public void setControlTemperature(String controlTemperature) {
            this.controlTemperature = controlTemperature;
        }

        public String getControlWaterLeak() {
            return controlWaterLeak;
        }

        public void setControlWaterLeak(String controlWaterLeak) {
            this.controlWaterLeak = controlWaterLeak;
        }

        public String getControldoormag() {
            return controldoormag;
        }

        public void setControldoormag(String controldoormag) {
            this.controldoormag = controldoormag;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getExceptionMsg() {
            return exceptionMsg;
        }

        public void setExceptionMsg(String exceptionMsg) {
            this.exceptionMsg = exceptionMsg;
        }

        public int getException_flag() {
            return exception_flag;
        }

        public void setException_flag(int exception_flag) {
            this.exception_flag = exception_flag;
        }

        public String getLockBolt() {
            return lockBolt;
        }

        public void setLockBolt(String lockBolt) {
            this.lockBolt = lockBolt;
        }

        public String getLock_name() {
            return lock_name;
        }

        public void setLock_name(String lock_name) {
            this.lock_name = lock_name;
        }

        public String getLockhandle() {
            return lockhandle;
        }

        public void setLockhandle(String lockhandle) {
            this.lockhandle = lockhandle;
        }

        public String getPreDoorMessage() {
            return preDoorMessage;
        }

        public void setPreDoorMessage(String preDoorMessage) {
            this.preDoorMessage = preDoorMessage;
        }

        public String getSignalStrength() {
            return signalStrength;
        }

        public void setSignalStrength(String signalStrength) {
            this.signalStrength = signalStrength;
        }

        public List<GateSensorListBean> getGateSensorList() {
            return gateSensorList;
        }

        public void setGateSensorList(List<GateSensorListBean> gateSensorList) {
            this.gateSensorList = gateSensorList;
        }

        /**
         * One door sensor: a name and an int status whose values are not defined in this class; an
         * unset status reads as 0.
         */
        public static class GateSensorListBean {

            private String doorName;
            private int doorStatus;

            public String getDoorName() {
                return doorName;
            }

            public void setDoorName(String doorName) {
                this.doorName = doorName;
            }

            public int getDoorStatus() {
                return doorStatus;
            }

            public void setDoorStatus(int doorStatus) {
                this.doorStatus = doorStatus;
            }
        }
    }
}
