/*
 * Maps device-kind bytes to enum constants whose Chinese labels are returned by toString;
 * getDeviceType matches a byte exactly, and folds the whole 0x88 to 0x8f range into the
 * electrical-box network node.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.util;

public enum DeviceType {

    //单相节点
    SINGLE_PHASE_NODE((byte)0x80, "单相节点"),
    //三相节点主路
    THREE_PHASE_NODE_MAIN_ROAD((byte)0x84, "三相节点主路"),
    //主路塑壳
    MOLDED_SHELL_MAIN_ROAD((byte) 0x94, "塑壳主路"),
    //三相节点各相
    THREE_PHASE_NODE_A_PHASE((byte)0x85, "三相节点A相"),
    THREE_PHASE_NODE_B_PHASE((byte)0x86, "三相节点B相"),
    THREE_PHASE_NODE_C_PHASE((byte)0x87, "三相节点C相"),

    //塑壳
    Molded_shell_A_phase((byte) 0x95, "塑壳A相"),
    Molded_shell_B_phase((byte) 0x96, "塑壳B相"),
    Molded_shell_C_phase((byte) 0x97, "塑壳C相"),
    //网络节点
    NETWORK_NODE_ELECTRICAL_BOX((byte)0x88,"网络节点（电箱）");
    private byte type;
    private String name;

    DeviceType(byte type, String name){
        this.type = type;
        this.name = name;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static DeviceType getDeviceType(byte type){
         // Java bytes are signed, so (type & 0xff) turns (byte)0x8a, which is -118, into 138
         // before the range test; because that test already runs in the first iteration, any byte
         // in the range returns NETWORK_NODE_ELECTRICAL_BOX there.
         for (DeviceType deviceType : values()) {
             if (type == deviceType.getType()){
                  return deviceType;
             } else if ((type & 0xff) >= 0x88 && (type & 0xff) <= 0x8f){
                 //0x88~0x8f 均为网络节点（电箱）
                 return NETWORK_NODE_ELECTRICAL_BOX;
             }
         }
         return null;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
