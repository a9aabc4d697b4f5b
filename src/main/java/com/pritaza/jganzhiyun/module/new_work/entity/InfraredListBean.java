/*
 * The infrared list response: gateways, each with its device list. Its fields mirror InfraredBean
 * and InfraredChildBean, whose setters take these values to build the expandable rows.
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import java.util.List;

public class InfraredListBean {

    /**
     * A status code of the response.
     */
    private int message;
    private List<DataBean> data;

    public int getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String gatewayName;
        private String gatewayDeviceId;
        private List<DevicesBean> devices;

        public String getGatewayName() {
            return gatewayName;
        }

        public String getGatewayDeviceId() {
            return gatewayDeviceId;
        }

        public List<DevicesBean> getDevices() {
            return devices;
        }

        /**
         * One device under a gateway, with the same fields that InfraredChildBean stores.
         */
        public static class DevicesBean {

            private int id;
            private String deviceName;
            private String deviceId;
            private int deviceOnlineStatus;

            public int getId() {
                return id;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public int getDeviceOnlineStatus() {
                return deviceOnlineStatus;
            }
        }
    }
}
