package com.pritaza.jganzhiyun.module.app;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.github.ybq.android.spinkit.SpinKitView;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.adapter.BluetoothListAdapter;
import com.pritaza.jganzhiyun.module.app.event.CurrencyEvent;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.entity.Dm083bLockInfo;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.util.ToastUtil;
import java.util.UUID;

public class BluetoothListActivity extends BaseActivity implements View.OnClickListener {

    private ListView pairedListView;
    private Handler mHandler;
    BluetoothListAdapter bluetoothListAdapter;
    SpinKitView skv;
    String deviceAddress;
    String macName;
    String maced;

    private MediaPlayer keyconnetmp3;

    private String SwitchLock; //开锁关锁类型日志

    private Button btCancle;
    private int userId, cID;
    private LinearLayout bluetooth;

    final BleConnectStatusListener mBleConnectStatusListener;

    private void searchBluetooth() throws IllegalArgumentException {

        // Fills macList from the registered lock codes so onDeviceFounded can filter by it. Codes
        // with ":" go through formatMac(code, "", false) and codes without go through
        // formatMac(code, ":", true). If codeList is empty, macList keeps whatever it already
        // holds.
        if (com.pritaza.jganzhiyun.util.Constants.codeList.size() > 0) {
            for (Dm083bLockInfo.CodeBean b : com.pritaza.jganzhiyun.util.Constants.codeList) {
                if (b.getCode() != null && !com.pritaza.jganzhiyun.util.Constants.macList.contains(b.getCode())) {
                    if (b.getCode().contains(":")) {
                        com.pritaza.jganzhiyun.util.Constants.macList.add(StringUitl.formatMac(b.getCode(), "", false));
                    } else
                        com.pritaza.jganzhiyun.util.Constants.macList.add(StringUitl.formatMac(b.getCode(), ":", true));
                }
            }
        }

        //搜索时,判断蓝牙开关是否打开
        if (!BaseApplication.mClient.isBluetoothOpened()) {
            BaseApplication.mClient.openBluetooth();
        }

        /**
         * 断开连接，连接另外的蓝牙
         */
        if (!TextUtils.isEmpty(com.pritaza.jganzhiyun.util.Constants.MAC)) {
            // The listener is removed before disconnecting, so this disconnect is not reported
            // through it. Constants.MAC is empty when nothing was connected, and then this step is
            // skipped.
            BaseApplication.mClient.unregisterConnectStatusListener(com.pritaza.jganzhiyun.util.Constants.MAC, mBleConnectStatusListener);
            BaseApplication.mClient.disconnect(com.pritaza.jganzhiyun.util.Constants.MAC);
        }

        // Total scan time is about 10 s: three 2 s BLE passes (6 s), then 2 s classic, then
        // another 2 s BLE.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(2000, 3)      // 先扫BLE设备3次，每次2s
                .searchBluetoothClassicDevice(2000)     // 再扫经典蓝牙2s
                .searchBluetoothLeDevice(2000)      // 再扫BLE设备2s
                .build();
        BaseApplication.mClient.search(request, new SearchResponse() {

            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult device) {

                // 只显示已登记的锁
                if (!com.pritaza.jganzhiyun.util.Constants.macList.contains(device.getAddress())) {
                    return;
                }

                // Checked before startsWith below, which would throw on a nameless device.
                if (device.getName() == null) return;
                //红灯云锁
                if (device.getName().startsWith(Constants.ST_LOCK_NAME) || device.getName().startsWith("Jugs")) {
                    bluetoothListAdapter.addDevice(device);
                }
                // Runs for every registered device, even one whose name prefix did not match and
                // was not added.
                bluetoothListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSearchStopped() {

            }

            @Override
            public void onSearchCanceled() {

            }
        });

    }

    /**
     * 查找设置个每个锁的通讯参数
     */
    BleConnectOptions options;

    /**
     * 星火云-有线锁
     */
    private String unlockType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTbVisible(false);

        // A missing extra leaves userId or cID at 0.
        userId = getIntent().getIntExtra("userId", 0);
        cID = getIntent().getIntExtra("cID", 0);
        maced = getIntent().getStringExtra("maced");

        MyLog.i("快速连接Mac-->", maced + "mac");
        searchBluetooth();
        receiverRxBusEvent();

