/*
 * Holds a list of log records alongside an int message. Each LogsBean records the user, the lock
 * and key, the task, a status and several times, almost all as strings. Values pass through plain
 * getters and setters with no parsing, so times and day counts stay text until a caller converts
 * them.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.List;

/**
 * A new instance has logs null and message 0, so callers must check for null before iterating.
 */
public class LogInfo {

    private int message;
    private List<LogsBean> logs;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    /**
     * Returns the live list, so in-place sorting or removal changes this object's data.
     */
    public List<LogsBean> getLogs() {
        return logs;
    }

    public void setLogs(List<LogsBean> logs) {
        this.logs = logs;
    }
    /**
     * Declared static, so each entry can be built without an outer LogInfo. Every field is null
     * except user_id and logs_id, which start at 0.
     */
    public static class LogsBean {

        /**
         * operation_time, logs_upload_time, task_start_time and task_end_time are all strings. Any
         * ordering or time arithmetic needs parsing first, because nothing here checks their
         * format.
         */
        private String operation_time;
        private int user_id;
        private String logs_user_name;
        private String logs_task_type;
        private String lockId;
        private String unique_id;
        private String mac_address;
        private String logs_keys_name;
        private String logs_locks_name;
        private String logs_status;
        private String logs_upload_time;
        private String dp_name;
        private String task_end_time;
        private String task_start_time;
        /**
         * Held as a String, so counting with it needs a parse, and a non-numeric value makes
         * Integer.parseInt throw.
         */
        private String task_day_number;
        private String task_name;
        /**
         * Stored as given. Nothing here fetches it or checks that it is well formed.
         */
        private String img_url;
        private String logs_area_name;
        private int logs_id;

        public String getDp_name() {
            return dp_name;
        }

        public void setDp_name(String dp_name) {
            this.dp_name = dp_name;
        }

        public String getMac_address() {
            return mac_address;
        }

        public void setMac_address(String mac_address) {
            this.mac_address = mac_address;
        }

        public String getUnique_id() {
            return unique_id;
        }

        public void setUnique_id(String unique_id) {
            this.unique_id = unique_id;
        }

        public String getLockId() {
            return lockId;
        }

        public void setLockId(String lockId) {
            this.lockId = lockId;
        }

        /**
         * Spelled with a capital N, so JavaBeans introspection derives the property name task_Name
         * from this accessor pair, while the field is task_name. Field-based and accessor-based
         * binding therefore see different keys.
         */
        public String getTask_Name() {
            return task_name;
        }

        public void setTask_Name(String task_name) {
            this.task_name = task_name;
        }

        public String getTask_day_number() {
            return task_day_number;
        }

        public void setTask_day_number(String task_day_number) {
            this.task_day_number = task_day_number;
        }

        public String getLogs_area_name() {
            return logs_area_name;
        }

        public void setLogs_area_name(String logs_area_name) {
            this.logs_area_name = logs_area_name;
        }

        public String getTask_end_time() {
            return task_end_time;
        }

        public void setTask_end_time(String task_end_time) {
            this.task_end_time = task_end_time;
        }

        public String getTask_start_time() {
            return task_start_time;
        }

        public void setTask_start_time(String task_start_time) {
            this.task_start_time = task_start_time;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        /**
         * A primitive int, so an entry without an id reads 0.
         */
        public int getLogs_id() {
            return logs_id;
        }

        public void setLogs_id(int logs_id) {
            this.logs_id = logs_id;
        }

        public String getOperation_time() {
            return operation_time;
        }

        public void setOperation_time(String operation_time) {
            this.operation_time = operation_time;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getLogs_user_name() {
            return logs_user_name;
        }

        public void setLogs_user_name(String logs_user_name) {
            this.logs_user_name = logs_user_name;
        }

        public String getLogs_task_type() {
            return logs_task_type;
        }

        public void setLogs_task_type(String logs_task_type) {
            this.logs_task_type = logs_task_type;
        }

        public String getLogs_keys_name() {
            return logs_keys_name;
        }

        public void setLogs_keys_name(String logs_keys_name) {
            this.logs_keys_name = logs_keys_name;
        }

        public String getLogs_locks_name() {
            return logs_locks_name;
        }

        public void setLogs_locks_name(String logs_locks_name) {
            this.logs_locks_name = logs_locks_name;
        }

        public String getLogs_status() {
            return logs_status;
        }

        public void setLogs_status(String logs_status) {
            this.logs_status = logs_status;
        }

        public String getLogs_upload_time() {
            return logs_upload_time;
        }

        public void setLogs_upload_time(String logs_upload_time) {
            this.logs_upload_time = logs_upload_time;
        }
    }
}
