// Stand-in for the BluetoothKit library (com.inuker.bluetooth:library, not served by any
// registry): one device found by a scan, with its advertisement bytes (null for classic scans).
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {
    private final BluetoothDevice device;
    public final byte[] scanRecord;

    public SearchResult(BluetoothDevice device, byte[] scanRecord) {
        this.device = device;
        this.scanRecord = scanRecord;
    }

    /** The advertised name, or "" when the device has none (or it may not be read). */
    public String getName() {
        try {
            String name = device.getName();
            return name != null ? name : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getAddress() {
        return device.getAddress();
    }
}
