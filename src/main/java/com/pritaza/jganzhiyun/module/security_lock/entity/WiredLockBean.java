/*
 * Wraps an integer message code, a message text and a data record. The data record holds user-key,
 * data-secret and password strings for two credential sets, plus an integer timestamp. Unlike the
 * task entities, neither class here implements Serializable.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

public class WiredLockBean {

    /**
     * Null until setData is called, so readers must check it before reaching into its fields.
     */
    private DataBean data;
    private int message;
    private String messageText;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public static class DataBean {
        /**
         * Fields start with a capital letter, so each setter parameter has a different name and
         * the assignment needs no this. A getter-based mapper turns getSuperUserKey into
         * superUserKey, while a field-based one sees SuperUserKey.
         */
        private String SuperDataSecret;
        private String SuperUserKey;
        /**
         * As an int it holds values only up to 2147483647; a larger value cannot be passed to the
         * setter without a narrowing cast that changes it.
         */
        private int UnixTimestamp;
        private String BluetoothUserKey;
        private String BluetoothDataSecret;
        private String BluetoothPassword;

        public String getBluetoothDataSecret() {
            return BluetoothDataSecret;
        }

        public void setBluetoothDataSecret(String bluetoothDataSecret) {
            BluetoothDataSecret = bluetoothDataSecret;
        }

        public String getBluetoothPassword() {
            return BluetoothPassword;
        }

        public void setBluetoothPassword(String bluetoothPassword) {
            BluetoothPassword = bluetoothPassword;
        }

        public String getBluetoothUserKey() {
            return BluetoothUserKey;
        }

        public void setBluetoothUserKey(String bluetoothUserKey) {
            BluetoothUserKey = bluetoothUserKey;
        }

        public String getSuperDataSecret() {
            return SuperDataSecret;
        }

        public void setSuperDataSecret(String superDataSecret) {
            SuperDataSecret = superDataSecret;
        }

        public String getSuperUserKey() {
            return SuperUserKey;
        }

        public void setSuperUserKey(String superUserKey) {
            SuperUserKey = superUserKey;
        }

        public int getUnixTimestamp() {
            return UnixTimestamp;
        }

        public void setUnixTimestamp(int unixTimestamp) {
            UnixTimestamp = unixTimestamp;
        }
    }
}
