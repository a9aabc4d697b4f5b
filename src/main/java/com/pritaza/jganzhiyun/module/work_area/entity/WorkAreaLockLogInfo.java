/*
 * Models the log records returned for a work area's locks: an int message plus a list of LogsBean
 * entries. Each entry holds one logged lock event with its task, key, lock, user and time details.
 * The root owns the list, and each LogsBean is a flat set of private fields behind plain getters
 * and setters that do no checking, conversion or copying. No call order is needed; reference
 * fields read as null and int fields as 0 until set, and all time values stay Strings with no
 * parsing.
 */
package com.pritaza.jganzhiyun.module.work_area.entity;

import java.util.List;

/**
 * @des 工作区 锁log 返回数据
 */

public class WorkAreaLockLogInfo {

    /**
     * Its int type matches the message field of WorkAreaLockInfo and WorkAreaSwitchLogInfo, so the
     * same handling of that value fits all three.
     */
    private int message;
    /**
     * Callers iterating over getLogs() need a null check, and an empty list passed in is kept as
     * is.
     */
    private List<LogsBean> logs;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public List<LogsBean> getLogs() {
        return logs;
    }

    /**
     * Stores the caller's list itself, so later edits to that list are seen through getLogs.
     */
    public void setLogs(List<LogsBean> logs) {
        this.logs = logs;
    }

    /**
     * Static, so it can be built through its implicit no-argument constructor without an enclosing
     * WorkAreaLockLogInfo.
     */
    public static class LogsBean {
        private int task_id;
        private String task_name;
        /**
         * task_start_time and task_end_time are free text, and no check compares them or enforces
         * a format.
         */
        private String task_start_time;
        private String task_end_time;
        private String img_url;
        /**
         * This is a String here, while WorkAreaLockInfo.ListsBean keeps api_sign as an int, so
         * moving a value between the two needs an explicit conversion.
         */
        private String api_sign;
        private String area_name;
        private String dp_name;
        private String keys_code;
        private String keys_name;
        /**
         * lockId is a String and logs_locks_id further down is an int. They are separate fields,
         * and nothing sets one from the other.
         */
        private String lockId;
        private int lock_open_type;
        private String locks_name;
        /**
         * locks_status is an int here but a String in WorkAreaLockInfo.ListsBean, so the two
         * cannot be compared directly.
         */
        private int locks_status;
        private int logs_app;
        /**
         * logs_area_name is separate from area_name above. Each has its own setter, and neither
         * copies into the other.
         */
        private String logs_area_name;
        private int logs_id;
        private String logs_keys_code;
        private int logs_keys_id;
        private String logs_keys_name;
        private int logs_locks_id;
        private String logs_locks_name;
        private String logs_status;
        private String logs_task_type;
        /**
         * logs_upload_time and upload_time are two independent String fields, so setting one
         * leaves the other unchanged.
         */
        private String logs_upload_time;
        private String logs_user_name;
        private String operation_time;
        private int sort_index;

        /**
         * Typed Object, so it can hold any value. Readers must test its runtime type before
         * casting.
         */
        private Object unlockMentod;
        private String unlock_method_code;
        private String upload_time;
        private int user_id;
        private String user_name;

        public String getTask_start_time() {
            return task_start_time;
        }

        public void setTask_start_time(String task_start_time) {
            this.task_start_time = task_start_time;
        }

        public String getTask_end_time() {
            return task_end_time;
        }

        public void setTask_end_time(String task_end_time) {
            this.task_end_time = task_end_time;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getApi_sign() {
            return api_sign;
        }

        public void setApi_sign(String api_sign) {
            this.api_sign = api_sign;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

        public String getDp_name() {
            return dp_name;
        }

        public void setDp_name(String dp_name) {
            this.dp_name = dp_name;
        }

        public String getKeys_code() {
            return keys_code;
        }

        public void setKeys_code(String keys_code) {
            this.keys_code = keys_code;
        }

        public String getKeys_name() {
            return keys_name;
        }

        public void setKeys_name(String keys_name) {
            this.keys_name = keys_name;
        }

        public String getLockId() {
            return lockId;
        }

        public void setLockId(String lockId) {
            this.lockId = lockId;
        }

        public int getLock_open_type() {
            return lock_open_type;
        }

        public void setLock_open_type(int lock_open_type) {
            this.lock_open_type = lock_open_type;
        }

        public String getLocks_name() {
            return locks_name;
        }

        public void setLocks_name(String locks_name) {
            this.locks_name = locks_name;
        }

        public int getLocks_status() {
            return locks_status;
        }

        public void setLocks_status(int locks_status) {
            this.locks_status = locks_status;
        }

        public int getLogs_app() {
            return logs_app;
        }

        public void setLogs_app(int logs_app) {
            this.logs_app = logs_app;
        }

        public String getLogs_area_name() {
            return logs_area_name;
        }

        public void setLogs_area_name(String logs_area_name) {
            this.logs_area_name = logs_area_name;
        }

        public int getLogs_id() {
            return logs_id;
        }

        public void setLogs_id(int logs_id) {
            this.logs_id = logs_id;
        }

        public String getLogs_keys_code() {
            return logs_keys_code;
        }

        public void setLogs_keys_code(String logs_keys_code) {
            this.logs_keys_code = logs_keys_code;
        }

        public int getLogs_keys_id() {
            return logs_keys_id;
        }

        public void setLogs_keys_id(int logs_keys_id) {
            this.logs_keys_id = logs_keys_id;
        }

        public String getLogs_keys_name() {
            return logs_keys_name;
        }

        public void setLogs_keys_name(String logs_keys_name) {
            this.logs_keys_name = logs_keys_name;
        }

        public int getLogs_locks_id() {
            return logs_locks_id;
        }

        public void setLogs_locks_id(int logs_locks_id) {
            this.logs_locks_id = logs_locks_id;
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

        public String getLogs_task_type() {
            return logs_task_type;
        }

        public void setLogs_task_type(String logs_task_type) {
            this.logs_task_type = logs_task_type;
        }

        public String getLogs_upload_time() {
            return logs_upload_time;
        }

        public void setLogs_upload_time(String logs_upload_time) {
            this.logs_upload_time = logs_upload_time;
        }

        public String getLogs_user_name() {
            return logs_user_name;
        }

        public void setLogs_user_name(String logs_user_name) {
            this.logs_user_name = logs_user_name;
        }

        public String getOperation_time() {
            return operation_time;
        }

        public void setOperation_time(String operation_time) {
            this.operation_time = operation_time;
        }

        public int getSort_index() {
            return sort_index;
        }

        public void setSort_index(int sort_index) {
            this.sort_index = sort_index;
        }

        /**
         * Returns 0 both when task_id was never set and when it was set to 0, so the value alone
         * cannot tell the two apart.
         */
        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public Object getUnlockMentod() {
            return unlockMentod;
        }

        /**
         * Accepts any object, including null, and stores the reference as given.
         */
        public void setUnlockMentod(Object unlockMentod) {
            this.unlockMentod = unlockMentod;
        }

        public String getUnlock_method_code() {
            return unlock_method_code;
        }

        public void setUnlock_method_code(String unlock_method_code) {
            this.unlock_method_code = unlock_method_code;
        }

        public String getUpload_time() {
            return upload_time;
        }

        public void setUpload_time(String upload_time) {
            this.upload_time = upload_time;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        /**
         * user_name and logs_user_name are distinct fields, so one record may carry different
         * values in each.
         */
        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
