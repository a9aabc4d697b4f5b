/*
 * Read-only view of one pushed message with its overall unread count, id, type, time, text and a
 * string map. There are no setters or constructor, so the private fields can be filled only by
 * reflection; otherwise they read as 0 or null.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.Map;

public class MqMessage {

    private int all_unread_count;
    private int message_id;
    private String message_type;
    private String message_time;
    private String message_info;
    private Map<String,String> message_map;

    public int getAll_unread_count() {
        return all_unread_count;
    }

    public int getMessage_id() {
        return message_id;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getMessage_time() {
        return message_time;
    }

    public String getMessage_info() {
        return message_info;
    }

    public Map<String, String> getMessage_map() {
        return message_map;
    }
}
