/*
 * Holds an alarm list answer: a numeric message, messageText and alarms, each with an alarm name,
 * line name and time. getAlarms returns the stored list, which is null when unset.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

import java.util.List;

public class SwichAlarmsInfo {

    private int message;
    private String messageText;
    private List<AlarmsBean> alarms;

    public int getMessage() {
        return message;
    }

    public String getMessageText() {
        return messageText;
    }

    public List<AlarmsBean> getAlarms() {
        return alarms;
    }

    public static class AlarmsBean {

        private String alarmName;
        private String lineName;
        /**
         * The time stays an unparsed string.
         */
        private String time;

        public String getAlarmName() {
            return alarmName;
        }

        public String getLineName() {
            return lineName;
        }

        public String getTime() {
            return time;
        }
    }
}
