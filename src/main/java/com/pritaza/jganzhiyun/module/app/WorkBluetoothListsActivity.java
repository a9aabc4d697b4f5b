/*
 * Scans for Bluetooth devices whose names match a few device families. It either lists them or
 * connects straight to the address passed as "maced", then runs a command-and-response exchange
 * with the chosen key or lock. Once BaseApplication.mClient reports a connection, the status
 * listener picks a notify handler by name substring. Each handler reassembles packets, parses
 * frames by their leading bytes, and either sends the next instructionUtil command or posts a code
 * to mHandler. mHandler runs on the main looper, sequences the later steps, and ends by uploading
 * an operation log, or saving it through SPUtil when the request fails.
 */
package com.pritaza.jganzhiyun.module.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ybq.android.spinkit.SpinKitView;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.adapter.BluetoothListAdapter;
import com.pritaza.jganzhiyun.module.app.entity.MacInfo;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.new_work.fragment.WorkMainFragment;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameByMacInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.DES;
import com.pritaza.jganzhiyun.util.GPRS_AESUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CommomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import io.reactivex.disposables.Disposable;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;
import static com.pritaza.jganzhiyun.util.Constants.GPRSLOG;
import static com.pritaza.jganzhiyun.util.Constants.LAT;
import static com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS;
import static com.pritaza.jganzhiyun.util.Constants.LON;
import static com.pritaza.jganzhiyun.util.Constants.MAC;
import static com.pritaza.jganzhiyun.util.Constants.MACNAME;
import static com.pritaza.jganzhiyun.util.Constants.MACNAMES;
import static com.pritaza.jganzhiyun.util.Constants.NB_UNLOCK_TYPE;
import static com.pritaza.jganzhiyun.util.Constants.NblockId;
import static com.pritaza.jganzhiyun.util.Constants.OTGUSERID;
import static com.pritaza.jganzhiyun.util.Constants.SERVER_IP;
import static com.pritaza.jganzhiyun.util.Constants.SERVER_PORT;
import static com.pritaza.jganzhiyun.util.Constants.key_keys;
import static com.pritaza.jganzhiyun.util.Constants.lock_open_type;
import static com.pritaza.jganzhiyun.util.Constants.st_lock_id;
import static com.pritaza.jganzhiyun.util.Constants.st_session;
import static com.pritaza.jganzhiyun.util.Constants.tokenLB;
import static com.pritaza.jganzhiyun.util.Constants.unlock_type;
import static com.pritaza.jganzhiyun.util.Constants.value_en;
import static com.pritaza.jganzhiyun.util.Constants.value_en_lock_mid;
import static com.pritaza.jganzhiyun.util.Constants.value_en_lock_timing;
import static com.pritaza.jganzhiyun.util.Constants.value_num_al;
import static com.pritaza.jganzhiyun.util.Constants.workkeysInfo;
import static com.pritaza.jganzhiyun.util.StringUitl.addBytes;
import static com.pritaza.jganzhiyun.util.StringUitl.byte2hex;
import static com.pritaza.jganzhiyun.util.StringUitl.hex2byte;
import static com.pritaza.jganzhiyun.util.StringUitl.receiveConversionList;
import static com.pritaza.jganzhiyun.util.StringUitl.toStringHex;

