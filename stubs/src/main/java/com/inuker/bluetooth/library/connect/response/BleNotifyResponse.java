// Stand-in for the BluetoothKit library (com.inuker.bluetooth:library, not served by any
// registry): onResponse tells whether notifications were switched on, onNotify brings each value.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
