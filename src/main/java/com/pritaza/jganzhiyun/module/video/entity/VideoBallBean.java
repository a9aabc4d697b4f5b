/*
 * Holds a ball camera list answer: a numeric message, messageText and a list of cameras. Each
 * camera has an id, name, device_id, status and address, and all of these have setters, so an
 * entry can be changed in place. getData returns the stored list itself, so such changes are
 * shared.
 */
package com.pritaza.jganzhiyun.module.video.entity;

import java.util.List;

public class VideoBallBean {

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

    public static class DataBean {

        private int id;
        private String name;
        /**
         * device_id is a string, unlike the int id, so the two can't be swapped.
         */
        private String device_id;
        /**
         * An int; unset reads 0.
         */
        private int status;
        private String address;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
