/*
 * Builds outgoing command frames for a networked switch device whose nodes report voltage, leakage
 * current, power and temperature, and decodes the frames the device sends back into SmartSwitch
 * objects. Every builder passes its payload to command(), which writes a start byte 0xf1, message
 * id, message code, a page or count byte, a big-endian payload length, two serial-number bytes,
 * the payload and a trailing CRC32 value, joining the pieces with addBytes. The decoders read
 * received frames at fixed offsets: header fields through initSmartSwitch, getSerialNumber and
 * getDeviceMac, and the payload through getData, whose length comes from bytes 4 and 5. Several
 * response and push methods hand the frame to a sibling parser with the same layout. The class
 * keeps only constants; getFourRandom supplies serial numbers for commands whose callers pass
 * none, and getAllLocalBroadIp lists local broadcast addresses.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.util;

import com.pritaza.jganzhiyun.module.smart_breaker.entity.DeviceNetConfiguration;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.DeviceNodeConfiguration;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.DeviceNodeStatus;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.DeviceNodeStatusCount;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.DevicePushEvent;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.DeviceUser;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SetSceneOperation;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SetTimingOperation;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SmartSwitch;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.StringUitl;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All members are static and hold no per-call state, so builders and parsers are independent of
 * each other; the one ordering need is that reply builders such as deviceRegisterResponse and
 * deviceHeartBeat take the serial number decoded from the device's own frame.
 */
public class UDPUtils
{
    private static final String TAG = UDPUtils.class.getSimpleName();

    /**
     * Offsets into a received frame: bytes 6-7 hold the serial number, 8-13 the device MAC, 4-5
     * the payload length, and the payload starts at byte 16. Each END_ value is exclusive, as
     * Arrays.copyOfRange expects. Only the parsers use these constants; frames built by command()
     * follow their own layout.
     */
    private static final int START_SERIAL_NUMBER = 6;
    private static final int END_SERIAL_NUMBER = 8;
    private static final int START_MAC = 8;
    private static final int END_MAC = 14;
    private static final int START_DATA_LENGTH = 4;
    private static final int END_DATA_LENGTH = 6;
    private static final int START_DATA = 16;

    private static final SimpleDateFormat sdf_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /*设备注册*/
    public static SmartSwitch deviceRegister(byte[] bys)
    {
        // Decodes a device registration frame: header values come from getDeviceMac,
        // getSerialNumber and byte 1, and the payload supplies communication type (byte 1), model
        // (bytes 2-3) and version (bytes 4-5). The payload must hold at least four bytes, because
        // Arrays.copyOfRange throws when its start index lies past the array end; a four- or
        // five-byte payload is zero-filled, so the missing version parts read as 0.
        MyLog.i(TAG, StringUitl.byte2hex(bys) + "");
        SmartSwitch smartSwitch = new SmartSwitch();

        // Unlike initSmartSwitch, this path stores the MAC text without toUpperCase, so the stored
        // case is whatever getDeviceMac returns.
        String mac = getDeviceMac(bys);
        int serialNumber = getSerialNumber(bys);
        int messageId = bys[1] & 0xff;

        byte[] data = getData(bys);

        CommunicationType communicationType = CommunicationType.getCommunicationType(data[1]);//通信方式

        byte[] versionBytes = Arrays.copyOfRange(data, 4, 6);//版本号
        // The first version byte packs major and minor into its high and low nibbles and the
        // second byte is the patch: bytes 0x12 0x03 give "1.2.3".
        String version = (versionBytes[0] >> 4) + "." + (versionBytes[0] & 0xf) + "." + versionBytes[1];

        byte[] modelBytes = Arrays.copyOfRange(data, 2, 4);//设备类型（型号）
        // The model bytes become text through the platform default charset;
        // getDeviceNetConfigurationResponse formats the same two bytes with StringUitl.byte2hexno
        // instead, so the two paths store different strings for one device.
        String model = new String(modelBytes);

        smartSwitch.setCommunicationType(communicationType);
        smartSwitch.setDeviceModel(model);
        smartSwitch.setDeviceVersion(version);
        smartSwitch.setMac(mac);
        smartSwitch.setSerialNumber(serialNumber);
        smartSwitch.setMessageId(messageId);

        MyLog.i(TAG, smartSwitch + "");
        return smartSwitch;
    }

    /**
     * Reply to a registration: it carries whatever serial number the caller passes, puts
     * currentPage in header byte 3 and has no payload, so the length field is 0x00 0x00.
     */
    public static byte[] deviceRegisterResponse(int serialNumber, byte currentPage)
    {
        byte messageId = MessageId.DEVICE_REGISTER;
        byte messageCode = (byte) 0x00;
        int mac = 0;
        byte[] data = null;
        return command(messageId, messageCode, currentPage, serialNumber, mac, data);
    }

    /*协议*/
    public static byte[] command(byte messageId, byte messageCode, byte currentPage, int serialNumber, int mac, byte[] data)
    {
        // Assembles an outgoing frame in this order: 0xf1, messageId, messageCode, currentPage,
        // payload length (high byte first), two serial-number bytes, the payload, and last
        // whatever CRC32.getCRC32Values returns for all preceding bytes. With a null payload the
        // frame before the checksum is exactly eight bytes.
        byte startingMark = (byte) 0xf1;
        byte[] head = new byte[]{startingMark, messageId, messageCode, currentPage};
        byte[] dataLength = new byte[2];
        if (data != null)
        {
            // The length is big-endian: a 300-byte payload gives 0x01 0x2C. A null payload leaves
            // both bytes 0, and only the low 16 bits of a longer length survive the casts.
            dataLength[0] = (byte) (data.length >> 8);
            dataLength[1] = (byte) (data.length);
        }
        // Only the low 16 bits of serialNumber are kept, so 0x1F357 becomes 0xF357 before any
        // bytes are taken from it.
        int serialNumber4 = serialNumber & 0xffff;//4位随机数
        byte[] serialNumberBytes = new byte[]{(byte) (serialNumber4 >> 16), (byte) (serialNumber4)};
        long timeLength = System.currentTimeMillis() / 1000;//记录时间戳（秒）
        // Both arrays are empty, so addBytes places the payload directly after the serial-number
        // bytes.
        byte[] time = new byte[]{};
        byte[] deviceNumber = new byte[]{};
        // addBytes skips a null payload, which is how commands with no data get a header-only
        // frame.
        byte[] all = addBytes(head, dataLength, serialNumberBytes, time, deviceNumber, data);//data为命令长度 + 命令数据
        // The checksum covers every byte built so far, header included, and goes on last, so any
        // field must be in place before this call.
        byte[] crc = CRC32.getCRC32Values(all);
        all = addBytes(all, crc);
        return all;
    }

    /**
     * Concatenates byte arrays in argument order. With no arguments it returns null, and with one
     * it returns that same array rather than a copy. With two or more, StringUitl.addBytes joins
     * the first two and each later non-null array is appended in turn; later null arrays are
     * skipped.
     */
    public static byte[] addBytes(final byte[]... array)
    {
        final int length = array.length;

        if (length == 0)
        {
            return null;
        }

        if (length == 1)
        {
            return array[0];
        }

        int resultSize = 0;
        for (byte[] anArray : array)
        {
            if (anArray != null)
            {
                resultSize += anArray.length;
            }
        }

        byte[] result = StringUitl.addBytes(array[0], array[1]);
        for (int i = 2; i < length; i++)
        {
            if (array[i] != null)
            {
                // This call has exactly two arguments, so it takes the StringUitl.addBytes branch
                // above and the recursion never goes deeper than one level.
                result = addBytes(result, array[i]);
            }
        }

        return result;

    }

