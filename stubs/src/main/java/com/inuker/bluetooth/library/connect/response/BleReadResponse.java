// Stand-in for the BluetoothKit library (com.inuker.bluetooth:library, not served by any
// registry): result of BluetoothClient.read (data is null on failure).
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
