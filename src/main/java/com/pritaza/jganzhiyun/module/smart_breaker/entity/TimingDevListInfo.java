/*
 * Holds the timed jobs of a device: a numeric message, messageText and a list of jobs. Each job
 * has a serial number, a repeat string, a timestamp, an opcode and the lines it acts on, as node
 * number and line name pairs. Every list getter returns the stored list itself, null when unset.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

import java.util.List;

public class TimingDevListInfo {

    private int message;
    private String messageText;
    private List<ListTimingBean> listTiming;

    public int getMessage() {
        return message;
    }

    public String getMessageText() {
        return messageText;
    }

    public List<ListTimingBean> getListTiming() {
        return listTiming;
    }

    public static class ListTimingBean {

        private int timingSerialNumber;
        /**
         * Repeat is a raw string; nothing here splits or checks it.
         */
        private String repeat;
        /**
         * Kept as a long, so values past 2,147,483,647, the int limit, still fit.
         */
        private long timestamp;
        private int opcode;
        private List<DeviceLineNameAndNodeNumbersBean> deviceLineNameAndNodeNumbers;

        public int getTimingSerialNumber() {
            return timingSerialNumber;
        }

        public String getRepeat() {
            return repeat;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getOpcode() {
            return opcode;
        }

        public List<DeviceLineNameAndNodeNumbersBean> getDeviceLineNameAndNodeNumbers() {
            return deviceLineNameAndNodeNumbers;
        }

        public static class DeviceLineNameAndNodeNumbersBean {

            /**
             * The node number and line name together identify one line the job acts on.
             */
            private int nodeNumber;
            private String lineName;

            public int getNodeNumber() {
                return nodeNumber;
            }

            public String getLineName() {
                return lineName;
            }
        }
    }
}
