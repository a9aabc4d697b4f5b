/*
 * Maps the one-byte communication-mode codes 0x88 to 0x8d to enum constants, each also carrying a
 * Chinese display label; getCommunicationType scans the constants in declaration order for an
 * exact code match.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.util;

public enum CommunicationType {

    RS485((byte)0x88, "485通信"),
    NETWORK_CABLE((byte)0x89, "网口通信"),
    WIFI_AND_NETWORK_CABLE((byte)0x8a, "WiFi或网口通信"),
    NB_AND_NETWORK_CABLE((byte)0x8b, "NB或网口通信"),
    _2G_AND_NETWORK_CABLE((byte)0x8c, "2G或网口通信"),
    _4G((byte)0x8d, "4G通信");


    private byte type;
    private String name;

    CommunicationType(byte type, String name){
        this.type = type;
        this.name = name;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public static CommunicationType getCommunicationType(byte type){
        for (CommunicationType communicationType : values()) {
            if (type == communicationType.getType()){
                return communicationType;
            }
        }
        // Any byte outside the six codes gives null, so callers must check the result before using
        // it.
        return null;
    }

}
