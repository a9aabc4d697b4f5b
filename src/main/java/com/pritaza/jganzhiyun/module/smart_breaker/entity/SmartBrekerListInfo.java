/*
 * Holds a breaker list answer: a numeric message, messageText and a list of breakers. Each entry
 * has an id, mac, device name, area and status, and all of these have setters, so a screen can
 * edit an entry in place. getListSmartSwitch returns the stored list itself, so such edits are
 * shared.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

import java.util.List;

public class SmartBrekerListInfo {

    private int message;
    private String messageText;
    private List<ListSmartSwitchBean> listSmartSwitch;

    public int getMessage() {
        return message;
    }

    public String getMessageText() {
        return messageText;
    }

    public List<ListSmartSwitchBean> getListSmartSwitch() {
        return listSmartSwitch;
    }

    public static class ListSmartSwitchBean {

        private int smart_switch_id;
        /**
         * The mac is kept as a plain string; nothing here checks or normalises its format.
         */
        private String mac;
        private String deviceName;
        private String areaName;
        /**
         * Status is a string; compare it with equals, not ==.
         */
        private String deviceStatus;

        public int getSmart_switch_id() {
            return smart_switch_id;
        }

        public void setSmart_switch_id(int smart_switch_id) {
            this.smart_switch_id = smart_switch_id;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getDeviceStatus() {
            return deviceStatus;
        }

        public void setDeviceStatus(String deviceStatus) {
            this.deviceStatus = deviceStatus;
        }
    }
}
