/*
 * Holds a systemVersion string and an android block with version numbers, an isForced flag and a
 * message text. The android block is null when unset, so check it before reading the numbers.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

public class VersionInfo {

    private String systemVersion;
    private AndroidBean android;

    public String getSystemVersion() {
        return systemVersion;
    }

    public AndroidBean getAndroid() {
        return android;
    }

    public static class AndroidBean {

        /**
         * Versions are doubles, so 1.10 and 1.1 are the same value and both compare below 1.2.
         */
        private double version;
        private double generalVersion;
        private int isForced;
        private String message;

        public double getVersion() {
            return version;
        }

        public double getGeneralVersion() {
            return generalVersion;
        }

        public int getIsForced() {
            return isForced;
        }

        public String getMessage() {
            return message;
        }
    }
}
