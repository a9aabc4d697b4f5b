/*
 * Holds a paged or full task list answer: a numeric message, messageText and a list of task rows.
 * Each row carries its number, names of the people involved, place and cabinet, times and a
 * remark. Only status can be changed after the row is filled, so a screen can update a row's state
 * in place; getData returns the stored list itself.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.io.Serializable;
import java.util.List;

public class TaskListInfo {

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

    /**
     * Serializable, so a whole row can be passed or stored on its own; the outer wrapper is not.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String task_name;
        private String taskNo;
        private String organization;
        /**
         * Status is a string, not an int, so compare it by equals, not ==; it is the one field
         * with a setter.
         */
        private String status;
        private int taskUserType;
        /**
         * Start, end and create times stay as strings; nothing here parses or checks their format.
         */
        private String startTime;
        private String endTime;
        private String createTime;
        private String electricityPlaceName;
        private String deviceCabinetName;
        /**
         * Ids are ints, so an unset id reads 0 rather than null and can't be told from a real id
         * of 0.
         */
        private int deviceCabinetId;
        private int operatorUserId;
        private String operatorUserName;
        private String reviewerUserName;
        private String sendCommandUserName;
        private String receiverCommandUserName;
        private String remark;
        /**
         * An int flag with no setter; unset reads 0.
         */
        private int timeControl;

        public int getId() {
            return id;
        }

        public String getTask_name() {
            return task_name;
        }

        public String getTaskNo() {
            return taskNo;
        }

        public String getOrganization() {
            return organization;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getTaskUserType() {
            return taskUserType;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getElectricityPlaceName() {
            return electricityPlaceName;
        }

        public String getDeviceCabinetName() {
            return deviceCabinetName;
        }

        public int getDeviceCabinetId() {
            return deviceCabinetId;
        }

        public int getOperatorUserId() {
            return operatorUserId;
        }

        public String getOperatorUserName() {
            return operatorUserName;
        }

        public String getReviewerUserName() {
            return reviewerUserName;
        }

        public String getSendCommandUserName() {
            return sendCommandUserName;
        }

        public String getReceiverCommandUserName() {
            return receiverCommandUserName;
        }

        public String getRemark() {
            return remark;
        }

        public int getTimeControl() {
            return timeControl;
        }
    }
}
