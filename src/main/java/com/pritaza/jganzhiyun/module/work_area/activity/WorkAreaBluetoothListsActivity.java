/*
 * Scans for nearby BLE keys and locks and lets the user pick one, or connects straight away to the
 * address passed in the "maced" extra; once a connection is started the activity finishes, but its
 * connect-status listener stays registered on the shared client and keeps running the device
 * protocol. When the link comes up, the device name picks one of six notify channels. Several of
 * these rebuild frames from packets, decode the payload and post message codes to mHandler on the
 * main looper. mHandler then sends the next instructionUtil command, fetches server time, or calls
 * UploadLog, which posts an operation log through AccountRequest and saves it locally through
 * SPUtil if the request fails. State is shared through static fields of two Constants classes, and
 * LocalBroadcastManager actions tell other screens to open or close their windows.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ybq.android.spinkit.SpinKitView;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.adapter.BluetoothListAdapter;
import com.pritaza.jganzhiyun.module.app.entity.MacInfo;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameByMacInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DES;
import com.pritaza.jganzhiyun.util.GPRS_AESUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.widget.CommomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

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

public class WorkAreaBluetoothListsActivity extends BaseActivity implements View.OnClickListener {
    private Button againScan, btCancle;
    private BluetoothListAdapter bluetoothListAdapter;
    private ListView pairedListView;
    /**
     * userId comes from the launching Intent, with 0 when the extra is absent. It is written into
     * the uploaded or locally saved logs, except the offline leave-site log, which uses
     * Constants.OTGUSERID instead.
     */
    private int cID, userId;
    /**
     * devicename and deviceAddress hold the most recent matching scan result and are overwritten
     * on each callback. maced is the address to connect to without showing the list: an empty or
     * null value means normal list mode, and a non-empty value switches the screen into
     * quick-connect mode.
     */
    private String devicename, deviceAddress, maced = "";
    /**
     * Set to true when a matching scan result arrives in quick-connect mode. The two-second timer
     * started when a search stops reads it to decide whether to close the screen.
     */
    private boolean isquick;
    private SpinKitView skv;
    /**
     * Holds the batch handed to AccountRequest.insertListLogs. Each upload path replaces it with a
     * fresh list holding one entry, and the list is cleared only when the server answers with
     * message 1.
     */
    private List<LogOffLineInfo> logInfo = new ArrayList<>();
    /**
     * Keys of the form name + "\n" + address, one per device seen, so a device that is reported
     * several times during a scan adds at most one row. Its size also decides, when the search
     * stops, whether to show the rescan button or to search again.
     */
    private List<String> list = new ArrayList<>();
    /**
     * netTime holds the last fetched server time. getInternetTime writes it as yyyyMMddHHmmss, and
     * getNetTim writes it as yyyy-MM-dd HH:mm:ss. WORKCURRENTKEY is the registered name of the
     * connected key, looked up by address when the link comes up.
     */
    private String netTime, WORKCURRENTKEY;
    /**
     * Intermediate values of the FA FB 15 / 16 / 17 handshake. rValue2 is decrypted from the 15
     * frame and sent back in the next step. rValue3 is decrypted from the 16 frame, sent back, and
     * then used as the key that decrypts the 17 frame's payload.
     */
    private byte[] rValue2, rValue3;
    /**
     * isStatus is raised while checking a tapped key against the registered list when a matching
     * entry is marked 停用, and it is cleared once the dialog is shown. isTask records whether the
     * last time-window check passed.
     */
    private boolean isStatus, isTask;
    private CustomDialogSingle dialogkey;//提示窗
    /**
     * Recomputed on every tap of a JGKEY row when a registered key list exists. It is true when
     * any registered key code equals the tapped address.
     */
    private boolean key_isexist;//当前钥匙是否是平台注册钥匙
    /**
     * Built with retry and timeout settings in the row click listener. quickConnect passes this
     * field to connect exactly as it is at that moment.
     */
    private BleConnectOptions options;
    /**
     * A single player is reused for every voice prompt. Each prompt first stops and releases the
     * previous instance, then creates and starts a new one, so two clips never overlap.
     */
    private MediaPlayer keyconnetmp3;//钥匙语音
    private String logStatus, logTaskType, operationTime;
    /**
     * Packets from the GPS lock are appended here until a packet shorter than 20 bytes closes the
     * frame. It is reset to an empty array after every frame, whether that frame is processed or
     * dropped.
     */
    private byte[] getLockBytes = {};
    /**
     * Starts at -1 (not yet read). It is set to 0 or 1 from byte 3 of a security-info block and
     * then passed to stAuthenticate. When the unlock result arrives, it is used to choose between
     * the open and close log types.
     */
    private int lockState = -1;
    /**
     * 定时成功
     */
    private final int TIMING_SUCCESS = 0x000;
    /**
     * 定时失败
     */
    private final int TIMING_FAL = 0x001;
    /**
     * 获取安全信息INFO
     */
    private final int TOWKEY_UNLOCKINFO = 0x002;

    /**
     * 获取网络时间后认证
     */
    private final int TOWKEY_UNLOCK = 0x003;
    /**
     * 获取安全信息，锁具未安装
     */
    private final int TOWKEY_LOCK_NO = 0x004;
    /**
     * 获取网络时间成功，校验任务时间
     */
    private final int TWO_UNLOCK_NETTIME_SUCCESS = 0x005;
    /**
     * NB获取安全信息
     */
    private final int TOWKEY_UNLOCK_NB = 0x006;
    /**
     * NB认证
     */
    private final int NB_UNLOCK_AUTHENTICATE = 0x007;
    /**
     * NB执行开锁
     */
    private final int NB_EXECUTE_UNLOCK = 0x008;
    /**
     * 日志上传
     */
    private final int UPLOADLOG_ONE = 0x009;
    /**
     * APP认证锁
     */
    private final int LOCK_APP_MSG = 0x00a;
    /**
     * APP认证锁
     */
    private final int LOCK_APP_MSG1 = 0x00b;
    /**
     * 锁校时
     */
    private final int LOCK_APP_MSG2 = 0x00c;
    /**
     * 开关门
     */
    private final int LOCK_APP_MSG3 = 0x00d;
    /**
     * 获取网络时间后上传日志
     */
    private final int UPLOADLOG_TIME = 0x00e;
    /**
     * 离站确认
     */
    private final int LOCK_APP_LZ_MSG3 = 0xf5;
    /**
     * 离站查询安全信息
     */
    private final int LOCK_APP_LZ1_MSG3 = 0xf6;
    /**
     * 离站确认失败
     */
    private final int LOCK_APP_LZ_FA_MSG3 = 0xf7;
    /**
     * Spaced hex of the lock ID taken from the Bluetooth-lock security-info frame. The leave-site
     * log strips the spaces before storing it, and that log can only be built after such a frame
     * has set this field.
     */
    private String st_lock_id_lock;
    public StringBuffer secureLockInfoOpenBuf = new StringBuffer();
    /**
     * Name of the device being connected: the row text on a tap, or the scan name in quick-connect
     * mode. The status listener picks the notify channel by substrings of it, and the
     * quick-connect timer treats an empty value as "nothing connected".
     */
    private String macName;
    //离站
    private boolean isOffSite;

    @Override
    protected int getLayout() {
        return R.layout.activity_bluetooth_list;
    }

    /**
     * Binds the views and the click handlers. The device list stays empty until a search stops and
     * the adapter is attached.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setTbVisible(false);
        againScan = (Button) findViewById(R.id.button_scan);
        btCancle = (Button) findViewById(R.id.button_cancle);
        skv = (SpinKitView) findViewById(R.id.spin_kitquick);
        bluetoothListAdapter = new BluetoothListAdapter(this);
        pairedListView = (ListView) findViewById(R.id.paired_devices);
        RelativeLayout emptyListView = (RelativeLayout) findViewById(R.id.empty_list_view);
        // The empty-state layout is shown while the list has no adapter or no rows.
        pairedListView.setEmptyView(emptyListView);
        pairedListView.setOnItemClickListener(mDeviceClickListener);
        againScan.setOnClickListener(this);
        // In quick-connect mode there is no list to pick from, so the list area is hidden and only
        // the spinner is shown.
        if (!TextUtils.isEmpty(maced)) {
            findViewById(R.id.ll_bluetooth).setVisibility(View.GONE);
            skv.setVisibility(View.VISIBLE);
        }
        // Cancel tears down any current link before leaving. The listener is unregistered before
        // disconnect, so this disconnect does not reach the listener's disconnected branch, which
        // would toast and clear the shared MAC fields.
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(Constants.MAC)) {
                    BaseApplication.mClient.unregisterConnectStatusListener(Constants.MAC,
                            mBleConnectStatusListener);
                    BaseApplication.mClient.disconnect(Constants.MAC);
                }
                BaseApplication.mClient.stopSearch();
                finish();
            }
        });

    }

    /**
     * Reads the launch extras and then starts scanning. The BLE feature check only shows a toast
     * and does not stop the scan that has already started.
     */
    @Override
    public void initData() {
        userId = getIntent().getIntExtra("userId", 0);
        cID = getIntent().getIntExtra("cID", 0);
        maced = getIntent().getStringExtra("maced");
        searchBluetooth();
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            toast("设备不支持蓝牙功能");
    }

    /**
     * Rescan tears down the old link and search the same way cancel does, and hides the button.
     * The button comes back when a search stops having found at least one device.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_scan:
                if (!TextUtils.isEmpty(Constants.MAC)) {
                    BaseApplication.mClient.unregisterConnectStatusListener(Constants.MAC,
                            mBleConnectStatusListener);
                    BaseApplication.mClient.disconnect(Constants.MAC);
                }
                BaseApplication.mClient.stopSearch();
                againScan.setVisibility(View.GONE);
                searchBluetooth();
                break;
        }
    }

    /**
     * 开启蓝牙搜索
     */
    private void searchBluetooth() {
        if (!BaseApplication.mClient.isBluetoothOpened())
            BaseApplication.mClient.openBluetooth();
        // Drops any link to the previously selected address before scanning. The listener is
        // removed first, so the activity does not react to its own disconnect.
        if (!TextUtils.isEmpty(Constants.MAC)) {
            BaseApplication.mClient.unregisterConnectStatusListener(Constants.MAC,
                    mBleConnectStatusListener);
            BaseApplication.mClient.disconnect(Constants.MAC);
        }
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(1000, 2).build();//扫描BLE设备1s，重复2次
        BaseApplication.mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                MyLog.i(TAG, "onSearchStarted");
            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                // Accepts names containing DM08IV, JG or XY, but rejects the exact name JGGSM-01.
                // Every other name is ignored. result.getName() is dereferenced here without a
                // null check.
                if (result.getName().contains("DM08IV") || result.getName().contains("JG")
                        || result.getName().contains("XY")) {
                    if (!result.getName().equals("JGGSM-01")) {
                        devicename = result.getName();
                        deviceAddress = result.getAddress();
                        String macNmas = result.getName();
                        // In quick-connect mode every accepted result goes to quickConnect. That
                        // method compares maced with deviceAddress, which was set from this same
                        // result just above, and it does nothing unless the two match.
                        if (!TextUtils.isEmpty(maced)) {
                            isquick = true;
                            quickConnect(result.getAddress(), result.getName());
                        } else {
                            isquick = false;
                            //替换MAC名为钥匙别名
                            if (Constants.workkeysInfo != null) {
                                for (int i = 0; i < Constants.workkeysInfo.getKeys().size(); i++) {
                                    if (deviceAddress.equals(Constants.workkeysInfo.getKeys().get(i).getKeys_code())) {
                                        macNmas = Constants.workkeysInfo.getKeys().get(i).getKeys_name();
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(devicename)) {

                                // Repeats the name filter and skips any name/address pair that is
                                // already known. For example, the same key reported in both scan
                                // rounds produces the same key string, so only the first report
                                // adds a row.
                                if (!list.contains(devicename + "\n" + deviceAddress) && (devicename.contains("DM08IV")
                                        || devicename.contains("JG") || devicename.contains("XY")) && !devicename.equals("JGGSM-01")) {
                                    list.add(devicename + "\n" + deviceAddress);
                                    // JGKEY devices, and every device while logged in offline, are
                                    // added right away with the local name and alias. Other
                                    // devices are looked up on the server by address, so their
                                    // rows are added later, when the response arrives, and
                                    // possibly after the adapter is already attached.
                                    if (devicename.contains("JGKEY")) {
                                        MacInfo macInfo = new MacInfo();
                                        macInfo.setMacNmae(devicename);
                                        macInfo.setMacNmaes(macNmas);
                                        macInfo.setMacAdress(deviceAddress);
                                        bluetoothListAdapter.macList.add(macInfo);
                                    } else if ("offLine".equals(Constants.LOGIN_STATUS)) {
                                        MacInfo macInfo = new MacInfo();
                                        macInfo.setMacNmae(devicename);
                                        macInfo.setMacNmaes(macNmas);
                                        macInfo.setMacAdress(deviceAddress);
                                        bluetoothListAdapter.macList.add(macInfo);
                                    } else {
                                        AccountRequest.findLockNameByMac(deviceAddress, devicename, new Response.Listener<LockNameByMacInfo>() {
                                            @Override
                                            public void onResponse(LockNameByMacInfo lockNameByMacInfo) {
                                                // Message 1 shows the server's lock name as the
                                                // alias. Message 1000 means the login has expired
                                                // and adds no row. Any other code adds a row that
                                                // uses the server's MAC name for both names, and
                                                // also overwrites devicename.
                                                if (lockNameByMacInfo.getMessage() == 1) {
                                                    MacInfo macInfo = new MacInfo();
                                                    macInfo.setMacNmae(lockNameByMacInfo.getMac_name());
                                                    macInfo.setMacNmaes(lockNameByMacInfo.getLocks_name());
                                                    macInfo.setMacAdress(lockNameByMacInfo.getMac_address());
                                                    bluetoothListAdapter.macList.add(macInfo);
                                                } else if (lockNameByMacInfo.getMessage() == 1000) {
                                                    toast("登录失效");
                                                } else {
                                                    devicename = lockNameByMacInfo.getLocks_name();
                                                    MacInfo macInfo = new MacInfo();
                                                    macInfo.setMacNmae(lockNameByMacInfo.getMac_name());
                                                    macInfo.setMacNmaes(lockNameByMacInfo.getMac_name());
                                                    macInfo.setMacAdress(lockNameByMacInfo.getMac_address());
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

            @Override
            public void onSearchStopped() {
                MyLog.i(TAG, "onSearchStopped");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pairedListView.setAdapter(bluetoothListAdapter);
                    }
                });
                if (!TextUtils.isEmpty(Constants.MAC)) {
                    BaseApplication.mClient.unregisterConnectStatusListener(Constants.MAC,
                            mBleConnectStatusListener);
                    BaseApplication.mClient.disconnect(Constants.MAC);
                }
                // With no devices found, a new search starts at once, and each pass ends back
                // here. Once at least one device is known, the rescan button is shown instead.
                if (list.size() > 0) {
                    againScan.setVisibility(View.VISIBLE);
                } else {
                    searchBluetooth();
                }
                //快速连接2秒后仍未连上钥匙则关闭页面
                final Timer timerScan = new Timer();
                timerScan.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timerScan.cancel();

                        if (isquick && TextUtils.isEmpty(macName)) {
                            toast("请确认该钥匙已开启", Toast.LENGTH_SHORT);
                            finish();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onSearchCanceled() {
                MyLog.i(TAG, "onSearchCanceled");
            }
        });
    }

    /**
     * 快速连接
     *
     * @param address
     */
    private void quickConnect(String address, final String macName) {
        if (!TextUtils.isEmpty(maced)) {
            if (maced.equals(deviceAddress)) {
                BaseApplication.mClient.stopSearch();
                Constants.MAC = address;
                Constants.MACNAME = macName;
                WorkAreaBluetoothListsActivity.this.macName = macName;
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
                // The status listener is registered on the application-wide client, so it keeps
                // handling this address after the activity finishes.
                BaseApplication.mClient.registerConnectStatusListener(maced, mBleConnectStatusListener);
                finish();
            }
        }

    }

    /**
     * mac点击事件
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            options = new BleConnectOptions.Builder()
                    .setConnectRetry(3)   // 连接如果失败重试3次
                    .setConnectTimeout(30000)   // 连接超时30s
                    .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                    .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                    .build();
            // Address and name are read back from the row's text views rather than from the
            // adapter's MacInfo. The status listener later matches device-type substrings against
            // this name.
            TextView textView = (TextView) view.findViewById(R.id.tvmacad);
            TextView textViews = (TextView) view.findViewById(R.id.tvmacna);
            String macAddress = textView.getText().toString();
            macName = textViews.getText().toString();
            Constants.MAC = macAddress;
            Constants.MACNAME = macName;
            if (macName.contains("JGKEY")) {//判断MAC名拼写
                // Without a registered key list, a JGKEY key is connected with no registration or
                // status check.
                if (Constants.workkeysInfo == null) {
                    BaseApplication.mClient.connect(macAddress, options, new BleConnectResponse() {
                        @Override
                        public void onResponse(int code, BleGattProfile data) {
                            if (code == REQUEST_SUCCESS) {
                                MyLog.i(TAG, "蓝牙连接成功");
                            } else {
                                MyLog.i(TAG, "蓝牙连接失败");
                            }
                        }
                    });
                } else {
                    //判断钥匙是否在平台注册以及钥匙是否停用
                    key_isexist = false;
                    // Scans every registered key. Any entry with the same code marks the key as
                    // registered, and any matching entry whose status is 停用 marks it as disabled.
                    for (int j = 0; j < Constants.workkeysInfo.getKeys().size(); j++) {
                        if (macAddress.equals(Constants.workkeysInfo.getKeys().get(j).getKeys_code())) {
                            key_isexist = true;
                            if ("停用".equals(Constants.workkeysInfo.getKeys().get(j).getKeys_status())) {
                                isStatus = true;
                            }
                        }
                    }
                    // An unregistered key shows a dialog with the address in an editable field.
                    // return skips the connect, the listener registration and finish, so the
                    // screen stays open until the dialog's close button finishes it.
                    if (!key_isexist) {
                        View view1 = LayoutInflater.from(WorkAreaBluetoothListsActivity.this).inflate(R.layout.key_mac_cv, null);
                        EditText textView1 = (EditText) view1.findViewById(R.id.key_mac);
                        textView1.setText(macAddress);
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.
                                Builder(WorkAreaBluetoothListsActivity.this);
                        builder.setTitle("该钥匙未在平台注册或已被其他人注册").
                                setContentView(view1).
                                setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        dialogkey = builder.create();
                        if (!WorkAreaBluetoothListsActivity.this.isFinishing()) {
                            dialogkey.show();
                        }
                        return;
                    } else if (isStatus) {
                        new CommomDialog(WorkAreaBluetoothListsActivity.this, R.style.dialog, "该钥匙(" + macName + ")已停用",
                                new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        dialog.cancel();
                                    }
                                }).show();
                        isStatus = false;
                        return;
                    } else {
                        BaseApplication.mClient.connect(macAddress, options, new BleConnectResponse() {
                            @Override
                            public void onResponse(int code, BleGattProfile data) {
                                MyLog.i(TAG, "蓝牙连接code=" + code);
                                if (code == REQUEST_SUCCESS) {
                                    MyLog.i(TAG, "蓝牙连接成功");
                                } else {
                                    MyLog.i(TAG, "蓝牙连接失败");
                                }
                            }
                        });
                    }
                }
            } else {
                // Devices whose name does not contain JGKEY are connected with no registration
                // check.
                BaseApplication.mClient.connect(macAddress, options, new BleConnectResponse() {
                    @Override
                    public void onResponse(int code, BleGattProfile data) {
                        MyLog.i(TAG, "蓝牙连接code=" + code);
                        if (code == REQUEST_SUCCESS) {
                            MyLog.i(TAG, "蓝牙连接成功");
                        } else {
                            MyLog.i(TAG, "蓝牙连接失败");
                        }
                    }
                });
            }
            // The connect call returns at once, and its response only logs the code. The work that
            // follows runs in mBleConnectStatusListener, which is registered here just before the
            // activity closes.
            BaseApplication.mClient.registerConnectStatusListener(macAddress, mBleConnectStatusListener);
            finish();
        }
    };

    /**
     * 蓝牙连接状态监听
     */
    private final BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            MyLog.i(TAG, "服务连接status=" + status);
            if (status == STATUS_CONNECTED) {//已连接
                MyLog.i(TAG, "服务连接成功");
                // Looks up the registered name of the connected key. The last entry whose code
                // matches Constants.MAC wins. The value is compared later with the task's key name
                // for JGKEY-03 keys.
                if (Constants.workkeysInfo != null) {
                    for (int i = 0; i < Constants.workkeysInfo.getKeys().size(); i++) {
                        if (Constants.workkeysInfo.getKeys().get(i).getKeys_code().equals(Constants.MAC)) {
                            WORKCURRENTKEY = Constants.workkeysInfo.getKeys().get(i).getKeys_name();
                            MyLog.i(TAG, "WORKCURRENTKEY=" + WORKCURRENTKEY);
                        }
                    }
                }

                // The device name is tested against the branches in this order, and the first
                // matching substring wins. JG-GS03C must match exactly. A name that matches no
                // branch gets no notify channel and no further protocol steps.
                if (macName.contains("JGKEY-01") || macName.contains("JGLOCK-02")) {//按设备类型开启对应通道监听
                    openNotify_ys(com.pritaza.jganzhiyun.module.app.Constants.SUUIDC,
                            com.pritaza.jganzhiyun.module.app.Constants.CUUIDC1, mac);
                } else if (macName.contains("JGKEY-03") || macName.contains("JGLOCK03") || macName.contains("JGLOCKNB")) {
                    openNotify_st(com.pritaza.jganzhiyun.module.app.Constants.UUID_STS,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_STR, mac);
                } else if (macName.contains("JGGSS") || macName.equals("JG-GS03C")) {
                    openNotify_noke(com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKER, mac);
                } else if (macName.contains("XY") || macName.contains("JGNBGS4A") || macName.contains("JG4GGS04D")
                        || macName.contains("JGNBGS04A")) {
                    openNotify_nokes(com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKER, mac);
                } else if (macName.contains("JGGPS")) {
                    openNotify_gps(com.pritaza.jganzhiyun.module.app.Constants.UUID_GS,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_GR, mac);
                } else if (macName.contains("DM08IV")) {
                    openNotify_WiredLock(com.pritaza.jganzhiyun.module.app.Constants.UUID_SLG,
                            com.pritaza.jganzhiyun.module.app.Constants.UUID_RLG, mac);
                }
            } else if (status == STATUS_DISCONNECTED) {//已断开
                MyLog.i(TAG, "服务连接失败");
                // Clears the app-module isConnect flag. If the address is known, it unregisters
                // this listener, clears queued requests and disconnects, then resets the shared
                // MAC, MACNAME and MACNAMES fields to empty so later code sees no device.
                com.pritaza.jganzhiyun.module.app.Constants.isConnect = false;
                if (mac != null) {
                    BaseApplication.mClient.unregisterConnectStatusListener(mac, mBleConnectStatusListener);
                    BaseApplication.mClient.clearRequest(mac, 0);
                    BaseApplication.mClient.disconnect(mac);
                }
                toast("蓝牙已断开");
                maced = "";
                maced = "";
                Constants.MAC = "";
                Constants.MACNAME = "";
                Constants.MACNAMES = "";
            }
        }
    };

    /**
     * Every message code is handled on the main looper, so work posted from BLE callbacks, Timer
     * threads and the time-fetch threads runs here one message at a time. Handlers that sleep 300
     * ms pause the main thread before sending their command.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMING_SUCCESS:
                    // Sends the server time, in the yyyyMMddHHmmss form written by
                    // getInternetTime, to the key. This is triggered by the FA FB 06 frame.
                    instructionUtil.keyTiming(netTime);
                    break;
                case TIMING_FAL:
                    toast("获取网络时间失败");

                    break;
                case TOWKEY_UNLOCKINFO:
                    // Setting the instruction type to "unlock" makes the next security-info and
                    // authentication replies on the 7E channel take the authenticate-then-unlock
                    // path rather than the lock-info path.
                    com.pritaza.jganzhiyun.module.app.Constants.instruction_type = "unlock";
                    instructionUtil.getSecureInfo();
                    break;
                case TOWKEY_UNLOCK:
                    // Fetches server time with the "two_lock" type. On success this leads to
                    // TWO_UNLOCK_NETTIME_SUCCESS, and on failure to TIMING_FAL, which only shows a
                    // toast.
                    getNetTim("two_lock");
                    break;
                case TOWKEY_LOCK_NO:
                    toast("锁具未安装");
                    break;
                case TWO_UNLOCK_NETTIME_SUCCESS:
                    isTask = false;
                    // Removes the separators so the time becomes a 14-digit yyyyMMddHHmmss number.
                    // Task start and end times get the same treatment below, so a plain numeric
                    // comparison orders times correctly: for example, 12:30:05 ends in 123005,
                    // which is less than 123100 for 12:31:00 on the same day.
                    long net = Long.parseLong(netTime.replace("-", "")
                            .replace(":", "")
                            .replace(" ", "").trim());
                    // The latest task is a static on WorkHomeActivity. With no task, nothing is
                    // authenticated.
                    if (WorkHomeActivity.stTaskList == null) {
                        MyLog.i(TAG, "任务列表为空");
                        toast("最新任务无目标锁具");
                        return;
                    }
                    // For JGKEY-03 keys, the task must name the connected key. Otherwise the
                    // unlock stops here.
                    if (Constants.MACNAME.contains("JGKEY-03")) {
                        if (!WorkHomeActivity.stTaskList.getKeys_name().equals(WORKCURRENTKEY)) {
                            toast("最新任务无目标钥匙");
                            return;
                        }
                    }
                    String a = WorkHomeActivity.stTaskList.getStart_time().replace("-", "")
                            .replace(":", "")
                            .replace(" ", "").trim();
                    String b = WorkHomeActivity.stTaskList.getEnd_time().replace("-", "")
                            .replace(":", "")
                            .replace(" ", "").trim();

                    // The window includes both ends. Only a server time within it sends
                    // stAuthenticate with the lock state that was read earlier.
                    if (net >= Long.parseLong(a) && net <= Long.parseLong(b)) {
                        MyLog.i(TAG, "任务时间符合");
                        isTask = true;
                        instructionUtil.stAuthenticate(lockState);
                    }
                    if (Constants.MACNAME.contains("JGKEY-03")) {
                        if (WORKCURRENTKEY == null || TextUtils.isEmpty(WORKCURRENTKEY)) {
                            toast("钥匙连接失败，请重新连接");
                            return;
                        }
                    }
                    // isTask is reset at the top of this case, so the toast appears whenever the
                    // window check did not pass during this message.
                    if (!isTask) {
                        toast("最新任务无目标锁具");
                    }
                    break;
                case TOWKEY_UNLOCK_NB:
                    // NB path: after the NB lock-info frame, the security info is queried. The
                    // reply then leads to NB_UNLOCK_AUTHENTICATE, and the authentication reply
                    // leads to NB_EXECUTE_UNLOCK.
                    instructionUtil.getSecureInfo();
                    break;
                case NB_UNLOCK_AUTHENTICATE:
                    instructionUtil.stAuthenticate(lockState);
                    break;
                case NB_EXECUTE_UNLOCK:
                    instructionUtil.executeUnlock();
                    break;
                case UPLOADLOG_ONE:
                    UploadLog();
                    break;
                case LOCK_APP_MSG:
                    // First reply of the handshake, posted after the FA FB 15 frame decrypts to
                    // rValue2. The lock's answer arrives as the FA FB 16 frame.
                    instructionUtil.appCertificationLock1(rValue2);
                    Log.i(TAG, "rValue2=" + StringUitl.byte2hex(rValue2));
                    break;
                case LOCK_APP_MSG1:
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Posted after the FA FB 16 frame yields rValue3. The lock answers with the FA
                    // FB 17 frame, which carries the communication key.
                    instructionUtil.appCertificationLock2(rValue3);
                    break;
                case LOCK_APP_MSG2:
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Posted once the communication key has been decrypted into
                    // Constants.key_keys. The lock's answer is the FA FB 09 frame.
                    instructionUtil.lockTiming(Constants.key_keys);
                    break;
                case LOCK_APP_MSG3:
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //5分钟期限
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String inOutTime = sdf.format(new Date());
                    //更新5分钟时间
                    Date inTime = new Date();
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(inTime);
                    calendar.add(Calendar.MINUTE, 5);//添加5分钟
                    String newTime = sdf.format(calendar.getTime());//添加分钟后的时间
                    instructionUtil.openCloseDoor(userId, com.pritaza.jganzhiyun.module.app.Constants.WLOCKID,
                            inOutTime, newTime, Constants.key_keys);
                    break;

                case LOCK_APP_LZ_MSG3://离站确认
                    // Leave-site confirmation: this runs after the Bluetooth-lock security-info
                    // frame reports the lock state 0x01 while isOffSite is set. The stored
                    // coordinates are zeroed first.
                    Constants.LAT = 0.0;
                    Constants.LON = 0.0;
                    // When online, the log is uploaded with the device's current time. When
                    // offline, it goes straight to local storage, with the OTG user ID and open
                    // type 0.
                    if ("onLine".equals(Constants.LOGIN_STATUS)) {
                        broadcastUpdate("com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
                        logOffLineInfo.setOperation_time(dateFormat.format(new Date()));
                        logOffLineInfo.setUser_id(userId);
                        logOffLineInfo.setLogs_task_type("蓝牙关锁");
                        logOffLineInfo.setKey_code("");
                        logOffLineInfo.setLockcode(st_lock_id_lock.replace(" ", ""));
                        logOffLineInfo.setLogs_status("操作成功");
                        logOffLineInfo.setLogsType(1);
                        logOffLineInfo.setLock_open_type(Constants.lock_open_type);
                        logInfo = new ArrayList<>();
                        logInfo.add(logOffLineInfo);
                        // Message 1 confirms the upload and plays the success clip. Message 1000
                        // exits the application so the user can log in again. Any other code plays
                        // the failure clip.
                        AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
                            @Override
                            public void onResponse(ResultCodeInfo resultCodeInfo) {
                                if (resultCodeInfo == null) {
                                    toast("数据错误");
                                    return;
                                }
                                if (resultCodeInfo.message == 1) {//上传成功
                                    logInfo.clear();
                                    toast("离站确认成功");
                                    if (keyconnetmp3 != null) {//停止语音
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(WorkAreaBluetoothListsActivity.this, R.raw.lizhansuccess);
                                    keyconnetmp3.start();
                                } else if (resultCodeInfo.message == 1000) {
                                    toast("登录信息过时，请重新登录");
                                    BaseApplication.getInstance().exit();
                                } else {
                                    if (keyconnetmp3 != null) {//停止语音
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(WorkAreaBluetoothListsActivity.this, R.raw.lizhanfal);
                                    keyconnetmp3.start();
                                    toast("离站日志上传失败");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
                                logOffLineInfo.setOperation_time(dateFormat.format(new Date()));
                                logOffLineInfo.setUser_id(userId);
                                logOffLineInfo.setLogs_task_type("蓝牙关锁");
                                logOffLineInfo.setKey_code("");
                                logOffLineInfo.setLockcode(st_lock_id_lock.replace(" ", ""));
                                logOffLineInfo.setLogs_status("操作成功");
                                logOffLineInfo.setLogsType(1);
                                logOffLineInfo.setLock_open_type(Constants.lock_open_type);
                                SPUtil.addStringList2("logOffLineInfos", logOffLineInfo);
                                if (keyconnetmp3 != null) {//停止语音
                                    keyconnetmp3.stop();
                                    keyconnetmp3.release();
                                }
                                keyconnetmp3 = MediaPlayer.create(WorkAreaBluetoothListsActivity.this, R.raw.lizhansuccesslog);
                                keyconnetmp3.start();
                                toast("离站确认成功，日志保存本地");
                            }
                        });
                    } else {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
                        logOffLineInfo.setOperation_time(dateFormat.format(new Date()));
                        logOffLineInfo.setUser_id(Constants.OTGUSERID);
                        logOffLineInfo.setLogs_task_type("蓝牙关锁");
                        logOffLineInfo.setKey_code("");
                        logOffLineInfo.setLockcode(st_lock_id_lock.replace(" ", ""));
                        logOffLineInfo.setLogs_status("操作成功");
                        logOffLineInfo.setLogsType(1);
                        logOffLineInfo.setLock_open_type(0);
                        SPUtil.addStringList2("logOffLineInfos", logOffLineInfo);
                        if (keyconnetmp3 != null) {//停止语音
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        keyconnetmp3 = MediaPlayer.create(WorkAreaBluetoothListsActivity.this, R.raw.lizhansuccesslog);
                        keyconnetmp3.start();
                        toast("离站确认成功，日志保存本地");
                    }
                    break;
                case LOCK_APP_LZ_FA_MSG3:
                    // Sent when the lock reports a state other than the one expected for leaving.
                    // It closes the waiting window and plays the failure prompt.
                    broadcastUpdate("com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS");
                    if (keyconnetmp3 != null) {//停止语音
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(WorkAreaBluetoothListsActivity.this, R.raw.lizhanfal);
                    keyconnetmp3.start();
                    toast("离站确认失败，请检查门锁是否锁好");
                    break;
                case LOCK_APP_LZ1_MSG3:
                    // Marks that the next Bluetooth-lock security-info frame answers a leave-site
                    // query. That frame handler clears the flag, so exactly one reply is routed to
                    // the leave-site branch.
                    isOffSite = true;
                    instructionUtil.getSecureInfo();
                    break;
                case UPLOADLOG_TIME:
                    // Fetches a fresh server time first. getNetTim posts UPLOADLOG_ONE whether or
                    // not the fetch succeeds, falling back to the device clock, so the close log
                    // always gets a time.
                    getNetTim("UPLOADLOG");
                    break;
            }
        }
    };

    /**
     * 钥匙msc协议通道
     */
    private void openNotify_ys(UUID service, UUID character, String address) {
        BaseApplication.mClient.notify(address, service, character, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    MyLog.i(TAG, "通知开启成功");
                    if (macName.contains("JGKEY-01")) {
                        instructionUtil.writeDate();
                    } else {
                        instructionUtil.readLockInfo();
                    }
                } else {
                    toast("蓝牙连接失败");
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {

                MyLog.i(TAG, "1value=" + StringUitl.byte2hex(value));
                Message message = Message.obtain();
                // A packet whose hex starts with FA FB begins a new frame, and every packet is
                // appended as spaced hex. A packet shorter than 20 bytes ends the frame: for
                // example, a 37-byte frame arriving as 20 + 17 is parsed on the 17-byte packet. A
                // frame of exactly 20 bytes is not parsed until a later short packet arrives.
                if (StringUitl.byte2hex(value).startsWith("FA FB")) {//如果以FA FB开头则清空数据
                    com.pritaza.jganzhiyun.module.app.Constants.oneBuff = new StringBuffer();
                }
                com.pritaza.jganzhiyun.module.app.Constants.oneBuff.append(StringUitl.byte2hex(value));
                if (value.length < 20) {
                    String valueStr = com.pritaza.jganzhiyun.module.app.Constants.oneBuff.toString();
                    // The spaced hex is turned back into bytes for the offset-based parsing below.
                    // The prefix checks themselves work on the spaced string.
                    byte[] date = StringUitl.hex2byte(valueStr.replace(" ", "").toString().trim());
                    if (valueStr.startsWith("FA FB 06")) {//读取时间指令
                        getInternetTime();
                    } else if (valueStr.startsWith("FA FB 0C")) {
                        instructionUtil.statusKey(1);
                    } else if (valueStr.startsWith("FA FB 1C")) {//激活钥匙
                        instructionUtil.activateKey();
                    } else if (valueStr.startsWith("FA FB 1B")) {//打开任务窗口
                        broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                    } else if (valueStr.startsWith("FA FB 01")) {//读取锁信息指令
                        // The lock-info frame needs at least 37 bytes: a 5-byte header plus 32
                        // encrypted bytes. It is decrypted with the value_en bytes appended. The
                        // first 16 plain bytes become the lock ID, as hex with no spaces, and byte
                        // 17 is the install state.
                        byte[] lockInfo = new byte[32];
                        if (date == null || date.length < 37) {
                            return;
                        }
                        System.arraycopy(date, 5, lockInfo, 0, 32);
                        lockInfo = DES.decrypt(StringUitl.addBytes(lockInfo, Constants.value_en));
                        if (lockInfo == null || lockInfo.length < 18) {
                            return;
                        }
                        byte[] locsname = new byte[16];
                        System.arraycopy(lockInfo, 0, locsname, 0, 16);
                        com.pritaza.jganzhiyun.module.app.Constants.WLOCKID = StringUitl.byte2hex(locsname).replace(" ", "").trim();
                        byte lockStaus = lockInfo[17];
                        // A state of 0 only shows the not-installed toast. A state of 1 opens the
                        // task window when readLockInfoType is empty, or the location screen when
                        // it is "loacation". Any other value does nothing.
                        if (lockStaus == 0) {
                            toast("锁具未安装");
                        } else if (lockStaus == 1) {
                            if (com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType.equals("")) {
                                broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                            } else if (com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType.equals("loacation")) {
                                broadcastUpdate("com.pritaza.jganzhiyun.WORK_LOACTION");
                            }
                        }
                    } else if (valueStr.startsWith("FA FB 15")) {//APP认证指令
                        //取数
                        byte[] rValue1 = new byte[8];
                        if (date == null || date.length < 13) {
                            return;
                        }
                        System.arraycopy(date, 5, rValue1, 0, 8);
                        byte[] rValuenum = StringUitl.addBytes(rValue1, Constants.value_num_al);
                        MyLog.i(TAG, "value=" + StringUitl.byte2hex(date));
                        MyLog.i(TAG, "rValue1=" + StringUitl.byte2hex(rValue1));
                        MyLog.i(TAG, "value_num_al=" + StringUitl.byte2hex(Constants.value_num_al));
                        //解密得出rValue2
                        rValue2 = DES.decrypts(rValuenum);
                        MyLog.i(TAG, "rValue2=" + StringUitl.byte2hex(rValue2));
                        if (rValue2 != null) {//发送指令得出r3,中间密钥
                            message.what = LOCK_APP_MSG;
                            mHandler.sendMessage(message);
                        } else {
                            MyLog.i(TAG, "APP认证锁失败");
                        }
                    } else if (valueStr.startsWith("FA FB 16")) {//获取中间密钥指令
                        //取数
                        byte[] rValue1 = new byte[8];
                        if (date == null || date.length < 13) {
                            return;
                        }
                        System.arraycopy(date, 5, rValue1, 0, 8);
                        byte[] rValuenum = StringUitl.addBytes(rValue1, Constants.value_num_al);
                        //解密得出rValue3
                        rValue3 = DES.decrypts(rValuenum);
                        MyLog.i(TAG, "rValue3=" + StringUitl.byte2hex(rValue3));
                        if (rValue3 != null) {//发送指令，得出通信密钥
                            message.what = LOCK_APP_MSG1;
                            mHandler.sendMessage(message);
                        } else {
                            MyLog.i(TAG, "获取中间密钥失败");
                        }
                    } else if (valueStr.startsWith("FA FB 17")) {//应答中间密钥
                        //取数
                        byte[] key = new byte[8];
                        if (date == null || date.length < 13) {
                            return;
                        }
                        System.arraycopy(date, 5, key, 0, 8);
                        Constants.key_keys = DES.decryptss(StringUitl.addBytes(key, Constants.value_en_lock_mid), rValue3);
                        if (Constants.key_keys != null) {//得到通信密钥进行锁得校时
                            message.what = LOCK_APP_MSG2;
                            mHandler.sendMessage(message);
                        } else {
                            MyLog.i(TAG, "获取通讯密钥失败");
                        }
                    } else if (valueStr.startsWith("FA FB 09")) {//校时
                        //取数
                        byte[] keys = new byte[8];
                        if (date == null || date.length < 13) {
                            return;
                        }
                        System.arraycopy(date, 5, keys, 0, 8);
                        keys = DES.decryptss(StringUitl.addBytes(keys, Constants.value_en_lock_timing), Constants.key_keys);
                        if (keys != null && keys.length > 0 && keys[0] == 0x01) {
                            message.what = LOCK_APP_MSG3;
                            mHandler.sendMessage(message);
                        } else {
                            MyLog.i(TAG, "校时失败");
                        }

                    } else if (valueStr.startsWith("FA FB 03")) {

                    } else if (valueStr.startsWith("FA FB 04")) {//上传日志消息
                        // Log frames come in two sizes. A 55-byte frame carries 48 encrypted
                        // bytes; any other length of at least 45 bytes is treated as an offline
                        // log with 40 encrypted bytes. Both are read from offset 5.
                        if (date == null) {
                            return;
                        }
                        if (date.length == 55) {//日志55个字节
                            byte[] timeLog = new byte[48];
                            System.arraycopy(date, 5, timeLog, 0, 48);
                            timeLog = DES.decrypts(StringUitl.addBytes(timeLog, new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
                            if (timeLog == null || timeLog.length < 41) {
                                return;
                            }

                            byte[] data2 = new byte[14];//时间
                            // Plain layout: bytes 4–17 are the time, stored as hex and turned into
                            // text by toStringHex; byte 18 is the source; byte 19 is the result,
                            // where 0x01 means success; bytes 24–39 are the lock ID; byte 40 is
                            // the action.
                            System.arraycopy(timeLog, 4, data2, 0, 14);
                            String times = StringUitl.byte2hex(data2);
                            operationTime = StringUitl.toStringHex(times.replace(" ", "").trim());

                            byte[] data4 = new byte[16];//锁ID
                            System.arraycopy(timeLog, 24, data4, 0, 16);
                            com.pritaza.jganzhiyun.module.app.Constants.WLOCKID = StringUitl.byte2hex(data4).replace(" ", "").trim();

                            MyLog.i(TAG, "操作结果=" + timeLog[19]);
                            MyLog.i(TAG, "操作结果1=" + timeLog[40]);
                            logStatus = timeLog[19] == (byte) 0x01 ? "操作成功" : "操作失败";//操作结果
                            // The source and action bytes select the log type. For example, source
                            // 0x07 with action 0x02 gives 蓝牙开锁, and an unknown action value v
                            // gives 异常 followed by v. If the source matches none of the three
                            // branches, logTaskType keeps its previous value.
                            if (timeLog[18] == (byte) 0x01) {//如果是安全指令开锁
                                if (timeLog[40] == (byte) 0x02) {
                                    logTaskType = "钥匙开锁";
                                } else if (timeLog[40] == (byte) 0x01) {
                                    logTaskType = "钥匙关锁";
                                } else if (timeLog[40] == (byte) 0x00) {
                                    logTaskType = "开关锁异常";
                                } else {
                                    logTaskType = "异常" + timeLog[40];
                                }
                            } else if (timeLog[18] == (byte) 0x07) {//蓝牙开锁
                                if (timeLog[40] == (byte) 0x02) {
                                    logTaskType = "蓝牙开锁";
                                } else if (timeLog[40] == (byte) 0x01) {
                                    logTaskType = "蓝牙关锁";
                                } else if (timeLog[40] == (byte) 0x00) {
                                    logTaskType = "开关锁异常";
                                } else {
                                    logTaskType = "异常" + timeLog[40];
                                }
                            } else if (timeLog[18] == (byte) 0x05) {//GPRS开锁
                                if (timeLog[40] == (byte) 0x02) {
                                    logTaskType = "FSU开锁";
                                } else if (timeLog[40] == (byte) 0x01) {
                                    logTaskType = "FSU关锁";
                                } else if (timeLog[40] == (byte) 0x00) {
                                    logTaskType = "开关锁异常";
                                } else {
                                    logTaskType = "异常" + timeLog[40];
                                }

                            }
                        } else {//离线日志信息
                            byte[] logValue = new byte[40];//日志
                            if (date.length < 45) {
                                return;
                            }
                            System.arraycopy(date, 5, logValue, 0, 40);
                            // Offline logs are decrypted with value_num_al appended and use the
                            // same offsets. The source alone picks the type, and the result byte
                            // sets the status.
                            logValue = DES.decrypts(StringUitl.addBytes(logValue, Constants.value_num_al));
                            if (logValue == null || logValue.length < 40) {
                                return;
                            }
                            String str1 = StringUitl.byte2hex(logValue);
                            MyLog.i(TAG, "日志：" + str1);
                            byte[] data2 = new byte[14];//时间
                            System.arraycopy(logValue, 4, data2, 0, 14);
                            String times = StringUitl.byte2hex(data2);
                            operationTime = StringUitl.toStringHex(times.replace(" ", "").trim());
                            byte[] data4 = new byte[16];//锁ID
                            System.arraycopy(logValue, 24, data4, 0, 16);
                            com.pritaza.jganzhiyun.module.app.Constants.WLOCKID = StringUitl.byte2hex(data4).replace(" ", "").trim();
                            logStatus = logValue[19] == (byte) 0x01 ? "操作成功" : "操作失败";//操作结果
                            if (logValue[18] == (byte) 0x01) {//钥匙开锁
                                logTaskType = "钥匙开锁";
                                if (logValue[19] == (byte) 0x01) {
                                    logStatus = "操作成功";
                                }
                            } else if (logValue[18] == (byte) 0x07) {//蓝牙开锁
                                logTaskType = "蓝牙开锁";
                                if (logValue[19] == (byte) 0x01) {
                                    logStatus = "操作成功";
                                }
                            } else if (logValue[18] == (byte) 0x05) {//GPRS开锁
                                logTaskType = "FSU开锁";
                                if (logValue[19] == (byte) 0x01) {
                                    logStatus = "操作成功";
                                }
                            }
                        }
                        // Both log formats end in one upload. A decrypt that comes back too short
                        // returns earlier, and then nothing is uploaded.
                        message.what = UPLOADLOG_ONE;
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * NB通道
     */
    private void openNotify_st(UUID stuuid, UUID struid, final String address) {
        BaseApplication.mClient.notify(address, stuuid, struid, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    MyLog.i(TAG, "通知开启成功");
                    if (macName.contains("JGKEY-03")) {
                        // For JGKEY-03 keys, stQueryElectricity is sent from a one-shot Timer
                        // thread 500 ms after notifications are enabled.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override//在这里实现定时任务

                            public void run() {
                                timer.cancel();
                                instructionUtil.stQueryElectricity();
                            }
                        }, 500);

                    } else if (macName.contains("JGLOCK03")) {
                        // JGLOCK03 locks use the "unlock_lock_info" instruction type. This routes
                        // their security-info and authentication replies to the task-window and
                        // direct-log branches below.
                        com.pritaza.jganzhiyun.module.app.Constants.instruction_type = "unlock_lock_info";
                        instructionUtil.getSecureInfo();
                    } else if (macName.contains("JGLOCKNB")) {
                        instructionUtil.getNBImei();
                    }
                } else {
                    toast("蓝牙连接失败");
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                if (value == null || value.length == 0) {
                    return;
                }
                // A packet starting with 7E 00 02 starts a new buffer. The buffer is only reset at
                // that point, or by the 30 05 frame, so a finished frame stays in the buffer until
                // the next one starts.
                if (StringUitl.byte2hex(value).startsWith("7E 00 02")) {
                    com.pritaza.jganzhiyun.module.app.Constants.twoBuff = new StringBuffer();
                }
                Message message = Message.obtain();
                MyLog.i(TAG, "2value=" + StringUitl.byte2hex(value));
                //钥匙与锁具连接状态数据
                if (value.length == 14) {
                    if (value[10] == (byte) 0x85 && value[9] == 0x00) {//钥匙锁具连接
                        final String valueStr = StringUitl.byte2hex(value);
                        MyLog.i(TAG, "钥匙与锁具连接数据=" + valueStr);
                        message.what = TOWKEY_UNLOCKINFO;
                        mHandler.sendMessage(message);
                        return;
                    } else if (value[10] == (byte) 0x85 && value[9] == 0x01) {//钥匙锁具断开
                        final String valueStr = StringUitl.byte2hex(value);
                        MyLog.i(TAG, "钥匙与锁具断开数据=" + valueStr);
                        return;
                    } else if (value[10] == (byte) 0x85 && value[9] == 0x06) {//低电压
                        final String valueStr = StringUitl.byte2hex(value);
                        MyLog.i(TAG, "低电压数据=" + valueStr);
                        return;
                    }
                }
                com.pritaza.jganzhiyun.module.app.Constants.twoBuff.append(StringUitl.byte2hex(value));
                // As on the FA FB channel, a packet shorter than 20 bytes ends the frame and
                // triggers the prefix dispatch.
                if (value.length < 20) {
                    String valueStr = com.pritaza.jganzhiyun.module.app.Constants.twoBuff.toString();
                    if (valueStr.startsWith("7E 00 02 01 11 00 00 00 01 22 07")) {//钥匙锁具开关状态的数据
                        MyLog.i(TAG, "lizan=" + StringUitl.byte2hex(value));
                        // The lock state is read from bytes 12 and 13 of the last packet, not from
                        // the whole buffer. Both equal to 0x01 starts the leave-site security
                        // query; anything else reports a failed leave.
                        if (value.length > 13 && value[12] == 0x01 && value[13] == 0x01) {
                            message.what = LOCK_APP_LZ1_MSG3;
                            mHandler.sendMessage(message);
                            MyLog.i(TAG, "锁开关状态：开");
                        } else {
                            message.what = LOCK_APP_LZ_FA_MSG3;
                            mHandler.sendMessage(message);
                            MyLog.i(TAG, "锁开关状态：关");
                        }
                        return;
                    } else if (valueStr.startsWith("7E 00 02 01 11 00 00 00 01 04 05")) {//上传离线日志
                        instructionUtil.uploadKeyOffline();
                        return;
                    } else if (valueStr.startsWith("7E 00 02 01 11 00 00 00 01 30 05")) {//下载日志

                        com.pritaza.jganzhiyun.module.app.Constants.twoBuff = new StringBuffer();
                        return;
                    } else if (valueStr.startsWith("7E 00 02 01 11 00 00 00 01 31 05")) {//无离线任务
                        // If FF FF follows the prefix, the task window opens. Otherwise
                        // stLogFinish is sent.
                        if (valueStr.startsWith("7E 00 02 01 11 00 00 00 01 31 05 FF FF")) {
                            broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                        } else {
                            instructionUtil.stLogFinish();
                        }
                        return;
                    } else if (valueStr.startsWith("7E 00 02 01 11 00 01 00 01 10 07")) {//安全信息
                        MyLog.i(TAG, "安全信息=" + valueStr);
                        // The frame bytes pass through receiveConversionList before parsing. At
                        // least 62 converted bytes are needed, because the 48-byte block starts at
                        // offset 11: 11 + 48 = 59.
                        byte[] getDate = StringUitl.receiveConversionList(StringUitl.hex2byte(valueStr.replace(" ", "")));
                        byte[] lockStatus = new byte[48];
                        if (getDate.length < 62) {
                            return;
                        }
                        System.arraycopy(getDate, 11, lockStatus, 0, 48);
                        // In the block, byte 3 is the lock state, bytes 4–19 are the lock ID and
                        // bytes 40–47 are the session code. The lock ID and session are copied
                        // into arrays held in Constants, which must be at least 16 and 8 bytes
                        // long.
                        if (lockStatus[3] == (byte) 0x00) {
                            lockState = 0;
                            MyLog.i(TAG, "锁开关状态：开");
                        } else if (lockStatus[3] == (byte) 0x01) {
                            lockState = 1;
                            MyLog.i(TAG, "锁开关状态：关");
                        }
                        System.arraycopy(lockStatus, 4, Constants.st_lock_id, 0, 16);
                        System.arraycopy(lockStatus, 40, Constants.st_session, 0, 8);
                        com.pritaza.jganzhiyun.module.app.Constants.WLOCKID = StringUitl.byte2hex(Constants.st_lock_id).replace(" ", "").toString().trim();
                        MyLog.i(TAG, "锁ID=" + StringUitl.byte2hex(Constants.st_lock_id));
                        MyLog.i(TAG, "会话码=" + StringUitl.byte2hex(Constants.st_session));
                        // Byte 2 of 0x02 means the lock is installed. That either leads to the
                        // timed task check through TOWKEY_UNLOCK or opens the location screen,
                        // depending on readLockInfoType. Any other value reports that the lock is
                        // not installed.
                        if (lockStatus[2] == (byte) 0x02) {//锁已安装
                            if (com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType.equals("")) {
                                message.what = TOWKEY_UNLOCK;
                                mHandler.sendMessage(message);
                            } else if (com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType.equals("loacation")) {
                                broadcastUpdate("com.pritaza.jganzhiyun.WORK_LOACTION");
                            }
                        } else {
                            message.what = TOWKEY_LOCK_NO;
                            mHandler.sendMessage(message);
                        }
                        return;
                    } else if (valueStr.startsWith("7E 00 02 01 11 00 01 00 01 11 07")) {//开锁结果
                        MyLog.i(TAG, "开锁结果数据=" + valueStr);
                        MyLog.i(TAG, "开锁结果=" + lockState);
                        // lockState holds the state read before the operation. 0 (open) means the
                        // action closed the lock, and any other value, including -1, logs an
                        // unlock.
                        if (lockState == 0) {
                            logTaskType = "钥匙关锁";
                        } else {
                            logTaskType = "钥匙开锁";
                        }
                        message.what = UPLOADLOG_ONE;
                        mHandler.sendMessage(message);
                    } else if (valueStr.startsWith("7E 00 02 01 11 00 00 00 01 11 07")) {//认证结果
                        // In lock-info mode the authentication reply itself is logged as a
                        // Bluetooth unlock. Otherwise the unlock command is sent next.
                        if (com.pritaza.jganzhiyun.module.app.Constants.instruction_type.equals("unlock_lock_info")) {
                            logTaskType = "蓝牙开锁";
                            message.what = UPLOADLOG_ONE;
                        } else {
                            MyLog.i(TAG, "NB认证结果=" + valueStr);
                            message.what = NB_EXECUTE_UNLOCK;
                        }
                        mHandler.sendMessage(message);
                    } else if (valueStr.startsWith("7E 00 02 01 11 00 01 00 01 01 02")) {//NB锁具信息
                        MyLog.i(TAG, "NB锁具信息=" + valueStr);
                        byte[] getDate = StringUitl.receiveConversionList(StringUitl.hex2byte(valueStr.replace(" ", "")));
                        // At least 31 converted bytes are needed for the 17 bytes read from offset
                        // 11. The four 4-byte fields at offsets 1, 5, 9 and 13 are only logged,
                        // and the flow always moves on to the NB security query.
                        if (getDate.length < 31) {
                            return;
                        }
                        byte[] data = new byte[17];//17长度
                        System.arraycopy(getDate, 11, data, 0, 17);
                        byte[] lockBolt = new byte[4];//锁栓的长度
                        byte[] LockHandle = new byte[4];//锁体的长度
                        byte[] lockDoorMag = new byte[4];//门磁的长度
                        byte[] lockDoorCfg = new byte[4];//门状态长度
                        System.arraycopy(data, 1, lockBolt, 0, 4);
                        String lockBolts = StringUitl.byte2hex(lockBolt);
                        MyLog.i(TAG, "lockBolt=" + lockBolts);
                        System.arraycopy(data, 5, LockHandle, 0, 4);
                        String LockHandles = StringUitl.byte2hex(LockHandle);
                        MyLog.i(TAG, "LockHandle=" + LockHandles);
                        System.arraycopy(data, 9, lockDoorMag, 0, 4);
                        String lockDoorMags = StringUitl.byte2hex(lockDoorMag);
                        MyLog.i(TAG, "lockDoorMag=" + lockDoorMags);
                        System.arraycopy(data, 13, lockDoorCfg, 0, 4);
                        String lockDoorCfgs = StringUitl.byte2hex(lockDoorCfg);
                        MyLog.i(TAG, "lockDoorCfg=" + lockDoorCfgs);

                        message.what = TOWKEY_UNLOCK_NB;
                        mHandler.sendMessage(message);
                        return;
                    } else if (valueStr.startsWith("7E 00 02 01 11 00 00 00 01 10 07")) {//蓝牙锁安全信息
                        final byte[] getDate = StringUitl.receiveConversionList(StringUitl.hex2byte(valueStr.replace(" ", "")));
                        byte[] lockStatus = new byte[48];
                        // Same 48-byte layout and length check as the key's security-info frame.
                        // The lock ID is also kept as spaced hex in st_lock_id_lock for the
                        // leave-site log.
                        if (getDate.length < 62) {
                            return;
                        }
                        System.arraycopy(getDate, 11, lockStatus, 0, 48);
                        System.arraycopy(lockStatus, 4, Constants.st_lock_id, 0, 16);
                        System.arraycopy(lockStatus, 40, Constants.st_session, 0, 8);
                        st_lock_id_lock = StringUitl.byte2hex(Constants.st_lock_id);
                        // A pending leave-site query takes this frame. State 0x01 confirms the
                        // leave and 0x00 reports failure; any other value posts nothing. In every
                        // case the normal unlock handling below is skipped.
                        if (isOffSite) {
                            isOffSite = false;
                            st_lock_id_lock = StringUitl.byte2hex(Constants.st_lock_id);
                            if (lockStatus[3] == (byte) 0x01) {
                                message.what = LOCK_APP_LZ_MSG3;
                                mHandler.sendMessage(message);
                                MyLog.i(TAG, "锁开关状态：开");
                            } else if (lockStatus[3] == (byte) 0x00) {
                                message.what = LOCK_APP_LZ_FA_MSG3;
                                mHandler.sendMessage(message);
                                MyLog.i(TAG, "锁开关状态：关");
                            }
                            return;
                        }
                        if (lockStatus[3] == (byte) 0x00) {
                            lockState = 0;
                            MyLog.i(TAG, "锁开关状态：开");
                        } else if (lockStatus[3] == (byte) 0x01) {
                            lockState = 1;
                            MyLog.i(TAG, "锁开关状态：关");
                        }
                        System.arraycopy(lockStatus, 4, Constants.st_lock_id, 0, 16);
                        System.arraycopy(lockStatus, 40, Constants.st_session, 0, 8);
                        MyLog.i(TAG, "锁ID=" + StringUitl.byte2hex(Constants.st_lock_id));
                        MyLog.i(TAG, "会话码=" + StringUitl.byte2hex(Constants.st_session));
                        MyLog.i(TAG, "蓝牙锁安全信息=" + valueStr);
                        // In lock-info mode the lock ID is published and the task window opens.
                        // Otherwise the NB authentication step follows, using the lockState just
                        // read.
                        if (com.pritaza.jganzhiyun.module.app.Constants.instruction_type.equals("unlock_lock_info")) {
                            com.pritaza.jganzhiyun.module.app.Constants.WLOCKID = StringUitl.byte2hex(Constants.st_lock_id).replace(" ", "").toString().trim();
                            broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                        } else {
                            MyLog.i(TAG, "蓝牙NB锁安全信息=" + valueStr);
                            message.what = NB_UNLOCK_AUTHENTICATE;
                            mHandler.sendMessage(message);
                        }

                    } else if (valueStr.startsWith("7E 00 02 01 11 00 00 00 01 00 02")) {//NB序列号
                        MyLog.i(TAG, "NB序列号=" + valueStr);
                        byte[] getDate = StringUitl.receiveConversionList(StringUitl.hex2byte(valueStr.replace(" ", "")));
                        // Needs at least 29 converted bytes for the 15 bytes read from offset 11.
                        // WLOCKID is built by decoding those bytes as text with the default
                        // charset, not as hex like the other lock IDs.
                        if (getDate.length < 29) {
                            return;
                        }
                        byte[] mei12 = new byte[15];
                        System.arraycopy(getDate, 11, mei12, 0, 15);
                        String imeis = StringUitl.byte2hex(mei12);
                        MyLog.i(TAG, "NBMEIArgstr=" + imeis);
                        com.pritaza.jganzhiyun.module.app.Constants.WLOCKID = new String(mei12);
                        MyLog.i(TAG, "NBMEIc=" + com.pritaza.jganzhiyun.module.app.Constants.WLOCKID);
                        if (com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType.equals("")) {
                            broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                        } else if (com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType.equals("loacation")) {
                            broadcastUpdate("com.pritaza.jganzhiyun.WORK_LOACTION");
                        }

                    } else if (valueStr.startsWith("7E 00 02 01 11 00 00 00 01 03 02")) {//NB开锁结果
                        MyLog.i(TAG, "NB开锁结果=" + valueStr);
                        // The unlock result closes the scan window and logs a Bluetooth unlock.
                        broadcastUpdate("com.pritaza.jganzhiyun.WOKER_COLSE_WINDOW");//应答关闭扫码窗
                        logTaskType = "蓝牙开锁";
                        message.what = UPLOADLOG_ONE;
                        mHandler.sendMessage(message);
                    }
                }


            }
        });
    }

    /**
     * PC通道
     */
    private void openNotify_noke(UUID stuuid, UUID struid, String address) {
        BaseApplication.mClient.notify(address, stuuid, struid, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    instructionUtil.getToken();
                } else {
                    toast("蓝牙锁连接失败");
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {

                byte[] Mins = AES.Decrypt(value);//解密数据
                if (Mins == null) {
                    return;
                }
                String valuestr = StringUitl.byte2hex(Mins);
                MyLog.i(TAG, "valuestr=" + valuestr);
                //解析数据包括token、锁状态等信息码
                Message message = Message.obtain();
                if (valuestr.startsWith("06 02")) {//token码
                    if (Mins.length < 7) {
                        return;
                    }
                    // Copies the 4 token bytes from offset 3 into the existing Constants.tokenLB
                    // array. The device address then serves as the lock ID for the task window.
                    System.arraycopy(Mins, 3, Constants.tokenLB, 0, 4);//复制tokenLB长度的字节
                    String tokenLB = StringUitl.byte2hex(Constants.tokenLB);
                    MyLog.i(TAG, "token=" + tokenLB);
                    com.pritaza.jganzhiyun.module.app.Constants.WLOCKID = Constants.MAC;
                    broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");

                } else if (valuestr.startsWith("05 02 01")) {//开锁响应
                    // Unlock and close replies are acted on only when Constants.unlock_type is
                    // "BLE". Status byte 3 must be 0x00 for an unlock or a close-command
                    // acknowledgement, and 0x01 for the close report that gets logged.
                    if ("BLE".equals(Constants.unlock_type)) {
                        if (Mins.length > 3 && Mins[3] == (byte) 0x00) {
                            logTaskType = "蓝牙开锁";
                            message.what = UPLOADLOG_ONE;
                            mHandler.sendMessage(message);
                        } else {
                            MyLog.i(TAG, "开锁失败");
                        }
                    }
                } else if (valuestr.startsWith("05 0D 01")) {//关锁指令响应
                    if ("BLE".equals(Constants.unlock_type)) {
                        if (Mins.length > 3 && Mins[3] == (byte) 0x00) {
                            MyLog.i(TAG, "关锁指令成功");
                            broadcastUpdate("com.pritaza.jganzhiyun.WORK_BLUEOTG_COLSE_WINDOWS");
                        }
                    }
                } else if (valuestr.startsWith("05 0F 01")) {//关锁响应
                    if ("BLE".equals(Constants.unlock_type)) {
                        if (Mins.length > 3 && Mins[3] == (byte) 0x01) {
                            logTaskType = "蓝牙关锁";
                            message.what = UPLOADLOG_ONE;
                            mHandler.sendMessage(message);
                            broadcastUpdate("com.pritaza.jganzhiyun.WORK_COLSE_WINDOWS");//应答关闭扫码窗
                        }
                    }
                }
            }
        });
    }


    /**
     * XY蓝牙锁
     *
     * @param stuuid
     * @param struid
     * @param address
     */

    private void openNotify_nokes(UUID stuuid, UUID struid, String address) {
        // Channel for XY and NB/4G GS lock names. A token request is sent as soon as the notify
        // call responds, whatever the response code.
        BaseApplication.mClient.notify(address, stuuid, struid, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                instructionUtil.getToken();
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                Message message = Message.obtain();
                // Only packets longer than 16 bytes are processed. Their first 16 bytes are
                // decrypted and need at least 7 plain bytes. Shorter packets are ignored.
                if (value.length > 16) {
                    byte[] Mins1 = new byte[16];
                    System.arraycopy(value, 0, Mins1, 0, 16);
                    byte[] Mins = AES.Decrypt(Mins1);//解密数据
                    if (Mins == null || Mins.length < 7) {
                        return;
                    }
                    String valuestr = StringUitl.byte2hex(Mins);
                    MyLog.i(TAG, "str==" + valuestr);
                    if (valuestr.startsWith("06 02")) {//token码
                        byte[] tokenLBs = new byte[4];
                        // Unlike the JGGSS channel, this one replaces Constants.tokenLB with a new
                        // 4-byte array.
                        System.arraycopy(Mins, 3, tokenLBs, 0, 4);//复制tokenLB长度的字节
                        Constants.tokenLB = tokenLBs;//TOKEN:锁的识别码
                        String tokenLB = StringUitl.byte2hex(Constants.tokenLB);
                        MyLog.i(TAG, "tokenLBStr=" + tokenLB);
                        com.pritaza.jganzhiyun.module.app.Constants.WLOCKID = Constants.MAC;
                        broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");

                    } else if (valuestr.startsWith("05 02 01")) {//开锁响应
                        // Unlock and close events are logged only when NB_UNLOCK_TYPE is
                        // "bluetooth". A close first fetches a fresh server time through
                        // UPLOADLOG_TIME. An unlock uploads at once with the last fetched time.
                        if ("bluetooth".equals(Constants.NB_UNLOCK_TYPE)) {
                            if (Mins[3] == (byte) 0x00) {
                                logTaskType = "蓝牙开锁";
                                message.what = UPLOADLOG_ONE;
                                mHandler.sendMessage(message);
                            }
                        }
                        MyLog.i(TAG, "XYopen=" + valuestr);

                    } else if (valuestr.startsWith("02 02 01")) {
                        MyLog.i(TAG, "XYEL=" + valuestr);
                    } else if (valuestr.startsWith("05 08 01")) {
                        if ("bluetooth".equals(Constants.NB_UNLOCK_TYPE)) {
                            logTaskType = "蓝牙关锁";
                            message.what = UPLOADLOG_TIME;
                            mHandler.sendMessage(message);
                        }
                        MyLog.i(TAG, "XYclose1=" + valuestr);
                    }

                }
            }
        });
    }

    /**
     * GPS锁
     */

    private void openNotify_gps(UUID stuuid, UUID struid, String address) {
        // Channel for JGGPS locks. The lock-read command is sent as soon as the notify call
        // responds, whatever the response code. Packets are joined until a packet shorter than 20
        // bytes arrives.
        BaseApplication.mClient.notify(address, stuuid, struid, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                instructionUtil.readGpsLocks();
            }

            @Override
            public void onNotify(final UUID service, UUID character, byte[] value) {
                getLockBytes = StringUitl.addBytes(getLockBytes, value);
                if (value.length < 20) {
                    // Frames under 11 bytes are discarded. The encrypted part is all bytes except
                    // the first 8 and the last 3.
                    if (getLockBytes.length < 11) {
                        getLockBytes = new byte[0];
                        return;
                    }
                    //补齐到16字节的整数倍后解密
                    int buLength = 16 - ((getLockBytes.length - 11) <= 16 ? (getLockBytes.length - 11) : ((getLockBytes.length - 11) % 16));
                    byte[] destBtaes = new byte[getLockBytes.length - 11 + buLength];
                    System.arraycopy(getLockBytes, 8, destBtaes, 0, getLockBytes.length - 11);
                    byte[] values = GPRS_AESUtil.Decrypt_gprs(destBtaes);
                    if (values == null) {
                        getLockBytes = new byte[0];
                        return;
                    }

                    // Byte 5 of the raw frame selects the reply type. For 0x00, decrypted byte 12
                    // equal to 1 logs an unlock and sets GPRSLOG, and 2 is only logged.
                    if (getLockBytes[5] == (byte) 0x00) {//操作结果
                        if (values.length > 12 && values[12] == 1) {
                            MyLog.i(TAG, "解封操作成功");
                            Constants.GPRSLOG = true;
                            logTaskType = "蓝牙开锁";
                            Message message = Message.obtain();
                            message.what = UPLOADLOG_ONE;
                            mHandler.sendMessage(message);
                        } else if (values.length > 12 && values[12] == 2) {
                            MyLog.i(TAG, "施封操作失败");
                        }

                    } else if (getLockBytes[5] == (byte) 0x12 && values.length >= 21) {//收到锁返回的IMEI号
                        //获取IMEI号
                        byte[] venderCode = new byte[6];
                        System.arraycopy(values, 15, venderCode, 0, 6);
                        com.pritaza.jganzhiyun.module.app.Constants.WLOCKID = StringUitl.byte2hex(venderCode).replace(" ", "");
                        MyLog.i(TAG, "gprsIMEIstr=" + com.pritaza.jganzhiyun.module.app.Constants.WLOCKID);
                        if (com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType.equals("")) {
                            broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                            broadcastUpdate("com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT");
                        } else if (com.pritaza.jganzhiyun.module.app.Constants.readLockInfoType.equals("loacation")) {
                            broadcastUpdate("com.pritaza.jganzhiyun.WORK_LOACTION");
                        }
                    } else if (getLockBytes[5] == (byte) 0x07) {
                        // For 0x07, a close log is written only when bytes 13 and 14 are both 0x31
                        // and GPRSLOG is set. The flag is cleared, so each logged unlock allows at
                        // most one close log.
                        if (values.length > 14 && values[13] == (byte) 0x31 && values[14] == (byte) 0x31 && Constants.GPRSLOG) {
                            Constants.GPRSLOG = false;
                            logTaskType = "蓝牙关锁";
                            Message message = Message.obtain();
                            message.what = UPLOADLOG_TIME;
                            mHandler.sendMessage(message);
                        }

                    }
                    String valuestr = StringUitl.byte2hex(values);
                    MyLog.i(TAG, "openValuestr=" + valuestr);
                    //清空缓存
                    getLockBytes = new byte[0];
                }
            }
        });
    }


    /**
     * 有线锁
     *
     * @param service
     * @param character
     * @param address
     */
    private void openNotify_WiredLock(UUID service, UUID character, String address) {
        BaseApplication.mClient.notify(address, service, character, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    MyLog.i("onResponse", "有线锁已连接");
                    com.pritaza.jganzhiyun.module.app.Constants.WLOCKID = Constants.MAC;
                    broadcastUpdate("com.pritaza.jganzhiyun.TASK_WINDOW");
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(WorkAreaBluetoothListsActivity.this, R.raw.lockconnet);
                    keyconnetmp3.start();
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                MyLog.i("onNotify", "开锁成功");
                final String data = StringUitl.byte2hex(value);
                MyLog.i(TAG, "token=" + data);
                if (value != null && value.length > 5 && 1 == value[5]) {
                    broadcastUpdate("com.example.onlock.application.WIRED_LOCK_OPEN");
                }
            }
        });
    }

    /**
     * Runs on a new thread and reads the server clock from the Date header of an HTTP response
     * from the configured server. The time is posted back as yyyyMMddHHmmss through
     * TIMING_SUCCESS, and any exception posts TIMING_FAL instead. If the header is missing,
     * getDate returns 0 and the epoch is formatted.
     */
    private void getInternetTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);// 取得资源对象
                    MyLog.i(TAG, "校时服务器：http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();// 发出连接
                    long ld = uc.getDate();// 读取网站日期时间
                    java.util.Date d = new Date(ld);
                    MyLog.i(TAG, "获取时间netTime=" + netTime);
                    netTime = sdf.format(d);
                    message.what = TIMING_SUCCESS;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    message.what = TIMING_FAL;
                    mHandler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Time for the log being built by UploadLog. Its error callback reads this field again when
     * the request fails.
     */
    String logTimestr = "";

    /**
     * 日志上传
     */
    private void UploadLog() {
        logInfo = new ArrayList<>();

        String keyCode = "";
        // Only JGKEY-01 and JGKEY-03 keys record their address as the key code. Logs from locks
        // leave it empty.
        if (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGKEY-03")) {
            keyCode = Constants.MAC;
        }
        // JGKEY-01 and JGLOCK-02 take the time parsed from the device's own log frame. Every other
        // device uses Constants.logTime, so paths that post UPLOADLOG_ONE directly reuse whichever
        // time getNetTim last fetched.
        if (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02")) {
            logTimestr = operationTime;
        } else {
            logTimestr = com.pritaza.jganzhiyun.module.app.Constants.logTime;
        }
        if (TextUtils.isEmpty(logStatus)) {
            logStatus = "操作成功";
        }
        // Used once: paths that do not read a result from the lock count as success next time.
        final String status = logStatus;
        logStatus = null;
        // For JGLOCKNB the lock code comes from Constants.NblockId rather than the ID parsed from
        // the frame.
        if (Constants.MACNAME.contains("JGLOCKNB")) {
            com.pritaza.jganzhiyun.module.app.Constants.WLOCKID = Constants.NblockId;
        }
        LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
        logOffLineInfo.setOperation_time(logTimestr);
        logOffLineInfo.setUser_id(userId);
        logOffLineInfo.setLogs_task_type(logTaskType);
        logOffLineInfo.setKey_code(keyCode);
        // Copied into a final local so the error callback stores the same key code as the entry
        // that was sent.
        final String offlineKeyCode = keyCode;
        logOffLineInfo.setLockcode(com.pritaza.jganzhiyun.module.app.Constants.WLOCKID);
        logOffLineInfo.setLogs_status(status);
        logOffLineInfo.setLogsType(1);
        logOffLineInfo.setLock_open_type(0);
        logInfo.add(logOffLineInfo);
        AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo resultCodeInfo) {
                if (resultCodeInfo == null) {
                    toast("数据错误");
                    return;
                }
                // On success the pending list is cleared and lock_open_type is reset to 0. The
                // uploaded entry itself was sent with open type 0.
                if (resultCodeInfo.message == 1) {//上传成功
                    logInfo.clear();
                    toast("日志上传成功");
                    Constants.lock_open_type = 0;
                    if (keyconnetmp3 != null) {//停止语音
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(WorkAreaBluetoothListsActivity.this, R.raw.logupsuccess);
                    keyconnetmp3.start();
                } else if (resultCodeInfo.message == 1000) {
                    toast("登录信息过时，请重新登录");
                    BaseApplication.getInstance().exit();
                } else {
                    toast("日志上传失败");
                    if (keyconnetmp3 != null) {//停止语音
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(WorkAreaBluetoothListsActivity.this, R.raw.logupfal);
                    keyconnetmp3.start();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
                logOffLineInfo.setOperation_time(logTimestr);
                logOffLineInfo.setUser_id(userId);
                logOffLineInfo.setLogs_task_type(logTaskType);
                logOffLineInfo.setKey_code(offlineKeyCode);
                logOffLineInfo.setLockcode(com.pritaza.jganzhiyun.module.app.Constants.WLOCKID);
                logOffLineInfo.setLogs_status(status);
                logOffLineInfo.setLogsType(1);
                // The locally saved copy records the current lock_open_type, unlike the uploaded
                // entry, and the type is reset to 0 after saving.
                logOffLineInfo.setLock_open_type(Constants.lock_open_type);
                SPUtil.addStringList2("logOffLineInfos", logOffLineInfo);
                toast("网络请求异常，日志保存本地");
                if (keyconnetmp3 != null) {//停止语音
                    keyconnetmp3.stop();
                    keyconnetmp3.release();
                }
                keyconnetmp3 = MediaPlayer.create(WorkAreaBluetoothListsActivity.this, R.raw.loglocation);
                keyconnetmp3.start();
                Constants.lock_open_type = 0;
            }
        });
    }


    /**
     * 获取网络时间
     *
     * @param type
     */
    private void getNetTim(final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);// 取得资源对象
                    MyLog.i(TAG, "校时服务器：http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();// 发出连接
                    long ld = uc.getDate();// 读取网站日期时间
                    java.util.Date d = new Date(ld);
                    netTime = sdf.format(d);
                    com.pritaza.jganzhiyun.module.app.Constants.logTime = netTime;
                    MyLog.i(TAG, "获取时间netTime=" + netTime);
                    if ("two_lock".equals(type)) {
                        message.what = TWO_UNLOCK_NETTIME_SUCCESS;
                        mHandler.sendMessage(message);
                    } else if ("UPLOADLOG".equals(type)) {
                        message.what = UPLOADLOG_ONE;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    netTime = sdf.format(new Date());
                    com.pritaza.jganzhiyun.module.app.Constants.logTime = netTime;
                    MyLog.e(TAG, "网络异常");
                    if ("two_lock".equals(type)) {
                        message.what = TIMING_FAL;
                        mHandler.sendMessage(message);
                    } else if ("UPLOADLOG".equals(type)) {
                        message.what = UPLOADLOG_ONE;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }).start();
    }


    /**
     * Sends an Intent with only an action and no extras through LocalBroadcastManager, so only
     * receivers registered in this process get it.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


}
