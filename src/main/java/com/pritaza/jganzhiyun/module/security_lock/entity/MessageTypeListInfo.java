/*
 * Holds a numeric message and a list of message items, each with an id, text, time, type and
 * read_flag. getMessages returns the stored list itself, so edits to an item are seen by every
 * holder of this object.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.List;

public class MessageTypeListInfo {

    private int message;
    private List<MessagesBean> messages;

    public int getMessage() {
        return message;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public static class MessagesBean {

        private int message_id;
        private String message_info;
        private String message_time;
        private String message_type;
        private int read_flag;

        public int getMessage_id() {
            return message_id;
        }

        public String getMessage_info() {
            return message_info;
        }

        public String getMessage_time() {
            return message_time;
        }

        public String getMessage_type() {
            return message_type;
        }

        public int getRead_flag() {
            return read_flag;
        }

        /**
         * Only read_flag can be changed, so a caller can mark an item locally without rebuilding
         * the list; the setter only assigns the field.
         */
        public void setRead_flag(int read_flag) {
            this.read_flag = read_flag;
        }
    }
}
