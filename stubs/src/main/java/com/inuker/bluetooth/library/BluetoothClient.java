// Stand-in for the BluetoothKit library's client (com.inuker.bluetooth:library, not served by any
// registry): a working replacement over Android's Bluetooth LE API. It scans in timed passes,
// connects with retries, and runs notify/read/write requests one at a time per device. Every call
// is carried out on the main thread, and every callback arrives there.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.REQUEST_FAILED;
import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

public class BluetoothClient {
    private static final String TAG = "BluetoothClient";
    /** Client Characteristic Configuration descriptor, switches notifications on. */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int REQUEST_TIMEOUT = 10000;
    private static final int NOTIFY = 0, READ = 1, WRITE = 2;

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private Search search;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : null;
    }

    public boolean isBluetoothOpened() {
        return adapter != null && adapter.isEnabled();
    }

    /** Asks the system to switch Bluetooth on; false when that was refused. */
    public boolean openBluetooth() {
        try {
            return adapter != null && adapter.enable();
        } catch (SecurityException e) {
            Log.w(TAG, "openBluetooth", e);
            return false;
        }
    }

    /** Runs the request's passes in turn; a search still running is canceled first. */
    public void search(SearchRequest request, SearchResponse response) {
        handler.post(() -> {
            if (search != null) {
                search.cancel();
            }
            search = new Search(request.getTasks(), response);
            search.next();
        });
    }

    public void stopSearch() {
        handler.post(() -> {
            if (search != null) {
                search.cancel();
            }
        });
    }

    /** Connects and discovers services (no options: the defaults); an open connection answers at once. */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        handler.post(() -> {
            Connection c = connections.get(mac);
            if (c == null) {
                c = new Connection(mac, options != null ? options : new BleConnectOptions.Builder().build());
                connections.put(mac, c);
                c.waiting.add(response);
                c.open();
            } else if (c.state == BluetoothProfile.STATE_CONNECTED) {
                response.onResponse(REQUEST_SUCCESS, c.profile);
            } else {
                c.waiting.add(response);
            }
        });
    }

    /** Closes the connection; its listeners are told STATUS_DISCONNECTED. */
    public void disconnect(String mac) {
        handler.post(() -> {
            Connection c = connections.get(mac);
            if (c != null) {
                c.end();
            }
        });
    }

    /** BluetoothProfile.STATE_DISCONNECTED, STATE_CONNECTING or STATE_CONNECTED (services found). */
    public int getConnectStatus(String mac) {
        Connection c = connections.get(mac);
        return c != null ? c.state : BluetoothProfile.STATE_DISCONNECTED;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        handler.post(() -> {
            List<BleConnectStatusListener> list = statusListeners.get(mac);
            if (list == null) {
                list = new ArrayList<>();
                statusListeners.put(mac, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        });
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        handler.post(() -> {
            List<BleConnectStatusListener> list = statusListeners.get(mac);
            if (list != null) {
                list.remove(listener);
            }
        });
    }

    /** Switches notifications of a characteristic on; each value then goes to response.onNotify. */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        request(mac, new Request(NOTIFY, service, character, null, response));
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        request(mac, new Request(READ, service, character, null, response));
    }

    /** Writes with response (the device acknowledges each write). */
    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        request(mac, new Request(WRITE, service, character, value, response));
    }

    /** Drops the requests still waiting for this device (every kind; the one in flight ends normally). */
    public void clearRequest(String mac, int clearType) {
        // clearType is not read, and every kind of waiting request is dropped. The library drops
        // only the request kinds whose flags are set in clearType, and all of them when it is 0.
        handler.post(() -> {
            Connection c = connections.get(mac);
            if (c != null) {
                c.queue.clear();
            }
        });
    }

    private void request(String mac, Request r) {
        handler.post(() -> {
            Connection c = connections.get(mac);
            if (c == null || c.state != BluetoothProfile.STATE_CONNECTED) {
                r.done(REQUEST_FAILED, null);
                return;
            }
            c.queue.add(r);
            c.next();
        });
    }

    private void dispatchStatus(String mac, int status) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            for (BleConnectStatusListener l : new ArrayList<>(list)) {
                l.onConnectStatusChanged(mac, status);
            }
        }
    }

    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }

    /** One running scan: each pass runs for its duration, then the next one starts. */
    private class Search implements Runnable {
        private final Iterator<SearchRequest.Task> tasks;
        private final SearchResponse response;
        private final Set<String> found = new HashSet<>();
        private ScanCallback leCallback;
        private BroadcastReceiver classicReceiver;

        Search(List<SearchRequest.Task> tasks, SearchResponse response) {
            this.tasks = tasks.iterator();
            this.response = response;
            response.onSearchStarted();
        }

        /** The current pass's time is up. */
        @Override
        public void run() {
            endTask();
            next();
        }

        void next() {
            while (tasks.hasNext()) {
                SearchRequest.Task task = tasks.next();
                if (startTask(task)) {
                    handler.postDelayed(this, task.duration);
                    return;
                }
            }
            search = null;
            response.onSearchStopped();
        }

        void cancel() {
            handler.removeCallbacks(this);
            endTask();
            search = null;
            response.onSearchCanceled();
        }

        /** False when the pass cannot run (no adapter, Bluetooth off, no permission). */
        private boolean startTask(SearchRequest.Task task) {
            if (adapter == null || !adapter.isEnabled()) {
                return false;
            }
            try {
                if (task.le) {
                    BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                    if (scanner == null) {
                        return false;
                    }
                    leCallback = new ScanCallback() {
                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            ScanRecord record = result.getScanRecord();
                            found(result.getDevice(), record != null ? record.getBytes() : null);
                        }
                    };
                    scanner.startScan(leCallback);
                    return true;
                }
                classicReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context ctx, Intent intent) {
                        found(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE), null);
                    }
                };
                context.registerReceiver(classicReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                if (adapter.startDiscovery()) {
                    return true;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "scan pass not started", e);
            }
            endTask();
            return false;
        }

        private void endTask() {
            try {
                if (leCallback != null) {
                    BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                    if (scanner != null) {
                        scanner.stopScan(leCallback);
                    }
                }
                if (classicReceiver != null) {
                    context.unregisterReceiver(classicReceiver);
                    adapter.cancelDiscovery();
                }
            } catch (SecurityException e) {
                Log.w(TAG, "scan pass not stopped", e);
            }
            leCallback = null;
            classicReceiver = null;
        }

        /** Each device is reported once per search. */
        private void found(BluetoothDevice device, byte[] scanRecord) {
            handler.post(() -> {
                if (search == this && device != null && found.add(device.getAddress())) {
                    response.onDeviceFounded(new SearchResult(device, scanRecord));
                }
            });
        }
    }

    private static class Request {
        final int type;
        final UUID service;
        final UUID character;
        final byte[] value;
        final Object response;

        Request(int type, UUID service, UUID character, byte[] value, Object response) {
            this.type = type;
            this.service = service;
            this.character = character;
            this.value = value;
            this.response = response;
        }

        void done(int code, byte[] data) {
            if (type == WRITE) {
                ((BleWriteResponse) response).onResponse(code);
            } else if (type == READ) {
                ((BleReadResponse) response).onResponse(code, data);
            } else {
                ((BleNotifyResponse) response).onResponse(code);
            }
        }
    }

    /**
     * One device, from connect() until the link ends. GATT callbacks come on a binder thread and
     * are posted to the main thread; everything else already runs there.
     */
    private class Connection extends BluetoothGattCallback {
        final String mac;
        final BleConnectOptions options;
        final List<BleConnectResponse> waiting = new ArrayList<>();
        final ArrayDeque<Request> queue = new ArrayDeque<>();
        final Map<String, BleNotifyResponse> notifies = new HashMap<>();
        volatile int state = BluetoothProfile.STATE_CONNECTING;
        BleGattProfile profile;
        private BluetoothGatt gatt;
        private Request current;
        private int connectTries;
        private int discoverTries;
        private final Runnable connectTimeout = this::retryConnect;
        private final Runnable discoverTimeout = this::retryDiscover;
        private final Runnable requestTimeout = () -> finish(current, REQUEST_FAILED, null);

        Connection(String mac, BleConnectOptions options) {
            this.mac = mac;
            this.options = options;
        }

        void open() {
            connectTries++;
            discoverTries = 0;
            try {
                if (adapter != null && adapter.isEnabled()) {
                    gatt = adapter.getRemoteDevice(mac).connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
                }
            } catch (RuntimeException e) {
                // a bad address or a missing permission: no retry can help
                Log.w(TAG, "connect " + mac, e);
            }
            if (gatt == null) {
                end();
                return;
            }
            handler.postDelayed(connectTimeout, options.getConnectTimeout());
        }

        private void retryConnect() {
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            closeGatt();
            if (connectTries <= options.getConnectRetry()) {
                open();
            } else {
                end();
            }
        }

        private void discover() {
            discoverTries++;
            handler.postDelayed(discoverTimeout, options.getServiceDiscoverTimeout());
            try {
                gatt.discoverServices();
            } catch (SecurityException e) {
                Log.w(TAG, "discover " + mac, e);
                end();
            }
        }

        private void retryDiscover() {
            handler.removeCallbacks(discoverTimeout);
            if (discoverTries <= options.getServiceDiscoverRetry()) {
                discover();
            } else {
                retryConnect();
            }
        }

        /** The session is over (failed, lost or closed): everyone waiting is told. */
        void end() {
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            handler.removeCallbacks(requestTimeout);
            closeGatt();
            state = BluetoothProfile.STATE_DISCONNECTED;
            connections.remove(mac);
            List<Request> pending = new ArrayList<>(queue);
            if (current != null) {
                pending.add(0, current);
            }
            current = null;
            queue.clear();
            for (BleConnectResponse r : new ArrayList<>(waiting)) {
                r.onResponse(REQUEST_FAILED, null);
            }
            waiting.clear();
            for (Request r : pending) {
                r.done(REQUEST_FAILED, null);
            }
            dispatchStatus(mac, Constants.STATUS_DISCONNECTED);
        }

        private void closeGatt() {
            if (gatt == null) {
                return;
            }
            try {
                gatt.disconnect();
                gatt.close();
            } catch (SecurityException e) {
                Log.w(TAG, "close " + mac, e);
            }
            gatt = null;
        }

        void next() {
            if (current != null || queue.isEmpty()) {
                return;
            }
            current = queue.poll();
            boolean sent = false;
            try {
                sent = send(current);
            } catch (SecurityException e) {
                Log.w(TAG, "request " + mac, e);
            }
            if (sent) {
                handler.postDelayed(requestTimeout, REQUEST_TIMEOUT);
            } else {
                finish(current, REQUEST_FAILED, null);
            }
        }

        /** Hands the request to the GATT; false when it could not be sent. */
        private boolean send(Request r) {
            BluetoothGattService s = gatt.getService(r.service);
            BluetoothGattCharacteristic ch = s != null ? s.getCharacteristic(r.character) : null;
            if (ch == null) {
                return false;
            }
            if (r.type == WRITE) {
                ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                // no value is written as an empty one (Android refuses a null value)
                ch.setValue(r.value != null ? r.value : new byte[0]);
                return gatt.writeCharacteristic(ch);
            }
            if (r.type == READ) {
                return gatt.readCharacteristic(ch);
            }
            notifies.put(key(r.service, r.character), (BleNotifyResponse) r.response);
            if (!gatt.setCharacteristicNotification(ch, true)) {
                return false;
            }
            BluetoothGattDescriptor d = ch.getDescriptor(CCCD);
            if (d == null) {
                handler.post(() -> finish(r, REQUEST_SUCCESS, null));
                return true;
            }
            // A characteristic that cannot notify gets indications switched on here. The library's
            // notify always writes the notification value and leaves indications to its separate
            // indicate call.
            boolean notify = (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
            d.setValue(notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            return gatt.writeDescriptor(d);
        }

        private void finish(Request r, int code, byte[] data) {
            if (r == null || r != current) {
                return;
            }
            handler.removeCallbacks(requestTimeout);
            current = null;
            r.done(code, data);
            next();
        }

        private void answered(BluetoothGatt g, int type, UUID character, int status, byte[] data) {
            handler.post(() -> {
                if (g == gatt && current != null && current.type == type && current.character.equals(character)) {
                    finish(current, status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, data);
                }
            });
        }

        private void changed(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            UUID service = ch.getService().getUuid();
            UUID character = ch.getUuid();
            handler.post(() -> {
                BleNotifyResponse r = g == gatt ? notifies.get(key(service, character)) : null;
                if (r != null) {
                    r.onNotify(service, character, value);
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (state == BluetoothProfile.STATE_CONNECTING) {
                        handler.removeCallbacks(connectTimeout);
                        discover();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        end();
                    } else {
                        retryConnect();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (g != gatt || state != BluetoothProfile.STATE_CONNECTING) {
                    return;
                }
                handler.removeCallbacks(discoverTimeout);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    retryDiscover();
                    return;
                }
                profile = new BleGattProfile(g.getServices());
                state = BluetoothProfile.STATE_CONNECTED;
                for (BleConnectResponse r : new ArrayList<>(waiting)) {
                    r.onResponse(REQUEST_SUCCESS, profile);
                }
                waiting.clear();
                dispatchStatus(mac, Constants.STATUS_CONNECTED);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            answered(g, WRITE, ch.getUuid(), status, null);
        }

        // Before API 33 only these overloads are called; from 33 on only the ones taking the value.
        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] value = ch.getValue();
            answered(g, READ, ch.getUuid(), status, value != null ? value.clone() : null);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
            answered(g, READ, ch.getUuid(), status, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            answered(g, NOTIFY, d.getCharacteristic().getUuid(), status, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            byte[] value = ch.getValue();
            changed(g, ch, value != null ? value.clone() : new byte[0]);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            changed(g, ch, value);
        }
    }
}
