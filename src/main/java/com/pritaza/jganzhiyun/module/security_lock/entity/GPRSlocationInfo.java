/*
 * Holds a lock's location and status record beside an int message code and a messageText string.
 * GPRSlocationInfo wraps one GPRSLockInfoBean, and every member is a field with a getter and
 * setter that do no checking.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

/**
 * 锁具位置信息
 */
public class GPRSlocationInfo {

    /**
     * The field name starts with two capitals, so under the JavaBeans decapitalize rule
     * getGPRSLockInfo maps to property GPRSLockInfo, not gPRSLockInfo. Renaming the accessors
     * changes the name that reflection-based readers look for.
     */
    private GPRSLockInfoBean GPRSLockInfo;
    private int message;
    private String messageText;

    public GPRSLockInfoBean getGPRSLockInfo() {
        return GPRSLockInfo;
    }

    public void setGPRSLockInfo(GPRSLockInfoBean GPRSLockInfo) {
        this.GPRSLockInfo = GPRSLockInfo;
    }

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

    public static class GPRSLockInfoBean {

        private String area_name;
        /**
         * The status fields are ints returned exactly as set, and no range is enforced on them.
         */
        private int blockadestatus;
        private int dismantlestatus;
        /**
         * electricityvalue, latitude and longitude are doubles that default to 0.0. A bean never
         * given coordinates therefore reads 0.0, 0.0, which the class cannot tell apart from a
         * real reading at those values.
         */
        private double electricityvalue;
        private double latitude;
        private int locks_id;
        private String locks_name;
        private double longitude;
        private int openclosestatus;

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

        public int getBlockadestatus() {
            return blockadestatus;
        }

        public void setBlockadestatus(int blockadestatus) {
            this.blockadestatus = blockadestatus;
        }

        public int getDismantlestatus() {
            return dismantlestatus;
        }

        public void setDismantlestatus(int dismantlestatus) {
            this.dismantlestatus = dismantlestatus;
        }

        public double getElectricityvalue() {
            return electricityvalue;
        }

        public void setElectricityvalue(double electricityvalue) {
            this.electricityvalue = electricityvalue;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public int getLocks_id() {
            return locks_id;
        }

        public void setLocks_id(int locks_id) {
            this.locks_id = locks_id;
        }

        public String getLocks_name() {
            return locks_name;
        }

        public void setLocks_name(String locks_name) {
            this.locks_name = locks_name;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public int getOpenclosestatus() {
            return openclosestatus;
        }

        public void setOpenclosestatus(int openclosestatus) {
            this.openclosestatus = openclosestatus;
        }
    }
}
