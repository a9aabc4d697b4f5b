package com.pritaza.jganzhiyun.module.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.inuker.bluetooth.library.BluetoothClient;
import com.pritaza.jganzhiyun.util.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * A key or lock near the phone, as Robolectric's Bluetooth shadows let it be: it advertises its
 * name, takes GATT connections (or leaves attempts unanswered, see answersFromTry), lets the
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

    /** The stand-in server's wired lock (locks_id 6). */
    public static final String WIRED_MAC = "C8:FD:19:00:00:06";
    /** A wired lock's report that it was opened by Bluetooth (the frame that openNotify_WiredLock reads). */
    public static final byte[] OPENED = {(byte) 0xF0, 0x62, 0x03, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0};

    /**
     * A new app process on a phone with Bluetooth, location and its permission on, and nothing
     * advertising yet: BaseApplication makes its Bluetooth client once per process, the last
     * test's screens must not hear this one's local broadcasts, and Robolectric's shadows and
     * util.Constants outlive a test.
     */
    public static void newPhone() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.mClient = new BluetoothClient(app);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Constants.MAC = "";
        Constants.MACNAME = "";
        Constants.MACNAMES = "";
        Constants.macList.clear();
        Constants.codeList = new ArrayList<>();
        Constants.keysInfo = null;
        Constants.workkeysInfo = null;
        Constants.mState = 0;
        Constants.lgLock = false;
        Constants.LOGIN_STATUS = "onLine";
        Constants.mLgLogId = "";
        Constants.isUpgrade = false;
        // the phone plays the app's sounds (Robolectric's player must be told each one exists)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        Field results = ShadowBluetoothLeScanner.class.getDeclaredField("scanResults");
        results.setAccessible(true);
        ((Set<?>) results.get(shadowOf(adapter.getBluetoothLeScanner()))).clear();
    }

    public static BleLock wired() {
        return new BleLock("DM08IV-0006", WIRED_MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_SLG,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_RLG, com.pritaza.jganzhiyun.module.app.Constants.UUID_WLG);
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
