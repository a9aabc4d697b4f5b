// Stand-in for the BluetoothKit library (com.inuker.bluetooth:library, not served by any
// registry): result and connection-status codes of BluetoothClient.
package com.inuker.bluetooth.library;

public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    /** Connection status passed to BleConnectStatusListener. */
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}
