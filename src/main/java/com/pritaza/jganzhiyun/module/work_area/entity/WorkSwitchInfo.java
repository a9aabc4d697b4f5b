/*
 * Holds the smart-switch list reply: a result code plus one SmartSwitchListBean per switch. No
 * class has a setter or constructor, so the fields are filled only by reflection-based
 * deserialization. Their names are the JSON keys, and renaming any field breaks the mapping.
 */
package com.pritaza.jganzhiyun.module.work_area.entity;

import java.util.List;

public class WorkSwitchInfo {

    private int message;
    private List<SmartSwitchListBean> smartSwitchList;

    public int getMessage() {
        return message;
    }

    public List<SmartSwitchListBean> getSmartSwitchList() {
        return smartSwitchList;
    }

    /**
     * Describes one switch: its id, MAC, names, status text, node totals split into open and
     * closed counts, and coordinates. Missing numeric keys keep Java's default of 0.
     */
    public static class SmartSwitchListBean {

        private int smart_switch_id;
        private String mac;
        private String deviceName;
        private String areaName;
        private String deviceStatus;
        private int allNodeCount;
        private int allOpenNodeCount;
        private int allCloseNodeCount;
        private double latitude;
        private double longitude;

        public int getSmart_switch_id() {
            return smart_switch_id;
        }

        public String getMac() {
            return mac;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getDeviceStatus() {
            return deviceStatus;
        }

        public int getAllNodeCount() {
            return allNodeCount;
        }

        public int getAllOpenNodeCount() {
            return allOpenNodeCount;
        }

        public int getAllCloseNodeCount() {
            return allCloseNodeCount;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
