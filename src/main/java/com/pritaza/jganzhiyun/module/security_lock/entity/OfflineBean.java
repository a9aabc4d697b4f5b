/*
 * Holds six private fields with no accessors, so only reflection can read or write them.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

public class OfflineBean {

    private int user_id;
    private String lock_id;
    private int task_id;
    private String task_start_time;
    private String task_end_time;
    private boolean task_offline;
}
