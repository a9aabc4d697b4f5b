package com.pritaza.jganzhiyun.module.app;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * A key or lock near the phone, as Robolectric's Bluetooth shadows let it be: it advertises its
 * name, takes GATT connections (ignoring the first {@code silentTries} attempts), lets the
 * phone switch notifications on, keeps what the phone writes and sends notifications.
 */
public class BleLock {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final List<byte[]> writes = new ArrayList<>();
    public int connectTries;
    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;

    /** The phone's Bluetooth is switched on, and nothing advertises yet (the shadows outlive a test). */
    public static void bluetoothOn() throws ReflectiveOperationException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        Field results = ShadowBluetoothLeScanner.class.getDeclaredField("scanResults");
        results.setAccessible(true);
        ((Set<?>) results.get(shadowOf(adapter.getBluetoothLeScanner()))).clear();
    }

    public BleLock(String name, String mac, UUID service, UUID... characteristics) {
        this.mac = mac;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(g -> connectTries++);
        this.service = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID c : characteristics) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(c,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            ch.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            this.service.addCharacteristic(ch);
        }
    }

    /** Answers connections from the given attempt on (1 = the first). */
    public BleLock answersFromTry(int firstAnswered) {
        shadowOf(device).setGattConnectionInterceptor(g -> {
            if (++connectTries < firstAnswered) {
                return;
            }
            gatt = g;
            ShadowBluetoothGatt s = shadowOf(g);
            s.addDiscoverableService(service);
            for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                s.allowCharacteristicNotification(ch);
            }
            phone = s.getGattCallback();
            s.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                    phone.onConnectionStateChange(g, status, state);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    phone.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    phone.onDescriptorWrite(g, d, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                    writes.add(ch.getValue());
                    phone.onCharacteristicWrite(g, ch, status);
                }
            });
            s.notifyConnection(mac);
        });
        return this;
    }

    /** Starts advertising, so that the phone's next scan finds it. */
    public BleLock advertise() {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -60, 0));
        return this;
    }

    /** Sends a notification on the characteristic. */
    public void notify(UUID characteristic, byte[] value) {
        phone.onCharacteristicChanged(gatt, service.getCharacteristic(characteristic), value);
    }

    /** The link drops (the lock went out of range or was switched off). */
    public void drop() {
        phone.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }
}
