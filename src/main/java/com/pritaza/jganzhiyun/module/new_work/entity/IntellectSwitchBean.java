/*
 * Holds a device-list response: an integer message code and a list of DataBean devices, each of
 * which may carry a nested list of SmartswitchBean lines. Values are exposed only through getters;
 * there are no setters, so whatever builds the object must fill the fields directly. Only the two
 * inner beans implement Serializable. The outer wrapper does not.
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import java.io.Serializable;
import java.util.List;

public class IntellectSwitchBean {

    private int message;
    private List<DataBean> data;

    public int getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One device entry. It implements Serializable, so a single device can be put into an Intent
     * extra or a Bundle without its outer response wrapper, provided the list in smartswitch is
     * itself a serializable implementation at runtime.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String deviceId;
        private String deviceName;
        private int deviceOnlineStatus;
        private int deviceType;
        /**
         * Temperature and humidity arrive as text, so no number parsing happens here; any caller
         * that compares or formats them has to convert them itself.
         */
        private String temperature;
        private String humidity;
        private int doubleSwitchNodeOneStatus;
        private int doubleSwitchNodeTwoStatus;
        /**
         * Lines belonging to this device, each with a switch name, a line name and a mac; it stays
         * null if the source leaves it out.
         */
        private List<SmartswitchBean> smartswitch;

        public int getId() {
            return id;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getDeviceOnlineStatus() {
            return deviceOnlineStatus;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getHumidity() {
            return humidity;
        }

        public int getDoubleSwitchNodeOneStatus() {
            return doubleSwitchNodeOneStatus;
        }

        public int getDoubleSwitchNodeTwoStatus() {
            return doubleSwitchNodeTwoStatus;
        }

        public List<SmartswitchBean> getSmartswitch() {
            return smartswitch;
        }

        public static class SmartswitchBean implements Serializable {

            private String switchName;
            private String lineName;
            private String mac;

            public String getSwitchName() {
                return switchName;
            }

            public String getLineName() {
                return lineName;
            }

            public String getMac() {
                return mac;
            }
        }
    }
}
