// Stand-in for the BluetoothKit library (com.inuker.bluetooth:library, not served by any
// registry): splits advertisement bytes into their AD structures (length, type, value).
package com.inuker.bluetooth.library.beacon;

public class Beacon {
    private final StringBuilder items = new StringBuilder();

    public Beacon(byte[] scanRecord) {
        if (scanRecord == null) {
            return;
        }
        int i = 0;
        while (i < scanRecord.length) {
            int len = scanRecord[i] & 0xff;
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            items.append(String.format("@len = %02X, type = %02X, value = ", len, scanRecord[i + 1] & 0xff));
            for (int j = i + 2; j <= i + len; j++) {
                items.append(String.format("%02X", scanRecord[j] & 0xff));
            }
            items.append('\n');
            i += len + 1;
        }
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
