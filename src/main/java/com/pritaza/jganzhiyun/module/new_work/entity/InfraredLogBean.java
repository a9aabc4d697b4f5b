/*
 * The infrared operation log response: a status code and a list of entries recording who ran which
 * command on which device, and when.
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import java.util.List;

public class InfraredLogBean {

    private int message;
    private List<DataBean> data;

    public int getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each entry stores the time as text, and its type, number and operation as plain numbers.
     */
    public static class DataBean {

        private String userName;
        private String createTime;
        private String deviceName;
        private String commandName;
        private int deviceType;
        private int logicNum;
        private int operateType;

        public String getUserName() {
            return userName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getCommandName() {
            return commandName;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public int getLogicNum() {
            return logicNum;
        }

        public int getOperateType() {
            return operateType;
        }
    }
}
