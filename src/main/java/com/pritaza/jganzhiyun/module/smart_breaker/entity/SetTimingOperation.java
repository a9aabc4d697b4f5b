/*
 * Holds one timer entry in which a single opcode applies to every node listed in deviceNodeNumber,
 * unlike SetSceneOperation, which keeps one opcode per node. It only stores and returns values.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

public class SetTimingOperation {
    private byte timingSerialNumber;  //定时器序列号
    private byte abilityFlag;       //能力标志
    /**
     * Nothing here ties this count to deviceNodeNumber.length, so set both together.
     */
    private byte numberOfNodes;    //节点数
    private byte repeat;               //重复
    private long timestamp;           //执行时间戳
    private long lastExecutionTimestamp; //最后一次执行时间戳
    private long lastModifiedUserId;     //最后修改用户id
    /**
     * Signed like every byte field here, so a value above 127 reads back negative; use opcode &
     * 0xFF for unsigned comparisons.
     */
    private byte opcode;        //指令码
    /**
     * Stored and returned by reference, so changing the array after setDeviceNodeNumber also
     * changes this entry.
     */
    private byte []deviceNodeNumber; //设备节点编号

    public byte getTimingSerialNumber() {
        return timingSerialNumber;
    }

    public void setTimingSerialNumber(byte timingSerialNumber) {
        this.timingSerialNumber = timingSerialNumber;
    }

    public byte getAbilityFlag() {
        return abilityFlag;
    }

    public void setAbilityFlag(byte abilityFlag) {
        this.abilityFlag = abilityFlag;
    }

    public byte getNumberOfNodes() {
        return numberOfNodes;
    }

    public void setNumberOfNodes(byte numberOfNodes) {
        this.numberOfNodes = numberOfNodes;
    }

    public byte getRepeat() {
        return repeat;
    }

    public void setRepeat(byte repeat) {
        this.repeat = repeat;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getLastExecutionTimestamp() {
        return lastExecutionTimestamp;
    }

    public void setLastExecutionTimestamp(long lastExecutionTimestamp) {
        this.lastExecutionTimestamp = lastExecutionTimestamp;
    }

    public long getLastModifiedUserId() {
        return lastModifiedUserId;
    }

    public void setLastModifiedUserId(long lastModifiedUserId) {
        this.lastModifiedUserId = lastModifiedUserId;
    }

    public byte getOpcode() {
        return opcode;
    }

    public void setOpcode(byte opcode) {
        this.opcode = opcode;
    }

    public byte[] getDeviceNodeNumber() {
        return deviceNodeNumber;
    }

    public void setDeviceNodeNumber(byte[] deviceNodeNumber) {
        this.deviceNodeNumber = deviceNodeNumber;
    }
}
