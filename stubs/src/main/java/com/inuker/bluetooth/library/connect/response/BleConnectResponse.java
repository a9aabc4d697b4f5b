// Stand-in for the BluetoothKit library (com.inuker.bluetooth:library, not served by any
// registry): result of BluetoothClient.connect (profile is null on failure).
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
