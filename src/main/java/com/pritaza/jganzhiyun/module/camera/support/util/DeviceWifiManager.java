package com.pritaza.jganzhiyun.module.camera.support.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's current Wi-Fi as the quick config and LAN play need it.
 */
public class DeviceWifiManager {
    private static DeviceWifiManager sInstance;
    private final WifiManager mWifiManager;
    private final ConnectivityManager mConnectivityManager;

    private DeviceWifiManager(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized DeviceWifiManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceWifiManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public WifiInfo getWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    public DhcpInfo getDhcpInfo() {
        return mWifiManager.getDhcpInfo();
    }

    public NetworkInfo getNetWorkInfo() {
        return mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    /** The last scan's entry whose SSID or BSSID is the given one, or null. */
    public ScanResult getCurScanResult(String ssidOrBssid) {
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results == null || ssidOrBssid == null) return null;
        for (ScanResult result : results) {
            if (ssidOrBssid.equals(result.SSID) || ssidOrBssid.equalsIgnoreCase(result.BSSID)) {
                return result;
            }
        }
        return null;
    }

    /** The Wi-Fi gateway, where a camera acting as access point is reached; null without DHCP. */
    public String getGatewayIp() {
        DhcpInfo dhcpInfo = getDhcpInfo();
        return dhcpInfo == null ? null : MyUtils.formatIpAddress(dhcpInfo.gateway);
    }
}
