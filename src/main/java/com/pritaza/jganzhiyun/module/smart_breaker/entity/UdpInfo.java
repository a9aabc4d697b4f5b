/*
 * Holds a set of text fields whose upper-case names match the keys shown in the class comment:
 * version, hardware, SSID, IP, gateway, port, MAC, login id and date-time. Every value, including
 * PORT and DATETIME, is a String, so callers must parse them before use. The class implements
 * Serializable, so an instance can be written and read whole with Java serialization.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

import java.io.Serializable;

public class UdpInfo implements Serializable {

    /**VER : 332213
     * HardWare : WORD,NETWORD,OLED
     * IP : 192.168.115.76
     * GATE : 192.168.115.1
     * PORT : 0
     * DATETIME : 1970-02-16 13:57:42
     */

    private String VER;
    /**
     * In the sample this is a comma-separated list, so split it before testing for a single item.
     */
    private String HardWare;
    private String SSID;
    private String IP;
    private String GATE;
    private String PORT;
    private String MAC;
    private String LOGINID;
    private String DATETIME;

    public String getVER() {
        return VER;
    }

    public void setVER(String VER) {
        this.VER = VER;
    }

    public String getHardWare() {
        return HardWare;
    }

    public void setHardWare(String HardWare) {
        this.HardWare = HardWare;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getGATE() {
        return GATE;
    }

    public void setGATE(String GATE) {
        this.GATE = GATE;
    }

    public String getPORT() {
        return PORT;
    }

    public void setPORT(String PORT) {
        this.PORT = PORT;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getLOGINID() {
        return LOGINID;
    }

    public void setLOGINID(String LOGINID) {
        this.LOGINID = LOGINID;
    }

    public String getDATETIME() {
        return DATETIME;
    }

    public void setDATETIME(String DATETIME) {
        this.DATETIME = DATETIME;
    }
}
