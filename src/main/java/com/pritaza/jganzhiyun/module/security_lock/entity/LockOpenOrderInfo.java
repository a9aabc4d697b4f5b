/*
 * Carries three strings about a lock, its MAC value, name and area, with a getter and setter for
 * each. Nothing is validated, and every field stays null until set.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

public class LockOpenOrderInfo {
    private String lock_mac;
    private String lock_name;
    private String lock_area;

    public String getLock_name() {
        return lock_name;
    }

    public void setLock_name(String lock_name) {
        this.lock_name = lock_name;
    }

    public String getLock_area() {
        return lock_area;
    }

    public void setLock_area(String lock_area) {
        this.lock_area = lock_area;
    }

    public String getLock_mac() {
        return lock_mac;
    }

    public void setLock_mac(String lock_mac) {
        this.lock_mac = lock_mac;
    }
}
