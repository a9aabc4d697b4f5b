/*
 * Holds a video device list grouped by team: a numeric message, messageText and teams, each with a
 * team_name and its devices. A device has a name, imei_code, address, online status and
 * coordinates. Every list getter returns the stored list itself, null when unset.
 */
package com.pritaza.jganzhiyun.module.video.entity;

import java.io.Serializable;
import java.util.List;

public class VideoListBean {

    private int message;
    private String messageText;
    private List<DataBean> data;

    public int getMessage() {
        return message;
    }

    public String getMessageText() {
        return messageText;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String team_name;
        private List<DevicesBean> devices;

        public String getTeam_name() {
            return team_name;
        }

        public List<DevicesBean> getDevices() {
            return devices;
        }

        /**
         * Only this device type is Serializable, so a single device can be passed on its own, but
         * a whole team entry can't be serialized.
         */
        public static class DevicesBean implements Serializable {

            private String device_name;
            private String imei_code;
            private String address;
            private int onlineStatus;
            /**
             * Coordinates are doubles; an unset one reads 0.0, not null.
             */
            private double latitude;
            private double longitude;

            public String getDevice_name() {
                return device_name;
            }

            public String getImei_code() {
                return imei_code;
            }

            public String getAddress() {
                return address;
            }

            public int getOnlineStatus() {
                return onlineStatus;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }
}
