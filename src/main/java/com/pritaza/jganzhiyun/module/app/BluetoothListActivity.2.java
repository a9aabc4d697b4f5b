package com.pritaza.jganzhiyun.module.app;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.module.security_lock.fragment.LockUnCodeFragment;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.widget.CommomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * This activity lists nearby devices. A tap connects one through BaseApplication.mClient and the
 * activity finishes. Connection status, command steps and log uploads then run through the
 * listener and the main-looper handler set up in the constructor.
 */
public class BluetoothListActivity extends BaseActivity implements View.OnClickListener{
    public boolean isLock;
    boolean key_isexist;
    boolean isStatus;
    private boolean isGateDoor;
    private String lockcode, logs_status, logs_task_type;//开锁关锁日志信息

    private String times, type, SwitchLock, gprslockType;
    private byte[] rValue2, rValue3;


    /**
     * The handler writes these values into Constants.mState. It also writes some as bare numbers:
     * 2 equals INSTRUCT_CREA_LOG, 11 equals INSTRUCT_UPDATE_LOCK_NO, and 111 equals
     * INSTRUCT_INIT_LOCK. Renumbering one of these constants therefore also means changing the
     * literal in the handler.
     */
    private final int KEY_ELECTRICITY = 1;
    private final int INSTRUCT_CREA_LOG = 2;

    private final int KEY_STATUS = 3;
    private final int ACTION_KEY = 4;//激活钥匙

    private final int INSTRUCT_BOUND_KEY = 5;
    private final int INSTRUCT_KEY_TIMEINTS = 6;


    private final int INSTRUCT_SYNC_KEYS = 7;

    private final int READ_LOCK_INFO_SEARCH = 8;

    private final int KEY_STATUS1 = 9;


    private final int INSTRUCT_RED_DOOR_INFO = 10;
    private final int INSTRUCT_UPDATE_LOCK_NO = 11;//修改锁具编号

    private final int INSTRUCT_RED_LOCK_INFO = 12;
    private final int INSTRUCT_APP_LOCK = 13;//APP认证锁
    private final int INSTRUCT_MID_KEY = 14;
    private final int INSTRUCT_MESSAGE_KEY = 15;

    private final int INSTRUCT_LOCK_TIMEINT = 16;//锁具校时
    private final int INSTRUCT_OPEN_DOOR = 17;//开关门
    private final int INSTRUCT_DISPERSION_COMFIRM = 18;
    private final int READ_LOCK_INFO_LOCATION = 19;

    private final int KEY_ELECTRICITYS = 20;

    private final int SUPER_INSTRUCT_RED_LOCK_INFO = 21;
    private final int SUPER_INSTRUCT_APP_LOCK = 22;//APP认证锁
    private final int SUPER_INSTRUCT_MESSAGE_KEY = 23;
    private final int INSTRUCT_LOCK_TIMEINT_SUPER = 24;//锁具校时

    private final int READ_LOCK_INFO_JINJI = 25;

    private final int INSTRUCT_CREA_LOG_LIXIAN = 26;

    private final int INSTRUCT_SYNC_KEYS_JINJI = 27;


    private final int ST_GET_SECURE_LOCK_INFO_OPEN_OFFLINE = 28;
    private final int CONNECT_RED_LOCK_INFO = 29;

    private final int ONE_KEY_INSPECTION = 30;


    private final int ST_KEY_ELECTRICITYS = 101;
    private final int ST_UPLOAD_KEY_OFFLINE = 102;

    private final int ST_GET_SECURE_INFO = 104;//获取门锁密钥信息
    private final int ST_AUTHENTICATE = 105;//ST门锁认证
    private final int ST_OFFLINE_BILL_INFO = 106;
    private final int ST_OFFLINE_BILL_INFO_2 = 107;//离线工单状态
    private final int ST_OPERATOR_KEY = 108;//设置操作员密码
    private final int ST_GET_SECURE_LOCK_INFO_CODE = 109;

    private final int INSTRUCT_KEY_TIMEINT = 110;//使用指定的时间校时
    private final int INSTRUCT_INIT_LOCK = 111;//设备初始化
    private final int ST_GET_SECURE_LOCK_INFO_OPEN = 112;

    private final int ST_LOCK_AUTTHENTICATE = 113;

    private final int ST_INSTRUCT_DISPERSION_COMFIRM_1 = 114;
    private final int ST_INSTRUCT_DISPERSION_COMFIRM_2 = 1000;
    private final int ST_INSTRUCT_DISPERSION_COMFIRM = 115;
    private final int ST_READ_LOCK_INFO_LOCATION = 116;
    private final int ST_GET_SECURE_LOCK_INFO_OPEN_SUPER = 117;

    private final int ST_GET_SECURE_LOCK_INFO_CONNECT = 118;
    private final int ST_REFRESH_ELECTRICITY = 119;

    private final int ST_GET_IMEI = 120;
    private final int GET_NB_LOCKINFO = 121;

    private final int GET_NB_LOCK_SECUREINFO = 122;//NB锁密钥认证第一次交互

    private final int ST_NB_LOCK_AUTHENTICATE = 123;//NB锁密钥认证第二次交互

    private final int ST_NB_LOCK_EXECUTE_UNLOCK = 124;//NB开锁

    private final int ST_GET_IMEI_REGISTER = 125;

    private final int ST_GET_IMEI_SELECT = 126;

    private final int ST_NB_RESET = 127;


    private final int ST_READ_LOCK_IMEI_LOCATION = 128;
    private final int ST_GET_SECURE_LOCK_IMEI_CONNECT = 129;
    private final int ST_GET_SECURE_LOCK_IMEI_CONNECT_OFFLINE = 130;
    private final int ST_GET_IMEIS = 138;

    private final int LB_GET_TOKEN = 10001;
    private final int LB_ELECTRICITY = 10002;
    private final int LB_REFRESH_ELECTRICITY = 10005;
    private final int LB_GET_TOKEN_OFFLINE = 10021;
    private final int LB_OPNE_LOCK_OFFLINE = 10023;
    private final int LB_CLOSE_LOCK_OFFLINE = 10024;

    private final int ST_LOG_OFFLINE_1 = 201;//上传离线日志
    private final int ST_LOG_FINISH_MSG = 202;//结束日志上传

    private final int ST_LOG_UPLOAD_MSG = 203;//离线后上传日志

    /**
     * CODE_SUCCESS is the only message code used by name as a case label. Its value 217 falls
     * between INIT_LOCK_FAL (216) and NOT_CODE_SUCCESS (218) set in the constructor, so no other
     * message code may take 217.
     */
    private final int CODE_SUCCESS = 217;
    /**
     * This field is static, so the count survives this activity finishing and is shared by all
     * instances. -1 means counting has not started. Case 212 advances it only from 1 upward.
     */
    public static int taskNumStatus = -1;
    String macName;
    private int userId, cID;
    BleConnectOptions options;
    /**
     * These static fields are read by the handler. st_lock_idstr_action must be non-empty for the
     * task check in case 210. NBMEI is compared in case 268. dispersionComfirm is the lock code
     * for case 249. st_lock_id_lock is used for non-GS names in case 245.
     */
    public static String dispersionComfirm, st_lock_idstr_action, NBMEI, st_lock_id_lock;
    private boolean isTask;
    private byte[] key_key;
    private MediaPlayer keyconnetmp3;
    CustomDialogSingle dialogkey;

