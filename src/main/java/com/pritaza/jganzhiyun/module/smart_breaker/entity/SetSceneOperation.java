/*
 * Holds one timer entry in which each node gets its own opcode. getDeviceNodeNumberAndOpcodes
 * packs the two parallel arrays into one byte sequence of opcode-node pairs, and the other fields
 * are plain bytes and longs with accessors.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

public class SetSceneOperation {
    /**
     * Every byte field is signed in Java, so a value above 127 reads back negative; mask it with
     * 0xFF when it must be treated as unsigned.
     */
    private byte timingSerialNumber;  //定时器序列号
    private byte abilityFlag;       //能力标志
    private byte numberOfNodes;    //节点数
    private byte repeat;               //重复
    private long timestamp;           //执行时间戳
    private long lastExecutionTimestamp; //最后一次执行时间戳
    private long lastModifiedUserId;     //最后修改用户id
    /**
     * Parallel to deviceNodeNumber: the packing method pairs opcodes[i] with deviceNodeNumber[i].
     */
    private byte []opcodes;        //指令码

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

    public byte[] getOpcodes() {
        return opcodes;
    }

    public void setOpcodes(byte[] opcodes) {
        this.opcodes = opcodes;
    }

    public byte[] getDeviceNodeNumber() {
        return deviceNodeNumber;
    }

    public void setDeviceNodeNumber(byte[] deviceNodeNumber) {
        this.deviceNodeNumber = deviceNodeNumber;
    }

    /**
     * Interleaves opcode, then node, for the first numberOfNodes entries. For example, opcodes {7,
     * 8}, nodes {3, 5} and numberOfNodes 2 give {7, 3, 8, 5}. Both arrays must be set and each
     * must hold at least numberOfNodes bytes, or the method throws. If numberOfNodes is smaller
     * than the arrays, the unused tail of the result stays 0.
     */
    public byte[] getDeviceNodeNumberAndOpcodes() {
        byte [] bytes = new byte[deviceNodeNumber.length + opcodes.length];
        for(int i = 0; i < numberOfNodes; i++) {
            bytes[i*2] = opcodes[i];
            bytes[i*2+1] = deviceNodeNumber[i];
        }
        return bytes;
    }
}