    /*设备网络参数配置*/
    public static byte[] getDeviceNetConfig(int mac)
    {
        // Request for the device's network parameters with no payload; the serial number is drawn
        // here from getFourRandom and is only logged, not returned separately.
        int serialNumber = getFourRandom();
        MyLog.i(TAG, "serialNumber=" + serialNumber);
        byte[] order = command(MessageId.GET_DEVICE_NET_CONFIGURATION, (byte) 0x00, (byte) 0x00, serialNumber, mac, null);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * Decodes the network-configuration payload at fixed offsets into a DeviceNetConfiguration
     * attached to a new SmartSwitch. Reads run up to payload byte 123; because Arrays.copyOfRange
     * zero-fills reads past the end but throws when the start is beyond it, a payload shorter than
     * 104 bytes throws at one of the later fields, while a payload of 104-123 bytes yields a
     * zero-padded Wi-Fi password.
     */
    public static SmartSwitch getDeviceNetConfigurationResponse(byte[] bys)
    {
        MyLog.i(TAG, StringUitl.byte2hex(bys) + "");

        SmartSwitch smartSwitch = new SmartSwitch();
        DeviceNetConfiguration deviceNetConfiguration = new DeviceNetConfiguration();
        // Header fields are set one by one instead of through initSmartSwitch, so ver and ack stay
        // unset and the MAC keeps the case getDeviceMac returns.
        smartSwitch.setMac(getDeviceMac(bys));
        smartSwitch.setMessageId(bys[1] & 0xff);
        smartSwitch.setSerialNumber(getSerialNumber(bys));
        byte[] data = getData(bys);

        // Payload byte 1 is read by index, so the payload needs at least two bytes to get this
        // far.
        CommunicationType communicationType = CommunicationType.getCommunicationType(data[1]);//通信方式
        smartSwitch.setCommunicationType(communicationType);
        MyLog.i(TAG, "communicationTypeBytes:" + data[1] + " communicationType:" + communicationType);

        byte[] modelBytes = Arrays.copyOfRange(data, 2, 4);//设备类型（型号）
        String model = StringUitl.byte2hexno(modelBytes);
        smartSwitch.setDeviceModel(model);
        MyLog.i(TAG, "modelBytes:" + StringUitl.byte2hex(modelBytes) + " model:" + model);

        byte[] versionBytes = Arrays.copyOfRange(data, 4, 6);//版本号
        String version = (versionBytes[0] >> 4) + "." + (versionBytes[0] & 0xf) + "." + versionBytes[1];
        smartSwitch.setDeviceVersion(version);
        MyLog.i(TAG, "versionBytes:" + StringUitl.byte2hex(versionBytes) + " version:" + version);

        // Payload bytes 6-11 carry a second MAC copy that is only logged; the SmartSwitch keeps
        // the header MAC set above.
        String mac = StringUitl.byte2hexno(Arrays.copyOfRange(data, 6, 12));
        MyLog.i(TAG, "mac1:" + mac);

        byte[] flagBytes = Arrays.copyOfRange(data, 12, 14);//开关标志
        // Bits 0, 1 and 2 of the second flag byte become the DHCP, DNS and heartbeat flags. Each
        // expression moves the wanted bit to bit 7, masks to eight bits and shifts it back down to
        // 0 or 1; for 0x05 that gives dhcp 1, dns 0, heartbeat 1. The first flag byte is not read.
        deviceNetConfiguration.setDhcp_flag((flagBytes[1] << 7 & 0xff) >> 7);
        deviceNetConfiguration.setDns_flag((flagBytes[1] >> 1 << 7 & 0xff) >> 7);
        deviceNetConfiguration.setHeartbeat_flag((flagBytes[1] >> 2 << 7 & 0xff) >> 7);

        byte[] localIpBytes = Arrays.copyOfRange(data, 14, 18);//本地ip
        // Each address is four bytes masked to 0-255 and joined with dots, so a byte 0xC8 prints
        // as 200 rather than -56.
        String localIp = (localIpBytes[0] & 0xff) + "." + (localIpBytes[1] & 0xff) + "." + (localIpBytes[2] & 0xff) + "." + (localIpBytes[3] & 0xff);
        deviceNetConfiguration.setLocalIp(localIp);
        MyLog.i(TAG, "localIpBytes:" + StringUitl.byte2hex(localIpBytes) + "localIp:" + localIp);

        byte[] subnetMaskBytes = Arrays.copyOfRange(data, 18, 22);// 子网掩码
        String subnetMask = (subnetMaskBytes[0] & 0xff) + "." + (subnetMaskBytes[1] & 0xff) + "." + (subnetMaskBytes[2] & 0xff) + "." + (subnetMaskBytes[3] & 0xff);
        deviceNetConfiguration.setSubnetMask(subnetMask);
        MyLog.i(TAG, "subnetMaskBytes:" + StringUitl.byte2hex(subnetMaskBytes) + "subnetMask:" + subnetMask);

        byte[] ipGatewayBytes = Arrays.copyOfRange(data, 22, 26);// IP 网关
        String ipGateway = (ipGatewayBytes[0] & 0xff) + "." + (ipGatewayBytes[1] & 0xff) + "." + (ipGatewayBytes[2] & 0xff) + "." + (ipGatewayBytes[3] & 0xff);
        deviceNetConfiguration.setIpGateway(ipGateway);
        MyLog.i(TAG, "ipGatewayBytes:" + StringUitl.byte2hex(ipGatewayBytes) + "ipGateway:" + ipGateway);

        byte[] serverIpBytes = Arrays.copyOfRange(data, 26, 30);// 服务器IP/域名
        String serverIp = (serverIpBytes[0] & 0xff) + "." + (serverIpBytes[1] & 0xff) + "." + (serverIpBytes[2] & 0xff) + "." + (serverIpBytes[3] & 0xff);
        deviceNetConfiguration.setServerIp(serverIp);
        MyLog.i(TAG, "serverIpBytes:" + StringUitl.byte2hex(serverIpBytes) + "serverIp:" + serverIp);

        byte[] serverPortBytes = Arrays.copyOfRange(data, 30, 32);// 服务器端口
        // Two-byte fields are big-endian and unsigned: 0x1F 0x90 gives 8080, and the range is
        // 0..65535.
        int serverPort = (serverPortBytes[0] << 8 & 0xff00) + (serverPortBytes[1] & 0xff);
        deviceNetConfiguration.setServerPort(serverPort);
        MyLog.i(TAG, "serverPortBytes:" + StringUitl.byte2hex(serverPortBytes) + "serverPort:" + serverPort);

        byte[] DNSServerIpBytes = Arrays.copyOfRange(data, 32, 36);//DNS
        String DNSServerIp = (DNSServerIpBytes[0] & 0xff) + "." + (DNSServerIpBytes[1] & 0xff) + "." + (DNSServerIpBytes[2] & 0xff) + "." + (DNSServerIpBytes[3] & 0xff);
        deviceNetConfiguration.setDNSServerIp(DNSServerIp);
        MyLog.i(TAG, "DNSServerIpBytes:" + StringUitl.byte2hex(DNSServerIpBytes) + "" + DNSServerIp);

        byte[] reportTimeIntervalBytes = Arrays.copyOfRange(data, 36, 38);// 上报时间间隔
        int reportTimeInterval = (reportTimeIntervalBytes[0] << 8 & 0xff00) + (reportTimeIntervalBytes[1] & 0xff);
        deviceNetConfiguration.setReportTimeInterval(reportTimeInterval);
        MyLog.i(TAG, "reportTimeIntervalBytes:" + StringUitl.byte2hex(reportTimeIntervalBytes) + "reportTimeInterval:" + reportTimeInterval);

        byte[] localPortBytes = Arrays.copyOfRange(data, 38, 40);//本地端口
        int localPort = (localPortBytes[0] << 8 & 0xff00) + (localPortBytes[1] & 0xff);
        deviceNetConfiguration.setLocalPort(localPort);
        MyLog.i(TAG, "localPortBytes:" + StringUitl.byte2hex(localPortBytes) + "localPort:" + localPort);

        byte[] zoneBytes = Arrays.copyOfRange(data, 40, 41);//时区
        // The time zone stays a raw signed byte, so 0xF8 is stored as -8.
        byte zone = zoneBytes[0];
        deviceNetConfiguration.setZone(zone);
        MyLog.i(TAG, "zoneBytes:" + StringUitl.byte2hex(zoneBytes) + "zone:" + zone);

        byte[] lanIpBytes = Arrays.copyOfRange(data, 41, 45);//LANIp
        String lanIp = (lanIpBytes[0] & 0xff) + "." + (lanIpBytes[1] & 0xff) + "." + (lanIpBytes[2] & 0xff) + "." + (lanIpBytes[3] & 0xff);
        deviceNetConfiguration.setLANIp(lanIp);
        MyLog.i(TAG, StringUitl.byte2hex(lanIpBytes) + "" + lanIp);

        byte[] devicePasswordBytes = Arrays.copyOfRange(data, 45, 53);//设备密码
        // The device password at bytes 45-52 is formatted with StringUitl.byte2hexno and masked in
        // the log; payload bytes 53-55 are skipped.
        String devicePassword = StringUitl.byte2hexno(devicePasswordBytes);
        deviceNetConfiguration.setDevicePassword(devicePassword);
        MyLog.i(TAG, "devicePassword: ****");

        // Name, SSID and Wi-Fi password are decoded with the platform default charset over their
        // full fixed widths of 24, 20 and 20 bytes, so zero padding stays in the strings as NUL
        // characters. Payload bytes 80-83 are skipped.
        byte[] deviceNameBytes = Arrays.copyOfRange(data, 56, 80);//设备名称
        String deviceName = new String(deviceNameBytes);
        deviceNetConfiguration.setDeviceName(deviceName);
        MyLog.i(TAG, "deviceNameBytes:" + StringUitl.byte2hex(deviceNameBytes) + "deviceName:" + deviceName);

        byte[] wifiSSIDBytes = Arrays.copyOfRange(data, 84, 104);//WiFi SSID
        String wifiSSID = new String(wifiSSIDBytes);
        deviceNetConfiguration.setWifiSSID(wifiSSID);
        MyLog.i(TAG, "wifiSSIDBytes:" + StringUitl.byte2hex(wifiSSIDBytes) + "wifiSSID:" + wifiSSID);

        byte[] wifiPasswordBytes = Arrays.copyOfRange(data, 104, 124);//WiFi 密码
        String wifiPassword = new String(wifiPasswordBytes);
        deviceNetConfiguration.setWifiPassword(wifiPassword);
        MyLog.i(TAG, "wifiPassword: ****");

        smartSwitch.setDeviceNetConfiguration(deviceNetConfiguration);
        MyLog.i(TAG, smartSwitch + "");

        return smartSwitch;
    }

    /*设备推送网络信息*/
    public static SmartSwitch devicePushNetConfiguration(byte[] bys)
    {
        // A network-information push from the device has the same layout as the reply to
        // getDeviceNetConfig, so it goes through the same decoder.
        return getDeviceNetConfigurationResponse(bys);
    }

    /*获取设备通用配置参数*/
    public static byte[] getDeviceConfiguration(int serialNumber, int mac, byte currentPage)
    {
        // Request for general configuration: no payload, the caller's serial number, and
        // currentPage written into header byte 3.
        byte messageId = MessageId.GET_DEVICE_CONFIGURATION;
        byte messageCode = (byte) 0x00;
        byte[] data = null;
        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * Decodes node configuration records: header byte 2 gives the record count and each record
     * takes 80 payload bytes, so record i starts at payload offset i*80. Each node is stamped with
     * the switch MAC as upper-cased by initSmartSwitch.
     */
    public static SmartSwitch getDeviceNodeConfigurationResponse(byte[] bys)
    {
        MyLog.i(TAG, StringUitl.byte2hex(bys) + "");
        SmartSwitch smartSwitch;
        List<DeviceNodeConfiguration> deviceNodeConfigurations;
        byte[] data;
        smartSwitch = new SmartSwitch();
        initSmartSwitch(smartSwitch, bys);

        deviceNodeConfigurations = new ArrayList<>();

        data = getData(bys);
        // The count shares header byte 2 with the value initSmartSwitch stores as ver.
        int numberOfNode = bys[2] & 0xff;
        // The loop stops at the count or at the first record that would run past the payload, so a
        // short payload yields fewer nodes instead of an exception: with a count of 3 and 200
        // payload bytes, records 0 and 1 fit and record 2 would need bytes 160-239, so two nodes
        // come back.
        for (int i = 0; i < numberOfNode && i * 80 + 80 <= data.length; i++)
        {
            int start; //起始位置
            int end; //结束位置
            DeviceNodeConfiguration deviceNodeConfiguration = new DeviceNodeConfiguration();
            deviceNodeConfiguration.setMac(smartSwitch.getMac());
            start = i * 80;

            byte deviceNodeByte = data[start];//设备节点
            deviceNodeConfiguration.setDeviceNode(deviceNodeByte & 0xff);
            MyLog.i(TAG, deviceNodeByte + "");

            // The device type is decoded and logged but not stored on the node.
            DeviceType deviceType = DeviceType.getDeviceType(data[start+1]);//设备类型
            MyLog.i(TAG, deviceType + "");

            end = start + 4;
            byte[] modelBytes = Arrays.copyOfRange(data, start+2, end);//型号
            String model = StringUitl.byte2hexno(modelBytes);
            deviceNodeConfiguration.setModel(model);
            MyLog.i(TAG, StringUitl.byte2hex(modelBytes) + "--" + model);

            start = end;
            end = start + 2;
            byte[] versionBytes = Arrays.copyOfRange(data, start, end);//版本号
            // getVersion reads the patch byte unsigned, so 0x80 shows as 128 rather than -128.
            String version = getVersion(versionBytes);
            deviceNodeConfiguration.setVersion(version);
            MyLog.i(TAG, StringUitl.byte2hex(versionBytes) + "--" + version);

            start = end;
            end = start + 4;
            byte[] productSerialNumberBytes = Arrays.copyOfRange(data, start, end);//产品序列号
            String productSerialNumber = StringUitl.byte2hexno(productSerialNumberBytes);
            deviceNodeConfiguration.setProductSerialNumber(productSerialNumber);
            MyLog.i(TAG, StringUitl.byte2hex(productSerialNumberBytes) + "--" + productSerialNumber);

            // 产品序列号后跳过 2 个字节
            start = end + 2;
            end = start + 2;
            // Record bytes 10-11 are passed over; the two flag bytes sit at 12-13.
            byte[] flagBytes = Arrays.copyOfRange(data, start, end);//开关标志
            // Flag byte 1 is taken whole as the electricity target node. In flag byte 0, bit 1 is
            // the prohibit-display flag and bit 0 the prohibit-remote-control flag, each isolated
            // by shifting it to bit 7, masking and shifting down; for 0x02, display is 1 and
            // remote control 0.
            deviceNodeConfiguration.setElectricityTargetNode(flagBytes[1] & 0xff);
            deviceNodeConfiguration.setProhibitDisplay_flag((flagBytes[0] << 6 & 0xff) >> 7);
            deviceNodeConfiguration.setProhibitRemoteControl_flag((flagBytes[0] << 7 & 0xff) >> 7);

            start = end;
            end = start + 2;
            byte[] maxVoltageBytes = Arrays.copyOfRange(data, start, end);//最大电压
            // From record offset 14 come twelve consecutive big-endian unsigned 16-bit limits and
            // steps, ending with the electric flow step at offsets 36-37; offsets 38-55 are not
            // read.
            int maxVoltage = (maxVoltageBytes[0] << 8 & 0xff00) + (maxVoltageBytes[1] & 0xff);
            deviceNodeConfiguration.setMaxVoltage(maxVoltage);
            MyLog.i(TAG, StringUitl.byte2hex(maxVoltageBytes) + "--" + maxVoltage);

            start = end;
            end = start + 2;
            byte[] minVoltageBytes = Arrays.copyOfRange(data, start, end);//最小电压
            int minVoltage = (minVoltageBytes[0] << 8 & 0xff00) + (minVoltageBytes[1] & 0xff);
            deviceNodeConfiguration.setMinVoltage(minVoltage);
            MyLog.i(TAG, StringUitl.byte2hex(minVoltageBytes) + "--" + minVoltage);

            start = end;
            end = start + 2;
            byte[] voltageStepBytes = Arrays.copyOfRange(data, start, end);//电压步长
            int voltageStep = (voltageStepBytes[0] << 8 & 0xff00) + (voltageStepBytes[1] & 0xff);
            deviceNodeConfiguration.setVoltageStep(voltageStep);
            MyLog.i(TAG, StringUitl.byte2hex(voltageStepBytes) + "--" + voltageStep);

            start = end;
            end = start + 2;
           byte[] maxLeakElectricFlowBytes = Arrays.copyOfRange(data, start, end);//漏电流上限
            int maxLeakElectricFlow = (maxLeakElectricFlowBytes[0] << 8 & 0xff00) + (maxLeakElectricFlowBytes[1] & 0xff);
            deviceNodeConfiguration.setMaxLeakElectricFlow(maxLeakElectricFlow);
            MyLog.i(TAG, "漏电流上限：" + StringUitl.byte2hex(maxLeakElectricFlowBytes) + "--" + maxLeakElectricFlow);

            start = end;
            end = start + 2;
            byte[] leakElcetricFlowStepBytes = Arrays.copyOfRange(data, start, end);//漏电流步长
            int leakage_electric_flow_step = (leakElcetricFlowStepBytes[0] << 8 & 0xff00) + (leakElcetricFlowStepBytes[1] & 0xff);
            deviceNodeConfiguration.setLeakageElectricFlowStep(leakage_electric_flow_step);
            MyLog.i(TAG, "漏电流步长：" + StringUitl.byte2hex(leakElcetricFlowStepBytes) + "--" + leakage_electric_flow_step);

            start = end;
            end = start + 2;
            byte[] maxPowerBytes = Arrays.copyOfRange(data, start, end);//最大功率
            int maxPower = (maxPowerBytes[0] << 8 & 0xff00) + (maxPowerBytes[1] & 0xff);
            deviceNodeConfiguration.setMaxPower(maxPower);
            MyLog.i(TAG, StringUitl.byte2hex(maxPowerBytes) + "--" + maxPower);

            start = end;
            end = start + 2;
            byte[] minPowerBytes = Arrays.copyOfRange(data, start, end);//最小功率
            int minPower = (minPowerBytes[0] << 8 & 0xff00) + (minPowerBytes[1] & 0xff);
            deviceNodeConfiguration.setMinPower(minPower);
            MyLog.i(TAG, StringUitl.byte2hex(minPowerBytes) + "--" + minPower);

            start = end;
            end = start + 2;
            byte[] PowerStepBytes = Arrays.copyOfRange(data, start, end);//功率步长
            int powerStep = (PowerStepBytes[0] << 8 & 0xff00) + (PowerStepBytes[1] & 0xff);
            deviceNodeConfiguration.setPowerStep(powerStep);
            MyLog.i(TAG, StringUitl.byte2hex(PowerStepBytes) + "--" + powerStep);

            start = end;
            end = start + 2;
            byte[] maxTemperatureBytes = Arrays.copyOfRange(data, start, end);//最大温度
            int maxTemperature = (maxTemperatureBytes[0] << 8 & 0xff00) + (maxTemperatureBytes[1] & 0xff);
            deviceNodeConfiguration.setMaxTemperature(maxTemperature);
            MyLog.i(TAG, StringUitl.byte2hex(maxTemperatureBytes) + "--" + maxTemperature);

            start = end;
            end = start + 2;
            byte[] TemperatureStepBytes = Arrays.copyOfRange(data, start, end);//温度步长
            int temperatureStep = (TemperatureStepBytes[0] << 8 & 0xff00) + (TemperatureStepBytes[1] & 0xff);
            deviceNodeConfiguration.setTemperatureStep(temperatureStep);
            MyLog.i(TAG, StringUitl.byte2hex(TemperatureStepBytes) + "--" + temperatureStep);

            start = end;
            end = start + 2;
            byte[] maxElectricityBytes = Arrays.copyOfRange(data, start, end);//最大电量
            int maxElectricity = (maxElectricityBytes[0] << 8 & 0xff00) + (maxElectricityBytes[1] & 0xff);
            deviceNodeConfiguration.setMaxElectricity(maxElectricity);
            MyLog.i(TAG, StringUitl.byte2hex(maxElectricityBytes) + "--" + maxElectricity);

            start = end;
            end = start + 2;
            byte[] electricFlowStepBytes = Arrays.copyOfRange(data, start, end);//电流步长
            int electricFlowStep = (electricFlowStepBytes[0] << 8 & 0xff00) + (electricFlowStepBytes[1] & 0xff);
            deviceNodeConfiguration.setElectricFlowStep(electricFlowStep);
            MyLog.i(TAG, StringUitl.byte2hex(electricFlowStepBytes) + "--" + electricFlowStep);

            // The line name is located from the record start rather than from the running offset:
            // record bytes 56-79, so for record 2 it is payload bytes 216-239. It is formatted
            // with StringUitl.byte2hexno, not decoded as text.
            start = i * 80 + 56;
            end = start + 24;
            byte[] lineNameBytes = Arrays.copyOfRange(data, start, end);//回路名
            String lineName = StringUitl.byte2hexno(lineNameBytes);
            deviceNodeConfiguration.setLineName(lineName);
            MyLog.i(TAG, StringUitl.byte2hex(lineNameBytes) + "--" + lineName);

            deviceNodeConfigurations.add(deviceNodeConfiguration);
        }
        smartSwitch.setDeviceNodeConfigurations(deviceNodeConfigurations);
        return smartSwitch;
    }

    /**
     * 设备推送节点配置参数
     */
    public static SmartSwitch devicePushNodeConfiguration(byte[] bys)
    {
        // Node configuration pushed by the device uses the same 80-byte record layout as the query
        // reply.
        return getDeviceNodeConfigurationResponse(bys);
    }

    /**
     * 用户注册
     *
     * @param mac  设备mac
     */
    public static byte[] userRegister(int serialNumber, int mac, String hash, String token)
    {
        // Builds the user registration frame. The hash has its colons removed and then it and
        // token each go through StringUitl.hex2byte; the payload is those two results back to
        // back, hash first, with no length marker for either part.
        byte messageId = MessageId.USER_REGISTER;
        byte messageCode = (byte) 0x00;
        byte currentPage = (byte) 0x00;
        String deviceMac = hash.replace(":", "");
        byte[] macBytes = StringUitl.hex2byte(deviceMac);
        byte[] tokenBytes = StringUitl.hex2byte(token);
        byte[] data = addBytes(new byte[]{}, macBytes, tokenBytes);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, order + "");
        return order;
    }

    /**
     * Only the header is decoded through initSmartSwitch; any payload is ignored.
     */
    public static SmartSwitch userRegisterResponse(byte[] bys)
    {
        SmartSwitch smartSwitch = new SmartSwitch();
        initSmartSwitch(smartSwitch, bys);
        return smartSwitch;

    }

    /**
     * 设备状态上报
     *
     * @param bys 设备推送数据
     */
    public static SmartSwitch deviceStatusReport(byte[] bys)
    {
        // Decodes a status report: header byte 2 gives the node count, payload bytes 0-3 a
        // timestamp, and node records of 22 bytes each follow from payload byte 4. Each record is
        // read for 18 bytes: node, type, voltage, leakage current, active power, temperature, two
        // current values and a 4-byte alarm word; record bytes 18-21 are not read.
        // queryDeviceStatusResponse decodes through this method as well.
        MyLog.i(TAG, "设备状态上报：" + StringUitl.byte2hex(bys));
        SmartSwitch smartSwitch;
        List<DeviceNodeStatus> deviceNodeStatuses;
        byte[] alarmBytes;
        byte[] currentBytes2;
        byte[] currentBytes;
        byte[] temperatureBytes;
        byte[] powerBytes;
        byte[] leakageElectricFlowBytes;
        byte[] voltageBytes;
        byte[] data, length_nBytes;
        smartSwitch = new SmartSwitch();
        initSmartSwitch(smartSwitch, bys);

        deviceNodeStatuses = new ArrayList<>();
        int numberOfNode = bys[2] & 0xff;
        data = getData(bys);

        byte[] timestampBytes = Arrays.copyOfRange(data, 0, 4);//时间戳
        // Four big-endian bytes are combined into a long with each shifted byte masked by a long
        // constant, so the sign of the top byte does not spread: 0x80 0x00 0x00 0x01 gives
        // 2147483649, not a negative value. A payload under four bytes is zero-filled here rather
        // than throwing.
        long timestamp = ((timestampBytes[0] << 24) & 0xff000000L) + ((timestampBytes[1] << 16) & 0xff0000L)
                + ((timestampBytes[2] << 8) & 0xff00L) + ((timestampBytes[3]) & 0xffL);
        smartSwitch.setTimestamp(timestamp);
        MyLog.i(TAG, StringUitl.byte2hex(timestampBytes) + "--" + timestamp);

        // Math.min keeps the start index inside the array, so a payload of four bytes or fewer
        // yields an empty record area instead of an exception.
        length_nBytes = Arrays.copyOfRange(data, Math.min(4, data.length), data.length);

        // A record is accepted once its first 18 bytes fit, so the last record may omit its four
        // unread trailing bytes: with 2 nodes and 40 record bytes, record 1 needs 22 + 18 = 40
        // bytes and is parsed.
        for (int i = 0; i < numberOfNode && i * 22 + 18 <= length_nBytes.length; i++)
        {
            DeviceNodeStatus deviceNodeStatus = new DeviceNodeStatus();
            deviceNodeStatus.setMac(smartSwitch.getMac());

            int sitePointer = i * 22;//标记位

            int deviceNodeNumberBytesStart = sitePointer;//设备节点
            int deviceNodeNumberBytesEnd = (deviceNodeNumberBytesStart + 1);
            int deviceNodeNumber = length_nBytes[deviceNodeNumberBytesStart] & 0xff;
            deviceNodeStatus.setDeviceNodeNumber(deviceNodeNumber);
            MyLog.i(TAG, Integer.toHexString(deviceNodeNumber) + "--" + deviceNodeNumber);

            int deviceTypesBytesStart = deviceNodeNumberBytesEnd;//设备类型
            int deviceTypesBytesEnd = deviceTypesBytesStart + 1;
            DeviceType deviceType = DeviceType.getDeviceType(length_nBytes[deviceTypesBytesStart]);
            deviceNodeStatus.setDeviceType(deviceType);
            MyLog.i(TAG, Integer.toHexString(deviceNodeNumber & 0xff) + "--" + deviceType);

            int voltageBytesStart = deviceTypesBytesEnd;//电压
            int voltageBytesEnd = voltageBytesStart + 2;
            voltageBytes = Arrays.copyOfRange(length_nBytes, voltageBytesStart, voltageBytesEnd);
            // Every 16-bit reading in the record is big-endian unsigned, 0..65535; 0x00 0xDC gives
            // 220.
            int voltage = (voltageBytes[0] << 8 & 0xff00) + (voltageBytes[1] & 0xff);
            deviceNodeStatus.setVoltage(voltage / 1);
            MyLog.i(TAG, StringUitl.byte2hex(voltageBytes) + "--" + voltage);

            int leakageElectricFlowBytesStart = voltageBytesEnd;//漏电流
            int leakageElectricFlowBytesEnd = leakageElectricFlowBytesStart + 2;
            leakageElectricFlowBytes = Arrays.copyOfRange(length_nBytes, leakageElectricFlowBytesStart, leakageElectricFlowBytesEnd);
            int leakageElectricFlow = (leakageElectricFlowBytes[0] << 8 & 0xff00) + (leakageElectricFlowBytes[1] & 0xff);
            deviceNodeStatus.setLeakageElectricFlow(leakageElectricFlow);
            MyLog.i(TAG, StringUitl.byte2hex(leakageElectricFlowBytes) + "--" + leakageElectricFlow);

            int powerBytesStart = leakageElectricFlowBytesEnd;//有功功率
            int powerBytesEnd = powerBytesStart + 2;
            powerBytes = Arrays.copyOfRange(length_nBytes, powerBytesStart, powerBytesEnd);
            int power = (powerBytes[0] << 8 & 0xff00) + (powerBytes[1] & 0xff);
            deviceNodeStatus.setPower(power);
            MyLog.i(TAG, StringUitl.byte2hex(powerBytes) + "--" + power);

            int temperatureBytesStart = powerBytesEnd;//温度
            int temperatureBytesEnd = temperatureBytesStart + 2;
            temperatureBytes = Arrays.copyOfRange(length_nBytes, temperatureBytesStart, temperatureBytesEnd);
            int temperature = (temperatureBytes[0] << 8 & 0xff00) + (temperatureBytes[1] & 0xff);
            deviceNodeStatus.setTemperature(temperature);
            MyLog.i(TAG, StringUitl.byte2hex(temperatureBytes) + "--" + temperature);

            int currentBytesStart = temperatureBytesEnd;//电流
            int currentBytesEnd = currentBytesStart + 2;
            currentBytes = Arrays.copyOfRange(length_nBytes, currentBytesStart, currentBytesEnd);
            int current = (currentBytes[0] << 8 & 0xff00) + (currentBytes[1] & 0xff);
            deviceNodeStatus.setCurrent(current);
            MyLog.i(TAG, StringUitl.byte2hex(currentBytes) + "--" + current);

            int currentBytesStart2 = currentBytesEnd;//电流
            int currentBytesEnd2 = currentBytesStart2 + 2;
            currentBytes2 = Arrays.copyOfRange(length_nBytes, currentBytesStart2, currentBytesEnd2);
            int current2 = (currentBytes2[0] << 8 & 0xff00) + (currentBytes2[1] & 0xff);
            deviceNodeStatus.setCurrent2(current2);
            MyLog.i(TAG, StringUitl.byte2hex(currentBytes2) + "--" + current2);

            int alarmBytesStart = currentBytesEnd2;//报警
            int alarmBytesEnd = alarmBytesStart + 4;
            alarmBytes = Arrays.copyOfRange(length_nBytes, alarmBytesStart, alarmBytesEnd);
            // The alarm word is assembled like the timestamp, giving an unsigned 32-bit value in a
            // long.
            long alarm = ((alarmBytes[0] << 24) & 0xff000000L) + ((alarmBytes[1] << 16) & 0xff0000L)
                    + ((alarmBytes[2] << 8) & 0xff00L) + ((alarmBytes[3]) & 0xffL);
            deviceNodeStatus.setAlarm(alarm);
            MyLog.i(TAG, StringUitl.byte2hex(alarmBytes) + "--" + alarm);

            deviceNodeStatuses.add(deviceNodeStatus);
            MyLog.i(TAG, "=====================================");
        }
        smartSwitch.setDeviceNodeStatuses(deviceNodeStatuses);
        MyLog.i(TAG, smartSwitch + "");
        return smartSwitch;
    }

    /**
     * 设备状态上报统计
     *
     * @param bys 设备推送数据
     */
    public static SmartSwitch deviceStatusReportCount(byte[] bys)
    {
        // Decodes hourly or daily statistics: header byte 2 selects the period and byte 3 gives
        // the node count, the same byte initSmartSwitch stores as ack. The timestamp sits at
        // payload bytes 4-7 with bytes 0-3 skipped, and 15-byte node records follow from byte 8.
        MyLog.i(TAG, "设备状态上报统计, 上报类型：" + ((bys[2] & 0xff) == 0xf1 ? "每小时统计数据" : (((bys[2] & 0xff) == 0xf2 ? "每天统计数据" : Integer.toHexString(bys[2] & 0xff)) + "") + StringUitl.byte2hex(bys)));
        SmartSwitch smartSwitch = new SmartSwitch();
        List<DeviceNodeStatusCount> deviceNodeStatusCounts = new ArrayList<>();
        initSmartSwitch(smartSwitch, bys);
        int numberOfNode = bys[3] & 0xff;
        byte[] data = getData(bys);

        // A payload shorter than four bytes makes this copy throw, since its start index would lie
        // past the end; four to seven bytes are zero-filled.
        byte[] timestampBytes = Arrays.copyOfRange(data, 4, 8);//时间戳
        long timestamp = ((timestampBytes[0] << 24) & 0xff000000L) + ((timestampBytes[1] << 16) & 0xff0000L)
                + ((timestampBytes[2] << 8) & 0xff00L) + ((timestampBytes[3]) & 0xffL);
        smartSwitch.setTimestamp(timestamp);
        MyLog.i(TAG, StringUitl.byte2hex(timestampBytes) + "--" + timestamp);

        // Math.min avoids an exception when the payload has fewer than eight bytes; the record
        // area is then empty.
        byte[] length_nBytes = Arrays.copyOfRange(data, Math.min(8, data.length), data.length);
        // Unlike deviceStatusReport, each record must fit completely, so 40 record bytes give at
        // most two nodes.
        for (int i = 0; i < numberOfNode && i * 15 + 15 <= length_nBytes.length; i++)
        {
            DeviceNodeStatusCount deviceNodeStatusCount = new DeviceNodeStatusCount();
            deviceNodeStatusCount.setCountMethods(bys[2] & 0xff);
            // Any report type other than 0xf1 is labelled "day", including values that are neither
            // 0xf1 nor 0xf2; the raw type is kept in countMethods.
            deviceNodeStatusCount.setCountType( (bys[2] & 0xff) == 0xf1 ? "hour":"day" );

            int sitePointer = i * 15;//标记位

            int deviceNodeNumber = length_nBytes[sitePointer + 0] & 0xff;//设备节点
            deviceNodeStatusCount.setDeviceNodeNumber(deviceNodeNumber);
            MyLog.i(TAG, Integer.toHexString(deviceNodeNumber) + "--" + deviceNodeNumber);

            DeviceType deviceType = DeviceType.getDeviceType(length_nBytes[sitePointer + 1]);
            deviceNodeStatusCount.setDeviceType(deviceType);
            MyLog.i(TAG, Integer.toHexString(length_nBytes[sitePointer + 1] & 0xff) + "--" + deviceType);

            // Record layout: node at 0, type at 1, count at 2, then big-endian unsigned 16-bit
            // average voltage (3-4), leakage current (5-6), temperature (7-8), average current
            // (9-10) and power range (11-12).
            int countNumber = length_nBytes[sitePointer + 2] & 0xff;//统计次数
            deviceNodeStatusCount.setCountNumber(countNumber);
            MyLog.i(TAG, Integer.toHexString(countNumber) + "--" + countNumber);

            int start = sitePointer + 3;
            int end = start + 2;
            byte[] voltageBytes = Arrays.copyOfRange(length_nBytes, start, end);
            int average_voltage = ((voltageBytes[0]<<8) &0xff00) + (voltageBytes[1]&0xff);//平均电压
            deviceNodeStatusCount.setAverageVoltage(average_voltage);
            MyLog.i(TAG, StringUitl.byte2hex(voltageBytes) + "--" + average_voltage);

            start = end;
            end = start + 2;
            byte[] leakageElectricFlowBytes = Arrays.copyOfRange(length_nBytes, start, end);
            int leakage_electric_flow = ((leakageElectricFlowBytes[0]<<8) &0xff00) + (leakageElectricFlowBytes[1]&0xff);//漏电流
            deviceNodeStatusCount.setLeakageElectricFlow(leakage_electric_flow);
            MyLog.i(TAG, "最大漏电流值：" + StringUitl.byte2hex(leakageElectricFlowBytes) + "--" + leakage_electric_flow);

            start = end;
            end = start + 2;
            byte[] temperatureBytes = Arrays.copyOfRange(length_nBytes, start, end);
            int temperature = ((temperatureBytes[0]<<8) &0xff00) + (temperatureBytes[1]&0xff);//温度
            deviceNodeStatusCount.setTemperature(temperature);
            MyLog.i(TAG, "最大温度值：" + StringUitl.byte2hex(temperatureBytes) + "--" + temperature);

            start = end;
            end = start + 2;//电流基准值
            byte[] currentBytes = Arrays.copyOfRange(length_nBytes, start, end);
            int average_current = ((currentBytes[0]<<8) &0xff00) + (currentBytes[1]&0xff);
            deviceNodeStatusCount.setAverageCurrent(average_current);
            MyLog.i(TAG, StringUitl.byte2hex(currentBytes) + "--" + average_current);

            start = end;
            end = start + 2;//功率基准值
            // This copy runs to the record end and takes bytes 11-14, but only the first two form
            // the value; bytes 13-14 are ignored.
            byte[] powerBytes = Arrays.copyOfRange(length_nBytes, start, sitePointer + 15);
            int range_of_power = ((powerBytes[0]<<8) &0xff00) + (powerBytes[1]&0xff);
            deviceNodeStatusCount.setRangeOfPower(range_of_power);
            MyLog.i(TAG, StringUitl.byte2hex(powerBytes) + "--" + range_of_power);

            deviceNodeStatusCounts.add(deviceNodeStatusCount);
            MyLog.i(TAG, "=======================================================");
        }
        smartSwitch.setDeviceNodeStatusCounts(deviceNodeStatusCounts);
        MyLog.i(TAG, smartSwitch + "");
        return smartSwitch;
    }

    /**
     * 设备心跳
     */
    public static byte[] deviceHeartBeat(byte[] bys)
    {
        MyLog.i(TAG, "");
        // A heartbeat is answered by reusing the serial number read from the device's frame, with
        // DEVICE_HEART_BEAT as message id and no payload.
        int serialNumber = getSerialNumber(bys);
        int mac = 0;
        byte messageId = MessageId.DEVICE_HEART_BEAT;
        byte messageCode = (byte) 0x00;
        byte currentPage = (byte) 0x00;
        byte[] data = null;
        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, "设备心跳回复：" + StringUitl.byte2hex(order));
        return order;
    }

