/*
 * Holds the connection details of one video device: ip, port, account and password, inside data.
 * data is null when unset, so check it before reading these.
 */
package com.pritaza.jganzhiyun.module.video.entity;

public class VideoDeviceInfo {

    private int message;
    private String messageText;
    private DataBean data;

    public int getMessage() {
        return message;
    }

    public String getMessageText() {
        return messageText;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String ip;
        /**
         * Port is a string; a caller that needs a number must parse it and handle a bad value.
         */
        private String port;
        private String account;
        private String password;

        public String getIp() {
            return ip;
        }

        public String getPort() {
            return port;
        }

        public String getAccount() {
            return account;
        }

        public String getPassword() {
            return password;
        }
    }
}
