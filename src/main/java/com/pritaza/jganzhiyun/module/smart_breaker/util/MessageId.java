/*
 * Holds the one-byte message-ID codes for the commands, reports and replies exchanged with the
 * breaker devices, as plain static constants.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.util;

public class MessageId {

    public static final byte USER_REGISTER = (byte) 0xb9;//用户注册

    public static final byte STATUS_REPORT = (byte) 0xa0;//状态上报

    public static final byte QUERY_DEVICE_STATUS = (byte) 0xa1;//状态查询

    public static final byte DEVICE_REGISTER = (byte) 0xb0;//设备注册

    public static final byte DEVICE_HEART_BEAT = (byte) 0xaa;//设备心跳

    public static final byte QUERY_DEVICE_EVENT = (byte) 0xa5;//事件查询

    public static final byte DEVICE_PUSH_EVENT = (byte) 0xa4;//事件上报

    public static final byte CONTROL_DEVICE = (byte) 0xd3;//控制设备

    public static final byte MUTLI_CONTROL_DEVICE = (byte) 0xd5;

    public static final byte GET_DEVICE_CONFIGURATION = (byte) 0xb5;//获取设备配置

    public static final byte DEVICE_PUSH_CONFIGURATION = (byte) 0xb4;//配置下发

    public static final byte GET_DEVICE_NET_CONFIGURATION = (byte) 0xb1;//获取设备网络配置

    public static final byte DEVICE_PUSH_NET_CONFIGURATION = (byte) 0xb2;//网络配置下发

    /**
     * Response IDs reuse the request byte: 0xd3 here equals CONTROL_DEVICE, and the two below
     * equal the 0xb5 and 0xb1 get requests, so the byte alone does not tell a request from its
     * reply, and a pair with the same value cannot both be case labels in one switch.
     */
    public static final byte CONTROL_DEVICE_RESPONSE = (byte) 0xd3;//控制应答

    public static final byte GET_DEVICE_CONFIGURATION_RESPONSE = (byte) 0xb5;//获取配置应答

    public static final byte GET_DEVICE_NET_CONFIGURATION_RESPONSE = (byte) 0xb1;//获取网络配置应答

    public static final byte STATUS_REPORT_COUNT = (byte) 0xa2; //电箱状态计次上报
}