    /**
     * 查询设备情况
     */
    public static byte[] queryDeviceStatus(int mac)
    {
        MyLog.i(TAG, "");
        // Live status query with a serial number from getFourRandom and no payload; the answer is
        // decoded by queryDeviceStatusResponse, which shares deviceStatusReport's layout.
        int serialNumber = getFourRandom();
        byte messageId = MessageId.QUERY_DEVICE_STATUS;
        byte messageCode = (byte) 0x00;
        byte currentPage = (byte) 0x00;
        byte[] data = null;
        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    public static SmartSwitch queryDeviceStatusResponse(byte[] bys)
    {
        return deviceStatusReport(bys);
    }

    /**
     * 查询设备历史事件
     */
    public static byte[] queryDeviceEvent(int mac, int serialNumber, Date startTime, Date endTime)
    {
        MyLog.i(TAG, "查询设备历史事件");
        // Dates become whole seconds since the epoch; a null date throws NullPointerException
        // here.
        long startTimeLength = startTime.getTime() / 1000;//开始时间戳
        byte[] startTimeBytes = new byte[]{};

        long endTimeLength = endTime.getTime() / 1000;//结束时间戳
        byte[] endTimeBytes = new byte[]{};

        long time = endTimeLength - startTimeLength;
        // A range longer than one day, 86400 seconds, returns null and builds no frame; exactly
        // 86400 passes, and so does an end before the start, since the difference is then
        // negative.
        if (time > 24 * 60 * 60)
        {
            return null;
        }

        byte messageId = MessageId.QUERY_DEVICE_EVENT;
        byte messageCode = (byte) 0x00;
        byte currentPage = (byte) 0x00;
        byte[] data = addBytes(startTimeBytes, endTimeBytes);
        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * Replies to a history query are decoded with devicePushEvent's layout.
     */
    private static SmartSwitch queryDeviceEventResponse(byte[] bys)
    {
        return devicePushEvent(bys);
    }

    /**
     * 控制设备模式
     */
    public static byte[] controlDeviceA1_A4(int mac, byte control_mode, byte[] timestamp)
    {
        // The mode commands differ only in message code: control_mode becomes the message code in
        // header byte 2, the caller's timestamp bytes form the payload, and the serial number
        // comes from getFourRandom.
        int serialNumber = getFourRandom();
        MyLog.i(TAG, "" + (control_mode == 0xA1 ? "设置 灵敏度模式" : (control_mode == 0xA2 ? "设置灵敏度模式下不同温度的灵敏度" : (control_mode == 0xA3 ? "设置节能模式" : (control_mode == 0xA4 ? "设置手动模式" : (Integer.toHexString(control_mode & 0xff)))))));
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = control_mode;
        byte currentPage = (byte) 0x00;
        // The two leading empty arrays contribute nothing, so the payload is the timestamp bytes;
        // a null timestamp is skipped by addBytes.
        byte[] data = addBytes(new byte[]{}, new byte[]{}, timestamp);//时间戳
        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 设置定时操作
     */
    public static byte[] controlDeviceA6(int mac, int serialNumber, SetTimingOperation setTimingOperation)
    {
        MyLog.i(TAG, "控制设备： 设置定时操作");

        // Timer payload: a 4-byte head (timer serial, ability flag, node count, repeat), then
        // timestamp, last execution timestamp and last modifying user id as 4-byte big-endian
        // values, then one opcode byte and the node numbers. With three nodes the payload is 4 +
        // 12 + 1 + 3 = 20 bytes.
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xa6;
        byte currentPage = (byte) 0x00;

        // Each 32-bit value is split high byte first: 0x12345678 gives 12 34 56 78.
        byte[] timestampBytes = new byte[]{(byte) ((setTimingOperation.getTimestamp() >> 24) & 0xff), (byte) ((setTimingOperation.getTimestamp() >> 16) & 0xff), (byte) ((setTimingOperation.getTimestamp() >> 8) & 0xff), (byte) ((setTimingOperation.getTimestamp()) & 0xff)};
        byte[] lastExecutionTimestampBytes = new byte[]{(byte) ((setTimingOperation.getLastExecutionTimestamp() >> 24) & 0xff), (byte) ((setTimingOperation.getLastExecutionTimestamp() >> 16) & 0xff), (byte) ((setTimingOperation.getLastExecutionTimestamp() >> 8) & 0xff), (byte) ((setTimingOperation.getLastExecutionTimestamp()) & 0xff)};
        byte[] lastModifiedUserIdBytes = new byte[]{(byte) ((setTimingOperation.getLastModifiedUserId() >> 24) & 0xff), (byte) ((setTimingOperation.getLastModifiedUserId() >> 16) & 0xff), (byte) ((setTimingOperation.getLastModifiedUserId() >> 8) & 0xff), (byte) ((setTimingOperation.getLastModifiedUserId()) & 0xff)};
        // The node count written into the head is this array's length cast to a byte, so it
        // matches the node bytes appended at the end for up to 255 nodes; 256 would be sent as 0.
        byte[] deviceNodeNumberBytes = setTimingOperation.getDeviceNodeNumber();
        byte[] deviceNodeOperationBytes = new byte[]{setTimingOperation.getOpcode()};
        byte[] data = addBytes(new byte[]{setTimingOperation.getTimingSerialNumber(), setTimingOperation.getAbilityFlag(), (byte) deviceNodeNumberBytes.length, setTimingOperation.getRepeat()}, timestampBytes, lastExecutionTimestampBytes, lastModifiedUserIdBytes, deviceNodeOperationBytes, deviceNodeNumberBytes);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 设置场景操作
     */
    public static byte[] controlDeivceA7(int mac, int serialNumber, SetSceneOperation setSceneOperation)
    {
        MyLog.i(TAG, "");

        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xa7;
        byte currentPage = (byte) 0x00;

        byte[] timestampBytes = new byte[]{(byte) ((setSceneOperation.getTimestamp() >> 24) & 0xff), (byte) ((setSceneOperation.getTimestamp() >> 16) & 0xff), (byte) ((setSceneOperation.getTimestamp() >> 8) & 0xff), (byte) ((setSceneOperation.getTimestamp()) & 0xff)};
        byte[] lastExecutionTimestampBytes = new byte[]{(byte) ((setSceneOperation.getLastExecutionTimestamp() >> 24) & 0xff), (byte) ((setSceneOperation.getLastExecutionTimestamp() >> 16) & 0xff), (byte) ((setSceneOperation.getLastExecutionTimestamp() >> 8) & 0xff), (byte) ((setSceneOperation.getLastExecutionTimestamp()) & 0xff)};
        byte[] lastModifiedUserIdBytes = new byte[]{(byte) ((setSceneOperation.getLastModifiedUserId() >> 24) & 0xff), (byte) ((setSceneOperation.getLastModifiedUserId() >> 16) & 0xff), (byte) ((setSceneOperation.getLastModifiedUserId() >> 8) & 0xff), (byte) ((setSceneOperation.getLastModifiedUserId()) & 0xff)};
        // Scene payload: the same 4-byte head and three 4-byte big-endian values as
        // controlDeviceA6, but the count comes from getNumberOfNodes and the trailing block from
        // getDeviceNodeNumberAndOpcodes as supplied, with no separate opcode byte.
        byte[] data = addBytes(new byte[]{setSceneOperation.getTimingSerialNumber(), setSceneOperation.getAbilityFlag(), setSceneOperation.getNumberOfNodes(), setSceneOperation.getRepeat()}, timestampBytes, lastExecutionTimestampBytes, lastModifiedUserIdBytes, setSceneOperation.getDeviceNodeNumberAndOpcodes());

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备： 删除定时或者场景操作
     *
     * @param numberOfNodes 个数
     */
    public static byte[] controlDeviceA8(int mac, int serialNumber, int numberOfNodes)
    {
        MyLog.i(TAG, "");

        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xa8;
        // The number of entries to delete goes into header byte 3 instead of the payload and is
        // cut to eight bits, so 300 is sent as 44; the frame has no payload.
        byte currentPage = (byte) numberOfNodes;

        byte[] data = null;
        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：修改设备节点名称
     */
    public static byte[] controlDeviceC1(int mac, int serialNumber, byte[] deviceNode, String[] deviceNodeName)
    {
        MyLog.i(TAG, "");
        byte[] data = new byte[0];

        // Nodes and names are paired by index; when the two array lengths differ, an error is
        // logged and null is returned with no frame built.
        if (deviceNode.length == deviceNodeName.length)
        {
            for (int i = 0; i < deviceNode.length; i++)
            {
                // Each entry is the node byte followed by the name in the platform default
                // charset, with no length or terminator between entries. Two empty arrays give an
                // empty payload and a length field of 0.
                data = addBytes(data, new byte[]{deviceNode[i]}, deviceNodeName[i].getBytes());
            }

            byte messageId = MessageId.CONTROL_DEVICE;
            byte messageCode = (byte) 0xc1;
            byte currentPage = 0;

            byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
            MyLog.i(TAG, StringUitl.byte2hex(order) + "");
            return order;
        } else
        {
            MyLog.e(TAG, "设备节点数量和名字数量不对应，设备节点：" + StringUitl.byte2hex(deviceNode) + "--" + deviceNodeName);
        }
        return null;
    }

    /**
     * 控制设备：修改漏电自检时间
     */
    public static byte[] controlDeviceC2(int mac, int serialNumber, long timestamp, byte[] timeStampByte)
    {
        MyLog.i(TAG, "控制设备:修改漏电自检时间");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xc2;
        byte currentPage = (byte) 0x00;

        // The payload is timeStampByte exactly as passed, appended to an empty array.
        byte[] data = addBytes(new byte[]{}, timeStampByte);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：修改漏电阈值比例
     */
    public static byte[] controlDeviceC3(int mac, byte deviceNodeNumber, byte[] leak_preset_threshold)
    {
        // Payload: the node number byte followed by the threshold bytes as given; the serial
        // number comes from getFourRandom rather than from the caller.
        int serialNumber = getFourRandom();
        MyLog.i(TAG, "");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xc3;
        byte currentPage = (byte) 0x00;

        byte[] data = addBytes(new byte[]{deviceNodeNumber}, leak_preset_threshold);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：修改开关接线方式
     */
    public static byte[] controlDeviceC4(int mac, int serialNumber, byte deviceNodeNumber, byte[] wiring_method)
    {
        MyLog.i(TAG, "");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xc4;
        byte currentPage = (byte) 0x00;

        // Payload: one node-number byte followed by the wiring bytes as given.
        byte[] data = addBytes(new byte[]{deviceNodeNumber}, wiring_method);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：修改开关接线方式
     */
    public static byte[] controlDeviceC5(int mac, int serialNumber, byte numberOfNodes, byte[] wiringMethodBytes)
    {
        MyLog.i(TAG, "控制设备：修改开关接线方式");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xc5;
        byte currentPage = (byte) 0x00;

        // The count byte is not derived from wiringMethodBytes, so the caller must keep the count
        // and the byte block consistent.
        byte[] data = addBytes(new byte[]{numberOfNodes}, wiringMethodBytes);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：修改电压上限
     */
    public static byte[] controlDeviceC6(int mac, int serialNumber, int deviceNodeNumber, int MaxVoltage, byte[] data)
    {
        MyLog.i(TAG, "");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xc6;
        byte currentPage = (byte) 0x00;

        // The payload is exactly the data array passed in, appended to an empty array; only the
        // message code 0xc6 tells this command apart from C7 to CA.
        data = addBytes(new byte[]{}, data);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：漏电流上限
     */
    public static byte[] controlDeviceC7(int mac, int serialNumber, int deviceNodeNumber, int MaxVoltage, byte[] data)
    {
        MyLog.i(TAG, "");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xc7;
        byte currentPage = (byte) 0x00;

        // Same framing as controlDeviceC6: the caller's data array is the whole payload, under
        // message code 0xc7.
        data = addBytes(new byte[]{}, data);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：有功功率上限
     */
    public static byte[] controlDeviceC8(int mac, int serialNumber, int deviceNodeNumber, int MaxVoltage, byte[] data)
    {
        MyLog.i(TAG, "");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xc8;
        byte currentPage = (byte) 0x00;

        // Same framing as controlDeviceC6, under message code 0xc8; the payload bytes are passed
        // through unchanged.
        data = addBytes(new byte[]{}, data);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：设置漏电报警阈值与自动分闸阈值比例
     */
    public static byte[] controlDeviceC9(int mac, int serialNumber, int deviceNodeNumber, int MaxVoltage, byte[] data)
    {
        MyLog.i(TAG, "");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xc9;
        byte currentPage = (byte) 0x00;

        // Same framing as controlDeviceC6, under message code 0xc9.
        data = addBytes(new byte[]{}, data);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：温度上限
     */
    public static byte[] controlDeviceCA(int mac, int serialNumber, int deviceNodeNumber, int MaxVoltage, byte[] data)
    {
        MyLog.i(TAG, "");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xca;
        byte currentPage = (byte) 0x00;

        // Same framing as controlDeviceC6, under message code 0xca; a null data array gives a
        // header-only frame because addBytes skips it.
        data = addBytes(new byte[]{}, data);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制分路闭合操作
     * @param closingOperation 00表示断开，01表示闭合
     * @param electricLimitForManualMode 手动模式下最大电量
     * @param powerLimitForManualMode 手动模式下最大功率
     * @param operationTime 操作次数
     */
    public static byte[] controlDeviceCB(int mac, int serialNumber, byte deviceNodeNumber, byte closingOperation,
                                         int electricLimitForManualMode, int powerLimitForManualMode,
                                         String operationTime)
    {
        MyLog.i(TAG, "");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xcb;
        byte currentPage = (byte) 0x00;

        // Payload is 32 bytes: node number, operation byte, electricity and power limits as
        // big-endian 16-bit values, and 26 bytes of operation time text.
        byte[] deviceNodeNumberByte = new byte[]{(deviceNodeNumber)};
        byte[] closingOperationByte = new byte[]{(closingOperation)};
        // Only the low 16 bits of each limit are sent: 1000 becomes 0x03 0xE8, and 70000 (0x11170)
        // becomes 0x11 0x70.
        byte[] ElectricLimitForManualModeByte = new byte[]{(byte) ((electricLimitForManualMode & 0xff00) >> 8), (byte) (electricLimitForManualMode & 0xff)};
        byte[] PowerLimitForManualModeByte = new byte[]{(byte) ((powerLimitForManualMode & 0xff00) >> 8), (byte) (powerLimitForManualMode & 0xff)};
        // The operation time string, in the platform default charset, is fitted to exactly 26
        // bytes: longer text is cut and shorter text is zero-filled, so "abc" gives 61 62 63
        // followed by 23 zeros.
        byte[] OperationTimeBytes = new byte[26];
        byte[] operationTimeBytes0 = operationTime.getBytes();
        if (operationTimeBytes0.length > 26) {
            OperationTimeBytes = Arrays.copyOfRange(operationTimeBytes0, 0, 26);
        }else if(operationTimeBytes0.length == 26) {
            OperationTimeBytes = operationTimeBytes0;
        } else {
            for (int i = 0; i < 26; i++) {
                if (i < operationTimeBytes0.length) {
                    OperationTimeBytes[i] = operationTimeBytes0[i];
                } else {
                    OperationTimeBytes[i] = 0;
                }
            }
        }
        byte[] data = addBytes(deviceNodeNumberByte, closingOperationByte, ElectricLimitForManualModeByte, PowerLimitForManualModeByte, OperationTimeBytes);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：修改实时数据上传⻛暴设置（秒）
     */
    public static byte[] controlDeviceD1(int mac, int serialNumber, int reporteIntervale)
    {
        MyLog.i(TAG, "控制设备：修改实时数据上传间隔");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xd1;
        byte currentPage = (byte) 0x00;

        // The payload is an empty, non-null array, so the length field is 0 just as with a null
        // payload.
        byte[] data = new byte[]{};

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：修改名称
     */
    public static byte[] controlDeviceD2(int mac, int serialNumber, String account, String new_device_name)
    {
        MyLog.i(TAG, "");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xd2;
        byte currentPage = (byte) 0x00;

        //设备账号 ：device_account
        //新设备名 : new_device_name
        byte[] accountByte = new byte[20];
        // Account and new name are each fitted to 20 bytes in the platform default charset, cut
        // when longer and zero-filled when shorter, giving a fixed 40-byte payload with the
        // account first.
        byte[] newDeviceNameByte = new byte[20];
        byte[] accountBytes0 = account.getBytes();
        byte[] newDeviceNameBytes0 = new_device_name.getBytes();
        if (accountBytes0.length > 20) {
            accountByte = Arrays.copyOfRange(accountBytes0, 0, 20);
        }else if(accountBytes0.length == 20) {
            accountByte = accountBytes0;
        } else {
            for (int i = 0; i < 20; i++) {
                if (i < accountBytes0.length) {
                    accountByte[i] = accountBytes0[i];
                } else {
                    accountByte[i] = 0;
                }
            }
        }

        if (newDeviceNameBytes0.length > 20) {
            newDeviceNameByte = Arrays.copyOfRange(newDeviceNameBytes0, 0, 20);
        }else if(newDeviceNameBytes0.length == 20) {
            newDeviceNameByte = newDeviceNameBytes0;
        } else {
            for (int i = 0; i < 20; i++) {
                if (i < newDeviceNameBytes0.length) {
                    newDeviceNameByte[i] = newDeviceNameBytes0[i];
                } else {
                    newDeviceNameByte[i] = 0;
                }
            }
        }

        byte[] data = addBytes(accountByte, newDeviceNameByte);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：设备恢复出厂设置
     */
    public static byte[] controlDeviceD3(int mac, int serialNumber, byte resetFlag)
    {
        MyLog.i(TAG, "");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xd3;
        byte currentPage = (byte) 0x00;
        byte[] resetFlagBytes = new byte[]{resetFlag};     //重置标志
        // addBytes with a single argument returns that same array, so the payload is just the
        // reset flag byte.
        byte[] data = addBytes(resetFlagBytes);

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：修改设备通道
     *
     * @param channel      通道
     * @param password     密码（4字节的6位数）
     */
    public static byte[] controlDeviceD4(int mac, int serialNumber, String channel, String password)
    {
        MyLog.i(TAG, "");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xd4;
        byte currentPage = (byte) 0x00;

        // channel and password each go through StringUitl.hex2byte and are joined channel first;
        // their sizes are whatever that conversion yields.
        byte[] channelBytes = StringUitl.hex2byte(channel);//通道
        byte[] passwordBytes = StringUitl.hex2byte(password);//密码
        byte[] data = addBytes(channelBytes, passwordBytes);
        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：Wifi配网（Wifi切换）
     */
    public static byte[] controlDeviceD5(int mac, int serialNumber)
    {
        MyLog.i(TAG, "");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xd5;
        byte currentPage = (byte) 0x00;

        // Wi-Fi switch command: message code 0xd5 and no payload.
        byte[] data = null;
        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备：修改实时数据上传间隔
     */
    public static byte[] controlDeviceD6(int mac, int serialNumber, int reporteIntervale)
    {
        MyLog.i(TAG, "控制设备：修改实时数据上传间隔");

        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xd6;
        byte currentPage = (byte) 0x00;

        // Same empty payload as controlDeviceD1, but under message code 0xd6.
        byte[] data = new byte[]{};

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * 控制设备设置服务器地址和端口
     */
    public static byte[] controlDeviceD7(int mac, int serialNumber, String serverIp, int serverPort)
    {
        MyLog.i(TAG, "");
        byte messageId = MessageId.CONTROL_DEVICE;
        byte messageCode = (byte) 0xd7;
        byte currentPage = (byte) 0x00;

        // The server address is split on literal dots and each part is parsed as decimal and cast
        // to a byte, so 200 is sent as 0xC8. Fewer than four parts throw
        // ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException;
        // parts beyond the fourth are ignored. The payload is these four bytes.
        String[] ipSplit = serverIp.split("\\.");//ip

        byte ipServer01 = (byte) Integer.parseInt(ipSplit[0]);
        byte ipServer02 = (byte) Integer.parseInt(ipSplit[1]);
        byte ipServer03 = (byte) Integer.parseInt(ipSplit[2]);
        byte ipServer04 = (byte) Integer.parseInt(ipSplit[3]);
        byte[] serverIPBytes = new byte[]{ipServer01, ipServer02, ipServer03, ipServer04};

        byte[] data = addBytes(serverIPBytes, new byte[]{});

        byte[] packageOrder = command(messageId, messageCode, currentPage, serialNumber, mac, data);
        MyLog.i(TAG, StringUitl.byte2hex(packageOrder) + "");
        return packageOrder;
    }

    /**
     * Decodes only the header of a control acknowledgement through initSmartSwitch; the payload is
     * not read.
     */
    public static SmartSwitch controlDeviceResponse(byte[] bys)
    {
        MyLog.i(TAG, StringUitl.byte2hex(bys) + "");
        SmartSwitch smartSwitch = new SmartSwitch();
        initSmartSwitch(smartSwitch, bys);
        return smartSwitch;
    }

    public static byte[] controlDeviceMultiCmd(int mac, int serialNumber, int controlWord, byte[] controlMessage)
    {
        MyLog.i(TAG, "控制设备：多命令同时下发");
        byte messageId = MessageId.MUTLI_CONTROL_DEVICE;
        // Several commands go out in one frame under MUTLI_CONTROL_DEVICE: controlWord is cut to a
        // byte and used as the message code, and controlMessage is the payload as given.
        byte messageCode = (byte) controlWord;
        byte currentPage = (byte) 0x00;

        byte[] order = command(messageId, messageCode, currentPage, serialNumber, mac, controlMessage);
        MyLog.i(TAG, StringUitl.byte2hex(order) + "");
        return order;
    }

    /**
     * Header-only decode, the same as controlDeviceResponse.
     */
    public static SmartSwitch controlDeviceMultiCmdResponse(byte[] bys)
    {
        SmartSwitch smartSwitch = new SmartSwitch();
        initSmartSwitch(smartSwitch, bys);
        return smartSwitch;
    }

    /**
     * 设备报送实时事件（推送相关信息）
     *
     * @param bys 设备推送数据
     */
    public static SmartSwitch devicePushEvent(byte[] bys)
    {
        MyLog.i(TAG, "设备报送实时事件：" + (bys[2] == 0xe1 ? "大事件" : (bys[2] == 0xe2 ? "小事件" : Integer.toHexString(bys[2] & 0xff))));
        MyLog.i(TAG, StringUitl.byte2hex(bys));
        // Decodes real-time events pushed by the device into a list on a new SmartSwitch; replies
        // to queryDeviceEvent are decoded here too, through queryDeviceEventResponse.
        SmartSwitch smartSwitch = new SmartSwitch();
        List<DevicePushEvent> devicePushEvents = new ArrayList<>();
        initSmartSwitch(smartSwitch, bys);

        byte[] data = getData(bys);

        // A payload of at least 27 bytes whose byte 2 is 0x45 holds one event starting at offset
        // 0. Otherwise byte 0 is an event count and each 27-byte event follows it, read by
        // parsingPushEvent's offset-1 layout.
        if (data.length >= 27 && (data[2] & 0xff) == 0x45)
        {
            devicePushEvents.add(parsingPushEvent(data));
        } else
        {
            // An empty payload gives a count of 0 and an empty event list.
            int eventQuantity = data.length > 0 ? data[0] & 0xff : 0;
            // Each pass needs 28 bytes, the leading byte plus one 27-byte event. After parsing,
            // the first 27 bytes are dropped so the next event again starts at index 1: with count
            // 2 and 55 bytes, events come from bytes 1-27 and 28-54, one byte is left and the loop
            // ends.
            for (int i = 0; i < eventQuantity && data.length >= 28; i++)
            {
                devicePushEvents.add(parsingPushEvent(data));
                if (data.length >= 28)
                {
                    data = Arrays.copyOfRange(data, 27, data.length);
                }

                if (data.length < 28)
                {
                    break;
                }

            }

        }
        smartSwitch.setDevicePushEvents(devicePushEvents);
        return smartSwitch;
    }

    /**
     * Reads one 27-byte event from data. When byte 2 is 0x45 the event starts at offset 0,
     * otherwise at offset 1; both branches then read the same fields in order: 2-byte event
     * serial, message code, event id, alarm level, result, node, 4-byte user id, 4-byte timestamp
     * and 12 reserved bytes. Alarm level, result and node are stored as signed bytes.
     */
    public static DevicePushEvent parsingPushEvent(byte[] data)
    {
        if ((data[2] & 0xff) == 0x45)
        {
            DevicePushEvent devicePushEvent = new DevicePushEvent();

            //标记位
            int eventSerialNumberStartPos = 0;
            // The event serial at bytes 0-1 is big-endian unsigned, 0..65535.
            int eventSerialNumberEndPos = eventSerialNumberStartPos + 2;
            byte[] eventSerialNumberBytes = Arrays.copyOfRange(data, eventSerialNumberStartPos, eventSerialNumberEndPos);//事件序列号
            int eventNumber = (eventSerialNumberBytes[0] << 8 & 0xff00) + (eventSerialNumberBytes[1] & 0xff);
            devicePushEvent.setEventNumber(eventNumber);
            MyLog.i(TAG, "事件序列号：" + StringUitl.byte2hex(eventSerialNumberBytes) + "--" + eventNumber);

            int messageCodeBytesStartPos = eventSerialNumberEndPos;//事件
            int messageCodeEndPos = messageCodeBytesStartPos + 1;
            // In this branch the message code is the 0x45 byte that selected it.
            int messageCode = data[messageCodeBytesStartPos] & 0xff;
            devicePushEvent.setMessageCode(messageCode);
            MyLog.i(TAG, Integer.toHexString(messageCode) + "--" + messageCode);

            int messageIdStartPos = messageCodeEndPos;//事件ID
            int messageIdEndPos = messageIdStartPos + 1;
            int messageId = data[messageIdStartPos] & 0xff;
            devicePushEvent.setEventId(messageId);
            MyLog.i(TAG, Integer.toHexString(messageId) + "--" + messageId);

            int alarmLevelStartPos = messageIdEndPos;//报警级别
            int alarmLevelEndPos = alarmLevelStartPos + 1;
            byte alarmLevel = data[alarmLevelStartPos];
            devicePushEvent.setAlarmLevel(alarmLevel);
            MyLog.i(TAG, Integer.toHexString(alarmLevel) + "--" + alarmLevel);

            int eventResultStartPos = alarmLevelEndPos;//执行结果
            int eventResultEndPos = eventResultStartPos + 1;
            byte eventResult = data[eventResultStartPos];
            devicePushEvent.setEventResult(eventResult);
            MyLog.i(TAG, Integer.toHexString(eventResult) + "--" + eventResult);

            int deviceNodeNumberStartPos = eventResultEndPos;//设备节点
            int deviceNodeNumberEndPos = deviceNodeNumberStartPos + 1;
            byte deviceNodeNumber = data[deviceNodeNumberStartPos];
            devicePushEvent.setDeviceNode(deviceNodeNumber);
            MyLog.i(TAG, Integer.toHexString(deviceNodeNumber) + "--" + eventResult);

            int eventUserIdStartPos = deviceNodeNumberEndPos;//获取推送事件的用户ID
            int eventUserIdEndPos = eventUserIdStartPos + 4;
            byte[] eventUserIdBytes = Arrays.copyOfRange(data, eventUserIdStartPos, eventUserIdEndPos);
            // User id and timestamp are unsigned 32-bit big-endian values held in longs, masked so
            // a top byte of 0x80 or above stays positive.
            long eventUserId = ((eventUserIdBytes[0] << 24) & 0xff000000L) + ((eventUserIdBytes[1] << 16) & 0xff0000L)
                    + ((eventUserIdBytes[2] << 8) & 0xff00L) + ((eventUserIdBytes[3]) & 0xffL);
            devicePushEvent.setEventUserId(eventUserId);
            MyLog.i(TAG, StringUitl.byte2hex(eventUserIdBytes) + "--" + eventUserId);

            int timestampStartPos = eventUserIdEndPos;//时间戳
            int timestampEndPos = timestampStartPos + 4;
            byte[] timestampBytes = Arrays.copyOfRange(data, timestampStartPos, timestampEndPos);
            long timestamp = ((timestampBytes[0] << 24) & 0xff000000L) + ((timestampBytes[1] << 16) & 0xff0000L)
                    + ((timestampBytes[2] << 8) & 0xff00L) + ((timestampBytes[3]) & 0xffL);
            devicePushEvent.setTimestamp(timestamp);
            MyLog.i(TAG, StringUitl.byte2hex(timestampBytes) + "--" + timestamp);

            // The 12 reserved bytes, 15-26, are kept as the StringUitl.byte2hexno text of them.
            int apxStartPos = timestampEndPos;//保留字节
            int apxEndPos = apxStartPos + 12;
            byte[] apxBytes = Arrays.copyOfRange(data, apxStartPos, apxEndPos);
            devicePushEvent.setApx(StringUitl.byte2hexno(apxBytes));
            MyLog.i(TAG, StringUitl.byte2hex(apxBytes));

            return devicePushEvent;
        } else
        {
            DevicePushEvent devicePushEvent = new DevicePushEvent();

            // Without the 0x45 marker every field shifts by one, so the event serial comes from
            // bytes 1-2 and the reserved block ends at byte 27.
            int eventSerialNumberStartPos = 1;
            int eventSerialNumberEndPos = eventSerialNumberStartPos + 2;
            byte[] eventSerialNumberBytes = Arrays.copyOfRange(data, eventSerialNumberStartPos, eventSerialNumberEndPos);//事件序列号
            int eventNumber = (eventSerialNumberBytes[0] << 8 & 0xff00) + (eventSerialNumberBytes[1] & 0xff);
            devicePushEvent.setEventNumber(eventNumber);
            MyLog.i(TAG, "事件序列号：" + StringUitl.byte2hex(eventSerialNumberBytes) + "--" + eventNumber);

            int messageCodeStartPos = eventSerialNumberEndPos;//事件
            int messageCodeEndPos = messageCodeStartPos + 1;
            int messageCode = data[messageCodeStartPos] & 0xff;
            devicePushEvent.setMessageCode(messageCode);
            MyLog.i(TAG, Integer.toHexString(messageCode) + "--" + messageCode);

            int messageIdStartPos = messageCodeEndPos;//事件ID
            int messageIdEndPos = messageIdStartPos + 1;
            int messageId = data[messageIdStartPos] & 0xff;
            devicePushEvent.setEventId(messageId);
            MyLog.i(TAG, Integer.toHexString(messageId) + "--" + messageId);

            int alarmLevelStartPos = messageIdEndPos;//报警级别
            int alarmLevelEndPos = alarmLevelStartPos + 1;
            byte alarmLevel = data[alarmLevelStartPos];
            devicePushEvent.setAlarmLevel(alarmLevel);
            MyLog.i(TAG, Integer.toHexString(alarmLevel) + "--" + alarmLevel);

            int eventResultStartPos = alarmLevelEndPos;//执行结果
            int eventResultEndPos = eventResultStartPos + 1;
            byte eventResult = data[eventResultStartPos];
            devicePushEvent.setEventResult(eventResult);
            MyLog.i(TAG, Integer.toHexString(eventResult) + "--" + eventResult);

            int deviceNodeNumberStartPos = eventResultEndPos;//设备节点
            int deviceNodeNumberEndPos = deviceNodeNumberStartPos + 1;
            byte deviceNodeNumber = data[deviceNodeNumberStartPos];
            devicePushEvent.setDeviceNode(deviceNodeNumber);
            MyLog.i(TAG, Integer.toHexString(deviceNodeNumber) + "--" + deviceNodeNumber);

            int eventUserIdStartPos = deviceNodeNumberEndPos;//获取推送事件的用户ID
            int eventUserIdEndPos = eventUserIdStartPos + 4;
            byte[] eventUserIdBytes = Arrays.copyOfRange(data, eventUserIdStartPos, eventUserIdEndPos);
            long eventUserId = ((eventUserIdBytes[0] << 24) & 0xff000000L) + ((eventUserIdBytes[1] << 16) & 0xff0000L)
                    + ((eventUserIdBytes[2] << 8) & 0xff00L) + ((eventUserIdBytes[3]) & 0xffL);
            devicePushEvent.setEventUserId(eventUserId);
            MyLog.i(TAG, StringUitl.byte2hex(eventUserIdBytes) + "--" + eventUserId);

            int timestampStartPos = eventUserIdEndPos;//时间戳
            int timestampEndPos = timestampStartPos + 4;
            byte[] timestampBytes = Arrays.copyOfRange(data, timestampStartPos, timestampEndPos);
            long timestamp = ((timestampBytes[0] << 24) & 0xff000000L) + ((timestampBytes[1] << 16) & 0xff0000L)
                    + ((timestampBytes[2] << 8) & 0xff00L) + ((timestampBytes[3]) & 0xffL);
            devicePushEvent.setTimestamp(timestamp);
            MyLog.i(TAG, StringUitl.byte2hex(timestampBytes) + "--" + timestamp);

            int apxStartPos = timestampEndPos;//保留字节
            int apxEndPos = apxStartPos + 12;
            byte[] apxBytes = Arrays.copyOfRange(data, apxStartPos, apxEndPos);
            devicePushEvent.setApx(StringUitl.byte2hexno(apxBytes));
            MyLog.i(TAG, StringUitl.byte2hex(apxBytes));

            return devicePushEvent;
        }
    }

    /**
     * 初始化smartSwitch
     */
    public static void initSmartSwitch(SmartSwitch smartSwitch, byte[] bys)
    {
        // Copies the common header into the given SmartSwitch, overwriting its fields: byte 1 as
        // message id, byte 2 as ver, byte 3 as ack, bytes 6-7 as serial number and bytes 8-13 as
        // the MAC, upper-cased. A frame shorter than eight bytes throws; one of 8-13 bytes gets a
        // zero-filled MAC.
        int messageId = bys[1] & 0xff;
        MyLog.i(TAG, Integer.toHexString(messageId));
        smartSwitch.setMessageId(messageId);
        smartSwitch.setVer(bys[2] & 0xff);
        smartSwitch.setAck(bys[3] & 0xff);
        smartSwitch.setSerialNumber(getSerialNumber(bys));
        smartSwitch.setMac(getDeviceMac(bys).toUpperCase());
    }

    /*获取版本号*/
    private static String getVersion(byte[] versionBytes)
    {
        // Major and minor are the high and low nibbles of the first byte and the patch is the
        // second byte read unsigned: 0x21 0xFF gives "2.1.255".
        return (versionBytes[0] >> 4) + "." + (versionBytes[0] & 0xf) + "." + (versionBytes[1] & 0xff);
    }

    /**
     * Returns a copy of the payload: the length is the big-endian value at bytes 4-5 and the
     * payload starts at byte 16. A frame shorter than 16 bytes throws, and one shorter than 16
     * plus the length is zero-filled to that length. With length bytes 0x00 0x7C the result is 124
     * bytes, bys[16] through bys[139].
     */
    public static byte[] getData(byte[] bys)
    {
        byte[] dataLengthBytes = Arrays.copyOfRange(bys, START_DATA_LENGTH, END_DATA_LENGTH);
        int dataLength = (dataLengthBytes[0] << 8 & 0xff00) + (dataLengthBytes[1] & 0xff);
        MyLog.i(TAG, "dataLengthBytes：" + StringUitl.byte2hex(dataLengthBytes) + "--" + dataLength);

        return Arrays.copyOfRange(bys, START_DATA, START_DATA + dataLength);
    }

    /*设备注册和用户注册(设备需要记住的固定值)*/
    private static int getSerialNumber(byte[] bys)
    {
        byte[] serialNumberBytes = Arrays.copyOfRange(bys, START_SERIAL_NUMBER, END_SERIAL_NUMBER);
        // Bytes 6-7 are read big-endian and unsigned, 0..65535: 0xF3 0x57 gives 62295.
        int serialNumber = (serialNumberBytes[0] << 8 & 0xff00) + (serialNumberBytes[1] & 0xff);
        MyLog.i(TAG, "serialNumberBytes：" + StringUitl.byte2hex(serialNumberBytes) + "--" + serialNumber);
        return serialNumber;
    }

    private static String getDeviceMac(byte[] bys)
    {
        // Takes bytes 8-13 and returns the StringUitl.byte2hexno text of them; initSmartSwitch
        // upper-cases the result while deviceRegister and getDeviceNetConfigurationResponse store
        // it unchanged.
        byte[] macBytes = Arrays.copyOfRange(bys, START_MAC, END_MAC);//设备MAC
        String mac = StringUitl.byte2hexno(macBytes);
        MyLog.i(TAG, "macBytes：" + StringUitl.byte2hex(macBytes) + "--" + mac);
        return mac;
    }

    /**
     * 获取4位随机数
     */
    public static int getFourRandom()
    {
        // nextInt(18605) gives 0..18604, and adding 0xaaab (43691) yields 43691..62295, that is
        // 0xAAAB..0xF357, so the result fits the two-byte serial field. A new Random is created on
        // each call.
        return new Random().nextInt(18605) + 0xaaab;
    }

    /**
     * Maps each local interface address to its broadcast address, both as text. Addresses without
     * a broadcast address, which InterfaceAddress reports as null for IPv6, are left out. If
     * listing the interfaces throws SocketException, the trace is printed and an empty map is
     * returned.
     */
    public static Map<String, String> getAllLocalBroadIp()
    {
        Map<String, String> broadIp = new HashMap<>();
        try
        {
            Enumeration<NetworkInterface> enumeration = NetworkInterface
                    .getNetworkInterfaces();
            while (enumeration.hasMoreElements())
            {
                NetworkInterface networkInterface = enumeration.nextElement();
                List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                for (int i = 0; i < interfaceAddresses.size(); i++)
                {
                    InterfaceAddress ia = interfaceAddresses.get(i);
                    if (ia.getBroadcast() != null)
                    {
                        // Two entries with the same host address share one key, so the later
                        // broadcast address overwrites the earlier one.
                        broadIp.put(ia.getAddress().getHostAddress(), ia.getBroadcast().getHostAddress()); //broadIp:广播地址
                    }
                }
            }

        } catch (SocketException e1)
        {
            e1.printStackTrace();
        }

        return broadIp;
    }

    public static byte[] userManage(int mac, int serialNumber, int oper, List<DeviceUser> filedStr)
    {
        return null;
    }
}
