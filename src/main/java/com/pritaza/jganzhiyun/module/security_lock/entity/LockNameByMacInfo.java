/*
 * Holds a lock name and MAC address beside an int message code, as four fields with getters and
 * setters that store and return values unchanged; the Strings start null and message starts at 0.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

public class LockNameByMacInfo {
    private String mac_name;
    private int message;
    private String locks_name;
    private String mac_address;

    public String getMac_name() {
        return mac_name;
    }

    public void setMac_name(String mac_name) {
        this.mac_name = mac_name;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public String getLocks_name() {
        return locks_name;
    }

    public void setLocks_name(String locks_name) {
        this.locks_name = locks_name;
    }

    public String getMac_address() {
        return mac_address;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }
}
