/*
 * Wraps one int, open, inside data; data is null when unset, so check it before calling getOpen.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

public class LockStatus {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int open;

        public int getOpen() {
            return open;
        }
    }
}
