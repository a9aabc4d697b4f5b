// Stand-in for the BluetoothKit library (com.inuker.bluetooth:library, not served by any
// registry): bond-state callback type.
package com.inuker.bluetooth.library.receiver.listener;

public interface BluetoothBondListener {
    void onBondStateChanged(String mac, int bondState);
}
