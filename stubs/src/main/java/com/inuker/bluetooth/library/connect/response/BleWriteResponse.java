// Stand-in for the BluetoothKit library (com.inuker.bluetooth:library, not served by any
// registry): result of BluetoothClient.write.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
