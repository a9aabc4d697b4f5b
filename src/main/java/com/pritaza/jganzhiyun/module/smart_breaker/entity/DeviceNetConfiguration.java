/*
 * Holds a device's network settings in plain mutable fields: three on/off style flags, local and
 * server endpoints, mask, gateway and DNS server, a reporting interval, a time zone, a LAN
 * address, device credentials and Wi-Fi credentials. Every accessor reads or writes one field
 * directly, with no validation or conversion. toString renders the whole state on one line.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

/**
 * A plain data holder. Nothing here checks that addresses are well formed or that ports fall in
 * any range.
 */
public class DeviceNetConfiguration {
    /**
     * The three flags are ints, and the accepted values are not checked here. An unset flag reads
     * 0.
     */
    private int heartbeat_flag;//心跳包
    private int dns_flag;//域名
    private int dhcp_flag;//DHCP
    /**
     * Addresses are kept as strings and ports as separate ints. An unset string reads null, and an
     * unset port reads 0.
     */
    private String localIp;
    private int localPort;
    private String subnetMask;//子网掩码
    private String ipGateway;//IP网关
    private String serverIp;
    private int serverPort;
    private String DNSServerIp;//dns服务器IP
    /**
     * Stored as a bare int, so any unit comes from whoever sets it.
     */
    private int reportTimeInterval;//上报时间间隔
    /**
     * An int. Any offset convention comes from the code that sets or reads it.
     */
    private int zone;//时区
    private String LANIp;
    /**
     * Held as plain text and returned unchanged by its getter.
     */
    private String devicePassword;
    private String deviceName;
    private String wifiSSID;
    /**
     * Held as plain text alongside the SSID. It is also printed by toString.
     */
    private String wifiPassword;

    public int getHeartbeat_flag() {
        return heartbeat_flag;
    }

    public void setHeartbeat_flag(int heartbeat_flag) {
        this.heartbeat_flag = heartbeat_flag;
    }

    public int getDns_flag() {
        return dns_flag;
    }

    public void setDns_flag(int dns_flag) {
        this.dns_flag = dns_flag;
    }

    public int getDhcp_flag() {
        return dhcp_flag;
    }

    public void setDhcp_flag(int dhcp_flag) {
        this.dhcp_flag = dhcp_flag;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getIpGateway() {
        return ipGateway;
    }

    public void setIpGateway(String ipGateway) {
        this.ipGateway = ipGateway;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getDNSServerIp() {
        return DNSServerIp;
    }

    public void setDNSServerIp(String DNSServerIp) {
        this.DNSServerIp = DNSServerIp;
    }

    public int getReportTimeInterval() {
        return reportTimeInterval;
    }

    public void setReportTimeInterval(int reportTimeInterval) {
        this.reportTimeInterval = reportTimeInterval;
    }

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public String getLANIp() {
        return LANIp;
    }

    public void setLANIp(String LANIp) {
        this.LANIp = LANIp;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    /**
     * Includes every field, including devicePassword and wifiPassword, in clear text. String
     * fields are wrapped in single quotes, so an unset localIp prints as localIp='null'.
     */
    @Override
    public String toString() {
        return "DeviceNetConfiguration{" +
                "heartbeat_flag=" + heartbeat_flag +
                ", dns_flag=" + dns_flag +
                ", dhcp_flag=" + dhcp_flag +
                ", localIp='" + localIp + '\'' +
                ", localPort=" + localPort +
                ", subnetMask='" + subnetMask + '\'' +
                ", ipGateway='" + ipGateway + '\'' +
                ", serverIp='" + serverIp + '\'' +
                ", serverPort=" + serverPort +
                ", DNSServerIp='" + DNSServerIp + '\'' +
                ", reportTimeInterval=" + reportTimeInterval +
                ", zone=" + zone +
                ", LANIp='" + LANIp + '\'' +
                ", devicePassword='" + devicePassword + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", wifiSSID='" + wifiSSID + '\'' +
                ", wifiPassword='" + wifiPassword + '\'' +
                '}';
    }
}