public class WorkBluetoothListsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Address of the most recent matching scan result. quickConnect compares it with maced, so it
     * is assigned before quickConnect is called for the same device.
     */
    private String deviceAddress;
    private BluetoothListAdapter bluetoothListAdapter;
    private ListView pairedListView;
    /**
     * Name of the most recent matching scan result. The online name lookup can overwrite it with
     * the server's lock name when the reply code is neither 1 nor 1000.
     */
    private String devicename;
    /**
     * Records handed to AccountRequest.insertListLogs. Each upload replaces it with a fresh
     * one-item list, and a successful reply clears it.
     */
    private List<LogOffLineInfo> logInfo = new ArrayList<>();
    private Button againScan, btCancle;
    /**
     * Each entry is the name, a newline, then the address. It lets a device reach the adapter once
     * even though the scan passes report it repeatedly. onSearchStopped starts another round while
     * the list stays empty, and quick mode never adds to it.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Taken from the "userId" extra, with 0 as the default; written into every online log record.
     */
    private int userId;
    private CustomDialogSingle dialogkey;
    private Disposable disposable;
    /**
     * Set in the click listener while walking workkeysInfo. It is true when the tapped address
     * equals some registered keys_code.
     */
    private boolean key_isexist;
    /**
     * Server time text written by worker threads: getInternetTime uses yyyyMMddHHmmss and
     * getNetTim uses yyyy-MM-dd HH:mm:ss. The task check that reads it strips the second form down
     * to digits.
     */
    private String netTime;
    /**
     * True only when the network time falls inside the current task's start and end; reset at the
     * start of each check.
     */
    private boolean isTask;
    /**
     * Target address for quick mode; empty means list mode, where the user picks a device.
     * initData overwrites it from the "maced" extra, and a disconnect clears it again.
     */
    private String maced = "";
    /**
     * Filled by the frame parsers and consumed by UploadLog. logTaskType labels the action, and
     * logStatus carries the lock's reported result and is cleared after each upload.
     */
    private String logTaskType, logStatus;
    /**
     * Intermediate key material. rValue2 comes from the FA FB 15 frame and is sent back by
     * appCertificationLock1. rValue3 comes from FA FB 16 and decrypts the FA FB 17 frame into
     * key_keys.
     */
    private   byte[] rValue2,rValue3;
    /**
     * operationTime is the text time decoded from an FA FB 04 log frame. st_lock_id_lock is the
     * spaced hex form of st_lock_id taken from the lock's own security frame, and the departure
     * log reads it.
     */
    private   String operationTime,st_lock_id_lock;
    /**
     * Registered name of the key whose keys_code equals MAC, set on connect. For JGKEY-03 devices
     * the task check requires it to equal the task's key name.
     */
    private   String WORKCURRENTKEY;
    /**
     * One sound at a time: every play site stops and releases the previous player before creating
     * a new one, and onDestroy releases the last.
     */
    private MediaPlayer keyconnetmp3;
    /**
     * Built in the item click listener with retry and timeout values; quickConnect passes whatever
     * value the field holds at that moment.
     */
    private BleConnectOptions options;
    /**
     * Set when a matching registered key has the status "停用". The listener clears it after showing
     * the stopped-key dialog, so the next tap starts clean.
     */
    private boolean isStatus;
    /**
     * Raw bytes of a GPS lock reply, accumulated across packets and reset to empty after each
     * complete reply is parsed.
     */
    private byte[] getLockBytes = new byte[0];
    private SpinKitView skv;
    /**
     * True while scan results are routed to quickConnect. The timer after each round uses it to
     * close the screen when no matching device was taken.
     */
    private boolean isquick;
    private int cID;
    /**
     * Display name of the device being connected, taken from the tapped row or from the scan
     * result. It selects the notify handler and is checked by the post-scan timer in quick mode.
     */
    private String macName;
    /**
     * Message codes for mHandler; parsers and worker threads post them and handleMessage
     * dispatches them. Every code must be distinct, and the departure codes sit apart at 245 to
     * 247.
     */
    private final int TIMING_SUCCESS = 0;
    private final int TIMING_FAL = 1;
    private final int TOWKEY_UNLOCKINFO = 2;
    private final int TOWKEY_UNLOCK = 3;
    private final int TOWKEY_LOCK_NO = 4;
    private final int TWO_UNLOCK_NETTIME_SUCCESS = 5;
    private final int TOWKEY_UNLOCK_NB = 6;
    private final int NB_UNLOCK_AUTHENTICATE = 7;
    private final int NB_EXECUTE_UNLOCK = 8;
    private final int UPLOADLOG_ONE = 9;
    private final int LOCK_APP_MSG = 10;
    private final int LOCK_APP_MSG1 = 11;
    private final int LOCK_APP_MSG2 = 12;
    private final int LOCK_APP_MSG3 = 13;
    private final int UPLOADLOG_TIME = 14;
    /**
     * Bolt state from the latest security frame: 0 or 1 from byte 3, or -1 before any frame is
     * read. It is passed to stAuthenticate and decides the label of key open or close results.
     */
    private int lockState = -1;
    private final int LOCK_APP_LZ_MSG3 = 245;
    private final int LOCK_APP_LZ1_MSG3 = 246;
    private final int LOCK_APP_LZ_FA_MSG3 = 247;


    public StringBuffer secureLockInfoOpenBuf = new StringBuffer();
    /**
     * Armed by the LOCK_APP_LZ1_MSG3 step right before it asks for security info. The lock's next
     * security frame is then read as a departure check instead of an unlock step, and that branch
     * clears the flag.
     */
    private boolean isOffSite = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_bluetooth_list;
    }

    /**
     * Wires the list, its empty view and the buttons. mDeviceClickListener starts a connection on
     * tap, and onClick handles the rescan button.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setTbVisible(false);
        againScan = findViewById(R.id.button_scan);
        btCancle = findViewById(R.id.button_cancle);
        skv = findViewById(R.id.spin_kitquick);
        bluetoothListAdapter = new BluetoothListAdapter(this);
        pairedListView = findViewById(R.id.paired_devices);
        RelativeLayout emptyView = findViewById(R.id.empty_list_view);
        pairedListView.setEmptyView(emptyView);
        pairedListView.setOnItemClickListener(mDeviceClickListener);
        againScan.setOnClickListener(this);
        // If maced is already set at this point, the device list is hidden and only the spinner
        // shows, because quick mode connects without a user choice.
        if (!TextUtils.isEmpty(maced)) {
            findViewById(R.id.ll_bluetooth).setVisibility(View.GONE);
            skv.setVisibility(View.VISIBLE);
        }
        // Cancel first drops the status listener and the connection for the current MAC, so no
        // connect callback opens notify handlers, then stops the scan and closes the screen.
        btCancle.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(MAC)) {
                BaseApplication.mClient.unregisterConnectStatusListener(MAC, mBleConnectStatusListener);
                BaseApplication.mClient.disconnect(MAC);
            }
            BaseApplication.mClient.stopSearch();
            finish();
        });

    }

    /**
     * Reads the extras before starting the scan, so onDeviceFounded already sees maced. The LE
     * feature check only shows a message; it does not stop the scan.
     */
    @Override
    public void initData() {
        userId = getIntent().getIntExtra("userId", 0);
        cID = getIntent().getIntExtra("cID", 0);
        maced = getIntent().getStringExtra("maced");
        searchBluetooth();

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            toast("设备不支持蓝牙功能");
        }
    }

    /**
     * Rescan tears down the current connection and scan and hides the button. onSearchStopped
     * shows the button again once at least one device is listed.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_scan) {
            if (!TextUtils.isEmpty(MAC)) {
                BaseApplication.mClient.unregisterConnectStatusListener(MAC, mBleConnectStatusListener);
                BaseApplication.mClient.disconnect(MAC);
            }
            BaseApplication.mClient.stopSearch();
            againScan.setVisibility(View.GONE);
            searchBluetooth();
        }

    }

    /**
     * Starts one scan round, asking to open Bluetooth first if it is off and dropping any existing
     * connection to MAC. Results arrive through the SearchResponse below.
     */
    private void searchBluetooth() {
        SearchRequest request;
        //是否打开蓝牙
        boolean isopen = BaseApplication.mClient.isBluetoothOpened();
        if (!isopen) {
            BaseApplication.mClient.openBluetooth();
        }
        if (!TextUtils.isEmpty(MAC)) {
            BaseApplication.mClient.unregisterConnectStatusListener(MAC, mBleConnectStatusListener);
            BaseApplication.mClient.disconnect(MAC);
        }
        // One round is two 1000 ms BLE passes, 2000 ms of classic discovery and 2000 ms more of
        // BLE, about 6 s in all, so the same device is usually reported several times.
        request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(1000, 2)   // 先扫BLE设备2次，每次1s
                .searchBluetoothClassicDevice(2000) // 再扫经典蓝牙2s
                .searchBluetoothLeDevice(2000)      // 再扫BLE设备2s
                .build();
        BaseApplication.mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                MyLog.i(TAG, "onSearchStarted");

            }

            @Override
            public void onDeviceFounded(SearchResult device) {

                Beacon beacon = new Beacon(device.scanRecord);

                // Only names containing "DM08IV", "JG" or "XY" are kept. The exact name "JGGSM-01"
                // is excluded even though it contains "JG".
                if ((device.getName().contains("DM08IV") || device.getName().contains("JG") || device.getName().contains("XY")) && !device.getName().equals("JGGSM-01")) {
                    devicename = device.getName();
                    deviceAddress = device.getAddress();


                    // In quick mode every match goes to quickConnect, which acts only when the
                    // device's address equals maced. Other matching devices are neither connected
                    // nor listed.
                    if (!TextUtils.isEmpty(maced)) {
                        isquick = true;
                        quickConnect(device.getAddress(), device.getName());
                    } else {
                        isquick = false;
                        String name = device.getName();
                        // Registered keys are shown by their registered name. Every entry whose
                        // keys_code equals the address is checked and the last match wins;
                        // otherwise the broadcast name is kept.
                        if (workkeysInfo != null) {
                            for (int i = 0; i < workkeysInfo.getKeys().size(); i++) {

                                if (deviceAddress.equals(workkeysInfo.getKeys().get(i).getKeys_code())) {
                                    name = workkeysInfo.getKeys().get(i).getKeys_name();
                                }
                            }
                        }
                        // A device is added once per distinct name-and-address pair; repeated
                        // reports from later passes are skipped.
                        if (!TextUtils.isEmpty(devicename) && !list.contains(devicename + "\n" + deviceAddress)) {

                            if ((devicename.contains("DM08IV") || devicename.contains("JG") || devicename.contains("XY")) && !devicename.equals("JGGSM-01")) {
                                list.add(devicename + "\n" + deviceAddress);
                                // Keys go straight into the adapter, and so does any device when
                                // the login status is "offLine". Online, a non-key device is added
                                // only when the lock-name lookup answers, so it can appear after
                                // the round ends, and it is not added at all on a network error.
                                if (devicename.contains("JGKEY")) {
                                    MacInfo macInfo = new MacInfo();
                                    macInfo.setMacNmae(devicename);
                                    macInfo.setMacNmaes(name);
                                    macInfo.setMacAdress(deviceAddress);
                                    bluetoothListAdapter.macList.add(macInfo);
                                } else {
                                    if ("offLine".equals(LOGIN_STATUS)) {
                                        MacInfo macInfo = new MacInfo();
                                        macInfo.setMacNmae(devicename);
                                        macInfo.setMacNmaes(name);
                                        macInfo.setMacAdress(deviceAddress);
                                        bluetoothListAdapter.macList.add(macInfo);
                                    } else {
                                        AccountRequest.findLockNameByMac(deviceAddress, devicename, new Response.Listener<LockNameByMacInfo>() {
                                            @Override
                                            public void onResponse(LockNameByMacInfo info) {
                                                // Code 1 lists the server's MAC name and lock name.
                                                // Code 1000 means the login expired and nothing is
                                                // added. Any other code lists the device with its
                                                // MAC name in both name fields.
                                                if (info.getMessage() == 1) {
                                                    MacInfo macInfo = new MacInfo();
                                                    macInfo.setMacNmae(info.getMac_name());
                                                    macInfo.setMacNmaes(info.getLocks_name());
                                                    macInfo.setMacAdress(info.getMac_address());
                                                    bluetoothListAdapter.macList.add(macInfo);
                                                } else if (info.getMessage() == 1000) {
                                                    toast("登录失效");
                                                } else {

                                                    devicename = info.getLocks_name();
                                                    MacInfo macInfo = new MacInfo();
                                                    macInfo.setMacNmae(info.getMac_name());
                                                    macInfo.setMacNmaes(info.getMac_name());
                                                    macInfo.setMacAdress(info.getMac_address());
                                                    bluetoothListAdapter.macList.add(macInfo);
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {

                                                Log.e(TAG, "通过MAC获取锁名，网络异常");

                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Runs at the end of each round: binds the adapter and drops any connection to MAC. It
            // then shows the rescan button, or starts another round when nothing was listed. Quick
            // mode never fills the list, so each round that reaches this point in quick mode
            // starts another.
            @Override
            public void onSearchStopped() {
                MyLog.i(TAG, "onSearchStopped");
                runOnUiThread(() -> pairedListView.setAdapter(bluetoothListAdapter));
                if (!TextUtils.isEmpty(MAC)) {
                    BaseApplication.mClient.unregisterConnectStatusListener(MAC, mBleConnectStatusListener);
                    BaseApplication.mClient.disconnect(MAC);
                }
                if (list.size() > 0) {
                    againScan.setVisibility(View.VISIBLE);
                } else {
                    searchBluetooth();
                }
                // Two seconds after the round stops, quick mode gives up if macName is still
                // empty, which means quickConnect never matched maced; it then warns and closes
                // the screen.
                final Timer timerScan = new Timer();
                timerScan.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timerScan.cancel();
                        if (isquick) {
                            if (TextUtils.isEmpty(macName)) {
                                toast("请确认已唤醒锁具蓝牙");
                                finish();
                            }
                        }
                    }
                }, 2000);
                BaseApplication.mClient.stopSearch();

            }

            @Override
            public void onSearchCanceled() {
                MyLog.i(TAG, "onSearchCanceled");
            }
        });
    }

    /**
     * Connects only when the address just recorded in deviceAddress equals maced. MAC, MACNAME and
     * macName are set first because the status listener reads them to choose a notify handler. The
     * listener is registered before connecting, then the screen closes while the client carries
     * on.
     */
    private void quickConnect(String maca, String namea) {
        if (!TextUtils.isEmpty(maced) && maced.equals(deviceAddress)) {
            BaseApplication.mClient.stopSearch();
            MAC = maca;
            MACNAME = namea;
            macName = namea;
            BaseApplication.mClient.registerConnectStatusListener(maced, mBleConnectStatusListener);
            BaseApplication.mClient.connect(maced, options, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile data) {
                    if (code == REQUEST_SUCCESS) {
                        MyLog.i(TAG, "蓝牙连接成功");
                    } else {
                        MyLog.i(TAG, "蓝牙连接失败");
                    }
                }
            });
            finish();
        }
    }


    /**
     * Handles JGKEY-01 and JGLOCK-02 names, whose frames start with FA FB. A packet beginning FA
     * FB starts a fresh Constants.oneBuff, and every packet is appended as spaced hex. A packet
     * shorter than 20 bytes ends the frame: packets of 20, 20 and 7 bytes are parsed once, after
     * the third.
     */
    private void openNotify_ys(UUID sUUIDCharge, UUID cUUIDCharge1, String address) {
        BaseApplication.mClient.notify(address, sUUIDCharge, cUUIDCharge1, new BleNotifyResponse() {

            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    MyLog.i(TAG, "通知开启成功");
                    // Once notifications flow, the key is sent writeDate, and any other device of
                    // this family is asked for its lock info.
                    if (macName.contains("JGKEY-01")) {
                        instructionUtil.writeDate();
                    } else {
                        instructionUtil.readLockInfo();
                    }
                } else {
                    toast("打开通知失败");
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, final byte[] value) {

                MyLog.i(TAG, "1value=" + byte2hex(value));
                Message msgKey = Message.obtain();
                if (byte2hex(value).startsWith("FA FB")) {
                    Constants.oneBuff = new StringBuffer();
                }
                Constants.oneBuff.append(byte2hex(value));
                if (value.length < 20) {

                    String result = Constants.oneBuff.toString();
                    // The spaced hex is turned back into bytes, so offsets count from the leading
                    // FA. Every branch below reads its payload starting at offset 5.
                    byte[] bytes = hex2byte(result.replace(" ", "").toString().trim());
                    byte[] rack;
                    // FA FB 06 asks for network time, which getInternetTime turns into keyTiming.
                    // 0C, 1C and 1B trigger statusKey, activateKey or the task window directly.
                    if (result.startsWith("FA FB 06")) {
                        getInternetTime();
                    } else if (result.startsWith("FA FB 0C")) {
                        instructionUtil.statusKey(1);
                    } else if (result.startsWith("FA FB 1C")) {
                        instructionUtil.activateKey();
                    } else if (result.startsWith("FA FB 1B")) {
                        broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                    } else if (result.startsWith("FA FB 01")) {
                        rack = new byte[32];
                        System.arraycopy(bytes, 5, rack, 0, 32);

                        byte[] backDeskBytes;
                        byte[] deskey = addBytes(rack, value_en);
                        backDeskBytes = DES.decrypt(deskey);
                        byte[] backValue = new byte[16];
                        System.arraycopy(backDeskBytes, 0, backValue, 0, 16);
                        Constants.WLOCKID = byte2hex(backValue).replace(" ", "").trim();
                        byte installState = backDeskBytes[17];
                        if (installState == 0x00) {
                            toast("锁具未安装");
                        } else if (installState == 0x01) {
                            if (Constants.readLockInfoType.equals("")) {
                                broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                            } else if (Constants.readLockInfoType.equals("loacation")) {
                                broadcastUpdate("com.pritaza.jganzhiyun.WORK_LOACTION");
                            }
                        }
                    } else if (result.startsWith("FA FB 15")) {
                        MyLog.i(TAG, "value=" + byte2hex(bytes));
                        byte[] rValue1 = new byte[8];
                        System.arraycopy(bytes, 5, rValue1, 0, 8);
                        byte[] value_num_a = addBytes(rValue1, value_num_al);
                        MyLog.i(TAG, "rValue1=" + byte2hex(rValue1));
                        MyLog.i(TAG, "value_num_al=" + byte2hex(value_num_al));
                        rValue2 = DES.decrypts(value_num_a);
                        MyLog.i(TAG, "rValue2=" + byte2hex(rValue2));

                        if (rValue2 != null) {
                            msgKey.what = LOCK_APP_MSG;
                            mHandler.sendMessage(msgKey);
                        } else {
                            MyLog.i(TAG, "APP认证锁失败");
                        }
                    } else if (result.startsWith("FA FB 16")) {
                        byte[] rValue11 = new byte[8];
                        System.arraycopy(bytes, 5, rValue11, 0, 8);
                        byte[] valuefive = addBytes(rValue11, value_num_al);
                        rValue3 = DES.decrypts(valuefive);
                        MyLog.i(TAG, "rValue3=" + byte2hex(rValue3));
                        if (rValue3 != null) {
                            msgKey.what = LOCK_APP_MSG1;
                            mHandler.sendMessage(msgKey);
                        } else {
                            MyLog.i(TAG, "获取中间密钥失败");
                        }
                    } else if (result.startsWith("FA FB 17")) {
                        byte[] rValue22 = new byte[8];
                        System.arraycopy(bytes, 5, rValue22, 0, 8);
                        byte[] en_t = addBytes(rValue22, value_en_lock_mid);
                        key_keys = DES.decryptss(en_t, rValue3);
                        if (key_keys != null) {
                            msgKey.what = LOCK_APP_MSG2;
                            mHandler.sendMessage(msgKey);
                        } else {
                            MyLog.i(TAG, "获取通讯密钥失败");
                        }
                    } else if (result.startsWith("FA FB 09")) {

                        byte[] valueCheck = new byte[8];
                        System.arraycopy(bytes, 5, valueCheck, 0, 8);
                        byte[] value_en_lock = addBytes(valueCheck, value_en_lock_timing);
                        byte[] value_de_lock = DES.decryptss(value_en_lock, key_keys);
                        if (value_de_lock[0] == 0x01) {
                            msgKey.what =  LOCK_APP_MSG3;
                            mHandler.sendMessage(msgKey);
                        } else {
                            MyLog.i(TAG, "校时失败");
                        }
                    } else if (result.startsWith("FA FB 03")) {
                        // 无需处理
                    } else if (result.startsWith("FA FB 04")) {

                        if (bytes.length == 55) {
                            byte[] value_logEn = new byte[48];
                            System.arraycopy(bytes, 5, value_logEn, 0, 48);
                            // 日志解密密钥
                            byte[] log_key = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
                            byte[] value_log_frist = DES.decrypts(addBytes(value_logEn, log_key));
                            //日志数据  时间
                            byte[] errorLogTime = new byte[14];
                            System.arraycopy(value_log_frist, 4, errorLogTime, 0, 14);
                            String errorLogTimeStr = byte2hex(errorLogTime);
                            operationTime = toStringHex(errorLogTimeStr.replace(" ", "").trim());

                            //锁ID
                            byte[] errorLoglockid = new byte[16];
                            System.arraycopy(value_log_frist, 24, errorLoglockid, 0, 16);
                            Constants.WLOCKID = byte2hex(errorLoglockid).replace(" ", "").trim();
                            MyLog.i(TAG, "操作结果=" + value_log_frist[19]);
                            MyLog.i(TAG, "操作结果1=" + value_log_frist[40]);
                            logStatus = value_log_frist[19] == 1 ? "操作成功" : "操作失败";
                            // Byte 40 picks the verb: 2 open, 1 close, 0 the open/close fault
                            // label, and anything else "异常" plus the number. A source byte other
                            // than 1, 7 or 5 leaves logTaskType as the previous frame set it. The
                            // shorter layout always uses the open labels.
                            if (value_log_frist[18] == 1) {
                                if (value_log_frist[40] == 2) {
                                    logTaskType = "钥匙开锁";
                                } else if (value_log_frist[40] == 1) {
                                    logTaskType = "钥匙关锁";
                                } else if (value_log_frist[40] == 0) {
                                    logTaskType = "开关锁异常";
                                } else {
                                    logTaskType = "异常" + value_log_frist[40];
                                }
                            } else if (value_log_frist[18] == 7) {
                                if (value_log_frist[40] == 2) {
                                    logTaskType = "蓝牙开锁";
                                } else if (value_log_frist[40] == 1) {
                                    logTaskType = "蓝牙关锁";
                                } else if (value_log_frist[40] == 0) {
                                    logTaskType = "开关锁异常";
                                } else {
                                    logTaskType = "异常" + value_log_frist[40];
                                }
                            } else if (value_log_frist[18] == 0x05) {
                                if (value_log_frist[40] == 2) {
                                    logTaskType = "FSU开锁";
                                } else if (value_log_frist[40] == 1) {
                                    logTaskType = "FSU关锁";
                                } else if (value_log_frist[40] == 0) {
                                    logTaskType = "开关锁异常";
                                } else {
                                    logTaskType = "异常" + value_log_frist[40];
                                }
                            }
                        } else {
                            byte[] encrypted = new byte[40];
                            System.arraycopy(bytes, 5, encrypted, 0, 40);
                            byte[] minaLog = DES.decrypts(addBytes(encrypted, value_num_al));
                            String strlog = byte2hex(minaLog);
                            MyLog.i(TAG, "日志：" + strlog);
                            //日志数据  时间
                            byte[] errorLogTime = new byte[14];
                            System.arraycopy(minaLog, 4, errorLogTime, 0, 14);

                            String errorLogTimeStr = byte2hex(errorLogTime).replace(" ", "").trim();
                            operationTime = toStringHex(errorLogTimeStr);
                            //锁ID
                            byte[] errorLoglockid = new byte[16];
                            System.arraycopy(minaLog, 24, errorLoglockid, 0, 16);
                            Constants.WLOCKID = byte2hex(errorLoglockid).replace(" ", "").trim();
                            logStatus = minaLog[19] == 1 ? "操作成功" : "操作失败";
                            if (minaLog[18] == 1) {
                                logTaskType = "钥匙开锁";
                                if (minaLog[19] == 1) {
                                    logStatus = "操作成功";
                                }
                            } else if (minaLog[18] == 7) {
                                logTaskType = "蓝牙开锁";
                                if (minaLog[19] == 1) {
                                    logStatus = "操作成功";
                                }
                            } else if (minaLog[18] == 0x05) {
                                logTaskType = "FSU开锁";
                                if (minaLog[19] == 1) {
                                    logStatus = "操作成功";
                                }
                            }

                        }
                        // Both layouts post UPLOADLOG_ONE. UploadLog takes operationTime as the
                        // log time only for JGKEY-01 and JGLOCK-02 names, which is this family.
                        msgKey.what = UPLOADLOG_ONE;
                        mHandler.sendMessage(msgKey);
                    }
                }
            }
        });
    }


    /**
     * Handles names with JGKEY-03, JGLOCK03 or JGLOCKNB, plus MACNAME with CMU812; their frames
     * start with 7E 00 02. Reassembly works like openNotify_ys but uses Constants.twoBuff, and
     * certain 14-byte status packets are handled alone and never buffered.
     */
    private void openNotify_st(UUID sUUIDCharge, UUID cUUIDCharge1, String address) {
        BaseApplication.mClient.notify(address, sUUIDCharge, cUUIDCharge1, new BleNotifyResponse() {

            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    MyLog.i(TAG, "通知开启成功");
                    // After notify is on, JGKEY-03 queries the battery after 500 ms on a Timer
                    // thread. JGLOCK03 marks the flow as a direct Bluetooth unlock and asks for
                    // security info, and JGLOCKNB asks for its IMEI. A CMU812 name matches none of
                    // these and sends nothing here.
                    if (macName.contains("JGKEY-03")) {
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                instructionUtil.stQueryElectricity();
                            }
                        }, 500);

                    } else if (macName.contains("JGLOCK03")) {
                        Constants.instruction_type = "unlock_lock_info";
                        instructionUtil.getSecureInfo();
                    } else if (macName.contains("JGLOCKNB")) {
                        instructionUtil.getNBImei();
                    }
                } else {
                    toast("打开通知失败");
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, final byte[] value) {
                // Null or empty packets are dropped before byte2hex reads them.
                if (value == null || value.length == 0) {
                    return;
                }
                if (byte2hex(value).startsWith("7E 00 02")) {
                    Constants.twoBuff = new StringBuffer();
                }
                Message msgKey = Message.obtain();

                MyLog.i(TAG, "2value=" + byte2hex(value));
                // A 14-byte packet with byte 10 equal to 0x85 is a standalone event keyed by byte
                // 9. 0x00 posts TOWKEY_UNLOCKINFO, which asks for security info; 0x01 and 0x06 are
                // only logged. Other 14-byte packets fall through and are buffered.
                if (value.length == 14) {
                    if (value[10] == (byte) 0x85 && value[9] == 0x00) {
                        String result = byte2hex(value);
                        MyLog.i(TAG, "钥匙与锁具连接数据=" + result);
                        msgKey.what = TOWKEY_UNLOCKINFO;
                        mHandler.sendMessage(msgKey);
                        return;
                    } else if (value[10] == (byte) 0x85 && value[9] == 0x01) {
                        String result = byte2hex(value);
                        MyLog.i(TAG, "钥匙与锁具断开数据=" + result);
                        return;
                    } else if (value[10] == (byte) 0x85 && value[9] == 0x06) {
                        String result = byte2hex(value);
                        MyLog.i(TAG, "低电压数据=" + result);
                        return;
                    }
                }

                // Same end-of-frame rule as openNotify_ys: a packet shorter than 20 bytes closes
                // the frame, and the branches then match on the whole buffered hex prefix.
                Constants.twoBuff.append(byte2hex(value));
                if (value.length < 20) {
                    String result = Constants.twoBuff.toString();
                    // Departure check relayed by the key. Bytes 12 and 13 of the last packet, not
                    // of the whole frame, both equal to 1 lead to LOCK_APP_LZ1_MSG3, which
                    // re-reads security info; anything else reports failure.
                    if (result.startsWith("7E 00 02 01 11 00 00 00 01 22 07")) {
                        MyLog.i(TAG, "lizan=" + byte2hex(value));
                        if (value[12] == 0x01 && value[13] == 0x01) {
                            msgKey.what = LOCK_APP_LZ1_MSG3;
                            mHandler.sendMessage(msgKey);
                            MyLog.i(TAG, "锁开关状态：开");
                        } else {
                            msgKey.what = LOCK_APP_LZ_FA_MSG3;
                            mHandler.sendMessage(msgKey);
                            MyLog.i(TAG, "锁开关状态：关");
                        }
                    } else if (result.startsWith("7E 00 02 01 11 00 00 00 01 04 05")) {
                        // This reply makes the key send its offline data with uploadKeyOffline.
                        instructionUtil.uploadKeyOffline();
                    } else if (result.startsWith("7E 00 02 01 11 00 00 00 01 30 05")) {
                        // This reply only discards the buffer.
                        Constants.twoBuff = new StringBuffer();
                    } else if (result.startsWith("7E 00 02 01 11 00 00 00 01 31 05")) {
                        if (result.startsWith("7E 00 02 01 11 00 00 00 01 31 05 FF FF")) {
                            broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                        } else {
                            instructionUtil.stLogFinish();
                        }
                    } else if (result.startsWith("7E 00 02 01 11 00 01 00 01 10 07")) {
                        MyLog.i(TAG, "安全信息=" + result);
                        byte[] value_logEn = receiveConversionList(hex2byte(result.replace(" ", "")));
                        byte[] value_log_frist = new byte[48];
                        if (value_logEn.length < 62) {
                            return;
                        }
                        System.arraycopy(value_logEn, 11, value_log_frist, 0, 48);
                        if (value_log_frist[3] == 0x00) {
                            lockState = 0;
                            MyLog.i(TAG, "锁开关状态：开");
                        } else if (value_log_frist[3] == 0x01) {
                            lockState = 1;
                            MyLog.i(TAG, "锁开关状态：关");
                        }
                        System.arraycopy(value_log_frist, 4, st_lock_id, 0, 16);
                        System.arraycopy(value_log_frist, 40, st_session, 0, 8);
                        Constants.WLOCKID = byte2hex(st_lock_id).replace(" ", "").toString().trim();
                        MyLog.i(TAG, "锁ID=" + byte2hex(st_lock_id));
                        MyLog.i(TAG, "会话码=" + byte2hex(st_session));

                        // Byte 2 equal to 2 lets the flow continue. With an empty readLockInfoType
                        // it fetches server time and checks the task (TOWKEY_UNLOCK); with
                        // "loacation" it broadcasts the location action. Any other value reports
                        // the lock as not installed.
                        if (value_log_frist[2] == 0x02) {
                            if (Constants.readLockInfoType.equals("")) {
                                msgKey.what = TOWKEY_UNLOCK;
                                mHandler.sendMessage(msgKey);
                            } else if (Constants.readLockInfoType.equals("loacation")) {
                                broadcastUpdate("com.pritaza.jganzhiyun.WORK_LOACTION");
                            }
                        } else {
                            msgKey.what = TOWKEY_LOCK_NO;
                            mHandler.sendMessage(msgKey);
                        }
                    } else if (result.startsWith("7E 00 02 01 11 00 01 00 01 11 07")) {
                        MyLog.i(TAG, "开锁结果数据=" + result);
                        MyLog.i(TAG, "开锁结果=" + lockState);
                        if (lockState == 0) {
                            logTaskType = "钥匙关锁";
                        } else {
                            logTaskType = "钥匙开锁";
                        }
                        msgKey.what = UPLOADLOG_ONE;
                        mHandler.sendMessage(msgKey);
                    } else if (result.startsWith("7E 00 02 01 11 00 00 00 01 11 07")) {
                        if (Constants.instruction_type.equals("unlock_lock_info")) {
                            logTaskType = "蓝牙开锁";
                            msgKey.what = UPLOADLOG_ONE;
                        } else {
                            MyLog.i(TAG, "NB认证结果=" + result);
                            msgKey.what = NB_EXECUTE_UNLOCK;
                        }
                        mHandler.sendMessage(msgKey);
                    } else if (result.startsWith("7E 00 02 01 11 00 01 00 01 01 02")) {
                        MyLog.i(TAG, "NB锁具信息=" + result);
                        byte[] value_logEn = receiveConversionList(hex2byte(result.replace(" ", "")));
                        byte[] value_log_frist = new byte[17];
                        if (value_logEn.length < 31) {
                            return;
                        }
                        System.arraycopy(value_logEn, 11, value_log_frist, 0, 17);
                        byte[] lockBolt = new byte[4];
                        System.arraycopy(value_log_frist, 1, lockBolt, 0, 4);
                        String lockBoltStr = byte2hex(lockBolt);
                        MyLog.i(TAG, "lockBolt=" + lockBoltStr);

                        byte[] LockHandle = new byte[4];
                        System.arraycopy(value_log_frist, 5, LockHandle, 0, 4);
                        String LockHandleStr = byte2hex(LockHandle);
                        MyLog.i(TAG, "LockHandle=" + LockHandleStr);
                        byte[] lockDoorMag = new byte[4];
                        System.arraycopy(value_log_frist, 9, lockDoorMag, 0, 4);
                        String lockDoorMagStr = byte2hex(lockDoorMag);
                        MyLog.i(TAG, "lockDoorMag=" + lockDoorMagStr);

                        byte[] lockDoorCfg = new byte[4];
                        System.arraycopy(value_log_frist, 13, lockDoorCfg, 0, 4);
                        String lockDoorCfgStr = byte2hex(lockDoorCfg);
                        MyLog.i(TAG, "lockDoorCfg=" + lockDoorCfgStr);
                        msgKey.what = TOWKEY_UNLOCK_NB;
                        mHandler.sendMessage(msgKey);
                    } else if (result.startsWith("7E 00 02 01 11 00 00 00 01 10 07")) {
                        // 安全信息
                        byte[] value_logEn = receiveConversionList(hex2byte(result.replace(" ", "")));
                        byte[] value_log_frist = new byte[48];
                        if (value_logEn.length < 62) {
                            return;
                        }
                        System.arraycopy(value_logEn, 11, value_log_frist, 0, 48);
                        System.arraycopy(value_log_frist, 4, st_lock_id, 0, 16);
                        System.arraycopy(value_log_frist, 40, st_session, 0, 8);
                        st_lock_id_lock = byte2hex(st_lock_id);
                        // Departure mode is consumed once. Byte 3 equal to 1 posts
                        // LOCK_APP_LZ_MSG3 to record the departure, 0 posts the failure step, and
                        // other values post nothing; either way the frame goes no further.
                        if (isOffSite) {
                            isOffSite = false;
                            st_lock_id_lock = byte2hex(st_lock_id);
                            if (value_log_frist[3] == 0x01) {  //离站确认
                                msgKey.what = LOCK_APP_LZ_MSG3;
                                mHandler.sendMessage(msgKey);
                                MyLog.i(TAG, "锁开关状态：开");
                            } else if (value_log_frist[3] == 0x00) {
                                msgKey.what = LOCK_APP_LZ_FA_MSG3;
                                mHandler.sendMessage(msgKey);
                                MyLog.i(TAG, "锁开关状态：关");
                            }
                            return;
                        }

                        if (value_log_frist[3] == 0x00) {
                            lockState = 0;
                            MyLog.i(TAG, "锁开关状态：开");
                        } else if (value_log_frist[3] == 0x01) {
                            lockState = 1;
                            MyLog.i(TAG, "锁开关状态：关");
                        }
                        System.arraycopy(value_log_frist, 4, st_lock_id, 0, 16);
                        System.arraycopy(value_log_frist, 40, st_session, 0, 8);
                        MyLog.i(TAG, "锁ID=" + byte2hex(st_lock_id));
                        MyLog.i(TAG, "会话码=" + byte2hex(st_session));
                        MyLog.i(TAG, "蓝牙锁安全信息=" + result);
                        // A direct Bluetooth unlock publishes the lock ID and opens the task
                        // window. Otherwise this is the NB path, and authentication follows with
                        // the lockState just read.
                        if (Constants.instruction_type.equals("unlock_lock_info")) {

                            Constants.WLOCKID = byte2hex(st_lock_id).replace(" ", "").toString().trim();
                            broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");

                        } else {  //NB开锁
                            MyLog.i(TAG, "蓝牙NB锁安全信息=" + result);
                            msgKey.what = NB_UNLOCK_AUTHENTICATE;
                            mHandler.sendMessage(msgKey);
                        }


                    } else if (result.startsWith("7E 00 02 01 11 00 00 00 01 00 02")) {
                        //序列号
                        MyLog.i(TAG, "NB序列号=" + result);
                        // NB serial: needs at least 29 converted bytes. The 15 bytes from offset
                        // 11 are decoded as text with the platform default charset and become
                        // WLOCKID.
                        byte[] value_logEn = receiveConversionList(hex2byte(result.replace(" ", "")));
                        if (value_logEn.length < 29) {
                            return;
                        }
                        byte[] value_log_frist = new byte[15];
                        System.arraycopy(value_logEn, 11, value_log_frist, 0, 15);
                        String NBMEIArgstr = byte2hex(value_log_frist);
                        MyLog.i(TAG, "NBMEIArgstr=" + NBMEIArgstr);
                        Constants.WLOCKID = new String(value_log_frist);
                        MyLog.i(TAG, "NBMEIc=" + Constants.WLOCKID);
                        if (Constants.readLockInfoType.equals("")) {
                            broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                        } else if (Constants.readLockInfoType.equals("loacation")) {
                            broadcastUpdate("com.pritaza.jganzhiyun.WORK_LOACTION");
                        }
                    } else if (result.startsWith("7E 00 02 01 11 00 00 00 01 03 02")) {
                        MyLog.i(TAG, "NB开锁结果=" + result);
                        broadcastUpdate("com.pritaza.jganzhiyun.WOKER_COLSE_WINDOW");
                        logTaskType = "蓝牙开锁";
                        msgKey.what = UPLOADLOG_ONE;
                        mHandler.sendMessage(msgKey);
                    }
                }
            }
        });
    }

    /**
     * Handles JGGSS names and exactly "JG-GS03C". Each packet is decrypted on its own with
     * AES.Decrypt, without reassembly, and matched on its first plaintext bytes. Turning notify on
     * immediately requests a token.
     */
    private void openNotify_noke(UUID sUUIDCharge, UUID cUUIDCharge1, String address) {
        BaseApplication.mClient.notify(address, sUUIDCharge, cUUIDCharge1, new BleNotifyResponse() {

            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    instructionUtil.getToken();
                } else {
                    toast("打开通知失败");
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, final byte[] value) {
                byte[] aesby = AES.Decrypt(value);

                String status = byte2hex(aesby);
                MyLog.i(TAG, "valuestr=" + status);
                Message msgKey = Message.obtain();
                // Token reply: plaintext bytes 3 to 6 are copied into the existing static tokenLB
                // array, which must hold at least 4 bytes, and the MAC serves as the lock ID.
                if (status.startsWith("06 02")) {

                    System.arraycopy(aesby, 3, tokenLB, 0, 4);
                    String tokenLBStr = byte2hex(tokenLB);
                    MyLog.i(TAG, "token=" + tokenLBStr);
                    Constants.WLOCKID = MAC;
                    broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                } else if (status.startsWith("05 02 01")) {
                    if ("BLE".equals(unlock_type)) {
                        if (aesby[3] == 0x00) {
                            logTaskType = "蓝牙开锁";
                            msgKey.what = UPLOADLOG_ONE;
                            mHandler.sendMessage(msgKey);
                        } else {
                            MyLog.i(TAG, "开锁失败");
                        }
                    }
                } else if (status.startsWith("05 0D 01")) {
                    if ("BLE".equals(unlock_type)) {
                        if (aesby[3] == 0x00) {
                            MyLog.i(TAG, "关锁指令成功");
                            broadcastUpdate("com.pritaza.jganzhiyun.WORK_BLUEOTG_COLSE_WINDOWS");
                        }
                    }
                } else if (status.startsWith("05 0F 01")) {
                    if ("BLE".equals(unlock_type)) {
                        if (aesby[3] == 0x01) {
                            logTaskType = "蓝牙关锁";
                            msgKey.what = UPLOADLOG_ONE;
                            mHandler.sendMessage(msgKey);
                            broadcastUpdate("com.pritaza.jganzhiyun.WORK_COLSE_WINDOWS");
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles names with XY, JGNBGS4A, JG4GGS04D or JGNBGS04A, on the same service IDs as
     * openNotify_noke. Only the first 16 bytes of a packet, one AES block, are decrypted, and
     * shorter packets are ignored. Unlike openNotify_noke, the token reply replaces tokenLB with a
     * new 4-byte array.
     */
    private void openNotify_nokes(UUID sUUIDChargeNB, UUID cUUIDChargeNB1, String address) {

        BaseApplication.mClient.notify(address, sUUIDChargeNB, cUUIDChargeNB1, new BleNotifyResponse() {

            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    instructionUtil.getToken();
                } else {
                    toast("打开通知失败");
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, final byte[] value) {

                if (value.length < 16) {
                    return;
                }
                Message msgKey = Message.obtain();
                byte[] value_nb = new byte[16];
                System.arraycopy(value, 0, value_nb, 0, 16);
                byte[] aesby = AES.Decrypt(value_nb);
                String status = byte2hex(aesby);
                MyLog.i(TAG, "str==" + status);

                if (status.startsWith("06 02")) {
                    byte[] token = new byte[4];
                    System.arraycopy(aesby, 3, token, 0, 4);
                    tokenLB = token;
                    String strToken = byte2hex(token);
                    MyLog.i(TAG, "tokenLBStr=" + strToken);
                    Constants.WLOCKID = MAC;

                    broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");


                } else if (status.startsWith("05 02 01")) {
                    // Open and close results are logged only when NB_UNLOCK_TYPE is "bluetooth".
                    // An open needs 0 at byte 3, while a close goes through UPLOADLOG_TIME so its
                    // log carries fresh server time.
                    if ("bluetooth".equals(NB_UNLOCK_TYPE)) {
                        if (aesby[3] == 0x00) {
                            logTaskType = "蓝牙开锁";
                            msgKey.what = UPLOADLOG_ONE;
                            mHandler.sendMessage(msgKey);
                        }

                    }
                    MyLog.i(TAG, "XYopen=" + status);
                } else if (status.startsWith("02 02 01")) {
                    MyLog.i(TAG, "XYEL=" + status);
                } else if (status.startsWith("05 08 01")) {

                    if ("bluetooth".equals(NB_UNLOCK_TYPE)) {
                        logTaskType = "关锁";
                        msgKey.what = UPLOADLOG_TIME;
                        mHandler.sendMessage(msgKey);
                    }
                    MyLog.i(TAG, "XYclose1=" + status);
                }
            }
        });
    }

    //GPS锁
    private void openNotify_gps(UUID sUUIDChargeNB, UUID cUUIDChargeNB1, String address) {

        // Handles JGGPS names. Packets are concatenated in getLockBytes until one shorter than 20
        // bytes arrives. The reply type is raw byte 5, and the encrypted body runs from offset 8
        // to three bytes before the end.
        BaseApplication.mClient.notify(address, sUUIDChargeNB, cUUIDChargeNB1, new BleNotifyResponse() {

            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    instructionUtil.readGpsLocks();
                } else {
                    toast("打开通知失败");
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, final byte[] value) {


                getLockBytes = addBytes(getLockBytes, value);


                if (value.length < 20) { //接收返回数据结束
                    byte[] gprsLocksTB;
                    int somenum;
                    // The body is length minus 11 bytes, padded with zeros to a multiple of 16. A
                    // 30-byte reply gives 19, 19 % 16 = 3, so the buffer is 19 + 13 = 32. A
                    // 27-byte reply gives 16, which stays 16. A 43-byte reply gives 32, 32 % 16 =
                    // 0, so 16 zero bytes are added for 48.
                    if (getLockBytes.length - 11 <= 16) {
                        somenum = getLockBytes.length - 11;
                    } else {
                        somenum = (getLockBytes.length - 11) % 16;
                    }
                    int value_tag = 16;
                    gprsLocksTB = new byte[getLockBytes.length - 11 + (value_tag - somenum)];

                    System.arraycopy(getLockBytes, 8, gprsLocksTB, 0, getLockBytes.length - 11);


                    byte[] gprslocks = GPRS_AESUtil.Decrypt_gprs(gprsLocksTB);
                    // Type 0x00 is an unseal result. Decrypted byte 12 equal to 1 logs a Bluetooth
                    // open and sets the static GPRSLOG, so a later close report is logged; 2 is
                    // only logged.
                    if (getLockBytes[5] == 0x00) {

                        if (gprslocks[12] == 0x01) {
                            MyLog.i(TAG, "解封操作成功");
                            GPRSLOG = true;
                            logTaskType = "蓝牙开锁";
                            Message msgKey = Message.obtain();
                            msgKey.what = UPLOADLOG_ONE;
                            mHandler.sendMessage(msgKey);
                        } else if (gprslocks[12] == 0x02) {
                            MyLog.i(TAG, "施封操作失败");
                        }
                    } else if (getLockBytes[5] == 0x12) {

                        // Type 0x12 carries a 6-byte ID at decrypted offset 15. It is published as
                        // unspaced hex in WLOCKID before the task or location window opens.
                        byte[] gprs_imei = new byte[6];
                        System.arraycopy(gprslocks, 15, gprs_imei, 0, 6);
                        String gprsIMEIstr = byte2hex(gprs_imei).replace(" ", "");
                        Constants.WLOCKID = gprsIMEIstr;
                        MyLog.i(TAG, "gprsIMEIstr=" + gprsIMEIstr);
                        if (Constants.readLockInfoType.equals("")) {
                            broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                            broadcastUpdate("com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT");
                        } else if (Constants.readLockInfoType.equals("loacation")) {
                            broadcastUpdate("com.pritaza.jganzhiyun.WORK_LOACTION");
                        }
                    } else if (getLockBytes[5] == 0x07) {
                        if (GPRSLOG) {
                            if (gprslocks[13] == 0x31 && gprslocks[14] == 0x31) {
                                GPRSLOG = false;
                                logTaskType = "关锁";
                                Message msgKey = Message.obtain();
                                msgKey.what = UPLOADLOG_TIME;
                                mHandler.sendMessage(msgKey);
                            }
                        }
                    }
                    String strgprslocks = byte2hex(gprslocks);
                    MyLog.i(TAG, "openValuestr=" + strgprslocks);
                    // Reset after every complete reply, so the next reply starts from an empty
                    // buffer.
                    getLockBytes = new byte[0];
                }

            }
        });
    }

    //有线锁
    private void openNotify_WiredLock(UUID UUID_SLG, UUID UUID_RLG, String address) {
        // Handles DM08IV names. A successful notify setup alone makes the MAC the lock ID, opens
        // the task window and plays the connect sound; no command is sent first.
        BaseApplication.mClient.notify(address, UUID_SLG, UUID_RLG, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                MyLog.i("onResponse", "有线锁已连接");
                if (code == REQUEST_SUCCESS) {
                    Constants.WLOCKID = MAC;
                    broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(WorkBluetoothListsActivity.this, R.raw.lockconnet);
                    keyconnetmp3.start();
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, final byte[] value) {
                MyLog.i("onNotify", "开锁成功");
                String status = byte2hex(value);
                MyLog.i(TAG, "token=" + status);
                // A packet with byte 5 equal to 1 is an unlock reply. Bytes 11 and 12 both zero
                // log a Bluetooth open; anything else is logged as no permission. The wired-lock
                // broadcast goes out either way.
                if (1 == value[5]) {

                    Message msgKey = Message.obtain();
                    logTaskType = "蓝牙开锁";
                    if (value[11] == 0x00 && value[12] == 0x00) {
                        msgKey.what = UPLOADLOG_ONE;
                        mHandler.sendMessage(msgKey);
                    } else {
                        MyLog.i(TAG, "无权限");
                    }
                    broadcastUpdate("com.example.onlock.application.WIRED_LOCK_OPEN");


                }

            }
        });

    }

    //NB锁
    private void openNotify_NBLock(UUID UUID_SLG, UUID UUID_RLG, String address) {
        // Uses the MAC, with colons removed and letters lower-cased, as the lock ID, and opens the
        // task window whatever the notify result; only the sound waits for success. Replies pass
        // through instructionUtil.checkXHYNbLock, and byte 3 of its output picks open (0x6f) or
        // close (0x64) for the log.
        BaseApplication.mClient.notify(address, UUID_SLG, UUID_RLG, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                MyLog.i("onResponse", "星火云锁已连接");
                Constants.WLOCKID = MAC.replace(":", "").toLowerCase();
                broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                if (code == REQUEST_SUCCESS) {

                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(WorkBluetoothListsActivity.this, R.raw.lockconnet);
                    keyconnetmp3.start();

                }
            }

            @Override
            public void onNotify(UUID service, UUID character, final byte[] value) {
                MyLog.i("onNotify", "指令信息返回");
                byte[] str = instructionUtil.checkXHYNbLock(value);

                String status = byte2hex(str);
                MyLog.i(TAG, "token=" + status);

                Message msgKey = Message.obtain();

                if (0x6f == str[3]) {//开锁
                    logTaskType = "蓝牙开锁";

                    msgKey.what = UPLOADLOG_ONE;
                    mHandler.sendMessage(msgKey);

                } else if (0x64 == str[3]) {//关锁
                    logTaskType = "蓝牙关锁";
                    msgKey.what = UPLOADLOG_ONE;
                    mHandler.sendMessage(msgKey);

                }
            }
        });
    }


    /**
     * Runs on the main looper, so posts from Bluetooth callbacks and worker threads are handled
     * one at a time here. instructionUtil commands, toasts and sounds therefore run on the UI
     * thread, and the 300 ms sleeps in the key-exchange steps pause that thread between commands.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMING_SUCCESS:
                    instructionUtil.keyTiming(netTime);
                    break;
                case TIMING_FAL:
                    toast("获取网络时间失败");
                    break;
                // A key reporting a lock connection triggers a security info read in key unlock
                // mode.
                case TOWKEY_UNLOCKINFO:
                    Constants.instruction_type = "unlock";
                    instructionUtil.getSecureInfo();
                    break;
                case TOWKEY_UNLOCK:
                    getNetTim("two_lock");
                    break;
                case TOWKEY_LOCK_NO:
                    toast("锁具未安装");
                    break;
                // Checks the current task against server time. yyyy-MM-dd HH:mm:ss is stripped to
                // 14 digits, so comparing longs orders the times, and both bounds are inclusive. A
                // missing task, or for JGKEY-03 a task for another key, stops with a message.
                // Inside the window the lock is authenticated with lockState.
                case TWO_UNLOCK_NETTIME_SUCCESS:
                    isTask = false;
                    String systemTime = netTime;
                    systemTime = systemTime.replace("-", "").replace(":", "").replace(" ", "").trim();
                    long netDate = Long.parseLong(systemTime);

                    if (WorkMainFragment.stTaskList == null)
                    {
                        MyLog.i(TAG, "任务列表为空");
                        toast("最新任务无目标锁具");
                        return;
                    }
                    if(MACNAME.contains("JGKEY-03") &&   !WorkMainFragment.stTaskList.getKeys_name().equals(WORKCURRENTKEY)){
                        toast("最新任务无目标钥匙");
                        return;
                    }
                    String startTimeStr = WorkMainFragment.stTaskList.getStart_time().replace("-", "").replace(":", "").replace(" ", "").trim();
                    String endTimeStr = WorkMainFragment.stTaskList.getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim();
                    if (netDate >= Long.parseLong(startTimeStr) && netDate <= Long.parseLong(endTimeStr)) {
                        MyLog.i(TAG, "任务时间符合");
                        isTask = true;
                        instructionUtil.stAuthenticate(lockState);
                    }
                    // Afterwards, a JGKEY-03 with no registered key name gets the reconnect
                    // message; otherwise a time outside the task window gets the no-target-lock
                    // message.
                    if(MACNAME.contains("JGKEY-03") && (WORKCURRENTKEY==null || TextUtils.isEmpty(WORKCURRENTKEY))){
                        toast("钥匙连接失败，请重新连接");
                    }else {
                        if (isTask == false) {

                            toast("最新任务无目标锁具");
                        }
                    }
                    break;
                case TOWKEY_UNLOCK_NB:
                    instructionUtil.getSecureInfo();
                    break;
                case NB_UNLOCK_AUTHENTICATE:
                    //NB认证
                    instructionUtil.stAuthenticate(lockState);
                    break;
                case NB_EXECUTE_UNLOCK:
                    //NB执行开锁
                    instructionUtil.executeUnlock();
                    break;
                case UPLOADLOG_ONE:
                    //上传日志
                    UploadLog();
                    break;
                // The four LOCK_APP_MSG steps each send the next command of the FA FB exchange
                // once the matching reply has been decrypted; the three later ones sleep 300 ms
                // first.
                case LOCK_APP_MSG:
                    instructionUtil.appCertificationLock1(rValue2);//获取中间密钥1
                    Log.i(TAG, "rValue2=" + byte2hex(rValue2));
                    break;
                case LOCK_APP_MSG1:
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    instructionUtil.appCertificationLock2(rValue3);  //获取中间密钥2
                    break;
                case LOCK_APP_MSG2:
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    instructionUtil.lockTiming(key_keys);  // 校时 指令
                    break;
                case LOCK_APP_MSG3:
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The door command is valid from the device's current time to five minutes
                    // later, both as yyyyMMddHHmmss. For example, 10:58:30 gives an end of
                    // 11:03:30, with Calendar carrying hour and day. The device clock is used
                    // here, not netTime.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    String date = formatter.format(new Date());
                    Date d_date = new Date();
                    Calendar calendar2 = new GregorianCalendar();
                    calendar2.setTime(d_date);
                    int dtc = 5; //add time  分钟
                    calendar2.add(Calendar.MINUTE, dtc);//往后推5分钟
                    d_date = calendar2.getTime();
                    String resultTime = formatter.format(d_date);
                    instructionUtil.openCloseDoor(userId, Constants.WLOCKID, date, resultTime, key_keys);
                    break;
                // Departure log: clears the stored coordinates. Online, it closes the Bluetooth
                // window and uploads a Bluetooth close record with st_lock_id_lock stripped of
                // spaces and the current lock_open_type. Offline, it saves the record locally
                // under OTGUSERID with open type 0.
                case LOCK_APP_LZ_MSG3: //离站确认

                    LAT = 0.0;
                    LON = 0.0;

                    if ("onLine".equals(LOGIN_STATUS)) {

                        broadcastUpdate("com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS");

                        SimpleDateFormat formatterLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
                        logOffLineInfo.setOperation_time(formatterLog.format(new Date()));
                        logOffLineInfo.setUser_id(userId);
                        logOffLineInfo.setLogs_task_type("蓝牙关锁");
                        logOffLineInfo.setKey_code("");  //空
                        logOffLineInfo.setLockcode(st_lock_id_lock.replace(" ", ""));
                        logOffLineInfo.setLogs_status("操作成功");
                        logOffLineInfo.setLogsType(1);
                        logOffLineInfo.setLock_open_type(lock_open_type);
                        logInfo = new ArrayList<>();
                        logInfo.add(logOffLineInfo);
                        AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
                            @Override
                            public void onResponse(ResultCodeInfo resultCodeInfo) {
                                if (resultCodeInfo == null) {
                                    toast("数据错误");
                                    return;
                                }
                                // Code 1 is success. 1000 means the login expired, and the whole
                                // app exits. Any other code plays the failure sound.
                                if (resultCodeInfo.message == 1) {
                                    logInfo.clear();
                                    toast("离站确认成功");

                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(WorkBluetoothListsActivity.this, R.raw.lizhansuccess);
                                    keyconnetmp3.start();

                                } else if (resultCodeInfo.message == 1000) {
                                    toast("登录信息过时，请重新登录");
                                    BaseApplication.getInstance().exit();
                                } else {
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(WorkBluetoothListsActivity.this, R.raw.lizhanfal);
                                    keyconnetmp3.start();
                                    toast("离站日志上传失败");
                                }
                            }
                        }, new Response.ErrorListener() {
                            // On a network error, the same record is rebuilt and appended to the
                            // "logOffLineInfos" list through SPUtil, and the user is told the
                            // departure succeeded with a local log.
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                SimpleDateFormat formatterLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
                                logOffLineInfo.setOperation_time(formatterLog.format(new Date()));
                                logOffLineInfo.setUser_id(userId);
                                logOffLineInfo.setLogs_task_type("蓝牙关锁");
                                logOffLineInfo.setKey_code("");  //空
                                logOffLineInfo.setLockcode(st_lock_id_lock.replace(" ", ""));
                                logOffLineInfo.setLogs_status("操作成功");
                                logOffLineInfo.setLogsType(1);
                                logOffLineInfo.setLock_open_type(lock_open_type);
                                SPUtil.addStringList2("logOffLineInfos", logOffLineInfo);

                                if (keyconnetmp3 != null) {
                                    keyconnetmp3.stop();
                                    keyconnetmp3.release();
                                }
                                keyconnetmp3 = MediaPlayer.create(WorkBluetoothListsActivity.this, R.raw.lizhansuccesslog);
                                keyconnetmp3.start();
                                toast("离站确认成功，日志保存本地");


                            }
                        });
                    } else {
                        SimpleDateFormat formatterLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
                        logOffLineInfo.setOperation_time(formatterLog.format(new Date()));
                        logOffLineInfo.setUser_id(OTGUSERID);
                        logOffLineInfo.setLogs_task_type("蓝牙关锁");
                        logOffLineInfo.setKey_code("");  //空
                        logOffLineInfo.setLockcode(st_lock_id_lock.replace(" ", ""));
                        logOffLineInfo.setLogs_status("操作成功");
                        logOffLineInfo.setLogsType(1);
                        logOffLineInfo.setLock_open_type(0);
                        SPUtil.addStringList2("logOffLineInfos", logOffLineInfo);

                        if (keyconnetmp3 != null) {
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        keyconnetmp3 = MediaPlayer.create(WorkBluetoothListsActivity.this, R.raw.lizhansuccesslog);
                        keyconnetmp3.start();
                        toast("离站确认成功，日志保存本地");

                    }


                    break;
                // Fetches server time first, so the close logs from the NB and GPS handlers carry
                // it in Constants.logTime. getNetTim posts UPLOADLOG_ONE even when the time
                // request fails.
                case UPLOADLOG_TIME:  //获取网络时间

                    getNetTim("UPLOADLOG");

                    break;
                // Arms isOffSite before asking for security info, so the lock's next security
                // frame goes to the departure branch.
                case LOCK_APP_LZ1_MSG3:  //离站确认
                    isOffSite = true;
                    instructionUtil.getSecureInfo();
                    break;
                case LOCK_APP_LZ_FA_MSG3:
                    broadcastUpdate("com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS");
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(WorkBluetoothListsActivity.this, R.raw.lizhanfal);
                    keyconnetmp3.start();

                    toast("离站确认失败，请检查门锁是否锁好");

                    break;
            }
        }

    };

    /**
     * Reads the server's HTTP Date header on a worker thread and formats it as yyyyMMddHHmmss for
     * keyTiming. URLConnection.getDate returns 0 when the header is absent, which formats as the
     * epoch. Any exception posts TIMING_FAL instead.
     */
    private void getInternetTime() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    URL url = new URL("http://" + SERVER_IP + ":" + SERVER_PORT);
                    MyLog.i(TAG, "校时服务器：" + "http://" + SERVER_IP + ":" + SERVER_PORT);
                    URLConnection uc = url.openConnection();
                    uc.connect();
                    long ld = uc.getDate();
                    Date date = new Date(ld);
                    netTime = formatter1.format(date);
                    MyLog.i(TAG, "获取时间netTime=" + netTime);
                    msg.what = TIMING_SUCCESS;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = TIMING_FAL;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Time text for the current upload. The error listener reads this field when the failure
     * arrives.
     */
    private String logTimestr = "";

    /**
     * Builds one log record from the state the parsers left and posts it. The key code is MAC only
     * for JGKEY-01 and JGKEY-03. The time is operationTime for JGKEY-01 and JGLOCK-02 names, and
     * Constants.logTime, set by getNetTim, for every other name.
     */
    private void UploadLog() {
        logInfo = new ArrayList<>();
        String keycode = "";
        if (MACNAME.contains("JGKEY-01") || MACNAME.contains("JGKEY-03")) {
            keycode = MAC;
        }
        if (MACNAME.contains("JGKEY-01") || MACNAME.contains("JGLOCK-02")) {
            logTimestr = operationTime;
        } else
            logTimestr = Constants.logTime;
        if (TextUtils.isEmpty(logStatus)) {
            logStatus = "操作成功";
        }
        // Used once: paths that do not read a result from the lock count as success next time.
        final String status = logStatus;
        logStatus = null;
        // JGLOCKNB and DM08IV names override whatever lock ID the parser stored, with NblockId or
        // the MAC respectively.
        if (MACNAME.contains("JGLOCKNB")) {
            Constants.WLOCKID = NblockId;
        } else if (MACNAME.contains("DM08IV")) {
            Constants.WLOCKID = MAC;
        }

        LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
        logOffLineInfo.setOperation_time(logTimestr);
        logOffLineInfo.setUser_id(userId);
        logOffLineInfo.setLogs_task_type(logTaskType);
        logOffLineInfo.setKey_code(keycode);
        final String offlineKeyCode = keycode;
        logOffLineInfo.setLockcode(Constants.WLOCKID);
        logOffLineInfo.setLogs_status(status);
        logOffLineInfo.setLogsType(1);
        logOffLineInfo.setLock_open_type(0);
        logInfo.add(logOffLineInfo);
        // Code 1 clears the batch, resets lock_open_type and plays the success sound. 1000 exits
        // the app. Other codes play the failure sound.
        AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo resultCodeInfo) {
                if (resultCodeInfo == null) {
                    toast("数据错误");
                    return;
                }
                if (resultCodeInfo.message == 1) {
                    logInfo.clear();
                    toast("日志上传成功");
                    lock_open_type = 0;
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(WorkBluetoothListsActivity.this, R.raw.logupsuccess);
                    keyconnetmp3.start();
                } else if (resultCodeInfo.message == 1000) {
                    toast("登录信息过时，请重新登录");
                    BaseApplication.getInstance().exit();
                } else {
                    toast("日志上传失败");
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(WorkBluetoothListsActivity.this, R.raw.logupfal);
                    keyconnetmp3.start();
                }
            }
        }, new Response.ErrorListener() {
            // The network-error copy reuses the captured status and key code, but it reads
            // logTaskType, WLOCKID, logTimestr and lock_open_type when the error arrives. It
            // stores the record in the "logOffLineInfos" list through SPUtil, then resets
            // lock_open_type.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
                logOffLineInfo.setOperation_time(logTimestr);
                logOffLineInfo.setUser_id(userId);
                logOffLineInfo.setLogs_task_type(logTaskType);
                logOffLineInfo.setKey_code(offlineKeyCode);
                logOffLineInfo.setLockcode(Constants.WLOCKID);
                logOffLineInfo.setLogs_status(status);
                logOffLineInfo.setLogsType(1);
                logOffLineInfo.setLock_open_type(lock_open_type);
                SPUtil.addStringList2("logOffLineInfos", logOffLineInfo);

                toast("网络异常，日志保存本地");
                if (keyconnetmp3 != null) {
                    keyconnetmp3.stop();
                    keyconnetmp3.release();
                }
                keyconnetmp3 = MediaPlayer.create(WorkBluetoothListsActivity.this, R.raw.loglocation);
                keyconnetmp3.start();
                lock_open_type = 0;

            }
        });
    }

    /**
     * Same server-time read as getInternetTime, but formatted yyyy-MM-dd HH:mm:ss and also stored
     * in Constants.logTime for logs. The tag picks the follow-up: "two_lock" posts the task check
     * and "UPLOADLOG" the upload; any other tag posts nothing.
     */
    private void getNetTim(String two_lock) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {

                    URL url;
                    url = new URL("http://" + SERVER_IP + ":" + SERVER_PORT);
                    MyLog.i(TAG, "校时服务器：" + "http://" + SERVER_IP + ":" + SERVER_PORT);
                    URLConnection uc = url.openConnection();
                    uc.connect();
                    long ld = uc.getDate();
                    Date date = new Date(ld);

                    netTime = formatter1.format(date);
                    Constants.logTime = netTime;
                    MyLog.i(TAG, "获取时间netTime=" + netTime);
                    if ("two_lock".equals(two_lock)) {
                        msg.what = TWO_UNLOCK_NETTIME_SUCCESS;
                        mHandler.sendMessage(msg);
                    } else if ("UPLOADLOG".equals(two_lock)) {
                        msg.what = UPLOADLOG_ONE;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {

                    // On failure the device clock fills both fields. The task check is dropped
                    // with a time-failure message, but a pending upload still goes ahead with
                    // device time.
                    netTime = formatter1.format(new Date());
                    Constants.logTime = netTime;
                    MyLog.e(TAG, "网络异常");
                    if ("two_lock".equals(two_lock)) {
                        msg.what = TIMING_FAL;
                        mHandler.sendMessage(msg);
                    } else if ("UPLOADLOG".equals(two_lock)) {
                        msg.what = UPLOADLOG_ONE;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Sends a local broadcast carrying only the action, with no extras, to receivers registered
     * with LocalBroadcastManager in this process.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(WorkBluetoothListsActivity.this).sendBroadcast(intent);
    }

    /**
     * Connects to the tapped row. Address and name are read from the row's text views and stored
     * in MAC, MACNAME and macName. The status listener is registered before connecting, so it is
     * in place when the connected state is reported. The options allow 3 connect retries within 30
     * s and 3 service discovery retries within 20 s.
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
            options = new BleConnectOptions.Builder()
                    .setConnectRetry(3)   // 连接如果失败重试3次
                    .setConnectTimeout(30000)   // 连接超时30s
                    .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                    .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                    .build();

            TextView tv = v.findViewById(R.id.tvmacad);
            TextView tvna = v.findViewById(R.id.tvmacna);
            String address = tv.getText().toString();
            macName = tvna.getText().toString();

            MAC = address;
            MACNAME = macName;
            BaseApplication.mClient.registerConnectStatusListener(address, mBleConnectStatusListener);
            // When workkeysInfo is loaded, a key must be registered. An unknown address shows a
            // dialog whose button closes the screen, and a stopped key shows a warning; both
            // return without connecting. With no key list loaded, the key connects unchecked.
            if (macName.contains("JGKEY")) {
                if (workkeysInfo == null) {
                    BaseApplication.mClient.connect(address, options, (code, profile) -> {
                        if (code == REQUEST_SUCCESS) {
                            MyLog.i(TAG, "蓝牙连接成功");
                        } else {
                            MyLog.i(TAG, "蓝牙连接失败");
                        }
                    });
                } else {
                    key_isexist = false;
                    for (int i = 0; i < workkeysInfo.getKeys().size(); i++) {
                        if (address.equals(workkeysInfo.getKeys().get(i).getKeys_code())) {
                            key_isexist = true;
                            if ("停用".equals(workkeysInfo.getKeys().get(i).getKeys_status())) {
                                isStatus = true;
                            }
                        }
                    }

                    if (!key_isexist) {
                        LayoutInflater inflater = LayoutInflater.from(WorkBluetoothListsActivity.this);
                        View layout = inflater.inflate(R.layout.key_mac_cv, null);
                        EditText et = layout.findViewById(R.id.key_mac);
                        et.setText(address);
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(
                                WorkBluetoothListsActivity.this);
                        builder.setTitle("该钥匙未在平台注册或已被其他人注册")
                                .setContentView(layout)
                                .setNegativeButton("关闭", (dialog, which) -> {
                                    dialog.dismiss();
                                    finish();
                                });
                        dialogkey = builder.create();
                        if (!isFinishing())
                            dialogkey.show();
                        return;
                    } else {
                        if (isStatus) {
                            new CommomDialog(WorkBluetoothListsActivity.this, R.style.dialog, "该钥匙(" + macName + ")已停用", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    dialog.cancel();
                                }
                            }).show();
                            isStatus = false;
                            return;
                        } else {
                            BaseApplication.mClient.connect(address, options, (code, profile) -> {
                                MyLog.i(TAG, "蓝牙连接code=" + code);
                                if (code == REQUEST_SUCCESS) {
                                    MyLog.i(TAG, "蓝牙连接成功");
                                } else {
                                    MyLog.i(TAG, "蓝牙连接失败");
                                }

                            });
                        }
                    }
                }
            } else {
                BaseApplication.mClient.connect(address, options, (code, profile) -> {
                    MyLog.i(TAG, "蓝牙连接code=" + code);
                    if (code == REQUEST_SUCCESS) {
                        MyLog.i(TAG, "蓝牙连接成功");
                    } else {
                        MyLog.i(TAG, "蓝牙连接失败");
                    }

                });
            }


            // Reached after any connect call. The screen closes while the connection and its
            // listener carry on through the client.
            finish();

        }
    };

    /**
     * Reacts to connection changes for the registered address. The scan, rescan, cancel and
     * connect paths all register or unregister this one instance.
     */
    private final BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            MyLog.i(TAG, "服务连接status=" + status);
            // On connect, publishes Constants.isConnect and the connect broadcast, records the
            // registered key name for MAC, and opens the family's notify handler. Name tests run
            // in order and the first match wins, so a name with both JGKEY-01 and XY goes to
            // openNotify_ys. A name that matches none opens no notifications.
            if (status == STATUS_CONNECTED) {
                MyLog.i(TAG, "服务连接成功");
                Constants.isConnect = true;
                broadcastUpdate("com.example.onlock.application.BLUETOOTH_CONNECT");
                if(workkeysInfo!= null && workkeysInfo.getKeys()!=null) {
                    for (int i = 0; i < workkeysInfo.getKeys().size(); i++) {
                        if (workkeysInfo.getKeys().get(i).getKeys_code().equals(MAC)) {
                            WORKCURRENTKEY = workkeysInfo.getKeys().get(i).getKeys_name();
                            MyLog.i(TAG, "WORKCURRENTKEY=" + WORKCURRENTKEY);
                        }
                    }
                }
                if (macName.contains("JGKEY-01") || macName.contains("JGLOCK-02")) {
                    openNotify_ys(Constants.SUUIDC, Constants.CUUIDC1, mac);
                } else if (macName.contains("JGKEY-03") || macName.contains("JGLOCK03") || macName.contains("JGLOCKNB") || MACNAME.contains("CMU812")) {
                    openNotify_st(Constants.UUID_STS, Constants.UUID_STR, mac);
                } else if (macName.contains("JGGSS") || macName.equals("JG-GS03C")) {
                    openNotify_noke(Constants.UUID_NOKES, Constants.UUID_NOKER, mac);
                } else if (macName.contains("XY") || macName.contains("JGNBGS4A") || macName.contains("JG4GGS04D") || macName.contains("JGNBGS04A")) {
                    openNotify_nokes(Constants.UUID_NOKES, Constants.UUID_NOKER, mac);
                } else if (macName.contains("JGGPS")) {
                    openNotify_gps(Constants.UUID_GS, Constants.UUID_GR, mac);
                } else if (macName.contains("DM08IV")) {//有线锁
                    openNotify_WiredLock(Constants.UUID_SLG, Constants.UUID_RLG, mac);
                }

            } else if (status == STATUS_DISCONNECTED || status == -1) {
                // Disconnected, or -1: removes the listener, pending requests and connection for
                // that address. It then clears maced and the shared MAC and name fields, so the
                // next connection starts empty.
                MyLog.i(TAG, "服务连接失败");
                Constants.isConnect = false;
                broadcastUpdate("com.example.onlock.application.BLUETOOTH_DISCONNECT");
                if (mac != null) {
                    BaseApplication.mClient.unregisterConnectStatusListener(mac, mBleConnectStatusListener);
                    BaseApplication.mClient.clearRequest(mac, 0);

                    BaseApplication.mClient.disconnect(mac);
                }
                toast("蓝牙已断开");
                maced = "";
                maced = "";
                MAC = "";
                MACNAME = "";
                MACNAMES = "";

            }
        }

    };

    /**
     * Releases the sound player, and disposes the RxJava subscription if one is held.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.i(TAG, "onDestroy");
        if (disposable != null) {
            disposable.dispose();
        }
        if (keyconnetmp3 != null) {
            keyconnetmp3.release();
            keyconnetmp3 = null;
        }
    }


}
