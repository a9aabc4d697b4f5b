// Stand-in for the BluetoothKit library (com.inuker.bluetooth:library, not served by any
// registry): told Constants.STATUS_CONNECTED / STATUS_DISCONNECTED for one device.
package com.inuker.bluetooth.library.connect.listener;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
