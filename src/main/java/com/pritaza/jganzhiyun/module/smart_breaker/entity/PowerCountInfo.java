/*
 * Models a power-usage statistics reply nested three levels deep: a status code and text, one
 * PowerCountBean for the device, and inside it a list of DeviceNodePowerCountBean entries giving
 * each line's usage for this month, last month and this year. Field names follow the keys of the
 * sample JSON. Each level only stores and returns values.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

import java.util.List;

public class PowerCountInfo {
    /**
     * message : 1
     * messageText : success
     * powerCount : {"deviceName":"cc430","total":42.437,"deviceNodePowerCount":[{"deviceNode":0,"lineName":"空调","this_month":42.426,"last_month":0.007,"this_year":43.096},{"deviceNode":1,"lineName":"插座","this_month":0.005,"last_month":0,"this_year":0.055}]}
     */

    private int message;
    private String messageText;
    /**
     * Null until set; check it before reaching into getDeviceNodePowerCount.
     */
    private PowerCountBean powerCount;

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

    public PowerCountBean getPowerCount() {
        return powerCount;
    }

    public void setPowerCount(PowerCountBean powerCount) {
        this.powerCount = powerCount;
    }

    public static class PowerCountBean {
        /**
         * deviceName : cc430
         * total : 42.437
         * deviceNodePowerCount : [{"deviceNode":0,"lineName":"空调","this_month":42.426,"last_month":0.007,"this_year":43.096},{"deviceNode":1,"lineName":"插座","this_month":0.005,"last_month":0,"this_year":0.055}]
         */

        private String deviceName;
        /**
         * Has no key in the sample, so it stays null when a reply leaves it out.
         */
        private String mac;
        /**
         * Stored, not derived. In the sample total is 42.437, while the two this_month values add
         * up to 42.426 + 0.005 = 42.431, so do not rebuild it from the per-node figures.
         */
        private double total;
        private List<DeviceNodePowerCountBean> deviceNodePowerCount;

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        /**
         * Returns the stored list itself, so edits made through it change this bean.
         */
        public List<DeviceNodePowerCountBean> getDeviceNodePowerCount() {
            return deviceNodePowerCount;
        }

        public void setDeviceNodePowerCount(List<DeviceNodePowerCountBean> deviceNodePowerCount) {
            this.deviceNodePowerCount = deviceNodePowerCount;
        }

        public static class DeviceNodePowerCountBean {
            /**
             * deviceNode : 0
             * lineName : 空调
             * this_month : 42.426
             * last_month : 0.007
             * this_year : 43.096
             */

            private int deviceNode;
            private String lineName;
            /**
             * The underscored names mirror the sample's keys; renaming a field or its accessor
             * breaks that match.
             */
            private double this_month;
            private double last_month;
            private double this_year;

            /**
             * The sample numbers these nodes from 0, while the sample in DeviceNodeStatusInfo uses
             * 1 to 6, so check which base a reply uses before matching nodes across the two.
             */
            public int getDeviceNode() {
                return deviceNode;
            }

            public void setDeviceNode(int deviceNode) {
                this.deviceNode = deviceNode;
            }

            public String getLineName() {
                return lineName;
            }

            public void setLineName(String lineName) {
                this.lineName = lineName;
            }

            public double getThis_month() {
                return this_month;
            }

            public void setThis_month(double this_month) {
                this.this_month = this_month;
            }

            public double getLast_month() {
                return last_month;
            }

            public void setLast_month(double last_month) {
                this.last_month = last_month;
            }

            public double getThis_year() {
                return this_year;
            }

            public void setThis_year(double this_year) {
                this.this_year = this_year;
            }
        }
    }
}
