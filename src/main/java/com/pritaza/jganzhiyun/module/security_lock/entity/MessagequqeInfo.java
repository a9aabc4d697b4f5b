/*
 * Holds a message list response: an int message field, an overall unread count, and a list of
 * MessagesBean entries, each with its own text, type names, time and unread number. Everything is
 * plain storage, and getMessages returns the stored list itself rather than a copy, so changes
 * made through it change this object.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.List;

public class MessagequqeInfo {

    private int message;
    /**
     * Nothing here ties this total to the message_unread_num values of the entries; each is
     * whatever was last set, 0 by default.
     */
    private int unread_count;
    private List<MessagesBean> messages;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public void setMessages(List<MessagesBean> messages) {
        this.messages = messages;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public static class MessagesBean {

        private String message_info;
        private String message_largetype;
        private String message_type_name;
        /**
         * Stored as text with no parsing, so entries are not ordered by time unless a caller sorts
         * them.
         */
        private String message_time;
        private int message_unread_num;

        public int getMessage_unread_num() {
            return message_unread_num;
        }

        public void setMessage_unread_num(int message_unread_num) {
            this.message_unread_num = message_unread_num;
        }

        public String getMessage_largetype() {
            return message_largetype;
        }

        public void setMessage_largetype(String message_largetype) {
            this.message_largetype = message_largetype;
        }

        public String getMessage_type_name() {
            return message_type_name;
        }

        public void setMessage_type_name(String message_type_name) {
            this.message_type_name = message_type_name;
        }

        public String getMessage_info() {
            return message_info;
        }

        public void setMessage_info(String message_info) {
            this.message_info = message_info;
        }

        public String getMessage_time() {
            return message_time;
        }

        public void setMessage_time(String message_time) {
            this.message_time = message_time;
        }
    }
}