        // This only shows a message. The scan started above is not stopped.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            toast("设备不支持蓝牙功能");
        }
    }

    private Button againScan;

    private AdapterView.OnItemClickListener mDeviceClickListener;


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_scan) {
            if (!TextUtils.isEmpty(com.pritaza.jganzhiyun.util.Constants.MAC)) {
                BaseApplication.mClient.unregisterConnectStatusListener(com.pritaza.jganzhiyun.util.Constants.MAC, mBleConnectStatusListener);
                BaseApplication.mClient.disconnect(com.pritaza.jganzhiyun.util.Constants.MAC);
            }
            // The running search is stopped before a new one starts, and the button stays hidden
            // until made visible again.
            BaseApplication.mClient.stopSearch();
            againScan.setVisibility(View.GONE);
            searchBluetooth();
        }
    }

    public void quickConnect(String mac, String macName) {

        if (!TextUtils.isEmpty(maced)) {
            // Acts only when the "maced" extra equals deviceAddress. Otherwise the call does
            // nothing.
            if (maced.equals(deviceAddress)) {
                BaseApplication.mClient.stopSearch();
                // Constants.MAC is what later scans and the cancel button use to disconnect.
                com.pritaza.jganzhiyun.util.Constants.MAC = mac;
                com.pritaza.jganzhiyun.util.Constants.MACNAME = macName;
                this.macName = macName;
                com.pritaza.jganzhiyun.util.Constants.MACNAME = macName;
                // The listener is registered before connect, so status changes from this
                // connection attempt reach it.
                BaseApplication.mClient.registerConnectStatusListener(maced, mBleConnectStatusListener);
                BaseApplication.mClient.connect(maced, options, (code, profile) -> {
                    if (code == REQUEST_SUCCESS) {
                        MyLog.i(TAG, "蓝牙连接成功");
                    } else {
                        MyLog.i(TAG, "蓝牙连接失败");
                    }
                });
                // Finishes without waiting for the connect result. The callback above only logs
                // it.
                finish();
            }
        }
    }

    private BroadcastReceiver uploadLog;

    @Override
    public void initView(Bundle savedInstanceState) {
        againScan = findViewById(R.id.button_scan);
        btCancle = findViewById(R.id.button_cancle);
        skv = findViewById(R.id.spin_kitquick);
        bluetooth = findViewById(R.id.ll_bluetooth);


        bluetoothListAdapter = new BluetoothListAdapter(this);

        pairedListView = findViewById(R.id.paired_devices);

        RelativeLayout emptyView = findViewById(R.id.empty_list_view);
        pairedListView.setEmptyView(emptyView);
        pairedListView.setAdapter(bluetoothListAdapter);
        pairedListView.setOnItemClickListener(mDeviceClickListener);
        againScan.setOnClickListener(this);

        // With a quick-connect address, the list is hidden and only the spinner shows.
        if (!TextUtils.isEmpty(maced)) {
            bluetooth.setVisibility(View.GONE);
            skv.setVisibility(View.VISIBLE);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.onlock.application.BLE_ST_RED_LOCK");
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadLog, filter);

        btCancle.setOnClickListener(view -> {

            // Cancel drops the current connection and the search before closing the screen.
            if (!TextUtils.isEmpty(com.pritaza.jganzhiyun.util.Constants.MAC)) {
                BaseApplication.mClient.unregisterConnectStatusListener(com.pritaza.jganzhiyun.util.Constants.MAC, mBleConnectStatusListener);
                BaseApplication.mClient.disconnect(com.pritaza.jganzhiyun.util.Constants.MAC);
            }
            BaseApplication.mClient.stopSearch();

            finish();
        });

    }

    //订阅
    private void receiverRxBusEvent() {
        // Every CurrencyEvent is forwarded to mHandler by message code. The log event stores
        // event.command in SwitchLock before sending.
        RxBus.get().toFlowable(CurrencyEvent.class).subscribe(event -> {
            Message obtain = Message.obtain();
            if (Constants.EVENT_ST_LOCK_OPEN == event.type) {
                obtain.what = 271;
                mHandler.sendMessage(obtain);
            } else if (Constants.EVENT_XHY_LOCK_LOG == event.type) {
                SwitchLock = event.command;
                obtain.what = 212;
                mHandler.sendMessage(obtain);
                MyLog.i("星火云", "receiverRxBusEvent-->" + SwitchLock + "--" + event.toString());
            }
        });

    }

    //星火云锁开关锁通知
    private void openNotify_NBLock(UUID uuidService, UUID uuidPinfo, String mac) {
        BaseApplication.mClient.notify(mac,
                uuidService,
                uuidPinfo,
                new BleNotifyResponse() {
                    @Override
                    public void onResponse(int code) {
                        // This log line runs for every response code. The broadcasts and the sound
                        // happen only on success.
                        MyLog.i("DISPLAY_BATTERY", "星火云锁已连接");
                        if (code == REQUEST_SUCCESS) {
                            broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                            // In offline login status, an extra VISIBLE_BT broadcast is sent.
                            if ("offLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
                                broadcastUpdate("com.example.onlock.application.VISIBLE_BT");
                            }
                            // The previous player is released before a new one is created, so
                            // repeated successes do not pile up players.
                            if (keyconnetmp3 != null) {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lockconnet);
                            keyconnetmp3.start();
                        }
                    }


                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        MyLog.i("onNotify", "指令信息返回" + service + "----" + character);
                        // Frames shorter than 16 bytes are only logged. The status is read from
                        // byte 3 of the decoded array.
                        if (value.length >= 16) {
                            byte[] password = instructionUtil.checkXHYNbLock(value);
                            //开锁状态密码
                            String token = StringUitl.byte2hex(password);
                            MyLog.i(TAG, "token=" + token);
                            Message obtain = Message.obtain();
                            // The constants 111, 100 and 110 fit in a signed byte, so the
                            // comparison works directly. Any other value is ignored.
                            if (111 == password[3]) {
                                // SwitchLock is set before the message is sent, so the handler
                                // sees the new log type.
                                SwitchLock = "蓝牙开锁";
                                obtain.what = 212;
                                mHandler.sendMessage(obtain);
                            } else if (100 == password[3]) {
                                SwitchLock = "蓝牙关锁";
                                obtain.what = 212;
                                mHandler.sendMessage(obtain);
                            } else if (110 == password[3]) {
                                ToastUtil.showShort("密码反馈错误");
                            }
                        } else {
                            MyLog.i("onNotify", "指令信息返回数据有误");
                        }
                    }
                });
    }

    /**
     * 蓝牙和有线锁
     */
    private void openNotify_WiredLock(UUID uuidService, UUID uuidPinfo, String mac) {
        BaseApplication.mClient.notify(mac,
                uuidService,
                uuidPinfo,
                new BleNotifyResponse() {
                    @Override
                    public void onResponse(int code) {
                        MyLog.i(TAG, "notify onResponse 有线锁已连接");
                        // Unlike the NB lock path, DISPLAY_BATTERY is broadcast here whatever the
                        // response code.
                        broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                        if (code == REQUEST_SUCCESS) {
                            if (keyconnetmp3 != null) {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lockconnet);
                            keyconnetmp3.start();
                            // mState is set before readLockStatus is sent, so the reply is handled
                            // in this state.
                            com.pritaza.jganzhiyun.util.Constants.mState = 300;
                            instructionUtil.readLockStatus();
                        }
                    }

                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        String hex = StringUitl.byte2hex(value);
                        Message obtain = Message.obtain();

                        MyLog.i(TAG, "乐高 onNotify = " + hex);
                        // The prefix match depends on byte2hex producing uppercase byte pairs
                        // separated by single spaces.
                        if (hex.startsWith("F0 62 03")) {
                            // This frame is read up to value[12], so it needs at least 13 bytes.
                            if (1 == value[5]) {
                                unlockType = "蓝牙开锁";
                                // getNetTime is called only when bytes 11 and 12 are both zero.
                                // Any other pair is only logged.
                                if (value[0 + 11] == 0 && value[0 + 12] == 0) {
                                    getNetTime();
                                } else {
                                    MyLog.i(TAG, "无权限");
                                }
                            }
                        } else if (hex.startsWith("F1 05")) {
                            com.pritaza.jganzhiyun.util.Constants.ELECTRICITY = value[4];
                            MyLog.i(TAG, "DM08-III-B 电量" + com.pritaza.jganzhiyun.util.Constants.ELECTRICITY);
                            broadcastUpdate("com.example.onlock.application.UPLOAD_LOCK_ELECTRICITY");
                            //当前的状态若为蓝牙开跟锁状态就直接处理蓝牙的反馈
                            if (com.pritaza.jganzhiyun.util.Constants.mState == 18) {
                                // Byte 2 = 0 with byte 3 = 0 reports the door sensor open. Byte 2
                                // = 0 with byte 3 = 1 records a Bluetooth close. Byte 2 = 1
                                // reports the lock not relocked.
                                if (value[0 + 2] == 0) {
                                    if (value[0 + 3] == 0) {
                                        broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                                        ToastUtil.showShort("门磁检测未关好");
                                    } else if (value[0 + 3] == 1) {
                                        unlockType = "蓝牙关锁";
                                        broadcastUpdate("com.example.onlock.application.WIRED_LOCK_OPEN_OFFSITE");
                                    }
                                } else if (value[0 + 2] == 1) {
                                    broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                                    ToastUtil.showShort("门锁未回锁");
                                }
                            }


                        }
                    }
                });
    }

}
