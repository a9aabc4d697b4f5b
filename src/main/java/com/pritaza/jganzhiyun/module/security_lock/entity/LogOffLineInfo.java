/*
 * Holds one lock operation record as plain fields with getters and setters, and gives records a
 * natural order by operation time so a list of them can be sorted with Collections.sort or
 * List.sort. The only behaviour beyond storage is compareTo, which hands both time strings to
 * DateUtil.compareDate. Every other accessor stores or returns its field unchanged, with no
 * validation, so null strings and any int pass through.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import com.pritaza.jganzhiyun.util.DateUtil;

public class LogOffLineInfo implements Comparable<LogOffLineInfo>{

       private String logs_task_type;
       /**
        * An int type code kept beside the String logs_task_type above; neither is derived from the
        * other, so setting one leaves the other as it was.
        */
       private int logsType;
       /**
        * Kept as text, so its format is checked, if at all, only when records are compared.
        */
       private String operation_time;

       private String lockcode;
       private String keyName;
       private String user_name;
       private String lock_name;
       private String task_name;
       private String task_area;
       private int lock_open_type;
       private String unlock_method_code;
       private String key_code;

    public String getUnlock_method_code() {
        return unlock_method_code;
    }

    public void setUnlock_method_code(String unlock_method_code) {
        this.unlock_method_code = unlock_method_code;
    }

    public int getLogsType() {
        return logsType;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_area() {
        return task_area;
    }

    public void setTask_area(String task_area) {
        this.task_area = task_area;
    }

    public String getLock_name() {
        return lock_name;
    }

    public void setLock_name(String lock_name) {
        this.lock_name = lock_name;
    }

    public void setLogsType(int logsType) {
        this.logsType = logsType;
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

    /**
     * Declared after its accessors; reads as 0 when never set.
     */
    private int user_id;




    public String getLogs_task_type() {
        return logs_task_type;
    }

    public void setLogs_task_type(String logs_task_type) {
        this.logs_task_type = logs_task_type;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getLockcode() {
        return lockcode;
    }

    public void setLockcode(String lockcode) {
        this.lockcode = lockcode;
    }

    public String getLogs_status() {
        return logs_status;
    }

    public void setLogs_status(String logs_status) {
        this.logs_status = logs_status;
    }

    public String getUser_number() {
        return user_number;
    }

    public void setUser_number(String user_number) {
        this.user_number = user_number;
    }

    private String logs_status;
    private String user_number;


    public String getKey_code() {
        return key_code;
    }

    public void setKey_code(String key_code) {
        this.key_code = key_code;
    }

    public int getLock_open_type() {
        return lock_open_type;
    }

    public void setLock_open_type(int lock_open_type) {
        this.lock_open_type = lock_open_type;
    }

    /**
     * Passing the other record's time first reverses the order DateUtil.compareDate gives. Records
     * with equal times compare as 0: a list sort keeps them in their prior relative order, while a
     * TreeSet or TreeMap keyed on them keeps only one, because only the time is compared.
     */
    @Override
    public int compareTo(LogOffLineInfo o) {
        // newest operation time first
        return DateUtil.compareDate(o.getOperation_time(),getOperation_time());
    }
}