    /**
     * Fields are assigned here, not where they are declared. The handler below switches on bare
     * numbers, so each message code set here must keep the value of its case label. For example,
     * ST_NB_EXECUTE_UNLOCK is 271 here, in case 271 and in the uploadLog receiver.
     */
    public BluetoothListActivity() {
        QUERY_ST_LOCK = 204;
        ST_GET_SECURE_INFO_MSG = 205;
        ST_LOW_POWER_MSG = 206;
        ST_AUTHENTICATE_TIME_MSG = 207;
        ST_SET_OPEN_MSG_NO = 208;
        ST_LOCK_TIMING_NETS = 209;
        ST_AUTHENTICATE_MSG = 210;
        ST_KEY_OPEN_LOCK_MSG = 212;
        ST_OFFLINE_BILL_INFO_MSG = 213;
        ST_TASK_FINSH_MSG = 214;
        INIT_LOCK_SUCCESS = 215;
        INIT_LOCK_FAL = 216;
        NOT_CODE_SUCCESS = 218;
        UPDATE_ELECTRICITY = 219;
        KEY_TIMING_NET = 220;
        KEY_TIMING_NET_NOT = 221;
        LOCK_APP_MSG4 = 222;
        LOCK_APP_MSG5 = 223;
        UPDATE_STATUS_SUCCESS = 224;
        UPDATE_STATUS_SUCCESS1 = 225;
        ACTION_SUCCESS = 226;
        BINDING_SUCCESS = 227;
        LOCK_APP_KEY_SUCCESS = 228;
        // Offline key logs are uploaded only when logged in online. The battery display refreshes
        // in both cases.
        LOCK_APP_KEY_FAL = 229;
        SYNC_SUCCESS = 230;
        SYNC_DEFEATED = 231;
        SHOW_LOCK_INFO = 232;
        INSERT_LOGS = 233;
        NOT_INSTALLED = 234;
        INSTALLED = 235;
        LOCK_SUCCESSFULL = 236;
        LOCK_DEFEAT = 237;
        NOT_INSTALLED_LOCK = 238;
        INSTALLED_LOCK = 239;
        LOCK_APP_MSG = 240;
        SUPER_LOCK_APP_MSG = 241;
        LOCK_APP_MSG1 = 242;
        LOCK_APP_MSG2 = 243;
        LOCK_APP_MSG3 = 244;
        LOCK_APP_LZ_MSG3 = 245;
        LOCK_APP_LZ1_MSG3 = 246;
        LOCK_APP_LZ_FA_MSG3 = 247;
        OPEN_DOOR = 248;
        COLSE_DOOR = 249;
        LOCATION_LOCK_INFO = 250;
        ST_LOCATION_NOT_INSTALLED = 251;
        ST_LOCATION_INSTALLED = 252;
        LOCK_APP_SUPER_OPEN = 253;
        SUPER_INSTALLED_LOCK = 254;
        SUPER_INSTRUCT_MID_KEY = 255;
        SUPER_LOCK_APP_MSG1 = 256;
        SUPER_LOCK_APP_MSG2 = 257;
        LOCK_APP_MSG_DEFEAT = 258;
        JG_LOCK_TIMING_NET = 259;
        JG_LOCK_TIMING_NET_NOTS = 260;
        LOCK_APP_MSGOP = 261;
        ST_GET_SECURE_INFO_LOCATION_OFF = 262;
        ST_GET_SECURE_INFO_OFFLINE_MSG = 263;
        REDALOCKINFOSUCCESS = 264;
        SYNC_SUCCESS_LIXIAN = 265;
        INSERT_LOGS_LIXIAN = 266;
        SHOW_CONNECT_LOCK_INFO = 267;
        NBLOCKINFO_MSG = 268;
        NB_GET_INFO_MSG = 269;
        ST_NB_LOCK_SECUREINFO = 270;
        ST_NB_EXECUTE_UNLOCK = 271;
        REGISTER_NBLOCK_MSG = 272;
        MSG_LB_ELECTRICITY = 300;
        NBLOCKINFO_MSGS = 301;
        MSG_LB_LOG = 302;
        BLEOTG_OPEN_MSG = 303;
        ST_BLUETOOTH_CODE = 304;
        MSG_NB_ELECTRICITY = 305;
        NB_GS_LOG = 306;
        NB_GS_LOG_NOT = 307;
        ONE_KEY_INSPECTION_LOCKINFO = 308;
        KEY_INSPECTION_LOG = 309;
        KEY_PRESSURE_STATUS = 310;
        LOCK_UPLOAD_BIN_SUCCESS = 320;
        list = new ArrayList<>();
        offlineLogs = new StringBuffer();
        maced = "";
        logInfo = new ArrayList<>();
        logInfooffline = new ArrayList<>();
        secureInfoBuf = new StringBuffer();
        power = 0;
        lockState = -1;
        taskNumID = "";
        lock_status = -1;
        operation_time = "";
        secureLockInfoOptBuf = new StringBuffer();
        NBLockInfoOptBuf = new StringBuffer();
        lockIdLog = "";
        macdaress = "";
        unlockType = "";
        invokeTime = 0L;
        // Tapping a row starts a connection. The result arrives later through
        // mBleConnectStatusListener, not through this method.
        mDeviceClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The options are rebuilt on every tap: up to 3 connect attempts and 3
                // service-discovery attempts, each with a 5000 ms timeout.
                options = new BleConnectOptions.Builder()
                        .setConnectRetry(3)
                        .setConnectTimeout(5000)
                        .setServiceDiscoverRetry(3)
                        .setServiceDiscoverTimeout(5000)
                        .build();
                TextView tvmaca = (TextView) view.findViewById(R.id.tvmacad);
                TextView tvmacna = (TextView) view.findViewById(R.id.tvmacna);
                TextView tvlockname = (TextView) view.findViewById(R.id.tvlockname);
                String address = tvmaca.getText().toString().trim();
                macName = tvmacna.getText().toString().trim();
                // The tapped device is published through Constants before connecting, because the
                // status listener and the log cases read Constants.MAC and the names, not the row.
                Constants.MAC = address;
                Constants.MACNAME = macName;
                Constants.MACNAMES = tvlockname.getText().toString().trim();
                invokeTime = System.currentTimeMillis();
                MyLog.i(TAG, " 点击开始连接 ----" + Constants.MACNAMES + "----" + invokeTime);
                //添加连接状态监听
                BaseApplication.mClient.registerConnectStatusListener(address, mBleConnectStatusListener);
                if (macName.contains("JGKEY")) {
                    // With no key list loaded, a key connects with no registry or status check.
                    if (Constants.keysInfo == null) {
                        broadcastUpdate("com.example.onlock.application.CUSTOMPROGRESSDIALOGSHOW");
                        invokeTime = System.currentTimeMillis();
                        MyLog.i(TAG, " 连接设备  开始 " + invokeTime);
                        BaseApplication.mClient.connect(address, options, (status, profile) -> {
                            if (status == REQUEST_SUCCESS) {
                                MyLog.i(TAG, "蓝牙连接成功");
                            } else {
                                MyLog.i(TAG, "蓝牙连接失败");
                            }
                        });
                    } else {
                        invokeTime = System.currentTimeMillis();
                        MyLog.i(TAG, " 遍历钥匙串  开始 " + invokeTime);
                        // key_isexist and isStatus are set when any entry's keys_code equals the
                        // address, and isStatus only for a "停用" status. Neither is reset before
                        // this loop.
                        for (int i = 0; i < Constants.keysInfo.getKeys().size(); i++) {
                            if (address.equals(Constants.keysInfo.getKeys().get(i).getKeys_code())) {
                                key_isexist = true;
                                if ("停用".equals(Constants.keysInfo.getKeys().get(i).getKeys_status())) {
                                    isStatus = true;
                                }
                            }
                        }
                        MyLog.i(TAG, " 遍历钥匙串  结束 耗时 " + (System.currentTimeMillis() - invokeTime));
                        // An unknown key shows a dialog and returns before finish(). The activity
                        // finishes only when the dialog's close button is pressed. isFinishing()
                        // keeps the dialog off a window that is already closing.
                        if (!key_isexist) {
                            View view_cv = LayoutInflater.from(BluetoothListActivity.this).inflate(R.layout.key_mac_cv, null);
                            EditText key_mac = (EditText) view_cv.findViewById(R.id.key_mac);
                            key_mac.setText(address);
                            CustomDialogSingle.Builder customBuilder = new CustomDialogSingle.Builder(BluetoothListActivity.this);
                            customBuilder.setTitle("该钥匙未在平台注册或已被其他人注册").setContentView(view_cv).setNegativeButton("关闭",
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        finish();
                                    }
                            );
                            dialogkey = customBuilder.create();
                            if (!BluetoothListActivity.this.isFinishing()) {
                                dialogkey.show();
                            }
                            return;
                        } else {
                            // A disabled key shows a dialog, clears isStatus for the next tap, and
                            // returns with the activity still open.
                            if (isStatus) {
                                new CommomDialog(BluetoothListActivity.this, R.style.dialog, "该钥匙(" + macName + ")已停用", new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        dialog.cancel();
                                    }
                                }).show();
                                isStatus = false;
                                return;
                            } else {
                                broadcastUpdate("com.example.onlock.application.CUSTOMPROGRESSDIALOGSHOW");
                                invokeTime = System.currentTimeMillis();
                                MyLog.i(TAG, " 连接设备  开始 " + invokeTime);
                                BaseApplication.mClient.connect(address, options, (status, profile) -> {
                                    MyLog.i(TAG, "蓝牙连接code=" + status);
                                    if (status == REQUEST_SUCCESS) {
                                        MyLog.i(TAG, "蓝牙连接成功");

                                    } else {
                                        MyLog.i(TAG, "蓝牙连接失败");
                                    }
                                });
                            }

                        }

                    }
                } else {
                    broadcastUpdate("com.example.onlock.application.CUSTOMPROGRESSDIALOGSHOW");
                    invokeTime = System.currentTimeMillis();
                    MyLog.i(TAG, " 连接设备  开始 " + invokeTime);
                    BaseApplication.mClient.connect(address, options, (status, profile) -> {
                        MyLog.i(TAG, "蓝牙连接code=" + status);
                        if (status == REQUEST_SUCCESS) {
                            MyLog.i(TAG, "蓝牙连接成功");

                        } else {
                            MyLog.i(TAG, "蓝牙连接失败");
                        }
                    });
                }
                // finish() runs right after the connect request, not after success. The connection
                // is completed by the listener registered on the shared client.
                finish();
            }
        };
        uploadLog = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Message message = Message.obtain();
                String action = intent.getAction();
                switch (action) {
                    // The action is forwarded as message 271, so the unlock runs on the handler's
                    // main looper and not on the receiver's thread. Other actions are ignored.
                    case "com.example.onlock.application.BLE_ST_RED_LOCK":
                        message.what = 271; // ST_NB_EXECUTE_UNLOCK
                        mHandler.sendMessage(message);
                        break;
                }
            }
        };
        /**
         * 连接状态监听
         */
        mBleConnectStatusListener = new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String mac, int status) {
                MyLog.i(TAG, "服务连接status=" + status);
                if (status == STATUS_CONNECTED) {
                    MyLog.i(TAG, "服务连接成功 耗时" + (System.currentTimeMillis() - invokeTime));
                    // CURRENT_KEY is set to the name of the key whose code equals MAC, and the
                    // last match wins. This happens only online, for JGKEY names, with a key list
                    // loaded. Otherwise the previous value stays.
                    if (Constants.LOGIN_STATUS.equals("onLine") && macName.contains("JGKEY") && Constants.keysInfo != null) {
                        for (int i = 0; i < Constants.keysInfo.getKeys().size(); i++) {
                            if (Constants.keysInfo.getKeys().get(i).getKeys_code().equals(Constants.MAC)) {
                                Constants.CURRENT_KEY = Constants.keysInfo.getKeys().get(i).getKeys_name();
                            }
                        }
                    }
                    broadcastUpdate("com.example.onlock.application.BLUETOOTH_CONNECT");
                    // This blocks the listener's calling thread for 200 ms between the connect
                    // broadcast and enabling notifications.
                    try {
                        Thread.currentThread();
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    invokeTime = System.currentTimeMillis();
                    MyLog.i(TAG, "打开通知  开始 " + invokeTime);
                    // The branches are tried in order, and contains() matches anywhere in the
                    // name. A name that matches an earlier branch never reaches a later one, so a
                    // name containing "JC" always takes openNotify_noke. A name that matches no
                    // branch opens no notifications. Only the wired-lock branch sets lgLock to
                    // true, and the log cases use that flag to choose mLgLogId over MAC.
                    if (macName.contains("JGKEY-01") |macName.contains("JGLOCK-02")) {
                        Constants.lgLock = false;
                        openNotify_ys(com.pritaza.jganzhiyun.module.app.Constants.SUUIDC, com.pritaza.jganzhiyun.module.app.Constants.CUUIDC1, mac);
                    } else if (macName.contains("JGKEY-03") | macName.contains("JGLOCK03")| macName.contains("JGLOCKNB")|macName.contains("CMU812")) {
                        Constants.lgLock = false;
                        openNotify_st(com.pritaza.jganzhiyun.module.app.Constants.UUID_STS, com.pritaza.jganzhiyun.module.app.Constants.UUID_STR, mac);
                    } else if (macName.contains("JC") |macName.contains("JGGSS")|macName.equals("JG-GS03C")) {
                        Constants.lgLock = false;
                        openNotify_noke(com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKER, mac);
                    }
                    else  if (macName.contains("XY")| macName.contains("JGNBGS4A") |macName.contains("JGNBGS04A")|macName.contains("JG4GGS04D")|macName.contains("JC")) {
                        Constants.lgLock = false;
                        openNotify_nokes(com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKES, com.pritaza.jganzhiyun.module.app.Constants.UUID_NOKER, mac);
                    } else if(macName.contains("JGGPS"))  {
                        Constants.lgLock = false;
                        openNotify_gps(com.pritaza.jganzhiyun.module.app.Constants.UUID_GS, com.pritaza.jganzhiyun.module.app.Constants.UUID_GR, mac);
                    }
                    else if(macName.contains("DM08IV")|Constants.macList.contains(macName))
                    {
                        Constants.lgLock = true;
                        openNotify_WiredLock(com.pritaza.jganzhiyun.module.app.Constants.UUID_SLG, com.pritaza.jganzhiyun.module.app.Constants.UUID_RLG, mac);
                    }
                } else if (status == 32 || status == -1) {
                    MyLog.i(TAG, "服务连接失败");
                    Constants.inspection = false;
                    // The listener, pending requests and link are torn down only when mac is
                    // non-null. The shared state below is reset in both cases.
                    if (mac != null) {
                        BaseApplication.mClient.unregisterConnectStatusListener(mac, mBleConnectStatusListener);
                        BaseApplication.mClient.clearRequest(mac, 0);
                        BaseApplication.mClient.disconnect(mac);
                    }
                    // The upgrade transfer state goes back to an empty package at index 0, so the
                    // next transfer starts from the beginning instead of resuming.
                    Constants.lockPackage = new byte[]{};
                    Constants.packageIndex = 0;
                    Constants.packageTotal = 0;
                    Constants.lengthLB = 0;
                    Constants.remainLength = 0;
                    toast("蓝牙已断开");
                    maced = "";
                    // The device fields are cleared so that later log cases see no device and do
                    // not reuse the one that dropped.
                    Constants.MAC = "";
                    Constants.MACNAME = "";
                    Constants.MACNAMES = "";
                    broadcastUpdate("com.example.onlock.application.BLUETOOTH_DISCONNECT");
                    broadcastUpdate("com.example.onlock.application.REFRESHVIEW");
                }
            }
        };
        getLockBytes = new byte[]{};
        // The handler is bound to the main looper, so every case runs on the UI thread whichever
        // thread sent the message. Cases that set Constants.mState do so before the
        // instructionUtil call they pair with; keep that order when adding cases.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 201: // ST_LOG_OFFLINE_1，上传离线日志
                        if (Constants.LOGIN_STATUS.equals("onLine")) {
                            Constants.mState = ST_UPLOAD_KEY_OFFLINE;
                            instructionUtil.uploadKeyOffline();
                        }
                        broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                        break;
                    case 202: // ST_LOG_FINISH_MSG，结束日志上传
                        Constants.mState = ST_UPLOAD_KEY_OFFLINE;
                        instructionUtil.stLogFinish();
                        break;
                    case 203: { // ST_LOG_UPLOAD_MSG，离线后上传日志
                        // Only entries stored with setStringList2 under "logOffLineInfos" are
                        // uploaded here. Entries written with setStringList under "logOffLineInfo"
                        // are not read by this case.
                        List<LogOffLineInfo> logOffLineInfo = SPUtil.getStringList2("logOffLineInfos");
                        if (logOffLineInfo != null && logOffLineInfo.size() > 0) {
                            AccountRequest.insertListLogs(logOffLineInfo, new Response.Listener<ResultCodeInfo>() {
                                @Override
                                public void onResponse(ResultCodeInfo response) {
                                    if (response == null) {
                                        toast("数据错误");
                                        return;
                                    }
                                    // Across these responses, message 1 means success and 1000
                                    // means an expired login, which exits the whole application.
                                    // Any other value is a failure, and the entry is kept locally.
                                    if (response.message == 1) {

                                        toast("日志上传成功");
                                        // The local store is removed only after a successful
                                        // upload. On a failed upload or a network error the stored
                                        // entries stay for the next attempt.
                                        SPUtil.remove2();
                                        // The previous player is stopped and released before a new
                                        // one is created, so at most one MediaPlayer is held.
                                        // Every sound in this class follows this pattern.
                                        if (keyconnetmp3 != null) {
                                            keyconnetmp3.stop();
                                            keyconnetmp3.release();
                                        }
                                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.logupsuccess);
                                        keyconnetmp3.start();

                                    } else if (response.message == 1000) {
                                        toast("登录信息过时，请重新登录");
                                        BaseApplication.getInstance().exit();
                                    } else {
                                        toast("日志上传失败");
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    toast("网络请求异常,日志保存本地");
                                }
                            });
                        }

                        break;
                    }
                    case 204: // QUERY_ST_LOCK
                        SecurityMainActivity.isConnetLock = true;
                        broadcastUpdate("com.example.onlock.application.WINDOWS_LOCK_INFO");
                        break;
                    case 205: // ST_GET_SECURE_INFO_MSG
                        secureInfoBuf = new StringBuffer();
                        Constants.mState = ST_GET_SECURE_INFO;
                        instructionUtil.getSecureInfo();
                        break;
                    case 206: // ST_LOW_POWER_MSG
                        do {
                            toast("钥匙电量过低", 1);
                        }
                        while (power > 5 && (power % 5 == 0));

                        break;
                    case 207: // ST_AUTHENTICATE_TIME_MSG
                        getInternetTime_ST("非蓝牙锁");
                        break;
                    case 208: // ST_SET_OPEN_MSG_NO
                        toast("锁具未安装");
                        broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        break;
                    case 210: { // ST_AUTHENTICATE_MSG，任务校验后开关门认证或巡检日志
                        // A null CURRENT_KEY ends this message with only a log line, for both the
                        // task path and the inspection path.
                        if (Constants.CURRENT_KEY == null) {
                            MyLog.i(TAG, "钥匙名称为空");
                            return;
                        }
                        // The inspection flag chooses between the two paths. When it is set, an
                        // inspection log is uploaded with no task check. Otherwise task mode hands
                        // off to orderTask and the local list check runs.
                        if (!Constants.inspection) {
                            // isTask is cleared first, so the "no target lock" toast at the end
                            // reflects only this pass.
                            isTask = false;
                            if (Constants.isTaskMode) {
                                orderTask();
                            } else {
                                List bluetoothList = Constants.bluetoothList;
                                String serverTimeStr = times;
                                MyLog.i(TAG, "服务器时间=" + times);
                                // times is parsed as a long here, so at this point it must hold
                                // digits only, in yyyyMMddHHmmss order, to line up with the
                                // stripped window bounds.
                                long serverTime = Long.parseLong(serverTimeStr);
                                MyLog.i(TAG, "stTaskList.size()=" + bluetoothList.size());
                                if (bluetoothList.size() < 1) {
                                    MyLog.i(TAG, "任务列表为空");
                                    toast("最新任务无目标锁具");
                                    return;
                                }
                                // 当前钥匙最新下发任务的时间
                                long max = 0;
                                // After this loop, max holds the latest parsed send time among
                                // tasks for CURRENT_KEY. Tasks for other keys are ignored. With no
                                // task for this key, max stays 0.
                                for (int i = 0; i < bluetoothList.size(); i++) {
                                    if (Constants.CURRENT_KEY.equals(((TasksInfo.TasksBean) bluetoothList.get(i)).getKeys_name())) {
                                        MyLog.i(TAG, "max1=" + ((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_sendtime());
                                        if (StringUitl.formatTimes(((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_sendtime()) > max) {
                                            max = StringUitl.formatTimes(((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_sendtime());
                                        }
                                    }
                                }
                                MyLog.i(TAG, "max=" + max);
                                // A task counts only when all of these hold: its status is 3, its
                                // key name equals CURRENT_KEY, one of its locks has the unique id
                                // equal to st_lock_idstr_action with spaces removed, and its send
                                // time equals max. Example: this key has tasks sent at parsed
                                // times 10 and 20, and both list this lock. Only the task sent at
                                // 20 is used.
                                for (int i = 0; i < bluetoothList.size(); i++) {
                                    if (((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_status() == 3) {
                                        if (bluetoothList.get(i) == null) {
                                            MyLog.i(TAG, "任务列表i为空");
                                            return;
                                        }
                                        if (((TasksInfo.TasksBean) bluetoothList.get(i)).getKeys_code() == null) {
                                            MyLog.i(TAG, "任务钥匙列表为空");
                                            return;
                                        }
                                        // A missing lock id stops the whole check with only a log
                                        // line and no toast.
                                        if (TextUtils.isEmpty(st_lock_idstr_action)) {
                                            MyLog.i(TAG, "锁具信息未获取");
                                            return;
                                        }
                                        MyLog.i(TAG, "CURRENT_KEY=" + Constants.CURRENT_KEY);
                                        if (Constants.CURRENT_KEY.equals(((TasksInfo.TasksBean) bluetoothList.get(i)).getKeys_name())) {
                                            MyLog.i(TAG, "任务钥匙符合");
                                            boolean isFoundSecure = false;
                                            for (int j = 0; j < ((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_locks_0().size(); j++) {
                                                for (int k = 0; k < ((TasksInfo.TasksBean.TaskLocks0Bean) ((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_locks_0().get(j)).getLockInfo().size(); k++) {
                                                    if (st_lock_idstr_action.replace(" ", "").trim().equals(((TasksInfo.TasksBean.TaskLocks0Bean.LockInfoBean) ((TasksInfo.TasksBean.TaskLocks0Bean) ((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_locks_0().get(j)).getLockInfo().get(k)).getUnique_id()) && StringUitl.formatTimes(((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_sendtime()) == max) {
                                                        isFoundSecure = true;
                                                    }
                                                }
                                            }
                                            if (isFoundSecure) {
                                                MyLog.i(TAG, "任务锁具符合");
                                                for (int k = 0; k < ((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_time().size(); k++) {
                                                    // Removing '-', ':' and ' ' turns a "yyyy-MM-dd
                                                    // HH:mm:ss" bound into a 14-digit yyyyMMddHHmmss
                                                    // number. Both bounds are inclusive. serverTime must
                                                    // use the same digit order for the comparison to
                                                    // hold.
                                                    String startTimeTemp = ((TasksInfo.TasksBean.TaskTimeBean) ((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_time().get(k)).getStart_time().replace("-", "").replace(":", "").replace(" ", "").trim();
                                                    String endTimeTemp = ((TasksInfo.TasksBean.TaskTimeBean) ((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_time().get(k)).getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim();
                                                    if (serverTime >= Long.parseLong(startTimeTemp) && serverTime <= Long.parseLong(endTimeTemp)) {
                                                        MyLog.i(TAG, "任务时间符合");
                                                        isTask = true;
                                                        Constants.mState = ST_AUTHENTICATE;
                                                        MyLog.i(TAG, "开关门认证 lockState" + lockState);
                                                        // stAuthenticate is sent once for every time window
                                                        // that contains serverTime, not once per task.
                                                        instructionUtil.stAuthenticate(lockState);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (Constants.CURRENT_KEY == null || TextUtils.isEmpty(Constants.CURRENT_KEY)) {
                                    toast("钥匙连接失败，请重新连接");
                                    return;
                                }
                                if (!isTask) {
                                    toast("最新任务无目标锁具");
                                }
                            }
                        } else {
                            // macdaress is refreshed only for JGKEY names. For other devices it
                            // keeps the last value it was given.
                            if (Constants.MACNAME.contains("JGKEY")) {
                                macdaress = Constants.MAC;
                            }
                            // The list is cleared so that the request holds only this one entry.
                            logInfo.clear();
                            LogOffLineInfo inspectionLog = new LogOffLineInfo();
                            inspectionLog.setOperation_time(times);
                            inspectionLog.setUser_id(userId);
                            inspectionLog.setLogs_task_type("巡检");
                            inspectionLog.setKey_code(macdaress);
                            inspectionLog.setUser_name(Constants.ug_name);
                            inspectionLog.setLock_name(Constants.MACNAMES);
                            inspectionLog.setLockcode(StringUitl.byte2hex(Constants.st_lock_id).replace(" ", "").trim());
                            inspectionLog.setLogs_status("操作成功");
                            inspectionLog.setLogsType(1);
                            inspectionLog.setLock_open_type(0);
                            logInfo.add(inspectionLog);
                            AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
                                @Override
                                public void onResponse(ResultCodeInfo result) {
                                    if (result == null) {
                                        toast("数据错误");
                                        return;
                                    }
                                    if (result.message == 1) {
                                        logInfo.clear();
                                        toast("巡检成功");
                                        if (keyconnetmp3 != null) {
                                            keyconnetmp3.stop();
                                            keyconnetmp3.release();
                                        }
                                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.inspectionsuccess);
                                        keyconnetmp3.start();
                                    } else if (result.message == 1000) {
                                        // The inspection entry is kept under "logOffLineInfo" with
                                        // setStringList, which is a different key and call from
                                        // the "logOffLineInfos" store that case 203 uploads.
                                        logInfooffline.add(inspectionLog);
                                        SPUtil.setStringList("logOffLineInfo", logInfooffline);
                                        toast("登录信息过时,请重新登录");
                                        BaseApplication.getInstance().exit();
                                    } else {
                                        logInfooffline.add(inspectionLog);
                                        SPUtil.setStringList("logOffLineInfo", logInfooffline);
                                        toast("巡检日志上传失败,日志保存本地");
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    toast("网络请求异常，巡检日志保存本地");
                                    LogOffLineInfo model = new LogOffLineInfo();
                                    model.setOperation_time(times);
                                    model.setUser_id(userId);
                                    model.setLogs_task_type("巡检");
                                    model.setKey_code(macdaress);
                                    model.setUser_name(Constants.ug_name);
                                    model.setLock_name(Constants.MACNAMES);
                                    model.setLockcode(StringUitl.byte2hex(Constants.st_lock_id).replace(" ", "").trim());
                                    model.setLogs_status("操作成功");
                                    model.setLogsType(1);
                                    model.setLock_open_type(0);
                                    logInfooffline.add(model);
                                    SPUtil.setStringList("logOffLineInfo", logInfooffline);
                                }
                            });
                        }
                        break;
                    }
                    case 212: { // ST_KEY_OPEN_LOCK_MSG，开关锁操作成功
                        // Both state codes are reset to 0 before the log is built, so a late reply
                        // is not read as part of the finished step.
                        Constants.mStatus = 0;
                        Constants.mState = 0;
                        // The lock id stored in the log depends on the device name. JGLOCKNB and
                        // CMU812 names use NblockId. DM08IV names, and names in macList, use the
                        // MAC. Every other name uses st_lock_id as hex with spaces removed. A null
                        // MACNAME also falls back to the MAC.
                        if (Constants.MACNAME != null) {
                            if (Constants.MACNAME.contains("JGLOCKNB")|Constants.MACNAME.contains("CMU812")) {
                                lockIdLog = Constants.NblockId;
                            } else if (Constants.MACNAME.contains("DM08IV")|Constants.macList.contains(Constants.MACNAME)) {
                                lockIdLog = Constants.MAC;
                            } else {
                                lockIdLog = StringUitl.byte2hex(Constants.st_lock_id).replace(" ", "").trim();
                            }
                        } else {
                            lockIdLog = Constants.MAC;
                        }

                        if ("onLine".equals(Constants.LOGIN_STATUS)) {
                            String tasksns = SPUtil.getString("special_needs");
                            broadcastUpdate("com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS");
                            broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
                            // The counter and lock_status are touched only in task mode, and only
                            // when the operation is not on a gate door.
                            if (Constants.isTaskMode&&!isGateDoor) {
                                // Example of the counter: at 1, a "钥匙关锁" on lock A moves it to 2
                                // and records A. A later "钥匙开锁" on A leaves it at 2. The same open
                                // on lock B moves it to 3 and records B. At -1 or 0 it never
                                // changes here.
                                if (taskNumStatus == 1) {
                                    if (SwitchLock.equals("钥匙关锁")) {
                                        taskNumStatus++;
                                        taskNumID = lockIdLog;
                                    }
                                } else if (taskNumStatus > 1) {
                                    if (SwitchLock.equals("钥匙开锁")) {
                                        if (!lockIdLog.equals(taskNumID)) {
                                            taskNumStatus++;
                                            taskNumID = lockIdLog;
                                        }
                                    }
                                }
                                if (SwitchLock.equals("钥匙关锁")) {
                                    lock_status = 2;
                                } else {
                                    lock_status = 1;
                                }
                            }

                            LogOffLineInfo model = new LogOffLineInfo();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // times is overwritten with the current time in display form
                            // ("yyyy-MM-dd HH:mm:ss"), which is not the digit-only form case 210
                            // parses.
                            times = simpleDateFormat.format(new Date());
                            if (Constants.MACNAME.contains("JGKEY")) {
                                macdaress = Constants.MAC;
                            }
                            // getTaskMessage is called before TASKNAME and TASKAREA are read into
                            // the model, as in every other log case that sets them.
                            getTaskMessage();
                            logInfo.clear();
                            model.setOperation_time(times);
                            model.setUser_id(userId);
                            model.setLogs_task_type(SwitchLock);
                            model.setKey_code(macdaress);
                            model.setLockcode(lockIdLog);
                            model.setUser_name(Constants.ug_name);
                            model.setLock_name(Constants.MACNAMES);
                            model.setTask_name(Constants.TASKNAME);
                            model.setTask_area(Constants.TASKAREA);
                            model.setLogs_status("操作成功");
                            model.setLogsType(1);
                            model.setLock_open_type(Constants.lock_open_type);
                            logInfo.add(model);
                            // The special-needs path applies only to a "钥匙关锁" when the stored
                            // "special_needs" value is that same text. It plays its own success
                            // sound and breaks before the general upload and before the GET_GPRS
                            // broadcast.
                            if ("钥匙关锁".equals(SwitchLock) && tasksns.equals("special_needs")) {
                                AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
                                    @Override
                                    public void onResponse(ResultCodeInfo resultt) {
                                        if (resultt == null) {
                                            toast("数据错误");
                                            return;
                                        }
                                        if (resultt.message == 1) {
                                            logInfo.clear();
                                            toast("关锁日志上传成功");

                                            if (keyconnetmp3 != null) {
                                                keyconnetmp3.stop();
                                                keyconnetmp3.release();
                                            }
                                            keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lock_tips1);
                                            keyconnetmp3.start();
                                        } else if (resultt.message == 1000) {
                                            // 本地存储日志
                                            logInfooffline.add(model);
                                            SPUtil.setStringList("logOffLineInfo", logInfooffline);
                                            toast("登录信息过时,请重新登录");
                                            BaseApplication.getInstance().exit();
                                        } else {
                                            logInfooffline.add(model);
                                            SPUtil.setStringList("logOffLineInfo", logInfooffline);
                                            toast("日志上传失败,保存本地");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        toast("网络请求异常，日志保存本地");
                                        LogOffLineInfo model1 = new LogOffLineInfo();
                                        model1.setOperation_time(times);
                                        model1.setUser_id(userId);
                                        model1.setLogs_task_type(SwitchLock);
                                        model1.setKey_code(macdaress);
                                        model1.setLockcode(lockIdLog);
                                        model1.setUser_name(Constants.ug_name);
                                        model1.setLock_name(Constants.MACNAMES);
                                        model1.setTask_name(Constants.TASKNAME);
                                        model1.setTask_area(Constants.TASKAREA);
                                        model1.setLogs_status("操作成功");
                                        model1.setLogsType(1);
                                        model1.setLock_open_type(Constants.lock_open_type);
                                        logInfooffline.add(model1);
                                        SPUtil.setStringList("logOffLineInfo", logInfooffline);
                                        if (keyconnetmp3 != null) {
                                            keyconnetmp3.stop();
                                            keyconnetmp3.release();
                                        }
                                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.netnotlog);
                                        keyconnetmp3.start();
                                    }
                                });
                                break;
                            }
                            AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
                                @Override
                                public void onResponse(ResultCodeInfo resultt) {
                                    if (resultt == null) {
                                        toast("数据错误");
                                        return;
                                    }
                                    if (resultt.message == 1) {
                                        logInfo.clear();
                                        toast("日志上传成功");
                                        if (keyconnetmp3 != null) {
                                            keyconnetmp3.stop();
                                            keyconnetmp3.release();
                                        }
                                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.logupsuccess);
                                        keyconnetmp3.start();
                                    } else if (resultt.message == 1000) {
                                        logInfooffline.add(model);
                                        SPUtil.setStringList("logOffLineInfo", logInfooffline);
                                        toast("登录信息过时,请重新登录");
                                        BaseApplication.getInstance().exit();
                                    } else {
                                        logInfooffline.add(model);
                                        SPUtil.setStringList("logOffLineInfo", logInfooffline);
                                        toast("日志上传失败,保存本地");
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    toast("网络请求异常，日志保存本地");
                                    LogOffLineInfo model1 = new LogOffLineInfo();
                                    model1.setOperation_time(times);
                                    model1.setUser_id(userId);
                                    model1.setLogs_task_type(SwitchLock);
                                    model1.setKey_code(macdaress);
                                    model1.setLockcode(lockIdLog);
                                    model1.setUser_name(Constants.ug_name);
                                    model1.setLock_name(Constants.MACNAMES);
                                    model1.setTask_name(Constants.TASKNAME);
                                    model1.setTask_area(Constants.TASKAREA);
                                    model1.setLogs_status("操作成功");
                                    model1.setLogsType(1);
                                    model1.setLock_open_type(Constants.lock_open_type);
                                    logInfooffline.add(model1);
                                    SPUtil.setStringList("logOffLineInfo", logInfooffline);
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.netnotlog);
                                    keyconnetmp3.start();
                                }
                            });
                            // For JGLOCK03 the GPRS broadcast goes out right after the upload is
                            // queued. It does not wait for the server response.
                            if (Constants.MACNAME != null) {
                                if (Constants.MACNAME.contains("JGLOCK03")) {
                                    broadcastUpdate("com.example.onlock.application.GET_GPRS");
                                }
                            }
                        } else {
                            // An offline log has an empty key code and the OTG user id. Its type
                            // is rewritten to "离线开锁" or "离线关锁" by whether the operation contains
                            // "开锁". Only an open switches to the offline service.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            times = simpleDateFormat.format(new Date());
                            getTaskMessage();
                            LogOffLineInfo model = new LogOffLineInfo();
                            model.setOperation_time(times);
                            model.setUser_id(Constants.OTGUSERID);
                            model.setLogs_task_type(SwitchLock.contains("开锁") ? "离线开锁" : "离线关锁");
                            model.setKey_code("");
                            model.setUser_name(Constants.ug_name);
                            model.setLock_name(Constants.MACNAMES);
                            model.setTask_name(Constants.TASKNAME);
                            model.setTask_area(Constants.TASKAREA);
                            model.setLockcode(lockIdLog);
                            model.setLogs_status("操作成功");
                            model.setLogsType(1);
                            model.setLock_open_type(0);
                            logInfooffline.add(model);
                            SPUtil.setStringList("logOffLineInfo", logInfooffline);
                            if (keyconnetmp3 != null) {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            if (SwitchLock.contains("开锁")) {
                                broadcastUpdate("com.example.onlock.application.SWITCH_OFFLINE_SERVICE");
                                toast("离线开锁，日志保存本地");
                                keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lixianlog);
                            } else {
                                toast("离线关锁，日志保存本地");
                                keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lixiancolse);
                            }
                            keyconnetmp3.start();
                        }
                        break;
                    }
                    case 213: // ST_OFFLINE_BILL_INFO_MSG
                        Constants.mState = ST_OFFLINE_BILL_INFO_2;
                        // The commands go out on a worker thread, so the 500 ms gap between them
                        // does not block the main-looper handler.
                        new Thread() {
                            @Override
                            public void run() {
                                for (int i = 0; i < Constants.stLockIdList.size(); i++) {
                                    if (!TextUtils.isEmpty(Constants.stLockIdList.get(i))) {
                                        // The index passed is the 1-based list position, and it
                                        // counts empty entries that are skipped. For the list
                                        // ["A", "", "B"] the calls are (A, 1) and (B, 3).
                                        instructionUtil.offlineBillInfo2(Constants.stLockIdList.get(i), i + 1);
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        }.start();
                        break;
                    //广播关闭离线工单弹框
                    case 214: // ST_TASK_FINSH_MSG
                        // The offline task window closes only when offlinenum is "ok". offlineType
                        // chooses which window is told to close: "key" or "main". Any other value
                        // closes nothing.
                        if ("ok".equals(Constants.offlinenum)) {
                            if ("key".equals(Constants.offlineType)) {
                                broadcastUpdate("com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW");
                            } else if ("main".equals(Constants.offlineType)) {
                                broadcastUpdate("com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW_MAIN");
                            }
                        }

                        break;
                    case 215: // INIT_LOCK_SUCCESS
                        // JGKEY-01 and JGLOCK-02 names set mState to 2 before choosing. JGKEY-03
                        // and JGLOCK03 call updateLocks with mState left unchanged. Other names do
                        // nothing.
                        if (Constants.MACNAME.contains("JGKEY-01")|Constants.MACNAME.contains("JGLOCK-02")) {
                            Constants.mState = 2;
                            // A lock number that is null, or exactly 32 'F' characters, broadcasts
                            // LOCK_CODE_YC. Any other number goes to updateLocks.
                            if (Constants.mLocks_no == null||Constants.mLocks_no.equals("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF")) {
                                broadcastUpdate("com.example.onlock.application.LOCK_CODE_YC");
                            } else {
                                updateLocks();
                            }

                        } else if (Constants.MACNAME.contains("JGKEY-03")|Constants.MACNAME.contains("JGLOCK03")) {
                            updateLocks();
                        }
                        break;
                    case CODE_SUCCESS:
                        broadcastUpdate("com.example.onlock.application.LOCK_CODE_SUCCESS");
                        break;
                    case 218: // NOT_CODE_SUCCESS
                        broadcastUpdate("com.example.onlock.application.LOCK_CODE_DEFEAT");
                        Constants.mState = 2;
                        break;
                    case 219: // UPDATE_ELECTRICITY
                        // Online with mobile data or Wi-Fi, network time is fetched first.
                        // Offline, or online with no network, the key status is queried directly
                        // with argument 1.
                        if (Constants.LOGIN_STATUS.equals("onLine")) {
                            if (AccountRequest.isNetworkAvailable(BluetoothListActivity.this) || AccountRequest.isWiFiActive(BluetoothListActivity.this)) {
                                getInternetTime();
                            } else {
                                Constants.mState = KEY_STATUS;
                                instructionUtil.statusKey(1);
                            }
                        } else {
                            Constants.mState = KEY_STATUS;
                            instructionUtil.statusKey(1);
                        }
                        break;
                    case 220: // KEY_TIMING_NET
                        Constants.mState = INSTRUCT_KEY_TIMEINT;
                        instructionUtil.keyTiming(times);
                        break;
                    case 221: // KEY_TIMING_NET_NOT
                        Constants.mState = KEY_STATUS;
                        instructionUtil.statusKey(1);

                        break;
                    case 222: // LOCK_APP_MSG4
                        Constants.mState = KEY_STATUS;
                        instructionUtil.statusKey(1);

                        break;
                    case 223: // LOCK_APP_MSG5
                        Constants.mState = KEY_STATUS;
                        instructionUtil.statusKey(1);
                        break;

                    //激活钥匙
                    case 224: // UPDATE_STATUS_SUCCESS
                        Constants.mState = ACTION_KEY;
                        instructionUtil.activateKey();
                        break;
                    case 225: // UPDATE_STATUS_SUCCESS1
                        toast("下发成功");
                        Constants.mState = 2;
                        if (keyconnetmp3 != null) {
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.tuojisuccess);
                        keyconnetmp3.start();

                        break;

                    case 226: // ACTION_SUCCESS
                        Constants.mState = 2;
                        // Online connections refresh the views and close the dialog. Offline
                        // connections only confirm the key with a toast and a sound.
                        if ("onLine".equals(Constants.LOGIN_STATUS)) {
                            broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                            broadcastUpdate("com.example.onlock.application.REFRESHVIEW");
                            broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        } else {
                            toast("钥匙已连接");

                            if (keyconnetmp3 != null) {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.keyconnet);
                            keyconnetmp3.start();
                        }
                        break;

                    case 227: // BINDING_SUCCESS
                        toast("钥匙绑定成功");
                        broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        Constants.mState = 2;
                        break;

                    case 228: // LOCK_APP_KEY_SUCCESS
                        toast("钥匙校时成功");
                        Constants.mState = 2;
                        broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        break;

                    case 229: // LOCK_APP_KEY_FAL
                        toast("钥匙校时失败！");
                        Constants.mState = 2;
                        broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        break;

                    case 230: // SYNC_SUCCESS
                        broadcastUpdate("com.example.onlock.application.LOCK_SYNC_SUCCESS");

                        Constants.mState = 2;
                        break;
                    case 231: // SYNC_DEFEATED
                        broadcastUpdate("com.example.onlock.application.LOCK_SYNC_DEFEAT");

                        Constants.mState = 2;
                        break;

                    case 232: // SHOW_LOCK_INFO
                        Constants.mState = 2;
                        SecurityMainActivity.isConnetLock = true;
                        // Lock info is shown only when type is exactly "已安装". Any other value is
                        // reported as not installed.
                        if (type.equals("已安装")) {
                            broadcastUpdate("com.example.onlock.application.WINDOWS_LOCK_INFO");
                        } else {
                            toast("锁具未安装");
                            broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        }
                        break;

                    case 233: { // INSERT_LOGS

                        MyLog.i(TAG, "operation_time=" + operation_time);
                        // With no operation time recorded, nothing is logged, so this message must
                        // follow whatever sets operation_time.
                        if (operation_time == null || operation_time.equals("")) {
                            return;
                        }

                        getTaskMessage();

                        if ("onLine".equals(Constants.LOGIN_STATUS)) {
                            String tasksn = "";
                            // The key code is the MAC only when isLock is false. For a lock
                            // connection it stays empty.
                            if (!isLock) {
                                tasksn = Constants.MAC;
                            }
                            logInfo.clear();
                            LogOffLineInfo model = new LogOffLineInfo();
                            model.setOperation_time(operation_time);
                            model.setUser_id(userId);
                            model.setLogs_task_type(logs_task_type);
                            model.setKey_code(tasksn);
                            model.setLockcode(lockcode);
                            model.setUser_name(Constants.ug_name);
                            model.setLock_name(Constants.MACNAMES);
                            model.setTask_name(Constants.TASKNAME);
                            model.setTask_area(Constants.TASKAREA);
                            model.setLogs_status(logs_status);
                            model.setLogsType(1);
                            model.setLock_open_type(Constants.lock_open_type);
                            logInfo.add(model);
                            AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
                                @Override
                                public void onResponse(ResultCodeInfo result) {
                                    if (result == null) {
                                        toast("数据错误");
                                        return;
                                    }
                                    if (result.message == 1) {
                                        logInfo.clear();
                                        toast("日志上传成功");
                                        if (keyconnetmp3 != null) {
                                            keyconnetmp3.stop();
                                            keyconnetmp3.release();
                                        }
                                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.logupsuccess);
                                        keyconnetmp3.start();
                                        // The time is cleared only after a successful upload, so a
                                        // repeated message cannot log the same operation twice.
                                        // Failed uploads keep it.
                                        operation_time = "";
                                    } else if (result.message == 1000) {
                                        // 本地存储日志
                                        logInfooffline.add(model);
                                        // Entries here go to the "logOffLineInfos" store with
                                        // setStringList2, the store case 203 uploads.
                                        SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                        toast("登录信息过时，请重新登录");
                                        BaseApplication.getInstance().exit();
                                    } else {
                                        logInfooffline.add(model);
                                        SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                        toast("日志上传失败,保存本地");
                                        if (keyconnetmp3 != null) {
                                            keyconnetmp3.stop();
                                            keyconnetmp3.release();
                                        }
                                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.logupfal);
                                        keyconnetmp3.start();
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    LogOffLineInfo model1 = new LogOffLineInfo();
                                    model1.setOperation_time(operation_time);
                                    model1.setUser_id(userId);
                                    // The network-error copy turns the type into "离线开锁" or "离线关锁"
                                    // by whether it contains "开锁". The failed-response path keeps
                                    // the original type.
                                    model1.setLogs_task_type(logs_task_type.contains("开锁") ? "离线开锁" : "离线关锁");
                                    model1.setKey_code(Constants.MAC);
                                    model1.setUser_name(Constants.ug_name);
                                    model1.setLock_name(Constants.MACNAMES);
                                    model1.setTask_name(Constants.TASKNAME);
                                    model1.setTask_area(Constants.TASKAREA);
                                    model1.setLockcode(lockcode);
                                    model1.setLogs_status(logs_status);
                                    model1.setLogsType(1);
                                    model1.setLock_open_type(Constants.lock_open_type);
                                    logInfooffline.add(model1);
                                    SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                    toast("网络请求异常，日志保存本地");

                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.loglocation);
                                    keyconnetmp3.start();
                                }
                            });

                        } else {
                            toast("离线开锁，日志保存本地");
                            LogOffLineInfo model1 = new LogOffLineInfo();
                            model1.setOperation_time(operation_time);
                            model1.setUser_id(Constants.OTGUSERID);
                            model1.setLogs_task_type(logs_task_type);
                            model1.setKey_code(Constants.MAC);
                            model1.setUser_name(Constants.ug_name);
                            model1.setLock_name(Constants.MACNAMES);
                            model1.setTask_name(Constants.TASKNAME);
                            model1.setTask_area(Constants.TASKAREA);
                            model1.setLockcode(lockcode);
                            model1.setLogs_status(logs_status);
                            model1.setLogsType(1);
                            model1.setLock_open_type(0);
                            logInfooffline.add(model1);
                            SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                            broadcastUpdate("com.example.onlock.application.SWITCH_OFFLINE_SERVICE");
                            if (keyconnetmp3 != null) {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lixianlog);
                            keyconnetmp3.start();
                        }

                        break;
                    }
                    case 234: // NOT_INSTALLED
                        // 11 is the value of INSTRUCT_UPDATE_LOCK_NO.
                        Constants.mState = 11;
                        instructionUtil.modificationLockCode(Constants.mLockCode, cID);
                        break;
                    case 235: // INSTALLED
                        broadcastUpdate("com.example.onlock.application.LOCK_CODE_ED");
                        Constants.mState = 2;
                        break;
                    case 236: // LOCK_SUCCESSFULL
                        // 111 is the value of INSTRUCT_INIT_LOCK.
                        Constants.mState = 111;
                        instructionUtil.initLockInfo();
                        break;
                    case 237: // LOCK_DEFEAT
                        broadcastUpdate("com.example.onlock.application.LOCK_CODE_DEFEAT");
                        break;
                    case 238: // NOT_INSTALLED_LOCK
                        MyLog.i(TAG, "锁具未安装");
                        broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        break;
                    case 239: // INSTALLED_LOCK
                        Constants.mState = INSTRUCT_APP_LOCK;
                        instructionUtil.appCertificationLock();
                        break;
                    case 240: // LOCK_APP_MSG
                        Constants.mState = INSTRUCT_MID_KEY;
                        instructionUtil.appCertificationLock1(rValue2);
                        break;
                    case 241: // SUPER_LOCK_APP_MSG
                        // 255 is the value the constructor gives SUPER_INSTRUCT_MID_KEY. No case
                        // here handles message 255.
                        Constants.mState = 255;
                        instructionUtil.appCertificationLock1(rValue2);
                        break;
                    case 242: // LOCK_APP_MSG1
                        Constants.mState = INSTRUCT_MESSAGE_KEY;
                        instructionUtil.appCertificationLock2(rValue3);
                        break;
                    //锁具校时
                    case 243: // LOCK_APP_MSG2
                        Constants.mState = INSTRUCT_LOCK_TIMEINT;
                        instructionUtil.lockTiming(key_key);
                        break;
                    case 244: // LOCK_APP_MSG3
                        if ("onLine".equals(Constants.LOGIN_STATUS)) {
                            broadcastUpdate("com.example.onlock.application.BLUETOOTH_LOCK_WINDOWS");
                        } else {
                            broadcastUpdate("com.example.onlock.application.BLUETOOTH_OFFLINE_LOCK_WINDOWS");
                        }
                        break;
                    case 245: { // LOCK_APP_LZ_MSG3
                        // The coordinates are zeroed before the log is built, in both the online
                        // and the offline branch.
                        Constants.LAT = 0;
                        Constants.LON = 0;
                        SimpleDateFormat format;
                        LogOffLineInfo model1;
                        if ("onLine".equals(Constants.LOGIN_STATUS)) {
                            broadcastUpdate("com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS");
                            logInfo.clear();
                            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            model1 = new LogOffLineInfo();
                            model1.setOperation_time(format.format(new Date()));
                            model1.setUser_id(userId);
                            model1.setUser_name(Constants.ug_name);
                            model1.setLock_name(Constants.MACNAMES);
                            model1.setLogs_task_type("蓝牙关锁");
                            model1.setKey_code(Constants.NblockId);
                            String lockAddress;
                            // The lock code is the MAC for the listed GS names and DM08IV. Every
                            // other name uses st_lock_id_lock with spaces removed, so that field
                            // must be set before this message.
                            if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGNBGS4A") |Constants.MACNAME.contains("JGNBGS04A")|Constants.MACNAME.contains("JG4GGS04D")|Constants.MACNAME.contains("JG-GS03C")|Constants.MACNAME.contains("DM08IV"))) {
                                lockAddress = Constants.MAC;
                            } else {
                                lockAddress = st_lock_id_lock.replace(" ", "");
                            }
                            model1.setLockcode(lockAddress);
                            model1.setLogs_status("操作成功");
                            model1.setLogsType(1);
                            model1.setLock_open_type(Constants.lock_open_type);
                            logInfo.add(model1);
                            // This is a final copy so the response callbacks can store the same
                            // entry that was sent.
                            final LogOffLineInfo onlineModel = model1;
                            AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
                                @Override
                                public void onResponse(ResultCodeInfo result) {
                                    if (result == null) {
                                        toast("数据错误");
                                        return;
                                    }
                                    if (result.message == 1) {
                                        logInfo.clear();
                                        toast("离站日志上传成功");
                                        if (keyconnetmp3 != null) {
                                            keyconnetmp3.stop();
                                            keyconnetmp3.release();
                                        }
                                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lizhansuccess);
                                        keyconnetmp3.start();
                                    } else if (result.message == 1000) {
                                        logInfooffline.add(onlineModel);
                                        SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                        toast("登录信息过时，请重新登录");
                                        BaseApplication.getInstance().exit();
                                    } else {
                                        logInfooffline.add(onlineModel);
                                        SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                        if (keyconnetmp3 != null) {
                                            keyconnetmp3.stop();
                                            keyconnetmp3.release();
                                        }
                                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lizhanfal);
                                        keyconnetmp3.start();
                                        toast("离站日志上传失败,保存本地");
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // The network-error path builds a new entry with a fresh
                                    // timestamp, so the stored time is when the failure arrived,
                                    // not when the request was sent.
                                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    LogOffLineInfo model = new LogOffLineInfo();
                                    model.setOperation_time(sf.format(new Date()));
                                    model.setUser_id(userId);
                                    model.setUser_name(Constants.ug_name);
                                    model.setLock_name(Constants.MACNAMES);
                                    model.setLogs_task_type("蓝牙关锁");
                                    model.setKey_code(Constants.NblockId);
                                    String lockAddress;
                                    if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGNBGS4A") |Constants.MACNAME.contains("JGNBGS04A")|Constants.MACNAME.contains("JG4GGS04D")|Constants.MACNAME.contains("JG-GS03C"))) {
                                        lockAddress = Constants.MAC;
                                    } else {
                                        lockAddress = st_lock_id_lock.replace(" ", "");
                                    }
                                    model.setLockcode(lockAddress);
                                    model.setLogs_status("操作成功");
                                    model.setLogsType(1);
                                    model.setLock_open_type(Constants.lock_open_type);
                                    logInfooffline.add(model);
                                    SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lizhansuccesslog);
                                    keyconnetmp3.start();
                                    toast("离站确认成功，日志保存本地");
                                }
                            });

                        } else {
                            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            model1 = new LogOffLineInfo();
                            model1.setOperation_time(format.format(new Date()));
                            model1.setUser_id(Constants.OTGUSERID);
                            model1.setLogs_task_type("离站确认");
                            model1.setKey_code(Constants.NblockId);
                            String lockAddress;
                            if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGNBGS4A") |Constants.MACNAME.contains("JGNBGS04A")|Constants.MACNAME.contains("JG4GGS04D")|Constants.MACNAME.contains("JG-GS03C"))) {
                                lockAddress = Constants.MAC;
                            } else {
                                lockAddress = st_lock_id_lock.replace(" ", "");

                            }
                            model1.setLockcode(lockAddress);
                            model1.setUser_name(Constants.ug_name);
                            model1.setLock_name(Constants.MACNAMES);
                            model1.setLogs_status("操作成功");
                            model1.setLogsType(1);
                            model1.setLock_open_type(0);
                            logInfooffline.add(model1);
                            SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                            if (keyconnetmp3 != null) {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lizhansuccesslog);
                            keyconnetmp3.start();
                            toast("离站确认成功，日志保存本地");
                        }
                        break;
                    }
                    case 246: // LOCK_APP_LZ1_MSG3
                        Constants.mState = ST_INSTRUCT_DISPERSION_COMFIRM;
                        instructionUtil.getSecureInfo();
                        break;
                    case 247: // LOCK_APP_LZ_FA_MSG3
                        broadcastUpdate("com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS");
                        if (keyconnetmp3 != null) {
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lizhanfal);
                        keyconnetmp3.start();
                        toast("离站确认失败，请检查门锁是否锁好");
                        break;

                    case 248: // OPEN_DOOR
                        broadcastUpdate("com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS");
                        toast("离站确认失败，请检查门锁是否锁好！");

                        if (keyconnetmp3 != null) {
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lizhanfal);
                        keyconnetmp3.start();
                        break;
                    case 249: { // COLSE_DOOR
                        Constants.LAT = 0;
                        Constants.LON = 0;
                        SimpleDateFormat dispersion;
                        LogOffLineInfo modelDispersion;
                        if ("onLine".equals(Constants.LOGIN_STATUS)) {
                            broadcastUpdate("com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS");
                            logInfo.clear();
                            dispersion = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            modelDispersion = new LogOffLineInfo();
                            modelDispersion.setOperation_time(dispersion.format(new Date()));
                            modelDispersion.setUser_id(userId);
                            modelDispersion.setLogs_task_type("蓝牙关锁");
                            modelDispersion.setKey_code("");
                            modelDispersion.setUser_name(Constants.ug_name);
                            modelDispersion.setLock_name(Constants.MACNAMES);
                            modelDispersion.setLockcode(dispersionComfirm);
                            modelDispersion.setLogs_status("操作成功");
                            modelDispersion.setLogsType(1);
                            modelDispersion.setLock_open_type(Constants.lock_open_type);
                            logInfo.add(modelDispersion);
                            final LogOffLineInfo onlineModel = modelDispersion;
                            AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
                                @Override
                                public void onResponse(ResultCodeInfo result) {
                                    if (result == null) {
                                        toast("数据错误");
                                        return;
                                    }
                                    if (result.message == 1) {
                                        logInfo.clear();
                                        toast("离站日志上传成功");
                                        if (keyconnetmp3 != null) {
                                            keyconnetmp3.stop();
                                            keyconnetmp3.release();
                                        }
                                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lizhansuccess);
                                        keyconnetmp3.start();
                                    } else if (result.message == 1000) {
                                        logInfooffline.add(onlineModel);
                                        SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                        toast("登录信息过时，请重新登录");
                                        BaseApplication.getInstance().exit();
                                    } else {
                                        logInfooffline.add(onlineModel);
                                        SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                        if (keyconnetmp3 != null) {
                                            keyconnetmp3.stop();
                                            keyconnetmp3.release();
                                        }
                                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lizhanfal);
                                        keyconnetmp3.start();
                                        toast("离站日志上传失败,保存本地");
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    LogOffLineInfo model = new LogOffLineInfo();
                                    model.setOperation_time(sf.format(new Date()));
                                    model.setUser_id(userId);
                                    model.setLogs_task_type("蓝牙关锁");
                                    model.setKey_code("");
                                    model.setUser_name(Constants.ug_name);
                                    model.setLock_name(Constants.MACNAMES);
                                    model.setLockcode(dispersionComfirm);
                                    model.setLogs_status("操作成功");
                                    model.setLogsType(1);
                                    model.setLock_open_type(Constants.lock_open_type);
                                    logInfooffline.add(model);
                                    SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lizhansuccesslog);
                                    keyconnetmp3.start();
                                    toast("离站确认成功，日志保存本地");
                                }
                            });

                        } else {
                            dispersion = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            modelDispersion = new LogOffLineInfo();
                            modelDispersion.setOperation_time(dispersion.format(new Date()));
                            modelDispersion.setUser_id(Constants.OTGUSERID);
                            modelDispersion.setLogs_task_type("离站确认");
                            modelDispersion.setKey_code("");
                            modelDispersion.setUser_name(Constants.ug_name);
                            modelDispersion.setLock_name(Constants.MACNAMES);
                            modelDispersion.setLockcode(dispersionComfirm);
                            modelDispersion.setLogs_status("操作成功");
                            modelDispersion.setLogsType(1);
                            modelDispersion.setLock_open_type(0);
                            logInfooffline.add(modelDispersion);
                            SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                            if (keyconnetmp3 != null) {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lizhansuccesslog);
                            keyconnetmp3.start();
                            toast("离站确认成功，日志保存本地");
                        }


                        break;
                    }
                    case 250: // LOCATION_LOCK_INFO
                        Constants.mState = 2;
                        broadcastUpdate("com.example.onlock.application.LOCK_INFO_LOCATION");
                        break;
                    case 251: // ST_LOCATION_NOT_INSTALLED
                        toast("锁具未安装");
                        break;

                    case 252: // ST_LOCATION_INSTALLED
                        broadcastUpdate("com.example.onlock.application.LOCK_INFO_LOCATION");

                        break;
                    case 253: // LOCK_APP_SUPER_OPEN
                        Constants.mState = ST_LOCK_AUTTHENTICATE;
                        instructionUtil.setLockAutthenticate();
                        break;
                    case 254: // SUPER_INSTALLED_LOCK
                        Constants.mState = SUPER_INSTRUCT_APP_LOCK;
                        instructionUtil.appCertificationLock();
                        break;
                    case 256: // SUPER_LOCK_APP_MSG1
                        Constants.mState = SUPER_INSTRUCT_MESSAGE_KEY;
                        instructionUtil.appCertificationLock2(rValue3);
                        break;
                    case 257: // SUPER_LOCK_APP_MSG2
                        getInternetTimeSuper();
                        break;
                    case 258: // LOCK_APP_MSG_DEFEAT
                        MyLog.i(TAG, "APP认证锁失败");
                        broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        break;
                    case 259: // JG_LOCK_TIMING_NET
                        Constants.mState = INSTRUCT_LOCK_TIMEINT_SUPER;
                        instructionUtil.lockTiming(key_key);

                        break;
                    case 260: // JG_LOCK_TIMING_NET_NOTS
                    case 261: { // LOCK_APP_MSGOP
                        // The door window starts now and ends ten minutes later, both in
                        // yyyyMMddHHmmss form. Calendar carries the overflow: a start at 23:55
                        // gives an end at 00:05 on the next day.
                        SimpleDateFormat start_sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        String startTime = start_sdf.format(new Date());
                        Date end = new Date();
                        Calendar cale = new GregorianCalendar();
                        cale.setTime(end);
                        cale.add(Calendar.MINUTE, 10);// 设置时间往后推10分钟
                        String endTimes = start_sdf.format(cale.getTime());
                        MyLog.i(TAG, "startTime=" + startTime);
                        MyLog.i(TAG, "endTime=" + endTimes);
                        Constants.mState = INSTRUCT_OPEN_DOOR;
                        // The door command uses Constants.mLocks_nos and Constants.key_keys, not
                        // the mLocks_no or key_key fields used elsewhere.
                        instructionUtil.openCloseDoor(userId, Constants.mLocks_nos, startTime, endTimes, Constants.key_keys);
                        break;
                    }
                    case 262: // ST_GET_SECURE_INFO_LOCATION_OFF
                        broadcastUpdate("com.example.onlock.application.ST_GET_SECURE_INFO_LOCATION_OFF_BROAD");
                        break;

                    case 263: // ST_GET_SECURE_INFO_OFFLINE_MSG
                        Constants.mState = ST_AUTHENTICATE;
                        instructionUtil.stAuthenticate(lockState);
                        break;
                    case 264: // REDALOCKINFOSUCCESS
                        broadcastUpdate("com.example.onlock.application.REDLOCKINFOJINJI");
                        break;
                    case 265: // SYNC_SUCCESS_LIXIAN
                        broadcastUpdate("com.example.onlock.application.LIXIANTASK");
                        break;
                    case 266: { // INSERT_LOGS_LIXIAN

                        logInfo.clear();
                        LogOffLineInfo model = new LogOffLineInfo();
                        model.setOperation_time(operation_time);
                        model.setUser_id(Constants.OTGUSERID);
                        model.setLogs_task_type(logs_task_type);
                        // Only JGKEY-01 names record the MAC as key code. Other offline logs leave
                        // it empty.
                        if (Constants.MACNAME.contains("JGKEY-01")) {
                            model.setKey_code(Constants.MAC);
                        } else {
                            model.setKey_code("");
                        }
                        model.setUser_name(Constants.ug_name);
                        model.setLockcode(lockcode);
                        model.setLogs_status(logs_status);
                        model.setLogsType(1);
                        model.setLock_open_type(0);
                        logInfo.add(model);
                        // Only the single-entry logInfo is passed here, under "logOffLineInfo",
                        // not the accumulated logInfooffline list.
                        SPUtil.setStringList("logOffLineInfo", logInfo);
                        if (keyconnetmp3 != null) {
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        MyLog.i(TAG,"logs_task_type="+logs_task_type);
                        if (logs_task_type.contains("开锁")) {
                            toast("离线开锁，日志保存本地");
                            broadcastUpdate("com.example.onlock.application.SWITCH_OFFLINE_SERVICE");
                            keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lixianlog);
                        } else {
                            toast("离线关锁，日志保存本地");
                            keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lixiancolse);

                        }
                        keyconnetmp3.start();
                        break;
                    }

                    case 267: // SHOW_CONNECT_LOCK_INFO
                        broadcastUpdate("com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT");


                        break;
                    case 268: // NBLOCKINFO_MSG，验证锁

                        // The NB lock's IMEI must equal the one stored for the task. On a mismatch
                        // the window is closed and no command is sent.
                        if (!NBMEI.equals(Constants.NblockMei)) {
                            toast("任务与锁具不符合");
                            broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
                            return;
                        }

                        Constants.mState = GET_NB_LOCKINFO;
                        instructionUtil.getNBInfo();
                        break;

                    case 269: // NB_GET_INFO_MSG
                        Constants.mState = GET_NB_LOCK_SECUREINFO;
                        instructionUtil.getSecureInfo();
                        break;

                    case 270: // ST_NB_LOCK_SECUREINFO
                        Constants.mState = ST_NB_LOCK_AUTHENTICATE;
                        instructionUtil.stAuthenticate(lockState);
                        break;

                    case 271: // ST_NB_EXECUTE_UNLOCK
                        Constants.mState = ST_NB_LOCK_EXECUTE_UNLOCK;
                        instructionUtil.executeUnlock();
                        break;

                    case 272: // REGISTER_NBLOCK_MSG
                        // Registration binds NBLOCKID to NBMEI on the server first. The reset
                        // command goes to the lock only after the server returns message 1. A
                        // network error only shows a toast and leaves the lock as it is.
                        AccountRequest.updateNbLockCode(userId, LockUnCodeFragment.NBLOCKID, NBMEI, new Response.Listener<ResultCodeInfo>() {
                            @Override
                            public void onResponse(ResultCodeInfo response) {
                                if (response == null) {
                                    toast("数据错误");
                                    return;
                                }
                                if (response.message == 1) {
                                    Constants.mState = ST_NB_RESET;
                                    instructionUtil.returnRegResult();
                                } else if (response.message == 1000) {
                                    toast("登录信息过时，请重新登录");
                                    BaseApplication.getInstance().exit();
                                } else {
                                    toast(response.messageText);
                                    broadcastUpdate("com.example.onlock.application.LOCK_CODE_DEFEAT");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                toast("网络请求异常");
                            }
                        });
                        break;

                    case 300: // MSG_LB_ELECTRICITY
                        Constants.mState = LB_ELECTRICITY;
                        instructionUtil.lbQueryElectricity();
                        break;
                    case 301: // NBLOCKINFO_MSGS
                        Constants.mState = GET_NB_LOCKINFO;
                        instructionUtil.getNBInfo();
                        break;
                    case 302: { // MSG_LB_LOG
                        MyLog.i("LOGIN_STATUS",Constants.LOGIN_STATUS);
                        // Offline logs take their type from whether unlockType contains "开锁". Only
                        // an open switches to the offline service.
                        if ("offLine".equals(Constants.LOGIN_STATUS)) {
                            Constants.BLETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            MyLog.i("LOGIN_STATUS offine BLETIME",Constants.BLETIME);
                            getTaskMessage();
                            //离线工单状态
                            LogOffLineInfo model1 = new LogOffLineInfo();
                            model1.setOperation_time(Constants.BLETIME);
                            model1.setUser_id(Constants.OTGUSERID);
                            model1.setLogs_task_type(unlockType.contains("开锁") ? "离线开锁" : "离线关锁");
                            model1.setKey_code("");
                            if (Constants.lgLock) {
                                model1.setLockcode(Constants.mLgLogId);
                            } else {
                                model1.setLockcode(Constants.MAC);
                            }

                            model1.setLock_name(Constants.MACNAMES);
                            model1.setUser_name(Constants.ug_name);
                            model1.setTask_name(Constants.TASKNAME);
                            model1.setTask_area(Constants.TASKAREA);

                            model1.setLogs_status("操作成功");
                            model1.setLogsType(1);
                            model1.setLock_open_type(0);
                            logInfooffline.add(model1);
                            SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                            if (keyconnetmp3 != null) {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            if (unlockType.contains("开锁")) {
                                toast("离线开锁，日志保存本地");
                                broadcastUpdate("com.example.onlock.application.SWITCH_OFFLINE_SERVICE");
                                keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lixianlog);
                            } else {
                                toast("离线关锁，日志保存本地");
                                keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lixiancolse);
                            }
                            keyconnetmp3.start();

                        } else {
                            Constants.BLETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            MyLog.i("LOGIN_STATUS BLETIME",Constants.BLETIME);
                            // mLgLogTime mirrors BLETIME, so the wired-lock log and this entry
                            // carry the same time.
                            Constants.mLgLogTime = Constants.BLETIME;
                            MyLog.i("LOGIN_STATUS BLETIME",Constants.mLgLogTime);
                            getTaskMessage();
                            logInfo.clear();
                            LogOffLineInfo model = new LogOffLineInfo();
                            model.setOperation_time(Constants.BLETIME);
                            model.setUser_id(userId);
                            model.setLogs_task_type(unlockType);
                            model.setKey_code("");
                            // When lgLock is set, the wired lock's own log id is recorded as lock
                            // code instead of the MAC.
                            if (Constants.lgLock) {
                                model.setLockcode(Constants.mLgLogId);
                            } else {
                                model.setLockcode(Constants.MAC);
                            }
                            model.setLock_name(Constants.MACNAMES);
                            model.setUser_name(Constants.ug_name);
                            model.setTask_name(Constants.TASKNAME);
                            model.setTask_area(Constants.TASKAREA);
                            model.setLogs_status("操作成功");
                            model.setLogsType(1);
                            model.setLock_open_type(Constants.lock_open_type);
                            logInfo.add(model);
                            AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
                                @Override
                                public void onResponse(ResultCodeInfo result) {
                                    if (result == null) {
                                        toast("数据错误");
                                        return;
                                    }
                                    if (result.message == 1) {

                                        logInfo.clear();
                                        toast("日志上传成功");
                                        if (keyconnetmp3 != null) {
                                            keyconnetmp3.stop();
                                            keyconnetmp3.release();
                                        }
                                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.logupsuccess);
                                        keyconnetmp3.start();
                                        operation_time = "";
                                    } else if (result.message == 1000) {
                                        // 本地存储日志
                                        logInfooffline.add(model);
                                        SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                        toast("登录信息过时，请重新登录");
                                        BaseApplication.getInstance().exit();
                                    } else {
                                        logInfooffline.add(model);
                                        SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                        toast("日志上传失败,保存本地");
                                        if (keyconnetmp3 != null) {
                                            keyconnetmp3.stop();
                                            keyconnetmp3.release();
                                        }
                                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.logupfal);
                                        keyconnetmp3.start();

                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    LogOffLineInfo model1 = new LogOffLineInfo();
                                    model1.setOperation_time(Constants.BLETIME);
                                    model1.setUser_id(userId);
                                    model1.setLogs_task_type(unlockType);
                                    model1.setKey_code("");
                                    if (Constants.lgLock) {
                                        model1.setLockcode(Constants.mLgLogId);
                                    } else {
                                        model1.setLockcode(Constants.MAC);
                                    }
                                    model1.setLock_name(Constants.MACNAMES);
                                    model1.setUser_name(Constants.ug_name);
                                    model1.setTask_name(Constants.TASKNAME);
                                    model1.setTask_area(Constants.TASKAREA);
                                    model1.setLogs_status("操作成功");
                                    model1.setLogsType(1);
                                    model1.setLock_open_type(Constants.lock_open_type);
                                    logInfooffline.add(model1);
                                    SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                    toast("网络请求异常，日志保存本地");
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.loglocation);
                                    keyconnetmp3.start();
                                }
                            });
                        }

                        break;
                    }
                    case 303: { // BLEOTG_OPEN_MSG
                        String operationTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        getTaskMessage();
                        if ("offLine".equals(Constants.LOGIN_STATUS)) {
                            logInfo.clear();
                            LogOffLineInfo model1 = new LogOffLineInfo();
                            model1.setOperation_time(operationTime);
                            model1.setUser_id(Constants.OTGUSERID);
                            model1.setLogs_task_type(gprslockType.contains("开锁") ? "离线开锁" : "离线关锁");
                            model1.setKey_code("");
                            model1.setUser_name(Constants.ug_name);
                            model1.setLock_name(Constants.MACNAMES);
                            model1.setTask_name(Constants.TASKNAME);
                            model1.setTask_area(Constants.TASKAREA);
                            model1.setLockcode(Constants.gprsIMEIstr);
                            model1.setLogs_status("操作成功");
                            model1.setLogsType(1);
                            model1.setLock_open_type(Constants.lock_open_type);
                            logInfo.add(model1);
                            // The offline branch passes the single-entry logInfo under
                            // "logOffLineInfos", not logInfooffline, and then breaks before the
                            // online upload.
                            SPUtil.setStringList2("logOffLineInfos", logInfo);
                            if (keyconnetmp3 != null) {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            if (gprslockType.contains("开锁")) {
                                toast("离线开锁，日志保存本地");
                                broadcastUpdate("com.example.onlock.application.SWITCH_OFFLINE_SERVICE");
                                keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lixianlog);
                            } else {
                                toast("离线关锁，日志保存本地");
                                keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lixiancolse);
                            }
                            keyconnetmp3.start();
                            break;
                        }
                        // BLETIME is stamped with the current time only for "蓝牙关锁". Every other
                        // type logs whatever BLETIME was set to before this message.
                        if ("蓝牙关锁".equals(gprslockType)) {
                            Constants.BLETIME = operationTime;
                        }
                        logInfo.clear();
                        LogOffLineInfo model = new LogOffLineInfo();
                        model.setOperation_time(Constants.BLETIME);
                        model.setUser_id(userId);
                        model.setLogs_task_type(gprslockType);
                        model.setKey_code("");
                        model.setUser_name(Constants.ug_name);
                        model.setLock_name(Constants.MACNAMES);
                        model.setTask_name(Constants.TASKNAME);
                        model.setTask_area(Constants.TASKAREA);
                        model.setLockcode(Constants.gprsIMEIstr);
                        model.setLogs_status("操作成功");
                        model.setLogsType(1);
                        model.setLock_open_type(Constants.lock_open_type);
                        logInfo.add(model);
                        AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
                            @Override
                            public void onResponse(ResultCodeInfo result) {
                                if (result == null) {
                                    toast("数据错误");
                                    return;
                                }
                                if (result.message == 1) {
                                    logInfo.clear();
                                    toast("日志上传成功");
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.logupsuccess);
                                    keyconnetmp3.start();
                                    operation_time = "";
                                } else if (result.message == 1000) {
                                    logInfooffline.add(model);
                                    SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                    toast("登录信息过时，请重新登录");
                                    BaseApplication.getInstance().exit();
                                } else {
                                    logInfooffline.add(model);
                                    SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                    toast("日志上传失败,保存本地");
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.logupfal);
                                    keyconnetmp3.start();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                LogOffLineInfo model1 = new LogOffLineInfo();
                                model1.setOperation_time(Constants.BLETIME);
                                model1.setUser_id(userId);
                                model1.setLogs_task_type("蓝牙开锁");
                                model1.setKey_code("");
                                model1.setUser_name(Constants.ug_name);
                                model1.setLock_name(Constants.MACNAMES);
                                model1.setTask_name(Constants.TASKNAME);
                                model1.setTask_area(Constants.TASKAREA);
                                model1.setLockcode(Constants.gprsIMEIstr);
                                model1.setLogs_status("操作成功");
                                model1.setLogsType(1);
                                model1.setLock_open_type(Constants.lock_open_type);
                                logInfooffline.add(model1);
                                SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                toast("网络请求异常，日志保存本地");
                                if (keyconnetmp3 != null) {
                                    keyconnetmp3.stop();
                                    keyconnetmp3.release();
                                }
                                keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.loglocation);
                                keyconnetmp3.start();
                            }
                        });
                        break;
                    }
                    case 304: // ST_BLUETOOTH_CODE
                        MyLog.i(TAG, "设置操作员密钥");
                        Constants.mState = ST_OPERATOR_KEY;
                        instructionUtil.stOperatorKey();
                        break;
                    case 305: // MSG_NB_ELECTRICITY
                        // This case does not change Constants.mState, so the electricity query
                        // runs under whatever step code was set last.
                        instructionUtil.lbQueryElectricity();
                        break;
                    case 306: { // NB_GS_LOG
                        MyLog.i("LOGIN_STATUS", Constants.LOGIN_STATUS);
                        // This case keeps BLETIME as it was set before. Case 307 stamps the
                        // current time instead.
                        Constants.mLgLogTime = Constants.BLETIME;
                        MyLog.i("LOGIN_STATUS mLgLogTime",Constants.mLgLogTime);
                        getTaskMessage();
                        logInfo.clear();
                        LogOffLineInfo model = new LogOffLineInfo();
                        model.setOperation_time(Constants.BLETIME);
                        model.setUser_id(userId);
                        model.setLogs_task_type(unlockType);
                        model.setKey_code("");
                        if (Constants.lgLock) {
                            model.setLockcode(Constants.mLgLogId);
                        } else {
                            model.setLockcode(Constants.MAC);
                        }
                        model.setUser_name(Constants.ug_name);
                        model.setLock_name(Constants.MACNAMES);
                        model.setTask_name(Constants.TASKNAME);
                        model.setTask_area(Constants.TASKAREA);
                        model.setLogs_status("操作成功");
                        model.setLogsType(1);
                        model.setLock_open_type(Constants.lock_open_type);
                        logInfo.add(model);
                        AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
                            @Override
                            public void onResponse(ResultCodeInfo result) {
                                if (result == null) {
                                    toast("数据错误");
                                    return;
                                }
                                if (result.message == 1) {
                                    logInfo.clear();
                                    toast("日志上传成功");
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.logupsuccess);
                                    keyconnetmp3.start();
                                    operation_time = "";
                                } else if (result.message == 1000) {
                                    // 本地存储日志
                                    logInfooffline.add(model);
                                    SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                    toast("登录信息过时，请重新登录");
                                    BaseApplication.getInstance().exit();
                                } else {
                                    logInfooffline.add(model);
                                    SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                    toast("日志上传失败,保存本地");
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.logupfal);
                                    keyconnetmp3.start();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                LogOffLineInfo model1 = new LogOffLineInfo();
                                model1.setOperation_time(Constants.BLETIME);
                                model1.setUser_id(userId);
                                model1.setLogs_task_type(unlockType);
                                model1.setKey_code("");
                                if (Constants.lgLock) {
                                    model1.setLockcode(Constants.mLgLogId);
                                } else {
                                    model1.setLockcode(Constants.MAC);
                                }
                                model1.setLock_name(Constants.MACNAMES);
                                model1.setUser_name(Constants.ug_name);
                                model1.setTask_name(Constants.TASKNAME);
                                model1.setTask_area(Constants.TASKAREA);
                                model1.setLogs_status("操作成功");
                                model1.setLogsType(1);
                                model1.setLock_open_type(Constants.lock_open_type);
                                logInfooffline.add(model1);
                                SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                toast("网络请求异常，日志保存本地");
                                if (keyconnetmp3 != null) {
                                    keyconnetmp3.stop();
                                    keyconnetmp3.release();
                                }
                                keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.loglocation);
                                keyconnetmp3.start();
                            }
                        });
                        break;
                    }
                    case 307: { // NB_GS_LOG_NOT
                        // Unlike case 306, the log time here is always the moment this message is
                        // handled.
                        Constants.BLETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        MyLog.i("LOGIN_STATUS",Constants.LOGIN_STATUS);
                        Constants.mLgLogTime = Constants.BLETIME;
                        MyLog.i("LOGIN_STATUS mLgLogTime",Constants.mLgLogTime);
                        getTaskMessage();
                        logInfo.clear();
                        LogOffLineInfo model = new LogOffLineInfo();
                        model.setOperation_time(Constants.BLETIME);
                        model.setUser_id(userId);
                        model.setLogs_task_type(unlockType);
                        model.setUser_name(Constants.ug_name);
                        model.setLock_name(Constants.MACNAMES);
                        model.setTask_name(Constants.TASKNAME);
                        model.setTask_area(Constants.TASKAREA);
                        model.setKey_code("");
                        if (Constants.lgLock) {
                            model.setLockcode(Constants.mLgLogId);
                        } else {
                            model.setLockcode(Constants.MAC);
                        }
                        model.setLogs_status("操作成功");
                        model.setLogsType(1);
                        model.setLock_open_type(Constants.lock_open_type);
                        logInfo.add(model);
                        AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
                            @Override
                            public void onResponse(ResultCodeInfo result) {
                                if (result == null) {
                                    toast("数据错误");
                                    return;
                                }
                                if (result.message == 1) {

                                    logInfo.clear();
                                    toast("日志上传成功");
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.logupsuccess);
                                    keyconnetmp3.start();
                                    operation_time = "";
                                } else if (result.message == 1000) {
                                    // 本地存储日志
                                    logInfooffline.add(model);
                                    SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                    toast("登录信息过时，请重新登录");
                                    BaseApplication.getInstance().exit();
                                } else {
                                    logInfooffline.add(model);
                                    SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                    toast("日志上传失败,保存本地");
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.logupfal);
                                    keyconnetmp3.start();

                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                LogOffLineInfo model1 = new LogOffLineInfo();
                                model1.setOperation_time(Constants.BLETIME);
                                model1.setUser_id(userId);
                                model1.setLogs_task_type(unlockType);
                                model1.setKey_code("");
                                if (Constants.lgLock) {
                                    model1.setLockcode(Constants.mLgLogId);
                                } else {
                                    model1.setLockcode(Constants.MAC);
                                }
                                model1.setUser_name(Constants.ug_name);
                                model1.setLock_name(Constants.MACNAMES);
                                model1.setTask_name(Constants.TASKNAME);
                                model1.setTask_area(Constants.TASKAREA);
                                model1.setLogs_status("操作成功");
                                model1.setLogsType(1);
                                model1.setLock_open_type(Constants.lock_open_type);
                                logInfooffline.add(model1);
                                SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                                toast("网络请求异常，日志保存本地");
                                if (keyconnetmp3 != null) {
                                    keyconnetmp3.stop();
                                    keyconnetmp3.release();
                                }
                                keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.loglocation);
                                keyconnetmp3.start();
                            }
                        });
                        break;
                    }
                    case 308: // ONE_KEY_INSPECTION_LOCKINFO
                        getInspectionNetTime();
                        break;
                    case 309: // KEY_INSPECTION_LOG
                        oneKeyInspection();
                        break;
                    case 320: { // LOCK_UPLOAD_BIN_SUCCESS，读取升级固件并校验类型后进入升级
                        Constants.lockPackage = readFromFile(SPUtil.getString("upgradeLockBin"));
                        // An empty read skips the upgrade with no message. The tail copies below
                        // need the package to hold at least six bytes.
                        if (Constants.lockPackage.length > 0) {
                            // 固件末尾 6 字节：2 + 2 + 1 (类型) + 1
                            byte[] productionType = new byte[1];
                            byte[] tailHead = new byte[2];
                            byte[] tailMiddle = new byte[2];
                            byte[] tailEnd = new byte[1];
                            // The four copies split the last six bytes of the package. Bytes
                            // length-6 and length-5 go to tailHead, length-4 and length-3 to
                            // tailMiddle, length-2 to productionType and length-1 to tailEnd. For
                            // a 100-byte package that is indexes 94-95, 96-97, 98 and 99.
                            System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6, tailHead, 0, 2);
                            System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6 + 2, tailMiddle, 0, 2);
                            System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6 + 4, productionType, 0, 1);
                            System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6 + 5, tailEnd, 0, 1);
                            // The upgrade is sent only when the hex form of the single type byte
                            // equals Constants.productionTypeStr. Otherwise the user sees a
                            // mismatch toast and no upgrade command is sent.
                            if (Constants.productionTypeStr.equals(StringUitl.byte2hex(productionType))) {
                                instructionUtil.intoUpgrade(tailHead, tailMiddle, productionType, tailEnd);
                            } else {
                                toast("固件类型不匹配");
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }
}
