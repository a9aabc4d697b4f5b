/*
 * Lists nearby Bluetooth devices and connects the chosen one, picked by a tap or by the
 * quick-connect address, through the shared BaseApplication.mClient. It then runs the key and lock
 * protocols from callbacks that keep working after the screen closes. The connection listener
 * picks one notification parser by device name; each parser turns replies into Message codes for
 * mHandler, and the handler sends the next command, writes an operation log or broadcasts a local
 * intent to other screens. Constants.mState tells a parser which reply it is reading, so each step
 * sets mState just before writing its command. Logs go to the server through AccountRequest,
 * failed or offline ones are kept through SPUtil, and some steps first read the server time from
 * an HTTP Date header on a worker thread.
 */
package com.pritaza.jganzhiyun.module.app;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.pritaza.jganzhiyun.module.security_lock.activity.OfflineServiceActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.Dm083bLockInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.module.security_lock.fragment.LockUnCodeFragment;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DES;
import com.pritaza.jganzhiyun.util.DateUtil;
import com.pritaza.jganzhiyun.util.GPRS_AESUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.util.ToastUtil;
import com.pritaza.jganzhiyun.widget.CommomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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

/**
 * This activity lists nearby devices. A tap connects one through BaseApplication.mClient and the
 * activity finishes. Connection status, command steps and log uploads then run through the
 * listener and the main-looper handler set up in the constructor.
 *
 * Handles lock connections over the shared BLE client and turns lock replies into handler
 * messages, broadcasts and values in Constants.
 *
 * Activity that talks to BLE locks. The meaning of each notification depends on the last command
 * sent, which is tracked in the shared Constants.mState, so every sender must set mState before
 * writing its command.
 *
 * Activity that turns on BLE notifications for a key or a lock. Each notification becomes a
 * handler message or a broadcast, and Constants.mState decides which parser handles it.
 *
 * Screen for key and lock actions. Results of the background clock fetches and of lock updates
 * reach the UI through mHandler with codes 209, 210, 217, 218, 220 and 221.
 */
public class BluetoothListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the value is shared by every instance of this screen and outlives any one of
     * them. It starts at -1 until something assigns it.
     *
     * This field is static, so the count survives this activity finishing and is shared by all
     * instances. -1 means counting has not started. Case 212 advances it only from 1 upward.
     */
    public static int taskNumStatus = -1;//锁顺序


    /**
     * Log type for the next ST_KEY_OPEN_LOCK_MSG (212) entry. The RxBus log event and the
     * authenticate and NB unlock parsers write it just before they post 212. Case 212 copies it
     * into the log and compares it with '钥匙关锁' and '钥匙开锁' to advance the ordered-task counter, so
     * it has to be set before any 212 message is handled.
     */
    private String SwitchLock; //开锁关锁类型日志
    private String gprslockType;

    private static volatile int rxBusGeneration;


    // Handler message codes
    /**
     * The handler writes these values into Constants.mState, and the mState switches use them as
     * case labels.
     */
    private final int KEY_ELECTRICITY = 1;
    private final int INSTRUCT_CREA_LOG = 2;
    private final int KEY_STATUS = 3;
    private final int ACTION_KEY = 4;//激活钥匙
    //绑定KEY的消息
    private final int INSTRUCT_BOUND_KEY = 5;
    private final int INSTRUCT_KEY_TIMEINTS = 6;

    //同步当前用户钥匙中
    private final int INSTRUCT_SYNC_KEYS = 7;
    //查询读卡数据
    private final int READ_LOCK_INFO_SEARCH = 8;
    //未绑定锁
    private final int KEY_STATUS1 = 9;
    //坏门锁
    private final int INSTRUCT_RED_DOOR_INFO = 10;
    //更新锁的编号
    private final int INSTRUCT_UPDATE_LOCK_NO = 11;//修改锁具编号
    //读锁卡(绑定的锁)
    private final int INSTRUCT_RED_LOCK_INFO = 12;
    //App开锁
    private final int INSTRUCT_APP_LOCK = 13;//APP认证锁
    //超管开锁
    private final int INSTRUCT_MID_KEY = 14;
    //超管信息上传
    private final int INSTRUCT_MESSAGE_KEY = 15;
    //校准锁的时间
    private final int INSTRUCT_LOCK_TIMEINT = 16;//锁具校时
    //电机开锁
    private final int INSTRUCT_OPEN_DOOR = 17;//开关门
    //密钥分散
    private final int INSTRUCT_DISPERSION_COMFIRM = 18;
    //离线模式下读锁卡
    private final int READ_LOCK_INFO_LOCATION = 19;
    //离线模式所需要的电量
    private final int KEY_ELECTRICITYS = 20;
    //酒店超管读门
    private final int SUPER_INSTRUCT_RED_LOCK_INFO = 21;
    //酒店超管开锁
    private final int SUPER_INSTRUCT_APP_LOCK = 22;//APP认证锁
    //酒店超管信息上传
    private final int SUPER_INSTRUCT_MESSAGE_KEY = 23;
    //校准锁的时间
    private final int INSTRUCT_LOCK_TIMEINT_SUPER = 24;//锁具校时
    private final int READ_LOCK_INFO_JINJI = 25;
    //同步日志返回

    private final int INSTRUCT_CREA_LOG_LIXIAN = 26;

    private final int INSTRUCT_SYNC_KEYS_JINJI = 27;
    private final int ST_GET_SECURE_LOCK_INFO_OPEN_OFFLINE = 28;
    private final int CONNECT_RED_LOCK_INFO = 29;
    private final int ONE_KEY_INSPECTION = 30;
    //松软所需要的电量
    private final int ST_KEY_ELECTRICITYS = 101;
    //松软上传密钥成功
    private final int ST_UPLOAD_KEY_OFFLINE = 102;
    private final int ST_GET_SECURE_INFO = 104;//获取门锁密钥信息
    private final int ST_AUTHENTICATE = 105;//ST门锁认证
    private final int ST_OFFLINE_BILL_INFO = 106;
    //蓝牙锁离线记录信息
    private final int ST_OFFLINE_BILL_INFO_2 = 107;//离线工单状态
    private final int ST_OPERATOR_KEY = 108;//设置操作员密码

    private final int ST_GET_SECURE_LOCK_INFO_CODE = 109;

    private final int INSTRUCT_KEY_TIMEINT = 110;//使用指定的时间校时
    //初始化锁
    private final int INSTRUCT_INIT_LOCK = 111;//设备初始化
    //读锁卡开锁
    private final int ST_GET_SECURE_LOCK_INFO_OPEN = 112;
    //锁鉴权
    private final int ST_LOCK_AUTTHENTICATE = 113;

    private final int ST_INSTRUCT_DISPERSION_COMFIRM_1 = 114;

    private final int ST_INSTRUCT_DISPERSION_COMFIRM_2 = 1000;

    private final int ST_INSTRUCT_DISPERSION_COMFIRM = 115;

    private final int ST_READ_LOCK_INFO_LOCATION = 116;
    private final int ST_GET_SECURE_LOCK_INFO_OPEN_SUPER = 117;
    //连接锁信息
    private final int ST_GET_SECURE_LOCK_INFO_CONNECT = 118;
    //刷新电量
    private final int ST_REFRESH_ELECTRICITY = 119;
    //获取IMEI号是否存在
    private final int ST_GET_IMEI = 120;
    //读取锁号
    private final int GET_NB_LOCKINFO = 121;
    //获取加密后的nblockinfo
    private final int GET_NB_LOCK_SECUREINFO = 122;//NB锁密钥认证第一次交互

    private final int ST_NB_LOCK_AUTHENTICATE = 123;//NB锁密钥认证第二次交互

    private final int ST_NB_LOCK_EXECUTE_UNLOCK = 124;//NB开锁
    //NB注册成功回调
    private final int ST_GET_IMEI_REGISTER = 125;
    //nb查询imei号
    private final int ST_GET_IMEI_SELECT = 126;
    //nb锁复位
    private final int ST_NB_RESET = 127;

    private final int ST_READ_LOCK_IMEI_LOCATION = 128;

    private final int ST_GET_SECURE_LOCK_IMEI_CONNECT = 129;
    //nb锁离线开锁
    private final int ST_GET_SECURE_LOCK_IMEI_CONNECT_OFFLINE = 130;
    //获取NB注册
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

    private final int QUERY_ST_LOCK;

    private final int ST_GET_SECURE_INFO_MSG;

    private final int ST_LOW_POWER_MSG;

    private final int ST_AUTHENTICATE_TIME_MSG;

    private final int ST_SET_OPEN_MSG_NO;
    private final int ST_LOCK_TIMING_NETS;
    private final int ST_AUTHENTICATE_MSG;
    private final int ST_KEY_OPEN_LOCK_MSG;
    private final int ST_OFFLINE_BILL_INFO_MSG;
    private final int ST_TASK_FINSH_MSG;
    private final int INIT_LOCK_SUCCESS;
    private final int INIT_LOCK_FAL;
    /**
     * CODE_SUCCESS and the three ST_LOG_ codes above are the only message codes used by name as
     * case labels. The value 217 falls between INIT_LOCK_FAL (216) and NOT_CODE_SUCCESS (218) set
     * in the constructor, so no other message code may take 217.
     */
    private final int CODE_SUCCESS = 217;
    private final int NOT_CODE_SUCCESS;
    private final int UPDATE_ELECTRICITY;
    private final int KEY_TIMING_NET;
    private final int KEY_TIMING_NET_NOT;
    private final int LOCK_APP_MSG4;
    private final int LOCK_APP_MSG5;
    private final int UPDATE_STATUS_SUCCESS;
    private final int UPDATE_STATUS_SUCCESS1;
    private final int ACTION_SUCCESS;
    private final int BINDING_SUCCESS;
    private final int LOCK_APP_KEY_SUCCESS;
    private final int LOCK_APP_KEY_FAL;
    private final int SYNC_SUCCESS;
    private final int SYNC_DEFEATED;
    private final int SHOW_LOCK_INFO;
    private final int INSERT_LOGS;
    private final int NOT_INSTALLED;
    private final int INSTALLED;
    private final int LOCK_SUCCESSFULL;
    private final int LOCK_DEFEAT;
    private final int NOT_INSTALLED_LOCK;
    private final int INSTALLED_LOCK;
    private final int LOCK_APP_MSG;
    private final int SUPER_LOCK_APP_MSG;
    private final int LOCK_APP_MSG1;
    private final int LOCK_APP_MSG2;
    private final int LOCK_APP_MSG3;
    private final int LOCK_APP_LZ_MSG3;
    private final int LOCK_APP_LZ1_MSG3;
    private final int LOCK_APP_LZ_FA_MSG3;
    private final int OPEN_DOOR;
    private final int COLSE_DOOR;
    private final int LOCATION_LOCK_INFO;
    private final int ST_LOCATION_NOT_INSTALLED;
    private final int ST_LOCATION_INSTALLED;
    private final int LOCK_APP_SUPER_OPEN;
    private final int SUPER_INSTALLED_LOCK;
    private final int SUPER_INSTRUCT_MID_KEY;
    private final int SUPER_LOCK_APP_MSG1;
    private final int SUPER_LOCK_APP_MSG2;
    private final int LOCK_APP_MSG_DEFEAT;
    private final int JG_LOCK_TIMING_NET;
    private final int JG_LOCK_TIMING_NET_NOTS;
    private final int LOCK_APP_MSGOP;
    private final int ST_GET_SECURE_INFO_LOCATION_OFF;
    private final int ST_GET_SECURE_INFO_OFFLINE_MSG;
    private final int REDALOCKINFOSUCCESS;
    private final int SYNC_SUCCESS_LIXIAN;
    private final int INSERT_LOGS_LIXIAN;
    private final int SHOW_CONNECT_LOCK_INFO;
    private final int NBLOCKINFO_MSG;
    private final int NB_GET_INFO_MSG;
    private final int ST_NB_LOCK_SECUREINFO;
    private final int ST_NB_EXECUTE_UNLOCK;
    private final int REGISTER_NBLOCK_MSG;
    private final int MSG_LB_ELECTRICITY;
    private final int NBLOCKINFO_MSGS;
    private final int MSG_LB_LOG;
    private final int BLEOTG_OPEN_MSG;
    private final int ST_BLUETOOTH_CODE;
    private final int MSG_NB_ELECTRICITY;
    private final int NB_GS_LOG;
    private final int NB_GS_LOG_NOT;
    private final int ONE_KEY_INSPECTION_LOCKINFO;
    private final int KEY_INSPECTION_LOG;
    private final int KEY_PRESSURE_STATUS;
    private final int LOCK_UPLOAD_BIN_SUCCESS;

    List<String> list;
    private AdapterView.OnItemClickListener mDeviceClickListener;

    private Button btCancle;
    private Button againScan;

    private BroadcastReceiver uploadLog;

    private MediaPlayer keyconnetmp3;

    private ListView pairedListView;

    private String operation_time;

    private int lock_status;

    //密钥分散所需要KEY
    private byte[] key_key;

    final BleConnectStatusListener mBleConnectStatusListener;

    private LinearLayout bluetooth;

    private
    boolean isGateDoor;

    String macName;
    String devicename;
    String devicenames;
    String maced;

    String macdaress;

    public boolean isLock;

    String deviceAddress;

    public static String mImeiStr = "";

    private List<LogOffLineInfo> logInfo;
    //离线日志信息 对象
    /**
     * 查找设置个每个锁的通讯参数
     */
    BleConnectOptions options;

    private int cID;

    private int userId;

    /**
     * 星火云-有线锁
     */
    private String unlockType;//开锁或者关锁

    private byte lockEnable;

    private int power;

    private long invokeTime;

    BluetoothListAdapter bluetoothListAdapter;

    /**
     * Static and never replaced here, so text appended by one instance is still there for the next
     * unless it is cleared. StringBuffer methods are synchronized, so single appends from
     * different threads do not interleave.
     *
     * Static frame buffer shared by the states ST_GET_SECURE_LOCK_INFO_OPEN_OFFLINE,
     * ST_GET_SECURE_LOCK_INFO_CODE, ST_GET_SECURE_LOCK_INFO_OPEN, ST_INSTRUCT_DISPERSION_COMFIRM,
     * ST_GET_SECURE_LOCK_INFO_OPEN_SUPER, ST_GET_SECURE_LOCK_INFO_CONNECT and
     * GET_NB_LOCK_SECUREINFO. If mState changes mid-frame, a frame started under one of them is
     * continued by another.
     */
    public static StringBuffer secureLockInfoOpenBuf = new StringBuffer();


    private StringBuffer secureLockInfoOptBuf;

    private StringBuffer NBLockInfoOptBuf;

    boolean isStatus;
    /***
     *判断是会唤醒硬件开锁还是哪种开锁
     */
    boolean isquick;

    String lockIdLog;
    //离线日志
    //APP读取离线日志返回离线日志信息缓存
    private StringBuffer offlineLogs;

    private boolean isTask;

    //离线密钥信息
    private byte[] getLockBytes;
    private String type;

    /**
     * Public and per instance, unlike the static lockStatus.
     *
     * 1 when the last security frame reported flag 0x00, 0 when it reported 0x01.
     */
    public int lockState;

    private String logs_status;//开锁关锁日志信息

    private String logs_task_type;

    private String times;

    //绑定成功
    boolean key_isexist;
    public static byte lockStatus;

    private Handler mHandler;

    private String lockcode;
    /**
     * Null until assigned, like the other instance buffers.
     */
    //APP读取安全信息返回安全信息缓存
    private StringBuffer secureInfoBuf;
    private byte[] rValue3;
    private String taskNumID;
    SpinKitView skv;
    //nbIMEI号
    public static String NBMEI;
    private byte[] rValue2;
    public static String st_lock_id_lock;
    public static String st_lock_idstr_action;
    public static String dispersionComfirm;
    CustomDialogSingle dialogkey;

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
        mDeviceClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
                Constants.MAC = address;
                Constants.MACNAME = macName;
                Constants.MACNAMES = tvlockname.getText().toString().trim();
                invokeTime = System.currentTimeMillis();
                MyLog.i(TAG, " 点击开始连接 ----" + Constants.MACNAMES + "----" + invokeTime);
                //添加连接状态监听
                BaseApplication.mClient.registerConnectStatusListener(address, mBleConnectStatusListener);
                if (macName.contains("JGKEY")) {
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
                        // address, and isStatus only for a "停用" status. key_isexist is cleared
                        // first, so an earlier tap cannot let an unregistered key through.
                        key_isexist = false;
                        for (int i = 0; i < Constants.keysInfo.getKeys().size(); i++) {
                            if (address.equals(Constants.keysInfo.getKeys().get(i).getKeys_code())) {
                                key_isexist = true;
                                if ("停用".equals(Constants.keysInfo.getKeys().get(i).getKeys_status())) {
                                    isStatus = true;
                                }
                            }
                        }
                        MyLog.i(TAG, " 遍历钥匙串  结束 耗时 " + (System.currentTimeMillis() - invokeTime));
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
                finish();
            }
        };
        uploadLog = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Message message = Message.obtain();
                String action = intent.getAction();
                switch (action) {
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
                    if (Constants.LOGIN_STATUS.equals("onLine") && macName.contains("JGKEY") && Constants.keysInfo != null) {
                        for (int i = 0; i < Constants.keysInfo.getKeys().size(); i++) {
                            if (Constants.keysInfo.getKeys().get(i).getKeys_code().equals(Constants.MAC)) {
                                Constants.CURRENT_KEY = Constants.keysInfo.getKeys().get(i).getKeys_name();
                            }
                        }
                    }
                    broadcastUpdate("com.example.onlock.application.BLUETOOTH_CONNECT");
                    try {
                        Thread.currentThread();
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    invokeTime = System.currentTimeMillis();
                    MyLog.i(TAG, "打开通知  开始 " + invokeTime);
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
                } else if (status == STATUS_DISCONNECTED || status == -1) {
                    MyLog.i(TAG, "服务连接失败");
                    Constants.inspection = false;
                    if (mac != null) {
                        BaseApplication.mClient.unregisterConnectStatusListener(mac, mBleConnectStatusListener);
                        BaseApplication.mClient.clearRequest(mac, 0);
                        BaseApplication.mClient.disconnect(mac);
                    }
                    Constants.lockPackage = new byte[]{};
                    Constants.packageIndex = 0;
                    Constants.packageTotal = 0;
                    Constants.lengthLB = 0;
                    Constants.remainLength = 0;
                    toast("蓝牙已断开");
                    maced = "";
                    Constants.MAC = "";
                    Constants.MACNAME = "";
                    Constants.MACNAMES = "";
                    broadcastUpdate("com.example.onlock.application.BLUETOOTH_DISCONNECT");
                    broadcastUpdate("com.example.onlock.application.REFRESHVIEW");
                }
            }
        };
        getLockBytes = new byte[]{};
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ST_LOG_OFFLINE_1:
                        if (Constants.LOGIN_STATUS.equals("onLine")) {
                            Constants.mState = ST_UPLOAD_KEY_OFFLINE;
                            instructionUtil.uploadKeyOffline();
                        }
                        broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                        break;
                    case ST_LOG_FINISH_MSG:
                        Constants.mState = ST_UPLOAD_KEY_OFFLINE;
                        instructionUtil.stLogFinish();
                        break;
                    case ST_LOG_UPLOAD_MSG: {
                        List<LogOffLineInfo> logOffLineInfo = SPUtil.getStringList2("logOffLineInfos");
                        if (logOffLineInfo != null && logOffLineInfo.size() > 0) {
                            AccountRequest.insertListLogs(logOffLineInfo, new Response.Listener<ResultCodeInfo>() {
                                @Override
                                public void onResponse(ResultCodeInfo response) {
                                    if (response == null) {
                                        toast("数据错误");
                                        return;
                                    }
                                    if (response.message == 1) {

                                        toast("日志上传成功");
                                        SPUtil.remove2();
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
                        toast("钥匙电量过低", 1);

                        break;
                    case 207: // ST_AUTHENTICATE_TIME_MSG
                        getInternetTime_ST("非蓝牙锁");
                        break;
                    case 208: // ST_SET_OPEN_MSG_NO
                        toast("锁具未安装");
                        broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        break;
                    case 210: { // ST_AUTHENTICATE_MSG，任务校验后开关门认证或巡检日志
                        if (Constants.CURRENT_KEY == null) {
                            MyLog.i(TAG, "钥匙名称为空");
                            return;
                        }
                        if (!Constants.inspection) {
                            isTask = false;
                            if (Constants.isTaskMode) {
                                orderTask();
                            } else {
                                List bluetoothList = Constants.bluetoothList;
                                String serverTimeStr = times;
                                MyLog.i(TAG, "服务器时间=" + times);
                                long serverTime = Long.parseLong(serverTimeStr);
                                MyLog.i(TAG, "stTaskList.size()=" + bluetoothList.size());
                                if (bluetoothList.size() < 1) {
                                    MyLog.i(TAG, "任务列表为空");
                                    toast("最新任务无目标锁具");
                                    return;
                                }
                                // 当前钥匙最新下发任务的时间
                                long max = 0;
                                for (int i = 0; i < bluetoothList.size(); i++) {
                                    if (Constants.CURRENT_KEY.equals(((TasksInfo.TasksBean) bluetoothList.get(i)).getKeys_name())) {
                                        MyLog.i(TAG, "max1=" + ((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_sendtime());
                                        if (StringUitl.formatTimes(((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_sendtime()) > max) {
                                            max = StringUitl.formatTimes(((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_sendtime());
                                        }
                                    }
                                }
                                MyLog.i(TAG, "max=" + max);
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
                                        if (TextUtils.isEmpty(st_lock_idstr_action)) {
                                            MyLog.i(TAG, "锁具信息未获取");
                                            return;
                                        }
                                        MyLog.i(TAG, "CURRENT_KEY=" + Constants.CURRENT_KEY);
                                        if (Constants.CURRENT_KEY.equals(((TasksInfo.TasksBean) bluetoothList.get(i)).getKeys_name())) {
                                            MyLog.i(TAG, "任务钥匙符合");
                                            boolean isFoundSecure = false;
                                            for (int j = 0; j < ((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_locks_0().size(); j++) {
                                                for (int k = 0; k < ((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_locks_0().get(j).getLockInfo().size(); k++) {
                                                    if (st_lock_idstr_action.replace(" ", "").trim().equals(((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_locks_0().get(j).getLockInfo().get(k).getUnique_id()) && StringUitl.formatTimes(((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_sendtime()) == max) {
                                                        isFoundSecure = true;
                                                    }
                                                }
                                            }
                                            if (isFoundSecure) {
                                                MyLog.i(TAG, "任务锁具符合");
                                                for (int k = 0; k < ((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_time().size(); k++) {
                                                    String startTimeTemp = ((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_time().get(k).getStart_time().replace("-", "").replace(":", "").replace(" ", "").trim();
                                                    String endTimeTemp = ((TasksInfo.TasksBean) bluetoothList.get(i)).getTask_time().get(k).getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim();
                                                    if (serverTime >= Long.parseLong(startTimeTemp) && serverTime <= Long.parseLong(endTimeTemp)) {
                                                        MyLog.i(TAG, "任务时间符合");
                                                        isTask = true;
                                                        Constants.mState = ST_AUTHENTICATE;
                                                        MyLog.i(TAG, "开关门认证 lockState" + lockState);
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
                            if (Constants.MACNAME.contains("JGKEY")) {
                                macdaress = Constants.MAC;
                            }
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
                                        // addStringList, which is a different key and call from
                                        // the "logOffLineInfos" store that case ST_LOG_UPLOAD_MSG
                                        // uploads.
                                        SPUtil.addStringList("logOffLineInfo", inspectionLog);
                                        toast("登录信息过时,请重新登录");
                                        BaseApplication.getInstance().exit();
                                    } else {
                                        SPUtil.addStringList("logOffLineInfo", inspectionLog);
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
                                    SPUtil.addStringList("logOffLineInfo", model);
                                }
                            });
                        }
                        break;
                    }
                    case 212: { // ST_KEY_OPEN_LOCK_MSG，开关锁操作成功
                        Constants.mStatus = 0;
                        Constants.mState = 0;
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
                            String specialNeeds = SPUtil.getString("special_needs");
                            broadcastUpdate("com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS");
                            broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
                            if (Constants.isTaskMode&&!isGateDoor) {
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
                            times = simpleDateFormat.format(new Date());
                            if (Constants.MACNAME.contains("JGKEY")) {
                                macdaress = Constants.MAC;
                            }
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
                            if ("钥匙关锁".equals(SwitchLock) && specialNeeds.equals("special_needs")) {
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
                                            SPUtil.addStringList("logOffLineInfo", model);
                                            toast("登录信息过时,请重新登录");
                                            BaseApplication.getInstance().exit();
                                        } else {
                                            SPUtil.addStringList("logOffLineInfo", model);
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
                                        SPUtil.addStringList("logOffLineInfo", model1);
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
                                        SPUtil.addStringList("logOffLineInfo", model);
                                        toast("登录信息过时,请重新登录");
                                        BaseApplication.getInstance().exit();
                                    } else {
                                        SPUtil.addStringList("logOffLineInfo", model);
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
                                    SPUtil.addStringList("logOffLineInfo", model1);
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.netnotlog);
                                    keyconnetmp3.start();
                                }
                            });
                            if (Constants.MACNAME != null) {
                                if (Constants.MACNAME.contains("JGLOCK03")) {
                                    broadcastUpdate("com.example.onlock.application.GET_GPRS");
                                }
                            }
                        } else {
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
                            SPUtil.addStringList("logOffLineInfo", model);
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
                        new Thread() {
                            @Override
                            public void run() {
                                for (int i = 0; i < Constants.stLockIdList.size(); i++) {
                                    if (!TextUtils.isEmpty(Constants.stLockIdList.get(i))) {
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
                        if ("ok".equals(Constants.offlinenum)) {
                            if ("key".equals(Constants.offlineType)) {
                                broadcastUpdate("com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW");
                            } else if ("main".equals(Constants.offlineType)) {
                                broadcastUpdate("com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW_MAIN");
                            }
                        }

                        break;
                    case 215: // INIT_LOCK_SUCCESS
                        // JGKEY-01 and JGLOCK-02 names set mState to INSTRUCT_CREA_LOG before
                        // choosing. JGKEY-03 and JGLOCK03 call updateLocks with mState left
                        // unchanged. Other names do nothing.
                        if (Constants.MACNAME.contains("JGKEY-01")|Constants.MACNAME.contains("JGLOCK-02")) {
                            Constants.mState = INSTRUCT_CREA_LOG;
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
                        Constants.mState = INSTRUCT_CREA_LOG;
                        break;
                    case 219: // UPDATE_ELECTRICITY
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
                        Constants.mState = INSTRUCT_CREA_LOG;
                        if (keyconnetmp3 != null) {
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.tuojisuccess);
                        keyconnetmp3.start();

                        break;

                    case 226: // ACTION_SUCCESS
                        Constants.mState = INSTRUCT_CREA_LOG;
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
                        Constants.mState = INSTRUCT_CREA_LOG;
                        break;

                    case 228: // LOCK_APP_KEY_SUCCESS
                        toast("钥匙校时成功");
                        Constants.mState = INSTRUCT_CREA_LOG;
                        broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        break;

                    case 229: // LOCK_APP_KEY_FAL
                        toast("钥匙校时失败！");
                        Constants.mState = INSTRUCT_CREA_LOG;
                        broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        break;

                    case 230: // SYNC_SUCCESS
                        broadcastUpdate("com.example.onlock.application.LOCK_SYNC_SUCCESS");

                        Constants.mState = INSTRUCT_CREA_LOG;
                        break;
                    case 231: // SYNC_DEFEATED
                        broadcastUpdate("com.example.onlock.application.LOCK_SYNC_DEFEAT");

                        Constants.mState = INSTRUCT_CREA_LOG;
                        break;

                    case 232: // SHOW_LOCK_INFO
                        Constants.mState = INSTRUCT_CREA_LOG;
                        SecurityMainActivity.isConnetLock = true;
                        if (type.equals("已安装")) {
                            broadcastUpdate("com.example.onlock.application.WINDOWS_LOCK_INFO");
                        } else {
                            toast("锁具未安装");
                            broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        }
                        break;

                    case 233: { // INSERT_LOGS

                        MyLog.i(TAG, "operation_time=" + operation_time);
                        if (operation_time == null || operation_time.equals("")) {
                            return;
                        }

                        getTaskMessage();

                        if ("onLine".equals(Constants.LOGIN_STATUS)) {
                            String keyCode = "";
                            if (!isLock) {
                                keyCode = Constants.MAC;
                            }
                            logInfo.clear();
                            LogOffLineInfo model = new LogOffLineInfo();
                            model.setOperation_time(operation_time);
                            model.setUser_id(userId);
                            model.setLogs_task_type(logs_task_type);
                            model.setKey_code(keyCode);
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
                                        operation_time = "";
                                    } else if (result.message == 1000) {
                                        // 本地存储日志
                                        // Entries here go to the "logOffLineInfos" store with
                                        // addStringList2, the store case ST_LOG_UPLOAD_MSG uploads.
                                        SPUtil.addStringList2("logOffLineInfos", model);
                                        toast("登录信息过时，请重新登录");
                                        BaseApplication.getInstance().exit();
                                    } else {
                                        SPUtil.addStringList2("logOffLineInfos", model);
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
                                    SPUtil.addStringList2("logOffLineInfos", model1);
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
                            SPUtil.addStringList2("logOffLineInfos", model1);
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
                        Constants.mState = INSTRUCT_UPDATE_LOCK_NO;
                        instructionUtil.modificationLockCode(Constants.mLockCode, cID);
                        break;
                    case 235: // INSTALLED
                        broadcastUpdate("com.example.onlock.application.LOCK_CODE_ED");
                        Constants.mState = INSTRUCT_CREA_LOG;
                        break;
                    case 236: // LOCK_SUCCESSFULL
                        Constants.mState = INSTRUCT_INIT_LOCK;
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
                                        SPUtil.addStringList2("logOffLineInfos", onlineModel);
                                        toast("登录信息过时，请重新登录");
                                        BaseApplication.getInstance().exit();
                                    } else {
                                        SPUtil.addStringList2("logOffLineInfos", onlineModel);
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
                                    SPUtil.addStringList2("logOffLineInfos", model);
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
                            SPUtil.addStringList2("logOffLineInfos", model1);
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
                        SimpleDateFormat dateFormat;
                        LogOffLineInfo modelDispersion;
                        if ("onLine".equals(Constants.LOGIN_STATUS)) {
                            broadcastUpdate("com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS");
                            logInfo.clear();
                            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            modelDispersion = new LogOffLineInfo();
                            modelDispersion.setOperation_time(dateFormat.format(new Date()));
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
                                        SPUtil.addStringList2("logOffLineInfos", onlineModel);
                                        toast("登录信息过时，请重新登录");
                                        BaseApplication.getInstance().exit();
                                    } else {
                                        SPUtil.addStringList2("logOffLineInfos", onlineModel);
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
                                    SPUtil.addStringList2("logOffLineInfos", model);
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
                            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            modelDispersion = new LogOffLineInfo();
                            modelDispersion.setOperation_time(dateFormat.format(new Date()));
                            modelDispersion.setUser_id(Constants.OTGUSERID);
                            modelDispersion.setLogs_task_type("离站确认");
                            modelDispersion.setKey_code("");
                            modelDispersion.setUser_name(Constants.ug_name);
                            modelDispersion.setLock_name(Constants.MACNAMES);
                            modelDispersion.setLockcode(dispersionComfirm);
                            modelDispersion.setLogs_status("操作成功");
                            modelDispersion.setLogsType(1);
                            modelDispersion.setLock_open_type(0);
                            SPUtil.addStringList2("logOffLineInfos", modelDispersion);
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
                        Constants.mState = INSTRUCT_CREA_LOG;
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
                        // The entry is added to what is stored under "logOffLineInfo".
                        SPUtil.addStringList("logOffLineInfo", model);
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
                            SPUtil.addStringList2("logOffLineInfos", model1);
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
                            Constants.mLgLogTime = Constants.BLETIME;
                            MyLog.i("LOGIN_STATUS BLETIME",Constants.mLgLogTime);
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
                                        SPUtil.addStringList2("logOffLineInfos", model);
                                        toast("登录信息过时，请重新登录");
                                        BaseApplication.getInstance().exit();
                                    } else {
                                        SPUtil.addStringList2("logOffLineInfos", model);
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
                                    SPUtil.addStringList2("logOffLineInfos", model1);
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
                            // The offline branch adds the entry to what is stored under
                            // "logOffLineInfos", and then breaks before the online upload.
                            SPUtil.addStringList2("logOffLineInfos", model1);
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
                                    SPUtil.addStringList2("logOffLineInfos", model);
                                    toast("登录信息过时，请重新登录");
                                    BaseApplication.getInstance().exit();
                                } else {
                                    SPUtil.addStringList2("logOffLineInfos", model);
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
                                model1.setLogs_task_type(gprslockType);
                                model1.setKey_code("");
                                model1.setUser_name(Constants.ug_name);
                                model1.setLock_name(Constants.MACNAMES);
                                model1.setTask_name(Constants.TASKNAME);
                                model1.setTask_area(Constants.TASKAREA);
                                model1.setLockcode(Constants.gprsIMEIstr);
                                model1.setLogs_status("操作成功");
                                model1.setLogsType(1);
                                model1.setLock_open_type(Constants.lock_open_type);
                                SPUtil.addStringList2("logOffLineInfos", model1);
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
                        instructionUtil.lbQueryElectricity();
                        break;
                    case 306: { // NB_GS_LOG
                        MyLog.i("LOGIN_STATUS", Constants.LOGIN_STATUS);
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
                                    SPUtil.addStringList2("logOffLineInfos", model);
                                    toast("登录信息过时，请重新登录");
                                    BaseApplication.getInstance().exit();
                                } else {
                                    SPUtil.addStringList2("logOffLineInfos", model);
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
                                SPUtil.addStringList2("logOffLineInfos", model1);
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
                                    SPUtil.addStringList2("logOffLineInfos", model);
                                    toast("登录信息过时，请重新登录");
                                    BaseApplication.getInstance().exit();
                                } else {
                                    SPUtil.addStringList2("logOffLineInfos", model);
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
                                SPUtil.addStringList2("logOffLineInfos", model1);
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
                        if (Constants.lockPackage.length > 0) {
                            // 固件末尾 6 字节：2 + 2 + 1 (类型) + 1
                            byte[] productionType = new byte[1];
                            byte[] tailHead = new byte[2];
                            byte[] tailMiddle = new byte[2];
                            byte[] tailEnd = new byte[1];
                            System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6, tailHead, 0, 2);
                            System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6 + 2, tailMiddle, 0, 2);
                            System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6 + 4, productionType, 0, 1);
                            System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6 + 5, tailEnd, 0, 1);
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

    private void searchBluetooth() throws IllegalArgumentException {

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
            BaseApplication.mClient.unregisterConnectStatusListener(com.pritaza.jganzhiyun.util.Constants.MAC, mBleConnectStatusListener);
            BaseApplication.mClient.disconnect(com.pritaza.jganzhiyun.util.Constants.MAC);
        }

        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(2000, 3)      // 先扫BLE设备3次，每次2s
                .searchBluetoothClassicDevice(2000)     // 再扫经典蓝牙2s
                .searchBluetoothLeDevice(2000)      // 再扫BLE设备2s
                .build();
        BaseApplication.mClient.search(request, new BluetoothSearchResponse(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTbVisible(false);

        userId = getIntent().getIntExtra("userId", 0);
        cID = getIntent().getIntExtra("cID", 0);
        maced = getIntent().getStringExtra("maced");

        MyLog.i("快速连接Mac-->", maced + "mac");
        searchBluetooth();
        receiverRxBusEvent();

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            toast("设备不支持蓝牙功能");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_scan) {
            if (!TextUtils.isEmpty(com.pritaza.jganzhiyun.util.Constants.MAC)) {
                BaseApplication.mClient.unregisterConnectStatusListener(com.pritaza.jganzhiyun.util.Constants.MAC, mBleConnectStatusListener);
                BaseApplication.mClient.disconnect(com.pritaza.jganzhiyun.util.Constants.MAC);
            }
            BaseApplication.mClient.stopSearch();
            againScan.setVisibility(View.GONE);
            searchBluetooth();
        }
    }

    public void quickConnect(String mac, String macName) {

        if (!TextUtils.isEmpty(maced)) {
            if (maced.equals(deviceAddress)) {
                BaseApplication.mClient.stopSearch();
                com.pritaza.jganzhiyun.util.Constants.MAC = mac;
                com.pritaza.jganzhiyun.util.Constants.MACNAME = macName;
                this.macName = macName;
                com.pritaza.jganzhiyun.util.Constants.MACNAME = macName;
                BaseApplication.mClient.registerConnectStatusListener(maced, mBleConnectStatusListener);
                BaseApplication.mClient.connect(maced, options, (code, profile) -> {
                    if (code == REQUEST_SUCCESS) {
                        MyLog.i(TAG, "蓝牙连接成功");
                    } else {
                        MyLog.i(TAG, "蓝牙连接失败");
                    }
                });
                finish();
            }
        }
    }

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

        if (!TextUtils.isEmpty(maced)) {
            bluetooth.setVisibility(View.GONE);
            skv.setVisibility(View.VISIBLE);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.onlock.application.BLE_ST_RED_LOCK");
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadLog, filter);

        btCancle.setOnClickListener(view -> {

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
        // event.command in SwitchLock before sending. Only the newest screen's subscription
        // handles events; an older one ends at the next event without handling it.
        final int generation = ++rxBusGeneration;
        RxBus.get().toFlowable(CurrencyEvent.class).takeWhile(event -> generation == rxBusGeneration).subscribe(event -> {
            Message obtain = Message.obtain();
            if (com.pritaza.jganzhiyun.module.app.Constants.EVENT_ST_LOCK_OPEN == event.type) {
                obtain.what = 271;
                mHandler.sendMessage(obtain);
            } else if (com.pritaza.jganzhiyun.module.app.Constants.EVENT_XHY_LOCK_LOG == event.type) {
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
                        MyLog.i("DISPLAY_BATTERY", "星火云锁已连接");
                        if (code == REQUEST_SUCCESS) {
                            broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                            if ("offLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
                                broadcastUpdate("com.example.onlock.application.VISIBLE_BT");
                            }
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
                        if (value.length >= 16) {
                            byte[] password = instructionUtil.checkXHYNbLock(value);
                            //开锁状态密码
                            String token = StringUitl.byte2hex(password);
                            MyLog.i(TAG, "token=" + token);
                            Message obtain = Message.obtain();
                            if (111 == password[3]) {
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
                        broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                        if (code == REQUEST_SUCCESS) {
                            if (keyconnetmp3 != null) {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lockconnet);
                            keyconnetmp3.start();
                            com.pritaza.jganzhiyun.util.Constants.mState = 300;
                            instructionUtil.readLockStatus();
                        }
                    }

                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        String hex = StringUitl.byte2hex(value);
                        Message obtain = Message.obtain();

                        MyLog.i(TAG, "乐高 onNotify = " + hex);
                        if (hex.startsWith("F0 62 03")) {
                            if (1 == value[5]) {
                                unlockType = "蓝牙开锁";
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
                            if (com.pritaza.jganzhiyun.util.Constants.mState == INSTRUCT_DISPERSION_COMFIRM) {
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

    private void openNotify_nokes(UUID UUID_LSCJ, UUID ucfff4, final String address) {
        BaseApplication.mClient.notify(address, UUID_LSCJ, ucfff4,
                new BleNotifyResponse() {
                    private byte[] imeiValue;

                    @Override
                    public void onResponse(int code) {
                        MyLog.i(TAG, " 打开通知开始获取token  结束 耗时 " + (System.currentTimeMillis() - invokeTime));
                        invokeTime = System.currentTimeMillis();
                        instructionUtil.getToken();
                    }

                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        Message msg = Message.obtain();
                        MyLog.i("onNotify-->value", value.length + "长度" + StringUitl.byte2hex(value));
                        if (value.length >= 16) {
                            byte[] recei = new byte[16];
                            System.arraycopy(value, 0, recei, 0, 16);
                            byte[] ret = AES.Decrypt(recei);
                            String str = StringUitl.byte2hex(ret);
                            MyLog.i(TAG, "str==" + str);
                            if (str.startsWith("06 02")) {
                                byte[] tokenLB = new byte[4];
                                byte[] type = new byte[1];
                                byte[] versionLB = new byte[2];
                                System.arraycopy(ret, 3, tokenLB, 0, 4);
                                System.arraycopy(ret, 7, type, 0, 1);
                                System.arraycopy(ret, 8, versionLB, 0, 2);
                                com.pritaza.jganzhiyun.util.Constants.tokenLB = tokenLB;
                                com.pritaza.jganzhiyun.util.Constants.productionType = type;
                                com.pritaza.jganzhiyun.util.Constants.versionLB = versionLB;
                                String tokenLBStr = StringUitl.byte2hex(tokenLB);
                                com.pritaza.jganzhiyun.util.Constants.productionTypeStr = StringUitl.byte2hex(type);
                                String versionLBStr = StringUitl.byte2hex(versionLB);
                                MyLog.i(TAG, " tokenLBStr = " + tokenLBStr + "  typeStr = " + com.pritaza.jganzhiyun.util.Constants.productionTypeStr + "  versionLBStr = " + versionLBStr);
                                MyLog.i(TAG, "LOGIN_STATUS=" + com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS);

                                if ("onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
                                    MyLog.i(TAG, " 获取token结束并开始获取电量 耗时 " + (System.currentTimeMillis() - invokeTime));
                                    invokeTime = System.currentTimeMillis();
                                    msg.what = 305;
                                    mHandler.sendMessage(msg);
                                } else {
                                    toast("蓝牙锁已连接");
                                    broadcastUpdate("com.example.onlock.application.VISIBLE_BT");
                                    if (keyconnetmp3 != null) {
                                        keyconnetmp3.stop();
                                        keyconnetmp3.release();
                                    }
                                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lockconnet);
                                    keyconnetmp3.start();
                                }
                            } else if (str.startsWith("BF 00")) {
                                byte[] devType = new byte[1];
                                System.arraycopy(ret, 2, devType, 0, 1);
                                String devTypeStr = StringUitl.byte2hex(devType);
                                com.pritaza.jganzhiyun.util.Constants.packageTotal = com.pritaza.jganzhiyun.util.Constants.lengthLB / 128;
                                if (com.pritaza.jganzhiyun.util.Constants.lengthLB % 128 > 0) {
                                    com.pritaza.jganzhiyun.util.Constants.packageTotal += 1;
                                    com.pritaza.jganzhiyun.util.Constants.remainLength = com.pritaza.jganzhiyun.util.Constants.lengthLB % 128;
                                }
                                MyLog.i(TAG, "进入空中升级模式 " + devTypeStr);
                            } else if (str.startsWith("BF 02")) {
                                byte[] oneSequence = new byte[2];
                                System.arraycopy(ret, 2, oneSequence, 0, 2);
                                byte[] onePackage = new byte[128];
                                // The index is incremented before use, so package n (from 1) is
                                // read from offset 128*(n-1).
                                com.pritaza.jganzhiyun.util.Constants.packageIndex++;
                                if (com.pritaza.jganzhiyun.util.Constants.packageIndex == com.pritaza.jganzhiyun.util.Constants.packageTotal && com.pritaza.jganzhiyun.util.Constants.remainLength > 0) {
                                    // 最后一包，长度是remainLength
                                    byte[] tempPackage = new byte[(int) com.pritaza.jganzhiyun.util.Constants.remainLength];
                                    System.arraycopy(com.pritaza.jganzhiyun.util.Constants.lockPackage, (int) (128 * (com.pritaza.jganzhiyun.util.Constants.packageIndex - 1)), tempPackage, 0, (int) com.pritaza.jganzhiyun.util.Constants.remainLength);
                                    byte[] remainPackage = new byte[128 - (int) com.pritaza.jganzhiyun.util.Constants.remainLength];
                                    onePackage = StringUitl.addBytes(tempPackage, remainPackage);
                                } else {
                                    System.arraycopy(com.pritaza.jganzhiyun.util.Constants.lockPackage, (int) (128 * (com.pritaza.jganzhiyun.util.Constants.packageIndex - 1)), onePackage, 0, 128);
                                }
                                instructionUtil.sendPackage(oneSequence, onePackage);
                            } else if (str.startsWith("05 02 01")) {
                                MyLog.i(TAG, "XYopen=" + str);
                                if ("bluetooth".equals(com.pritaza.jganzhiyun.util.Constants.NB_UNLOCK_TYPE)) {
                                    if (ret[3] == 0x00) {
                                        unlockType = "蓝牙开锁";
                                        broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
                                        if ("onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
                                            getNetTime();
                                        } else {
                                            msg.what = 302;
                                            mHandler.sendMessage(msg);
                                        }
                                    }
                                }
                            } else if (str.startsWith("02 02 01")) {
                                com.pritaza.jganzhiyun.util.Constants.ELECTRICITY = ret[3];
                                MyLog.i(TAG, " 电量返回成功 耗时 " + (System.currentTimeMillis() - invokeTime));
                                broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                                broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                                MyLog.i(TAG, "ELECTRICITY=" + com.pritaza.jganzhiyun.util.Constants.ELECTRICITY);
                                MyLog.i(TAG, "XYEL=" + str);
                            } else if (str.startsWith("05 08 01")) {
                                if ("bluetooth".equals(com.pritaza.jganzhiyun.util.Constants.NB_UNLOCK_TYPE)) {
                                    unlockType = "蓝牙关锁";
                                    MyLog.i(" unlockType关锁 LOGIN_STATUS", com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS);
                                    if ("onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
                                        getNetTime();
                                    } else {
                                        msg.what = 302;
                                        mHandler.sendMessage(msg);
                                    }

                                }
                                MyLog.i(TAG, "XYclose1=" + str);
                            } else if (str.startsWith("0E 0A")) {
                                MyLog.i(TAG, "Imei=" + str);
                                if (imeiValue == null) {
                                    imeiValue = new byte[15];
                                }
                                if (str.startsWith("0E 0A 0D")) {
                                    System.arraycopy(ret, 4, imeiValue, 0, 12);
                                    instructionUtil.getImei((byte) 0x02);

                                } else if (str.startsWith("0E 0A 04")) {
                                    System.arraycopy(ret, 4, imeiValue, 12, 3);
                                    mImeiStr = StringUitl.byte2hex(imeiValue).replace(" ", "").trim();
                                    mImeiStr = StringUitl.toStringHex(mImeiStr);
                                    MyLog.i(TAG, "mImeiStr=" + mImeiStr);
                                    broadcastUpdate("com.example.onlock.application.NB_LOCK_IMEI");
                                }
                            } else if (str.startsWith("04 02 01")) {
                                MyLog.i(TAG, "valuemodify=" + str);
                            } else if (str.startsWith("05 0F 01") || str.startsWith("05 0F 02")) {
                                // Lock state replies are acted on only while mState is
                                // INSTRUCT_DISPERSION_COMFIRM. Byte 3 of 1 sends 245 and 0 sends
                                // 247, and other values send nothing.
                                if (com.pritaza.jganzhiyun.util.Constants.mState == INSTRUCT_DISPERSION_COMFIRM) {
                                    switch (ret[3]) {
                                        case 1:
                                            msg.what = 245;
                                            mHandler.sendMessage(msg);
                                            MyLog.i(TAG, "锁开关状态：关");
                                            break;
                                        case 0:
                                            msg.what = 247;
                                            mHandler.sendMessage(msg);
                                            MyLog.i(TAG, "锁开关状态：开");
                                            break;
                                    }
                                }
                                MyLog.i(TAG, "valuesta=" + str);
                            } else if (str.startsWith("05 23 06")) {
                                MyLog.i(TAG, "valuegsmid=" + str);
                            } else if (str.startsWith("05 32 04")) {
                                //服务器
                                MyLog.i(TAG, "valueip=" + str);
                            } else if (str.startsWith("05 33 02")) {
                                //端口
                                MyLog.i(TAG, "valueport=" + str);
                            } else if (str.startsWith("0E 08")) {
                                //http服务器
                                MyLog.i(TAG, "http=" + str);
                            }
                        }
                    }
                });
    }

    private void openNotify_gps(UUID UUID_LSCJ, UUID ucfff4, final String address) {
        BaseApplication.mClient.notify(address, UUID_LSCJ, ucfff4,
                new BleNotifyResponse() {
                    @Override
                    public void onResponse(int code) {
                        if ("offLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
                            toast("蓝牙锁已连接");
                            broadcastUpdate("com.example.onlock.application.VISIBLE_BT");
                            if (keyconnetmp3 != null) {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lockconnet);
                            keyconnetmp3.start();
                        } else {
                            broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                            broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        }
                    }

                    @Override
                    public void onNotify(UUID service, UUID character, byte[] chunk) {
                        Message msg = Message.obtain();
                        getLockBytes = StringUitl.addBytes(getLockBytes, chunk);
                        // a chunk shorter than 20 bytes ends the frame
                        if (chunk.length < 20) {
                            if (getLockBytes == null || getLockBytes.length < 11) {
                                getLockBytes = new byte[0];
                                return;
                            }
                            byte[] contentValue;
                            int paddingNumber = 16 - ((getLockBytes.length - 11) <= 16 ? (getLockBytes.length - 11) : ((getLockBytes.length - 11) % 16));
                            contentValue = new byte[getLockBytes.length - 11 + paddingNumber];
                            System.arraycopy(getLockBytes, 8, contentValue, 0, getLockBytes.length - 11);
                            String contentValuestr = StringUitl.byte2hex(contentValue);
                            MyLog.i(TAG, "contentValuestr=" + contentValuestr);
                            byte[] open = GPRS_AESUtil.Decrypt_gprs(contentValue);
                            if (open == null) {
                                getLockBytes = new byte[0];
                                return;
                            }
                            if (getLockBytes[5] == 0x00 && open.length > 12) {
                                if (open[12] == 0X01) {
                                    if ("OPEN".equals(com.pritaza.jganzhiyun.util.Constants.GPRSSTATUS)) {
                                        com.pritaza.jganzhiyun.util.Constants.GPRSLOG = true;
                                        MyLog.i(TAG, "解封操作成功");
                                        gprslockType = "蓝牙开锁";
                                        broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
                                        msg.what = 303;
                                        mHandler.sendMessage(msg);
                                    } else if ("CLOSE".equals(com.pritaza.jganzhiyun.util.Constants.GPRSSTATUS)) {
                                        MyLog.i(TAG, "施封操作成功");
                                        gprslockType = "蓝牙关锁";
                                        broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
                                        msg.what = 303;
                                        mHandler.sendMessage(msg);
                                    }

                                } else if (open[12] == 0X02) {
                                    MyLog.i(TAG, "施封操作失败");
                                    broadcastUpdate("com.example.onlock.application.GPRS_COLSE_WINDOWS");
                                }
                            } else if (getLockBytes[5] == 0x12 && open.length >= 21) {//imei号码
                                byte[] imeiStrBytes = new byte[6];
                                System.arraycopy(open, 15, imeiStrBytes, 0, 6);
                                com.pritaza.jganzhiyun.util.Constants.gprsIMEIstr = StringUitl.byte2hex(imeiStrBytes).replace(" ", "");
                                MyLog.i(TAG, "gprsIMEIstr=" + com.pritaza.jganzhiyun.util.Constants.gprsIMEIstr);
                                if ("offLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
                                    broadcastUpdate("com.example.onlock.application.PASSWORDVERIFICATION");
                                } else {
                                    broadcastUpdate("com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT");
                                }
                            } else if (getLockBytes[5] == 0x07 && open.length > 14) {//关锁
                                if (com.pritaza.jganzhiyun.util.Constants.GPRSLOG) {
                                    if (open[13] == 0x31 && open[14] == 0x31) {
                                        gprslockType = "蓝牙关锁";
                                        broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
                                        msg.what = 303;
                                        mHandler.sendMessage(msg);
                                        com.pritaza.jganzhiyun.util.Constants.GPRSLOG = false;
                                    }
                                }
                            }
                            String openValuestr = StringUitl.byte2hex(open);
                            MyLog.i(TAG, "openValuestr=" + openValuestr);
                            getLockBytes = new byte[0];
                        }

                    }

                });
    }

    /**
     * 开启通知
     *
     * @param serviceUUID
     * @param characterUUID
     * @param mac
     */
    private void openNotify_noke(final UUID serviceUUID, final UUID characterUUID, String mac) {

        // Subscribes to notifications on the given service and characteristic of this mac. A code
        // of REQUEST_SUCCESS means the subscription succeeded; any other code is handled as a
        // failed connection.
        BaseApplication.mClient.notify(mac, serviceUUID, characterUUID, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {//连接成功
                    if ("onLine".equals(Constants.LOGIN_STATUS)) {
                        // mState is set before getToken() so the token reply is routed to case
                        // LB_GET_TOKEN below.
                        Constants.mState = LB_GET_TOKEN;
                        instructionUtil.getToken();
                    } else {
                        broadcastUpdate("com.example.onlock.application.VISIBLE_BT");
                        toast("蓝牙锁已连接");
                        if (keyconnetmp3 != null) {
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lockconnet);
                        keyconnetmp3.start();
                    }
                } else {
                    toast("蓝牙锁连接失败");
                    broadcastUpdate("com.example.onlock.application.BLUETOOTH_DISCONNECT");
                    broadcastUpdate("com.example.onlock.application.REFRESHVIEW");
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                Message msg = Message.obtain();
                byte[] valuePlain = AES.Decrypt(value);
                String valuestr = StringUitl.byte2hex(valuePlain);
                MyLog.i(TAG, "onNotify = " + valuestr + "-- length " + valuePlain.length);
                switch (Constants.mState) {

                    case LB_GET_TOKEN://token
                        byte[] bytes = AES.Decrypt(value);
                        String valueStr = StringUitl.byte2hex(bytes);
                        if (valueStr.startsWith("06 02") && bytes.length >= 7) {//token
                            System.arraycopy(bytes, 3, Constants.tokenLB, 0, 4);
                            String tokenStr = StringUitl.byte2hex(Constants.tokenLB);
                            MyLog.i(TAG, "token=" + tokenStr);
                            if (isquick && !TextUtils.isEmpty(maced)) {
                                broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSE_LE_OPEN");
                            } else {
                                if (macName.contains("JC")) {
                                    Constants.mState = 310;
                                    instructionUtil.hidePressureStatus();
                                } else {
                                    msg.what = 300;
                                    mHandler.sendMessage(msg);
                                }
                            }

                        }
                        break;
                    case 10003:
                        if ("BLE".equals(Constants.unlock_type)) {//BLE开锁
                            byte[] openValuePlan = AES.Decrypt(value);
                            String openValuestr = StringUitl.byte2hex(openValuePlan);
                            if (openValuestr.startsWith("05 02 01")) {
                                MyLog.i(TAG, "openValuestr=" + openValuestr);
                                if (openValuestr.startsWith("05 02 01") && openValuePlan.length > 3 && openValuePlan[3] == 0x00) {
                                    MyLog.i(TAG, "开锁成功");
                                    unlockType = "蓝牙开锁";
                                    getNetTime();
                                    broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
                                }
                            }
                        }
                        break;
                    case 10004:
                        if ("BLE".equals(Constants.unlock_type)) {//BLE
                            byte[] closeValuePlan = AES.Decrypt(value);
                            String closeValuestr = StringUitl.byte2hex(closeValuePlan);
                            MyLog.i(TAG, "closeValuestr=" + closeValuestr);
                            if (closeValuestr.startsWith("05 0D 01") && closeValuePlan.length > 3 && closeValuePlan[3] == 0x00) {
                                MyLog.i(TAG, "关锁指令成功");
                                if ("main".equals(Constants.OTGCLICKTYPE)) {
                                    broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSE_WINDOWS");
                                } else if ("list".equals(Constants.OTGCLICKTYPE)) {
                                    broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSE_LIST_WINDOWS");
                                } else if ("ble".equals(Constants.OTGCLICKTYPE)) {
                                    broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSE_BLE_ORDER");
                                }
                            }
                            if (closeValuestr.startsWith("05 0F 01") && closeValuePlan.length > 3 && closeValuePlan[3] == 0x01) {//关锁成功
                                MyLog.i(TAG, "关锁成功");
                                unlockType = "蓝牙关锁";
                                getNetTime();
                                if ("main".equals(Constants.OTGCLICKTYPE)) {
                                    broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSES_WINDOWS");
                                } else if ("list".equals(Constants.OTGCLICKTYPE)) {
                                    broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSES_LIST_WINDOWS");
                                } else if ("ble".equals(Constants.OTGCLICKTYPE)) {
                                    broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSE_LE_OPERATION");
                                }
                            }
                        }
                        break;
                    case LB_OPNE_LOCK_OFFLINE: {//BLE开锁，结果交给 mHandler
                        if ("BLE".equals(Constants.unlock_type)) {
                            byte[] openPlan = AES.Decrypt(value);
                            String openStr = StringUitl.byte2hex(openPlan);
                            if (openStr.startsWith("05 02 01")) {
                                MyLog.i(TAG, "openValuestr=" + openStr);
                                if (openStr.startsWith("05 02 01") && openPlan.length > 3 && openPlan[3] == 0x00) {
                                    MyLog.i(TAG, "开锁成功");
                                    unlockType = "蓝牙开锁";
                                    msg.what = 302;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                        break;
                    }
                    case LB_CLOSE_LOCK_OFFLINE: {//BLE关锁，结果交给 mHandler
                        if ("BLE".equals(Constants.unlock_type)) {
                            byte[] closePlan = AES.Decrypt(value);
                            String closeStr = StringUitl.byte2hex(closePlan);
                            MyLog.i(TAG, "closeValuestr=" + closeStr);
                            if (closeStr.startsWith("05 0D 01") && closePlan.length > 3 && closePlan[3] == 0x00) {
                                MyLog.i(TAG, "关锁指令成功");
                            }
                            if (closeStr.startsWith("05 0F 01") && closePlan.length > 3 && closePlan[3] == 0x01) {
                                MyLog.i(TAG, "关锁成功");
                                unlockType = "蓝牙关锁";
                                msg.what = 302;
                                mHandler.sendMessage(msg);
                            }
                        }
                        break;
                    }

                    case INSTRUCT_DISPERSION_COMFIRM:
                        byte[] vauecodePlan = AES.Decrypt(value);
                        String vauecodestr = StringUitl.byte2hex(vauecodePlan);
                        if (vauecodestr.startsWith("05 0F 01") && vauecodePlan.length > 3) {
                            if (vauecodePlan[3] == 0x00) {
                                msg.what = 247;
                                mHandler.sendMessage(msg);
                                MyLog.i(TAG, "锁开关状态：开");
                            } else if (vauecodePlan[3] == 0x01) {
                                msg.what = 245;
                                mHandler.sendMessage(msg);
                                MyLog.i(TAG, "锁开关状态：关");
                            }
                            MyLog.i(TAG, "valuesta=" + vauecodestr);
                        }
                        break;
                    case LB_ELECTRICITY://电量
                        byte[] valueCodePlan = AES.Decrypt(value);
                        String valueCode = StringUitl.byte2hex(valueCodePlan);
                        // Byte 3 of the reply is stored as the battery level. Cases
                        // LB_ELECTRICITY and LB_REFRESH_ELECTRICITY parse identically.
                        if (valueCode.startsWith("02 02 01") && valueCodePlan.length > 3) {//电量
                            MyLog.i(TAG, "电量=" + valueCode);
                            Constants.ELECTRICITY = valueCodePlan[3];
                            MyLog.i(TAG, "ELECTRICITY=" + Constants.ELECTRICITY);
                            broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                            broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        }
                        break;
                    case LB_REFRESH_ELECTRICITY:
                        byte[] valueCodePlanre = AES.Decrypt(value);
                        String valueCodere = StringUitl.byte2hex(valueCodePlanre);
                        if (valueCodere.startsWith("02 02 01") && valueCodePlanre.length > 3) {//电量
                            MyLog.i(TAG, "reValuestr=" + valueCodere);
                            Constants.ELECTRICITY = valueCodePlanre[3];
                            broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                            broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                            MyLog.i(TAG, "REFRESH_ELECTRICITY=" + Constants.ELECTRICITY);
                        }
                        break;
                    case LB_GET_TOKEN_OFFLINE://按钮锁
                        byte[] bytesotf = AES.Decrypt(value);
                        String stringotf = StringUitl.byte2hex(bytesotf);
                        if (stringotf.startsWith("06 02") && bytesotf.length >= 7) {//token
                            System.arraycopy(bytesotf, 3, Constants.tokenLB, 0, 4);
                            final String tokenStr = StringUitl.byte2hex(Constants.tokenLB);
                            Constants.bleOtg = tokenStr.replace(" ", "");
                            MyLog.i(TAG, "token=" + tokenStr);
                            broadcastUpdate("com.example.onlock.application.PASSWORDVERIFICATION");
                        }
                        break;
                    case 310://压力状态
                        byte[] bytePressure = AES.Decrypt(value);
                        String pressureStatusStr = StringUitl.byte2hex(bytePressure);
                        MyLog.i(TAG, "pressureStatusStr=" + pressureStatusStr);
                        if ((pressureStatusStr.startsWith("10 02 01") || pressureStatusStr.contains("10 03 01")) && bytePressure.length > 3) {
                            if (bytePressure[3] == 0x00) {
                                MyLog.i(TAG, "0低电平");
                                broadcastUpdate("com.example.onlock.application.PRESSURE_STATE_LOW");
                            } else {
                                MyLog.i(TAG, "1高电平");
                                broadcastUpdate("com.example.onlock.application.PRESSURE_STATE_HIGE");
                            }
                        }
                        break;
                }
            }
        });
    }

    private byte[] readFromAssets() {
        byte[] data = {};
        InputStream is = null;
        try {
            is = getAssets().open("JA65S_SIM_V0.64.bin");
            data = new byte[is.available()];
            int b = 0;
            while ((b = is.read(data)) != -1) {
                Constants.lengthLB = b;
                MyLog.i(TAG, "升级包读取中 总长度" + Constants.lengthLB);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    private byte[] readFromFile(String path) {
        byte[] data = {};
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            data = new byte[is.available()];
            int b = 0;
            int total = 0;
            while (total < data.length && (b = is.read(data, total, data.length - total)) != -1) {
                total += b;
                Constants.lengthLB = total;
                MyLog.i(TAG, "升级包读取本地中 总长度" + Constants.lengthLB);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

	private void openNotify_ys(UUID service_uuid,UUID character_uuid,String device_mac_address) {
		final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
			@Override
			public void onResponse(int code) {
				if (code == REQUEST_SUCCESS) {
					MyLog.i(TAG, "通知开启成功");
					if(macName.contains("")) {
						com.pritaza.jganzhiyun.util.Constants.mState = KEY_ELECTRICITY;
						instructionUtil.writeDate();
					}else {
						if ("onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
							broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
							broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
						} else {
							broadcastUpdate("com.example.onlock.application.VISIBLE_BT");
							toast("蓝牙锁已连接");
							if (keyconnetmp3 != null) {
								keyconnetmp3.stop();
								keyconnetmp3.release();
							}
							keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lockconnet);
							keyconnetmp3.start();
						}
					}
				} else {
					toast("");
					broadcastUpdate("com.example.onlock.application.BLUETOOTH_DISCONNECT");
					broadcastUpdate("com.example.onlock.application.REFRESHVIEW");
				}
			}

			@Override
			public void onNotify(UUID service_uuid, UUID character_uuid, byte[] value) {
				Message msg = Message.obtain();
				switch (com.pritaza.jganzhiyun.util.Constants.mState) {
					case KEY_ELECTRICITY: {
						String hex = StringUitl.byte2hex(value);
						MyLog.i(TAG,""+hex);
						com.pritaza.jganzhiyun.util.Constants.ELECTRICITY = value[5];
						msg.what = 219;
						mHandler.sendMessage(msg);
						break;
					}
					case INSTRUCT_CREA_LOG: {
						// the record arrives in several packets; they are joined before decrypting
						if (value.length == 20) {
							if ((value[0] & 0xff) == 250) {
								com.pritaza.jganzhiyun.util.Constants.log_info1 = value;
							} else {
								com.pritaza.jganzhiyun.util.Constants.log_info2 = value;
							}
						}
						if (value.length == 15) {
							com.pritaza.jganzhiyun.util.Constants.log_info3 = value;
							byte[] value_log_info = StringUitl.addBytes(StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.log_info1, com.pritaza.jganzhiyun.util.Constants.log_info2), com.pritaza.jganzhiyun.util.Constants.log_info3);
							if (value_log_info[2] == 4) {
								
								byte[] rValue_log_info = new byte[48];
								System.arraycopy(value_log_info, 5, rValue_log_info, 0, 48);
								byte[] it_value_log_info = DES.decrypts(StringUitl.addBytes(rValue_log_info, new byte[] {}));
								byte[] ymd_hms=new byte[14];
								System.arraycopy(it_value_log_info, 4, ymd_hms, 0, 14);
								String operation_time_s=StringUitl.byte2hex(ymd_hms);
								String[] operation_time_strings=operation_time_s.split(" ");
								operation_time_s="";
								for (int i = 0; i <operation_time_strings.length; i++) {
									operation_time_s=operation_time_s+operation_time_strings[i];
								}
								operation_time_s=operation_time_s.replace(" ", "").trim();
								operation_time = StringUitl.toStringHex(operation_time_s.trim());
								
								byte[] rValue_lockcode = new byte[16];
								System.arraycopy(it_value_log_info, 24, rValue_lockcode, 0, 16);
								String lockcode_s=StringUitl.byte2hex(rValue_lockcode);
								String[] lockcode_strings=lockcode_s.split(" ");
								lockcode_s="";
								for (int i = 0; i <lockcode_strings.length; i++) {
									lockcode_s=lockcode_s+lockcode_strings[i];
								}
								lockcode=lockcode_s.replace(" ", "").trim();
								
								MyLog.i(TAG,""+it_value_log_info[19]);
								MyLog.i(TAG,""+it_value_log_info[40]);
								if (it_value_log_info[18] == 1) {
									if (it_value_log_info[19] == 1) {
										logs_status = "";
										if (it_value_log_info[40] == 2) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 1) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 0) {
											logs_task_type = ""+(it_value_log_info[40]);
										}else {
											logs_task_type = ""+(it_value_log_info[40]);
										}
									}
								}else if (it_value_log_info[18] == 7) {
									if (it_value_log_info[19] == 1) {
										logs_status = "";
										if (it_value_log_info[40] == 2) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 1) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 0) {
											logs_task_type = ""+(it_value_log_info[40]);
										}else {
											logs_task_type = ""+(it_value_log_info[40]);
										}

									}
								}else if (it_value_log_info[18] == 5 && it_value_log_info[19] == 1) {
									logs_status = "";
									if (it_value_log_info[40] == 2) {
										logs_task_type = "";
									}else if (it_value_log_info[40] == 1) {
										logs_task_type = "";
									}else if (it_value_log_info[40] == 0) {
										logs_task_type = ""+(it_value_log_info[40]);
									}else {
										logs_task_type = ""+(it_value_log_info[40]);
									}
								}
								msg.what = 233;
								mHandler.sendMessage(msg);
							}
						}else if (value.length == 7) {
							com.pritaza.jganzhiyun.util.Constants.log_info3 = value;
							byte[] value_log_info = StringUitl.addBytes(StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.log_info1, com.pritaza.jganzhiyun.util.Constants.log_info2), com.pritaza.jganzhiyun.util.Constants.log_info3);
							if (value_log_info[2] == 4) {
								
								byte[] rValue_log_info = new byte[40];
								System.arraycopy(value_log_info, 5, rValue_log_info, 0, 40);
								//解密
								byte[] it_value_log_info = DES.decrypts(StringUitl.addBytes(rValue_log_info, com.pritaza.jganzhiyun.util.Constants.value_num_al));
								String hex = StringUitl.byte2hex(it_value_log_info);
								MyLog.i(TAG,""+hex);
								byte[] ymd_hms=new byte[14];
								System.arraycopy(it_value_log_info, 4, ymd_hms, 0, 14);
								String operation_time_s=StringUitl.byte2hex(ymd_hms);
								String[] operation_time_strings=operation_time_s.split(" ");
								operation_time_s="";
								for (int i = 0; i <operation_time_strings.length; i++) {
									operation_time_s=operation_time_s+operation_time_strings[i];
								}
								operation_time_s=operation_time_s.replace(" ", "").trim();
								operation_time = StringUitl.toStringHex(operation_time_s.trim());
								byte[] rValue_lockcode = new byte[16];
								System.arraycopy(it_value_log_info, 24, rValue_lockcode, 0, 16);
								String lockcode_s=StringUitl.byte2hex(rValue_lockcode);
								String[] lockcode_strings=lockcode_s.split(" ");
								lockcode_s="";
								for (int i = 0; i <lockcode_strings.length; i++) {
									lockcode_s=lockcode_s+lockcode_strings[i];
								}
								lockcode=lockcode_s.replace(" ", "").trim();
								
								if (it_value_log_info[18] == 1) {
									logs_task_type = "";
									if (it_value_log_info[19] == 1) {
										logs_status = "";
									}
								}else if (it_value_log_info[18] == 7) {
									logs_task_type = "";
									if (it_value_log_info[19] == 1) {
										logs_status = "";
									}
								}else if (it_value_log_info[18] == 5) {
									logs_task_type = "";
									if (it_value_log_info[19] == 1) {
										logs_status = "";
									}
								}
								msg.what = 233;
								mHandler.sendMessage(msg);
							}
						}
						
						break;
					}
					case KEY_STATUS: {
						String hex = StringUitl.byte2hex(value);
						MyLog.i(TAG,""+hex);
						if (value[5] == 1) {
							msg.what = 224;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case ACTION_KEY: {
						String hex = StringUitl.byte2hex(value);
						MyLog.i(TAG,""+hex);
						if (value[5] == 1) {
							msg.what = 226;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case INSTRUCT_BOUND_KEY: {
						byte[] it_value_cs = new byte[8];
						System.arraycopy(value, 5, it_value_cs, 0, 8);
						//解密
						byte[] rp_value_cs = DES.decrypt(StringUitl.addBytes(it_value_cs, com.pritaza.jganzhiyun.util.Constants.keyValue));
						String cs_hex = StringUitl.byte2hex(rp_value_cs);
						MyLog.i(TAG,""+cs_hex);
						if (rp_value_cs[0] == 1) {
							msg.what = 227;
							mHandler.sendMessage(msg);
						} 
						break;
					}
					case INSTRUCT_KEY_TIMEINTS: {
						byte[] it_value_key_timing = new byte[8];
						System.arraycopy(value, 5, it_value_key_timing, 0, 8);
						//解密
						byte[] rp_value_key_timing = DES.decrypts(StringUitl.addBytes(it_value_key_timing, com.pritaza.jganzhiyun.util.Constants.value_en_key_timing));
						if (rp_value_key_timing[0] == 1) {
							msg.what = 228;
						}else {
							msg.what = 229;
						}
						mHandler.sendMessage(msg);
						break;
					}
					case INSTRUCT_SYNC_KEYS: {
						byte[] it_value_lock_action = new byte[8];
						System.arraycopy(value, 5, it_value_lock_action, 0, 8);
						//解密
						byte[] rp_value_lock_action = DES.decrypts(StringUitl.addBytes(it_value_lock_action, com.pritaza.jganzhiyun.util.Constants.value_num_ens));
						if (rp_value_lock_action[0] == 1) {
							if (com.pritaza.jganzhiyun.util.Constants.mFalg==com.pritaza.jganzhiyun.util.Constants.mStatus) {
								if (rp_value_lock_action[0] == 1) {
									msg.what = 230;
								}else {
									msg.what = 231;
								}
								mHandler.sendMessage(msg);
							}
						}else {
							msg.what = 231;
							mHandler.sendMessage(msg);
						}

						break;
					}
					case READ_LOCK_INFO_SEARCH: {
						if (value.length==20) {
							
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								
								byte[] rValue_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rValue_lockid, 0, 16);
								String lockIdHex=StringUitl.byte2hex(rValue_lockid);
								String[] lockIdParts=lockIdHex.split(" ");
								lockIdHex="";
								for (int i = 0; i <lockIdParts.length; i++) {
									lockIdHex=lockIdHex+lockIdParts[i];
								}
								st_lock_idstr_action=lockIdHex.replace(" ", "").trim();

								int open_type=rp_lock_info[17];
								switch (open_type) {
									case 0:
										type="";
										break;
									case 1:
										type="";
										break;
									default:
										break;
								}
								MyLog.i(TAG,"type "+open_type);
								msg.what = 232;
								mHandler.sendMessage(msg);
							}
						}
						break;
					}
					case KEY_STATUS1: {
						String hex = StringUitl.byte2hex(value);
						MyLog.i(TAG,""+hex);
						if (value[5] == 1) {
							msg.what = 225;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case INSTRUCT_RED_DOOR_INFO: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rootserial_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rootserial_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.mLocks_no= StringUitl.byte2hex(rootserial_lockid).replace(" ", "").trim();
								if (rp_lock_info[17] == 0) {
									msg.what = 234;
								}else {
									msg.what = 235;
								}
								mHandler.sendMessage(msg);
							}
						}
						break;
					}
					case INSTRUCT_UPDATE_LOCK_NO: {
						byte[] it_value_getloctst = new byte[8];
						System.arraycopy(value, 5, it_value_getloctst, 0, 8);
						//解密
						byte[] rp_value_getloctst = DES.decrypt(StringUitl.addBytes(it_value_getloctst, com.pritaza.jganzhiyun.util.Constants.value_en_lock));
						String hex5 = StringUitl.byte2hex(rp_value_getloctst);
						MyLog.i(TAG,""+hex5);
						if (rp_value_getloctst[0] == 1) {
							msg.what=236;
						}else {
							msg.what=237;
						}
						mHandler.sendMessage(msg);
						break;
					}
					case INSTRUCT_RED_LOCK_INFO: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rootserial_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rootserial_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.mLocks_nos= StringUitl.byte2hex(rootserial_lockid).replace(" ", "").trim();
								int install_state=rp_lock_info[17];
								MyLog.i(TAG,"install_state="+install_state);
								if (install_state == 0) {
									msg.what = 238;
								}else {
									msg.what = 239;
								}
								mHandler.sendMessage(msg);
							}
						}	
						break;
					}
					case INSTRUCT_APP_LOCK: {
						if (value[2] == 21) {
							byte[] it_value = new byte[8];
							System.arraycopy(value, 5, it_value, 0, 8);
							byte[] rp_value = StringUitl.addBytes(it_value, com.pritaza.jganzhiyun.util.Constants.value_num_al);
							MyLog.i(TAG,"value="+StringUitl.byte2hex(value));
							MyLog.i(TAG,"rValue1="+StringUitl.byte2hex(it_value));
							//解密
							rValue2 = DES.decrypts(rp_value);
							MyLog.i(TAG,"rValue2 received="+(rValue2!=null));
							if(rValue2!=null){
								msg.what=240;
								mHandler.sendMessage(msg);
							}else {
								MyLog.i(TAG,"");
							}
						}
						break;
					}
					case INSTRUCT_MID_KEY: {
						byte[] it_value1 = new byte[8];
						System.arraycopy(value, 5, it_value1, 0, 8);
						byte[] rp_value1 = StringUitl.addBytes(it_value1, com.pritaza.jganzhiyun.util.Constants.value_num_al);
						//解密
						rValue3 = DES.decrypts(rp_value1);
						MyLog.i(TAG,"rValue3 received="+(rValue3!=null));
						if(rValue3!=null){
							msg.what=242;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case INSTRUCT_MESSAGE_KEY: {
						byte[] fkey = new byte[8];
						System.arraycopy(value, 5, fkey, 0, 8);
						byte[] cfromkeyvalue = StringUitl.addBytes(fkey,com.pritaza.jganzhiyun.util.Constants.value_en_lock_mid);
						//解密
						key_key = DES.decryptss(cfromkeyvalue,rValue3);
						com.pritaza.jganzhiyun.util.Constants.key_keys = DES.decryptss(cfromkeyvalue,rValue3);
						if(key_key!=null){
							msg.what=243;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case INSTRUCT_LOCK_TIMEINT: {
						byte[] timingKey = new byte[8];
						System.arraycopy(value, 5, timingKey, 0, 8);
						byte [] TimingValue = StringUitl.addBytes(timingKey,com.pritaza.jganzhiyun.util.Constants.value_en_lock_timing);
						//解密
						byte[] currentTimingKey= DES.decryptss(TimingValue, key_key);
						if (currentTimingKey[0]==1) {
							msg.what=244;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case INSTRUCT_OPEN_DOOR: {
						if(value[5]==1) {
							broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
							com.pritaza.jganzhiyun.util.Constants.mState=INSTRUCT_CREA_LOG;
							broadcastUpdate("com.example.onlock.application.ALARM_CONFIGURATION");
						}else {
							MyLog.i(TAG,"");
						}
						break;
					}
					case INSTRUCT_DISPERSION_COMFIRM: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rValue_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rValue_lockid, 0, 16);
								dispersionComfirm=StringUitl.byte2hex(rValue_lockid).replace(" ", "").trim();
								if (rp_lock_info[16] == 0) {
									msg.what=249;
								}else {
									msg.what=248;
								}
								mHandler.sendMessage(msg);
							}
						}
						break;
					}
					case READ_LOCK_INFO_LOCATION: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rootserial_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rootserial_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.mLocks_no= StringUitl.byte2hex(rootserial_lockid).replace(" ", "").trim();
								msg.what = 250;
								mHandler.sendMessage(msg);
							}
						}
						break;
					}
					case KEY_ELECTRICITYS: {//电量
						String hex1 = StringUitl.byte2hex(value);
						MyLog.i(TAG,""+hex1);
						com.pritaza.jganzhiyun.util.Constants.ELECTRICITY = value[5];
						broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
						break;
					}
					case SUPER_INSTRUCT_RED_LOCK_INFO: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rootserial_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rootserial_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.mLocks_nos= StringUitl.byte2hex(rootserial_lockid).replace(" ", "").trim();
								int install_state=rp_lock_info[17];
								MyLog.i(TAG,"install_state="+install_state);
								if (install_state == 0) {
									msg.what = 238;
								}else {
									msg.what = 254;
								}
								mHandler.sendMessage(msg);
							}
						}	
						break;
					}
					case SUPER_INSTRUCT_APP_LOCK: {
						if (value[2] == 21) {
							byte[] encrypt = new byte[8];
							System.arraycopy(value, 5, encrypt, 0, 8);
							byte[] fromkeyvalue = StringUitl.addBytes(encrypt,com.pritaza.jganzhiyun.util.Constants.value_num_al);
							//解密
							rValue2 = DES.decrypts(fromkeyvalue);
							if(rValue2!=null){
								msg.what=241;
							}else {
								msg.what=258;
							}
							mHandler.sendMessage(msg);
						}
						break;
					}
					case SUPER_INSTRUCT_MESSAGE_KEY: {
						byte[] Key= new byte[8];
						System.arraycopy(value, 5, Key, 0, 8);
						byte[] commonKey = StringUitl.addBytes(Key,com.pritaza.jganzhiyun.util.Constants.value_en_lock_mid);
						//解密
						key_key = DES.decryptss(commonKey,rValue3);
						com.pritaza.jganzhiyun.util.Constants.key_keys = DES.decryptss(commonKey,rValue3);
						if(key_key!=null){
							msg.what=257;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case INSTRUCT_LOCK_TIMEINT_SUPER: {
						byte[]rp_dispersion_key = new byte[8];
						System.arraycopy(value, 5, rp_dispersion_key, 0, 8);
						//解密
						byte[]	 result= DES.decryptss(StringUitl.addBytes(rp_dispersion_key,com.pritaza.jganzhiyun.util.Constants.value_en_lock_timing), key_key);
						if (result[0]==1){
							msg.what=261;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case READ_LOCK_INFO_JINJI: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rootserial_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rootserial_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.lockIdOffLine= StringUitl.byte2hex(rootserial_lockid).replace(" ", "").trim();
								msg.what = 264;
								mHandler.sendMessage(msg);
							}
						}
						break;
					}
					case INSTRUCT_CREA_LOG_LIXIAN: {
						if (value.length == 20) {
							if ((value[0] & 0xff) == 250) {
								com.pritaza.jganzhiyun.util.Constants.log_info1 = value;
							} else {
								com.pritaza.jganzhiyun.util.Constants.log_info2 = value;
							}
						}
						if (value.length == 15) {
							com.pritaza.jganzhiyun.util.Constants.log_info3 = value;
							byte[] value_log_info = StringUitl.addBytes(StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.log_info1, com.pritaza.jganzhiyun.util.Constants.log_info2), com.pritaza.jganzhiyun.util.Constants.log_info3);
							if (value_log_info[2] == 4) {
								
								byte[] rValue_log_info = new byte[48];
								System.arraycopy(value_log_info, 5, rValue_log_info, 0, 48);
								byte[] it_value_log_info = DES.decrypts(StringUitl.addBytes(rValue_log_info, new byte[] {}));
								byte[] ymd_hms=new byte[14];
								System.arraycopy(it_value_log_info, 4, ymd_hms, 0, 14);
								String operation_time_s=StringUitl.byte2hex(ymd_hms);
								String[] operation_time_strings=operation_time_s.split(" ");
								operation_time_s="";
								for (int i = 0; i <operation_time_strings.length; i++) {
									operation_time_s=operation_time_s+operation_time_strings[i];
								}
								operation_time_s=operation_time_s.replace(" ", "").trim();
								operation_time = StringUitl.toStringHex(operation_time_s.trim());
								
								byte[] rValue_lockcode = new byte[16];
								System.arraycopy(it_value_log_info, 24, rValue_lockcode, 0, 16);
								String lockcode_s=StringUitl.byte2hex(rValue_lockcode);
								String[] lockcode_strings=lockcode_s.split(" ");
								lockcode_s="";
								for (int i = 0; i <lockcode_strings.length; i++) {
									lockcode_s=lockcode_s+lockcode_strings[i];
								}
								lockcode=lockcode_s.replace(" ", "").trim();
								
								MyLog.i(TAG,""+it_value_log_info[19]);
								MyLog.i(TAG,""+it_value_log_info[40]);
								if (it_value_log_info[18] == 1) {
									if (it_value_log_info[19] == 1) {
										logs_status = "";
										if (it_value_log_info[40] == 2) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 1) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 0) {
											logs_task_type = "";
										}else {
											logs_task_type = ""+(it_value_log_info[40]);
										}
									}
								}else if (it_value_log_info[18] == 7) {
									if (it_value_log_info[19] == 1) {
										logs_status = "";
										if (it_value_log_info[40] == 2) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 1) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 0) {
											logs_task_type = "";
										}else {
											logs_task_type = ""+(it_value_log_info[40]);
										}
									}
								}else if (it_value_log_info[18] == 5 && it_value_log_info[19] == 1) {
									logs_status = "";
									if (it_value_log_info[40] == 2) {
										logs_task_type = "";
									}else if (it_value_log_info[40] == 1) {
										logs_task_type = "";
									}else if (it_value_log_info[40] == 0) {
										logs_task_type = "";
									}else {
										logs_task_type = ""+(it_value_log_info[40]);
									}
								}
								msg.what = 266;
								mHandler.sendMessage(msg);
							}
						}else if (value.length == 7) {
							com.pritaza.jganzhiyun.util.Constants.log_info3 = value;
							byte[] value_log_info = StringUitl.addBytes(StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.log_info1, com.pritaza.jganzhiyun.util.Constants.log_info2), com.pritaza.jganzhiyun.util.Constants.log_info3);
							if (value_log_info[2] == 4) {
								
								byte[] rValue_log_info = new byte[40];
								System.arraycopy(value_log_info, 5, rValue_log_info, 0, 40);
								//解密
								byte[] it_value_log_info = DES.decrypts(StringUitl.addBytes(rValue_log_info, com.pritaza.jganzhiyun.util.Constants.value_num_al));
								String hex = StringUitl.byte2hex(it_value_log_info);
								MyLog.i(TAG,""+hex);
								byte[] ymd_hms=new byte[14];
								System.arraycopy(it_value_log_info, 4, ymd_hms, 0, 14);
								String operation_time_s=StringUitl.byte2hex(ymd_hms);
								String[] operation_time_strings=operation_time_s.split(" ");
								operation_time_s="";
								for (int i = 0; i <operation_time_strings.length; i++) {
									operation_time_s=operation_time_s+operation_time_strings[i];
								}
								operation_time_s=operation_time_s.replace(" ", "").trim();
								operation_time = StringUitl.toStringHex(operation_time_s.trim());
								byte[] rValue_lockcode = new byte[16];
								System.arraycopy(it_value_log_info, 24, rValue_lockcode, 0, 16);
								String lockcode_s=StringUitl.byte2hex(rValue_lockcode);
								String[] lockcode_strings=lockcode_s.split(" ");
								lockcode_s="";
								for (int i = 0; i <lockcode_strings.length; i++) {
									lockcode_s=lockcode_s+lockcode_strings[i];
								}
								lockcode=lockcode_s.replace(" ", "").trim();
								
								if (it_value_log_info[18] == 1) {
									logs_task_type = "";
									if (it_value_log_info[19] == 1) {
										logs_status = "";
									}
								}else if (it_value_log_info[18] == 7) {
									logs_task_type = "";
									if (it_value_log_info[19] == 1) {
										logs_status = "";
									}
								}else if (it_value_log_info[18] == 5) {
									logs_task_type = "";
									if (it_value_log_info[19] == 1) {
										logs_status = "";
									}
								}
								msg.what = 266;
								mHandler.sendMessage(msg);
							}
						}
						
						break;
					}
					case INSTRUCT_SYNC_KEYS_JINJI: {
						byte[] tempValue = new byte[8];
						System.arraycopy(value, 5, tempValue, 0, 8);
						//解密
						byte[] tempKey = DES.decrypts(StringUitl.addBytes(tempValue, com.pritaza.jganzhiyun.util.Constants.value_num_ens));
						if (tempKey[0]==1){
							msg.what=265;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case CONNECT_RED_LOCK_INFO: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rValue_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rValue_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.connectlockinfo=StringUitl.byte2hex(rValue_lockid).replace(" ", "").trim();
								int open_type=rp_lock_info[17];
								if (open_type == 0) {
									type="";
								}else if (open_type == 1) {
									type="";
								}
								msg.what = 267;
								mHandler.sendMessage(msg);
							}
						}
						break;
					}
					case ONE_KEY_INSPECTION: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rootserial_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rootserial_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.mLocks_no= StringUitl.byte2hex(rootserial_lockid).replace(" ", "").trim();

								msg.what = 308;
								mHandler.sendMessage(msg);

							}
						}
						break;
					}
					case INSTRUCT_KEY_TIMEINT: {
						byte[] it_value_getst = new byte[8];
						System.arraycopy(value, 5, it_value_getst, 0, 8);
						//解密
						byte[] rp_value_getst = DES.decrypts(StringUitl.addBytes(it_value_getst, com.pritaza.jganzhiyun.util.Constants.value_en_key_timing));
						if (rp_value_getst[0] == 1) {
							msg.what=222;
						}else {
							msg.what=223;
						}
						mHandler.sendMessage(msg);
						break;
					}
					case INSTRUCT_INIT_LOCK: {
						byte[] it_initlock_en = new byte[8];
						System.arraycopy(value, 5, it_initlock_en, 0, 8);
						//解密
						byte[] rp_initlock_en = DES.decrypt(StringUitl.addBytes(it_initlock_en, com.pritaza.jganzhiyun.util.Constants.initlock_en));
						if (rp_initlock_en[0] == 1) {
							msg.what = 215;
						}else {
							msg.what = 216;		
						}
						mHandler.sendMessage(msg);
						break;
					}
					case 255: {
						byte[] encrypts = new byte[8];
						System.arraycopy(value, 5, encrypts, 0, 8);
						byte[] fromkeyvalues = StringUitl.addBytes(encrypts,com.pritaza.jganzhiyun.util.Constants.value_num_al);
						//解密
						rValue3 = DES.decrypts(fromkeyvalues);
						if(rValue3!=null){
							msg.what=256;
							mHandler.sendMessage(msg);
						}
						break;
					}
					default:
						break;
				}
			}
		};
		BaseApplication.mClient.notify(device_mac_address, service_uuid, character_uuid, mNotifyRsp);
	}

    /**
     * Subscribes to notifications on the given characteristic through BaseApplication.mClient. mac
     * is also used as the lock ID for NB and CMU812 locks in state ST_INSTRUCT_DISPERSION_COMFIRM.
     */
    private void openNotify_st(UUID service, UUID characters, final String mac) {
        BaseApplication.mClient.notify(mac, service, characters, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                // REQUEST_SUCCESS is treated as a successful subscription. Any other code reports
                // failure and broadcasts BLUETOOTH_DISCONNECT and REFRESHVIEW.
                if (code == REQUEST_SUCCESS) {
                    MyLog.i(TAG, "通知开启成功");
                    if (macName.contains("JGKEY-03")) {
                        if ("onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)){
                            // mState is set to ST_KEY_ELECTRICITYS inside the task, just before
                            // the query, so the reply is routed to the electricity case. The query
                            // goes out 500 ms after notify is on, on the Timer's own thread.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    com.pritaza.jganzhiyun.util.Constants.mState = ST_KEY_ELECTRICITYS;
                                    instructionUtil.stQueryElectricity();
                                    timer.cancel();
                                }
                            },500);
                        }else {
                            toast("钥匙已连接");
                            if(keyconnetmp3!=null)
                            {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            keyconnetmp3=MediaPlayer.create(BluetoothListActivity.this, R.raw.keyconnet);
                            keyconnetmp3.start();
                            broadcastUpdate("com.example.onlock.application.JL_ST_MAC");
                        }
                    } else {
                        if ("onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)){
                            broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                            broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                        }else {
                            toast("蓝牙锁已连接");
                            broadcastUpdate("com.example.onlock.application.VISIBLE_BT");
                            //若提示音模块还在运行中，则先停止
                            if(keyconnetmp3!=null)
                            {
                                keyconnetmp3.stop();
                                keyconnetmp3.release();
                            }
                            keyconnetmp3=MediaPlayer.create(BluetoothListActivity.this, R.raw.lockconnet);
                            keyconnetmp3.start();
                        }

                    }

                } else {
                    toast("蓝牙连接失败");
                    broadcastUpdate("com.example.onlock.application.BLUETOOTH_DISCONNECT");
                    broadcastUpdate("com.example.onlock.application.REFRESHVIEW");
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                Message message = Message.obtain();

                if (value != null && value.length != 0) {
                    if (value.length == 14) {
                        if( (value[10] & 0xFF) == 0x85 && value[9] == 0x00)
                        {//钥匙与锁建立连接
                            String str = StringUitl.byte2hex(value);

                            MyLog.i(TAG,"钥匙与锁具连接数据="+str);
                            message.what = 205;
                            mHandler.sendMessage(message);
                            return;
                        }
                        else if(((value[10] & 0xFF) == 0x85 && value[9] == 0x01))
                        {//钥匙与锁具断开
                            String str = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"钥匙与锁具断开数据="+str);
                            // For a disconnect notice, states ST_READ_LOCK_INFO_LOCATION and
                            // ST_OPERATOR_KEY send 262, and state 103 shows a toast and closes the
                            // dialog. In other states it is only logged.
                            if(com.pritaza.jganzhiyun.util.Constants.mState==ST_READ_LOCK_INFO_LOCATION||com.pritaza.jganzhiyun.util.Constants.mState==ST_OPERATOR_KEY)
                            {
                                message.what = 262;
                                mHandler.sendMessage(message);
                            }
                            if(com.pritaza.jganzhiyun.util.Constants.mState==103){
                                toast("钥匙与锁具未连接或断开");
                                broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                            }
                            return;
                        }
                        else if(((value[10] & 0xFF) == 0x85 && value[9] == 0x06))
                        {//低电压通知
                            String str = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"低电压数据="+str);
                            power = power+1;
                            message.what = 206;
                            mHandler.sendMessage(message);
                            BluetoothListActivity.this.broadcastUpdate("com.example.onlock.application.ST_LOW_POWER_MSG");
                            return;
                        }
                    }
                    //按当前指令状态解析返回数据；分包数据以0x7E开头、以0x7E结尾，先拼接完整再解析
                    switch (com.pritaza.jganzhiyun.util.Constants.mState) {
                        case ST_GET_SECURE_LOCK_INFO_OPEN_OFFLINE:
                        {
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] backup = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] decode = StringUitl.receiveConversionList(backup);

                                byte[] secureInfoArg = new byte[48];

                                if(decode.length < 62)
                                {
                                    break;
                                }
                                System.arraycopy(decode, 11, secureInfoArg, 0, 48);
                                if (secureInfoArg[3] == 0x00) {
                                    lockState = 1;
                                    MyLog.i(TAG,"锁开关状态：开");
                                } else if (secureInfoArg[3] == 0x01) {
                                    lockState = 0;
                                    MyLog.i(TAG,"锁开关状态：关");
                                }
                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);
                                st_lock_id_lock=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);
                                st_lock_idstr_action=st_lock_id_lock;
                                String str=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"蓝牙锁ID="+st_lock_id_lock);
                                MyLog.i(TAG,"蓝牙锁会话码="+str);
                                // State ST_GET_SECURE_LOCK_INFO_OPEN_OFFLINE ends with a
                                // PASSWORDVERIFICATION broadcast rather than a handler message.
                                broadcastUpdate("com.example.onlock.application.PASSWORDVERIFICATION");
                            }
                        }
                        break;
                        case ST_KEY_ELECTRICITYS://电量
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"electricitys="+opstr);
                            if(value.length>11)
                            {
                                if (value[11] == 0x00) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=0;
                                } else if(value[11] == 0x01) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=20;
                                } else if(value[11] == 0x02) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=40;
                                } else if(value[11] == 0x03) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=100;
                                }

                                message.what = ST_LOG_OFFLINE_1;
                                mHandler.sendMessage(message);
                                broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                            }


                        }
                        break;
                        case ST_UPLOAD_KEY_OFFLINE://离线日志
                        {
                            String logValue = StringUitl.byte2hex(value);
                            byte[] logArg = StringUitl.receiveConversionList(StringUitl.hex2byte(offlineLogs.append(logValue).toString().replace(" ", "")));
                            if (logArg.length == 62 && logArg[9] == 48 && logArg[10] == 5) {
                                offlineLogs = new StringBuffer();
                                MyLog.i(TAG,"st_log1="+StringUitl.byte2hex(logArg));
                            }
                            if (logArg.length == 42 && logArg[9] == 49 && logArg[10] == 5) {
                                offlineLogs = new StringBuffer();
                                MyLog.i(TAG,"st_log2="+StringUitl.byte2hex(logArg));
                                // Byte 11 equal to -1 (0xFF) sends ST_LOG_UPLOAD_MSG and no entry
                                // is built.
                                // Field layout: bytes 11 to 12 are the log number, 13 to 19 the
                                // time, 20 to 35 the lock code, 36 the task type and 38 the
                                // status.
                                if (logArg[11] != -1) {
                                    System.arraycopy(logArg, 11, com.pritaza.jganzhiyun.util.Constants.log_num, 0, 2);
                                    byte[] operationTime = new byte[7];
                                    System.arraycopy(logArg, 13, operationTime, 0, 7);
                                    String operationTimeStr = StringUitl.byte2hex(operationTime).replace(" ", "");
                                    byte[] lockCode = new byte[16];
                                    System.arraycopy(logArg, 20, lockCode, 0, 16);
                                    String lockCodeStr = StringUitl.byte2hex(lockCode).replace(" ", "");
                                    String taskType = logArg[36] == 3 ? "钥匙开锁" : "";
                                    taskType = logArg[36] == 4 ? "钥匙关锁" : taskType;
                                    String logStatus = logArg[38] == 0 ? "操作成功" : "";
                                    logStatus = logArg[38] == 1 ? "认证失败" : logStatus;
                                    logStatus = logArg[38] == 2 ? "操作错误" : logStatus;
                                    LogOffLineInfo info = new LogOffLineInfo();
                                    info.setOperation_time(operationTimeStr);
                                    info.setUser_id(userId);
                                    info.setLogs_task_type(taskType);
                                    info.setKey_code(com.pritaza.jganzhiyun.util.Constants.MAC);
                                    info.setKeyName(com.pritaza.jganzhiyun.util.Constants.MACNAMES);
                                    info.setUser_name(com.pritaza.jganzhiyun.util.Constants.ug_name);
                                    info.setLockcode(lockCodeStr);
                                    info.setLogs_status(logStatus);
                                    info.setLogsType(1);
                                    info.setLock_open_type(com.pritaza.jganzhiyun.util.Constants.lock_open_type);
                                    // The record is added to what is stored under
                                    // "logOffLineInfos".
                                    SPUtil.addStringList2("logOffLineInfos", info);
                                    message.what = ST_LOG_FINISH_MSG;
                                } else {
                                    message.what = ST_LOG_UPLOAD_MSG;
                                }
                                mHandler.sendMessage(message);
                            }
                        }
                        break;
                        case 103://读取安全信息
                        {
                            // State 103 shares secureInfoBuf with state ST_GET_SECURE_INFO rather
                            // than using secureLockInfoOpenBuf. It takes only the lock ID; the
                            // session and lockState are left untouched.
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                secureInfoBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureInfoBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] backup = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] decode = StringUitl.receiveConversionList(backup);

                                byte[] secureInfoArg = new byte[48];

                                if(decode.length < 62)
                                {
                                    break;
                                }
                                System.arraycopy(decode, 11, secureInfoArg, 0, 48);

                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                st_lock_idstr_action=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);

                                message.what = 204;
                                mHandler.sendMessage(message);
                            }

                        }
                        break;
                        case ST_GET_SECURE_INFO://读取安全信息
                        {
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                secureInfoBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureInfoBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                MyLog.i(TAG,"secureInfoValue ="+ StringUitl.byte2hex(secureInfoValue1));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);

                                MyLog.i(TAG,"转义后 ="+ StringUitl.byte2hex(secureInfoValue2));
                                byte[] secureInfoArg = new byte[48];

                                if(secureInfoValue2.length < 62)
                                {
                                    break;
                                }
                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 48);
                                MyLog.i(TAG,"secureInfoArg ="+ StringUitl.byte2hex(secureInfoArg));
                                if (secureInfoArg[3] == 0x00) {
                                    MyLog.i(TAG,"锁开关状态：开");
                                    lockState = 1;
                                } else if (secureInfoArg[3] == 0x01) {
                                    MyLog.i(TAG,"锁开关状态：关");
                                    lockState = 0;
                                }
                                lockStatus = secureInfoArg[2];
                                MyLog.i(TAG,"锁状态："+ (int) lockStatus);

                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);
                                st_lock_idstr_action=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);
                                String str=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);
                                MyLog.i(TAG,"锁ID="+ st_lock_idstr_action);
                                MyLog.i(TAG,"会话码="+str);
                                if(TextUtils.equals("offLine",com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)){
                                    if(!OfflineServiceActivity.isGrant){
                                        toast("未获取临时授权");
                                        return;
                                    }
                                    if(OfflineServiceActivity.openMap!=null&&OfflineServiceActivity.openMap.size()>=2&&!OfflineServiceActivity.openMap.containsKey(st_lock_idstr_action)){
                                        toast(getString(R.string.urgent_open_lock));
                                        return;
                                    }
                                }
                                if (secureInfoArg[2] ==2) {
                                    if(!com.pritaza.jganzhiyun.util.Constants.offlineStatus&&"onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)){
                                        message.what = 207;
                                        mHandler.sendMessage(message);
                                    }else if (com.pritaza.jganzhiyun.util.Constants.offlineStatus&&"offLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)){
                                        message.what = 263;
                                        mHandler.sendMessage(message);
                                    }
                                }else {
                                    message.what = 208;
                                    mHandler.sendMessage(message);
                                }


                    }
                        break;
                        }
                        case ST_AUTHENTICATE://开锁
                        {
                            com.pritaza.jganzhiyun.util.Constants.mState=0;
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"开锁结果数据="+opstr);
                            MyLog.i(TAG,"开锁结果="+lockState);
                            if(value.length < 13)
                            {
                                break;
                            }
                            if ((value[11] == (byte) 0x00)&&value[12] == (byte)0x00) {
                                if (lockState == 0)
                                    SwitchLock = "钥匙开锁";
                                else
                                    SwitchLock = "钥匙关锁";
                                message.what = 212;
                                mHandler.sendMessage(message);
                            }else if ((value[11] == (byte) 0x02)&&value[12] == (byte)0x00) {
                                if (lockState == 0)
                                    SwitchLock = "钥匙开锁";
                                else
                                    SwitchLock = "钥匙关锁";
                                message.what = 212;
                                mHandler.sendMessage(message);
                            }else if ((value[11] == (byte) 0x02)&&value[12] == (byte)0x07) {
                                if (lockState == 0)
                                    SwitchLock = "钥匙开锁";
                                else
                                    SwitchLock = "钥匙关锁";
                                message.what = 212;
                                mHandler.sendMessage(message);
                            }else if ((value[11] == (byte) 0x00)&&value[12] == (byte)0x07) {
                                toast("关锁失败");
                            }
                        }
                        break;
                        case ST_OFFLINE_BILL_INFO:
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"offline1="+opstr);
                            message.what = 213;
                            mHandler.sendMessage(message);

                        }
                        break;
                        case ST_OFFLINE_BILL_INFO_2:
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"offline2="+opstr);
                            if(value.length > 14&&(value[13]==value[14])&&(value[14]==0x00))
                            {
                                message.what = 214;
                                mHandler.sendMessage(message);
                            }


                        }
                        break;
                        case ST_OPERATOR_KEY://设置密钥
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"设置密钥结果="+opstr);
                            if (value.length > 12 && (value[11] == (byte) 0x00)&&value[12] == (byte)0x00) {

                                message.what = 215;

                            } else {
                                message.what = 216;
                            }
                            mHandler.sendMessage(message);

                        }
                        break;
                        case ST_GET_SECURE_LOCK_INFO_CODE:
                        {
                            // Same frame as state ST_GET_SECURE_LOCK_INFO_OPEN_OFFLINE, but the
                            // lock ID goes to st_lock_idstr_action, not st_lock_id_lock. Status 2
                            // broadcasts LOCK_CODE_ED and any other status sends 304.
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] backup = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] decode = StringUitl.receiveConversionList(backup);

                                if(decode.length < 62)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[48];
                                System.arraycopy(decode, 11, secureInfoArg, 0, 48);
                                if (secureInfoArg[3] == 0x00) {
                                    lockState = 1;
                                    MyLog.i(TAG,"锁开关状态：开");
                                } else if (secureInfoArg[3] == 0x01) {
                                    lockState = 0;
                                    MyLog.i(TAG,"锁开关状态：关");
                                }
                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);
                                st_lock_idstr_action=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);
                                String str=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"蓝牙锁ID="+st_lock_idstr_action);
                                MyLog.i(TAG,"蓝牙锁会话码="+str);
                                if (secureInfoArg[2] ==2) {
                                    broadcastUpdate("com.example.onlock.application.LOCK_CODE_ED");
                                } else {
                                    message.what = 304;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                        break;
                        case ST_GET_SECURE_LOCK_INFO_OPEN:
                        {
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                            	secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] backup = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] decode = StringUitl.receiveConversionList(backup);

                                if(decode.length < 62)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[48];
                                System.arraycopy(decode, 11, secureInfoArg, 0, 48);
                                if (secureInfoArg[3] == 0x00) {
	                                lockState = 1;
                                    MyLog.i(TAG,"锁开关状态：开");
                                } else if (secureInfoArg[3] == 0x01) {
	                                lockState = 0;
                                    MyLog.i(TAG,"锁开关状态：关");
                                }
                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);

                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);

                                st_lock_id_lock=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);
                                String str=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"蓝牙锁ID="+st_lock_id_lock);
                                MyLog.i(TAG,"蓝牙锁会话码="+str);

                                if (secureInfoArg[2] ==2) {
                                    message.what = 244;
                                } else {
                                    message.what = 208;
                                }

                                mHandler.sendMessage(message);
                            }
                        }
                        break;
                        case ST_LOCK_AUTTHENTICATE:
                        {
                        	com.pritaza.jganzhiyun.util.Constants.mState = 0;
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"开锁结果="+opstr);
                            MyLog.i(TAG,"开锁结果="+lockState);
                            if(!macName.contains("JGKEY-03"))
                                SwitchLock = "蓝牙开锁";
                            if (value.length > 12 && (value[11] == (byte) 0x00)&&value[12] == (byte)0x00) {
                                message.what = 212;
                                mHandler.sendMessage(message);
                            }else {
                             	MyLog.i(TAG,"无权限");
                            }
                        }
                        break;
                        case ST_INSTRUCT_DISPERSION_COMFIRM_1:
                        {
                            MyLog.i(TAG,"lizan="+StringUitl.byte2hex(value));
                            if(value.length < 14)
                            {
                                break;
                            }
                            // Only bytes 12 and 13 equal to 0x01 0x01 send 246. Anything else,
                            // including other non-zero pairs, sends 247. State
                            // ST_INSTRUCT_DISPERSION_COMFIRM_2 reads the same bytes but expects
                            // 0x01 0x00.
                            if(value[12] == (byte)0x01&&value[13] == (byte)0x01)
                            {
                            	message.what = 246;
                            	mHandler.sendMessage(message);
                            	MyLog.i(TAG,"锁开关状态：关");
                            }
                            else
                            {
                            	message.what = 247;
                            	mHandler.sendMessage(message);
                            	MyLog.i(TAG,"锁开关状态：开");
                            }
                        }
                        break;
                        case ST_INSTRUCT_DISPERSION_COMFIRM:
                        {
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                            	secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] backup = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] decode = StringUitl.receiveConversionList(backup);

                                byte[] secureInfoArg = new byte[48];

                                if(decode.length < 62)
                                {
                                    break;
                                }
                                System.arraycopy(decode, 11, secureInfoArg, 0, 48);

                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);

                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);

                                //NB锁与CMU812锁以MAC作为锁ID
                                st_lock_id_lock=com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("JGLOCKNB")||com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("CMU812")?mac:StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);
                                String str=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"蓝牙锁ID="+st_lock_id_lock);
                                MyLog.i(TAG,"蓝牙锁会话码="+str);
                                if(secureInfoArg[3]==1)
                                {
                                	message.what = 245;
                                	mHandler.sendMessage(message);
                                	MyLog.i(TAG,"锁开关状态：关");
                                }
                                else if(secureInfoArg[3]==0)
                                {
                                	message.what = 247;
                                	mHandler.sendMessage(message);
                                	MyLog.i(TAG,"锁开关状态：开");
                                }
                            }
                        }
                        break;
                        case ST_READ_LOCK_INFO_LOCATION:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                // State ST_READ_LOCK_INFO_LOCATION has its own buffer, so it never
                                // disturbs a frame being gathered in secureLockInfoOpenBuf. It
                                // keeps only the lock ID; status 0 sends 251 and anything else 252.
                                secureLockInfoOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoArg1 = StringUitl.receiveConversionList(secureInfoValue1);

                                if(secureInfoArg1.length < 62)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[48];
                                System.arraycopy(secureInfoArg1, 11, secureInfoArg, 0, 48);
                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);

                                if (secureInfoArg[2] ==0) {
                                    message.what = 251;
                                } else {
                                    message.what = 252;
                                }
                                mHandler.sendMessage(message);
                            }

                         }
                        break;
                        case ST_GET_SECURE_LOCK_INFO_OPEN_SUPER:
                        {
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                            	secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] backup = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] decode = StringUitl.receiveConversionList(backup);

                                if(decode.length < 62)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[48];
                                System.arraycopy(decode, 11, secureInfoArg, 0, 48);
                                if (secureInfoArg[3] == 0x00) {
                                    lockState = 1;
                                    MyLog.i(TAG,"锁开关状态：开");
                                } else if (secureInfoArg[3] == 0x01) {
                                    lockState = 0;
                                    MyLog.i(TAG,"锁开关状态：关");
                                }

                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);
                                st_lock_id_lock=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id);
                                String str=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"蓝牙锁ID="+st_lock_id_lock);
                                MyLog.i(TAG,"蓝牙锁会话码="+str);

                                if(secureInfoArg[2]==2)
                                {
                                	message.what = 253;
                                }
                                else
                                {
                                	message.what = 208;
                                }
                                mHandler.sendMessage(message);
                            }
                        }
                        break;
                        case ST_GET_SECURE_LOCK_INFO_CONNECT:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoArg1 = StringUitl.receiveConversionList(secureInfoValue1);

                                if(secureInfoArg1.length < 62)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[48];
                                System.arraycopy(secureInfoArg1, 11, secureInfoArg, 0, 48);
                                if (secureInfoArg[3] == 0x00) {
                                    lockState = 1;
                                    MyLog.i(TAG,"锁开关状态：开");
                                } else if (secureInfoArg[3] == 0x01) {
                                    lockState = 0;
                                    MyLog.i(TAG,"锁开关状态：关");
                                }
                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);
                                com.pritaza.jganzhiyun.util.Constants.connectlockinfo= StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id).replace(" ","");
                                String session_keys=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"蓝牙锁ID="+com.pritaza.jganzhiyun.util.Constants.connectlockinfo);
                                MyLog.i(TAG,"蓝牙锁会话码="+session_keys);

                                message.what = 267;
                                mHandler.sendMessage(message);
                            }

                        }
                        break;
                        case ST_REFRESH_ELECTRICITY://电量
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"electricityr="+opstr);
                            if(value.length>11)
                            {
                                if (value[11] == 0x00) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=0;
                                } else if(value[11] == 0x01) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=20;
                                } else if(value[11] == 0x02) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=40;
                                } else if(value[11] == 0x03) {
                                    com.pritaza.jganzhiyun.util.Constants.ELECTRICITY=100;
                                }

                                broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
                                broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
                            }


                        }
                        break;
                        case ST_GET_IMEI://NB电信平台NB-MEI获取序列号
                        {

                            // States ST_GET_IMEI, ST_GET_IMEI_REGISTER to
                            // ST_GET_SECURE_LOCK_IMEI_CONNECT_OFFLINE and ST_GET_IMEIS all share
                            // the static Constants.NBLockMEIOptBuf and parse the same 15-byte
                            // serial. They differ only in the message or broadcast sent at the
                            // end.
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] ==(byte) 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);

                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEI="+NBMEI);
                                message.what = 268;
                                mHandler.sendMessage(message);
                            }

                        }
                        break;
                        case GET_NB_LOCKINFO://NB锁具信息
                        {

                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                NBLockInfoOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = NBLockInfoOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] ==(byte) 0x7E) {
                                MyLog.i(TAG,"NB锁具信息="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 31)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[17];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 17);
                                MyLog.i(TAG,"lockEnable="+secureInfoArg[0]);
                                lockEnable=secureInfoArg[0];

                                byte[] lockBolt = new byte[4];
                                System.arraycopy(secureInfoArg, 1, lockBolt, 0, 4);
                                String lockBoltStr=StringUitl.byte2hex(lockBolt);
                                MyLog.i(TAG,"lockBolt="+lockBoltStr);

                                byte[] LockHandle = new byte[4];
                                System.arraycopy(secureInfoArg, 5, LockHandle, 0, 4);
                                String LockHandlestr=StringUitl.byte2hex(LockHandle);
                                MyLog.i(TAG,"LockHandle="+LockHandlestr);

                                byte[] lockDoorMag = new byte[4];
                                System.arraycopy(secureInfoArg, 9, lockDoorMag, 0, 4);
                                String lockDoorMagstr=StringUitl.byte2hex(lockDoorMag);
                                MyLog.i(TAG,"lockDoorMag="+lockDoorMagstr);

                                byte[] lockDoorCfg = new byte[4];
                                System.arraycopy(secureInfoArg, 13, lockDoorCfg, 0, 4);
                                String lockDoorCfgstr=StringUitl.byte2hex(lockDoorCfg);
                                MyLog.i(TAG,"lockDoorCfg="+lockDoorCfgstr);

                                message.what = 269;
                                mHandler.sendMessage(message);
                            }

                        }
                        break;
                        case GET_NB_LOCK_SECUREINFO:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                secureLockInfoOpenBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = secureLockInfoOpenBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"安全信息="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoArg1 = StringUitl.receiveConversionList(secureInfoValue1);

                                if(secureInfoArg1.length < 62)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[48];
                                System.arraycopy(secureInfoArg1, 11, secureInfoArg, 0, 48);
                                if (secureInfoArg[3] == 0x00) {
                                    lockState = 1;
                                    MyLog.i(TAG,"锁开关状态：开");
                                } else if (secureInfoArg[3] == 0x01) {
                                    lockState = 0;
                                    MyLog.i(TAG,"锁开关状态：关");
                                }
                                System.arraycopy(secureInfoArg, 4, com.pritaza.jganzhiyun.util.Constants.st_lock_id, 0, 16);
                                System.arraycopy(secureInfoArg, 40, com.pritaza.jganzhiyun.util.Constants.st_session, 0, 8);
                                com.pritaza.jganzhiyun.util.Constants.connectlockinfo= StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_lock_id).replace(" ","");
                                String session_keys=StringUitl.byte2hex(com.pritaza.jganzhiyun.util.Constants.st_session);

                                MyLog.i(TAG,"NB蓝牙锁ID="+com.pritaza.jganzhiyun.util.Constants.connectlockinfo);
                                MyLog.i(TAG,"NB蓝牙锁会话码="+session_keys);

                                message.what = 270;
                                mHandler.sendMessage(message);
                            }

                        }
                        break;
                        case ST_NB_LOCK_AUTHENTICATE:
                        {
                            com.pritaza.jganzhiyun.util.Constants.mState = 0;
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"NB认证结果="+opstr);
                            MyLog.i(TAG,"NB认证结果="+lockState);

                            if(!macName.contains("JGKEY-03"))
                                SwitchLock = "蓝牙开锁";
                        }
                        break;
                        case ST_NB_LOCK_EXECUTE_UNLOCK:
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"NB开锁结果="+opstr);
                            // Needs at least 13 bytes; such a reply sends 212 when byte 11 is zero.
                            if(value.length < 13)
                            {
                                break;
                            }
                            MyLog.i(TAG,"NB开锁 11="+value[11]+"-->12 ="+value[12]);
                            if(value[11]!=0)
                            {
                                SwitchLock = "蓝牙开锁失败";
                                break;
                            }
                            if(!macName.contains("JGKEY-03"))
                                SwitchLock = "蓝牙开锁";
                            message.what = 212;
                            mHandler.sendMessage(message);
                        }
                        break;
                        case ST_GET_IMEI_REGISTER:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);

                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEIr="+NBMEI);
                                message.what = 272;
                                mHandler.sendMessage(message);
                            }
                            break;
                        }
                        case ST_GET_IMEI_SELECT:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);

                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEIt="+NBMEI);
                                message.what = 204;
                                mHandler.sendMessage(message);
                            }
                            break;
                        }
                        case ST_NB_RESET:
                        {
                            String opstr = StringUitl.byte2hex(value);
                            MyLog.i(TAG,"重启结果="+opstr);
                            broadcastUpdate("com.example.onlock.application.RESTART_SUCCESSFULLY");

                        }
                        break;
                        case ST_READ_LOCK_IMEI_LOCATION:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);

                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEIl="+NBMEI);
                                // Sends 252, the same code state ST_READ_LOCK_INFO_LOCATION uses
                                // for a non-zero status.
                                message.what = 252;
                                mHandler.sendMessage(message);
                            }
                            break;
                        }
                        case ST_GET_SECURE_LOCK_IMEI_CONNECT:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);
                                String str=StringUitl.byte2hex(secureInfoArg);
                                MyLog.i(TAG,"NBMEIArgstr="+str);
                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEIc="+NBMEI);
                                // Sends 267, the same code as state
                                // ST_GET_SECURE_LOCK_INFO_CONNECT.
                                message.what = 267;
                                mHandler.sendMessage(message);
                            }
                            break;
                        }
                        case ST_GET_SECURE_LOCK_IMEI_CONNECT_OFFLINE:{
                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] == 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);
                                String str=StringUitl.byte2hex(secureInfoArg);
                                MyLog.i(TAG,"NBMEIArgstr="+str);
                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEIc="+NBMEI);
                                // Broadcasts PASSWORDVERIFICATION, as state
                                // ST_GET_SECURE_LOCK_INFO_OPEN_OFFLINE does.
                                broadcastUpdate("com.example.onlock.application.PASSWORDVERIFICATION");
                            }
                            break;
                        }
                        case ST_GET_IMEIS:
                        {

                            if(value[0]==0x7E&&value[1]==0x00)
                            {
                                com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf=new StringBuffer();
                            }

                            String secureInfoValue = StringUitl.byte2hex(value);
                            String secureInfoStr = com.pritaza.jganzhiyun.util.Constants.NBLockMEIOptBuf.append(secureInfoValue).toString();

                            if (value[value.length - 1] ==(byte) 0x7E) {
                                MyLog.i(TAG,"NB序列号="+secureInfoStr);
                                byte[] secureInfoValue1 = StringUitl.hex2byte(secureInfoStr.replace(" ", ""));
                                byte[] secureInfoValue2 = StringUitl.receiveConversionList(secureInfoValue1);
                                if(secureInfoValue2.length < 29)
                                {
                                    break;
                                }
                                byte[] secureInfoArg = new byte[15];

                                System.arraycopy(secureInfoValue2, 11, secureInfoArg, 0, 15);

                                NBMEI= new String(secureInfoArg);
                                MyLog.i(TAG,"NBMEIs="+NBMEI);
                                message.what = 301;
                                mHandler.sendMessage(message);
                            }

                        }
                        break;
                        case ST_INSTRUCT_DISPERSION_COMFIRM_2:
                        {
                            MyLog.i(TAG,"lizan="+StringUitl.byte2hex(value));
                            if(value.length < 14)
                            {
                                break;
                            }
                            if(value[12] == (byte)0x01&&value[13] == (byte)0x00)
                            {
                            	message.what = 246;
                            	mHandler.sendMessage(message);
                            	MyLog.i(TAG,"锁开关状态：关");
                            }
                            else
                            {
                            	message.what = 247;
                            	mHandler.sendMessage(message);
                            	MyLog.i(TAG,"锁开关状态：开");
                            }
                        }
                        break;
                        default:
                        break;
                    }
                }
            }
        });
    }

    private void getTaskMessage() {
        List<TaskByDeviceIdInfo.TasksBean> tasks = com.pritaza.jganzhiyun.util.Constants.bluetoothTaskList;
        int size = tasks.size();
        if (size > 0) {
            TaskByDeviceIdInfo.TasksBean  temp = null;
            if (size == 1) {
                temp = tasks.get(0);
                sortTaskMessage(temp);
            } else {
                String currentTime = DateUtil.getCurrentDate();//当前时间
                for (int i = 0; i < size; i++) {
                    TaskByDeviceIdInfo.TasksBean tasksBean = tasks.get(i);
                    String startTime = tasksBean.getStart_time();
                    int compare = DateUtil.compareDate(currentTime, startTime);//比较当前时间和任务的开始时间
                    if (compare == 1) {
                        currentTime=startTime;
                        temp = tasksBean;
                    }
                }
                MyLog.i(TAG,"current  Time ----"+ ((temp != null) ? temp.getStart_time(): "null time"));
                sortTaskMessage(temp);
            }

        }
    }

    private void sortTaskMessage(TaskByDeviceIdInfo.TasksBean temp) {
        if(temp != null){
            com.pritaza.jganzhiyun.util.Constants.TASKNAME = temp.getTask_name();
            MyLog.i(TAG,"TASKNAME ----"+com.pritaza.jganzhiyun.util.Constants.TASKNAME);
            List< TaskByDeviceIdInfo.TasksBean.LocksBean> locks = temp.getLocks();
            if(locks != null){
                for (int j = 0; j < locks.size(); j++) {
                    TaskByDeviceIdInfo.TasksBean.LocksBean locksBean = locks.get(j);
                    String mac_address = locksBean.getMac_address();
                    if( mac_address != null && mac_address.equals(com.pritaza.jganzhiyun.util.Constants.MAC)){
                        com.pritaza.jganzhiyun.util.Constants.TASKAREA = locksBean.getArea_name();
                        MyLog.i(TAG,"TASKAREA ----"+com.pritaza.jganzhiyun.util.Constants.TASKAREA);
                    }
                }
            }
        }
    }

    /****
     * 一键巡检
     ***/
    private void oneKeyInspection() {
    if(com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("JGKEY")) {
        macdaress = com.pritaza.jganzhiyun.util.Constants.MAC;
    }
        logInfo.clear();
        final LogOffLineInfo logs = new LogOffLineInfo();
        logs.setOperation_time(times);
        logs.setUser_id(userId);
        logs.setLogs_task_type("巡检");
        logs.setKey_code(macdaress);
        logs.setLockcode(com.pritaza.jganzhiyun.util.Constants.mLocks_no);
        logs.setUser_name(com.pritaza.jganzhiyun.util.Constants.ug_name);
        logs.setLogs_status("操作成功");
        logs.setLogsType(1);
        logs.setLock_open_type(0);
        logInfo.add(logs);
        AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo response) {
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                if (response.message == 1) {
                    logInfo.clear();
                    toast("巡检成功");
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.inspectionsuccess);
                    keyconnetmp3.start();
                } else if (response.message == 1000) {
                    // The log is added to the earlier failures stored under "logOffLineInfo".
                    SPUtil.addStringList("logOffLineInfo", logs);
                    toast("登录信息过时，请重新登录");
                    BaseApplication.getInstance().exit();
                } else {
                    SPUtil.addStringList("logOffLineInfo", logs);
                    toast("巡检日志上传失败,保存本地");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求异常，巡检日志保存本地");
                LogOffLineInfo logs = new LogOffLineInfo();
                logs.setOperation_time(times);
                logs.setUser_id(userId);
                logs.setLogs_task_type("巡检");
                logs.setKey_code(macdaress);
                logs.setLockcode(com.pritaza.jganzhiyun.util.Constants.mLocks_no);
                logs.setUser_name(com.pritaza.jganzhiyun.util.Constants.ug_name);
                logs.setLogs_status("操作成功");
                logs.setLogsType(1);
                logs.setLock_open_type(0);
                SPUtil.addStringList("logOffLineInfo", logs);
            }
        });
    }

    private void getInternetTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    URL urls = new URL("http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);
                    MyLog.i(TAG, "校时服务器：http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);
                    URLConnection uc = urls.openConnection();
                    uc.connect();
                    long localTime = uc.getDate();
                    Date date = new Date(localTime);
                    times = sdf.format(date);
                    MyLog.i(TAG, "获取时间times=" + times);
                    msg.what = 220;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = 221;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void getInternetTime_ST(final String lockType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    URL urls = new URL("http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);
                    MyLog.i(TAG, "校时服务器：http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);
                    URLConnection uc = urls.openConnection();
                    uc.connect();
                    long localTime = uc.getDate();
                    Date date = new Date(localTime);
                    times = sdf.format(date);
                    MyLog.i(TAG, "获取时间times=" + times);
                    if (lockType.equals("蓝牙锁")) {
                        msg.what = 209;
                        mHandler.sendMessage(msg);
                    } else if (lockType.equals("非蓝牙锁")) {
                        msg.what = 210;
                        mHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    // 校时失败时使用本机时间
                    times = sdf.format(new Date());
                    if (lockType.equals("蓝牙锁")) {
                        msg.what = 209;
                        mHandler.sendMessage(msg);
                    } else if (lockType.equals("非蓝牙锁")) {
                        msg.what = 210;
                        mHandler.sendMessage(msg);
                    }
                    e.printStackTrace();
                    MyLog.e(TAG, "网络异常");
                }
            }
        }).start();
    }

    private void updateLocks() {
        int lock_id = com.pritaza.jganzhiyun.util.Constants.mLockId;
        if( com.pritaza.jganzhiyun.util.Constants.MACNAME == null || TextUtils.isEmpty(com.pritaza.jganzhiyun.util.Constants.MACNAME)){
            toast("钥匙未连接");
            return;
        }
        String lock_no="";
        String type="";
        if (com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("JGKEY-01")||com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("JGLOCK-02")) {
            lock_no= com.pritaza.jganzhiyun.util.Constants.mLocks_no;
            type="jagon-1";
        }else if (com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("JGKEY-03")||com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("JGLOCK03")) {
            if(TextUtils.isEmpty(st_lock_idstr_action)){
                MyLog.i(TAG,"获取锁具信息失败");
                return;
            }
            lock_no=st_lock_idstr_action.replace(" ", "").trim();
            type="jagon-2";
        }
        AccountRequest.updateLocks(type, lock_id, lock_no,
                LockUnCodeFragment.lock_core_name, userId, "", new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo response) {
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                Message msg = Message.obtain();
                if (response.message == 1) {
                    msg.what = CODE_SUCCESS;
                    mHandler.sendMessage(msg);
                } else if (response.message == 1000) {
                    toast("登录信息过时，请重新登录");
                    BaseApplication.getInstance().exit();
                } else {
                    toast(response.messageText);
                    msg.what = 218;
                    mHandler.sendMessage(msg);
                }
            }

        }, error -> {
            toast("网络请求异常");
        });
    }

    final void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void orderTask() {
        List<TasksInfo.TasksBean> stTaskList = com.pritaza.jganzhiyun.util.Constants.orderTasklist;
        long cTime = Long.parseLong(times);
        if (stTaskList != null) {
            if (stTaskList.size() != 0) {
                if (stTaskList.get(0) != null) {
                    if (stTaskList.get(0).getKeys_code() != null) {
                        if (taskNumStatus < 1) {
                            int sort_index = stTaskList.get(0).getSort_index();
                            taskNumID = stTaskList.get(0).getTask_locks_1().get(sort_index - 1 < 0 ? 0 : sort_index - 1).getLockInfo().get
                                    (0).getUnique_id();
                            taskNumStatus = stTaskList.get(0).getSort_index() + 1;
                        }
                        if (lock_status == -1) {
                            lock_status = stTaskList.get(0).getLocks_status();
                        }

                        MyLog.i(TAG, "第" + (taskNumStatus - 1) + "把锁");

                        //正在开启的锁编号
                        String locksId = st_lock_idstr_action.replace(" ", "").trim();

                        //判断当前钥匙是否为任务钥匙
                        if (com.pritaza.jganzhiyun.util.Constants.CURRENT_KEY.equals(stTaskList.get(0).getKeys_name())) {
                            MyLog.i(TAG, "任务钥匙符合");
                            MyLog.i(TAG, "locksId=" + locksId);
                            boolean f = false;


                            //判断当前锁是否是大门锁
                            for (int i = 0; i < stTaskList.get(0).getTask_locks_0().size(); i++) {
                                if (locksId.equals(stTaskList.get(0).getTask_locks_0().get(i).getLockInfo().get(0).getUnique_id())) {
                                    f = true;
                                    isGateDoor = true;
                                }
                            }


                            if (taskNumStatus == 1) {
                                for (int i = 0; i < stTaskList.get(0).getTask_locks_1().size(); i++) {
                                    if (stTaskList.get(0).getTask_locks_1().get(i).getSort_index() == 1) {
                                        if (locksId.equals(stTaskList.get(0).getTask_locks_1().get(i).getLockInfo().get(0).getUnique_id())) {
                                            MyLog.i(TAG, "stTaskList.get(0).getTask_locks_1().get(0).getLockid()=" + stTaskList.get
                                                    (0).getTask_locks_1().get(i).getLockInfo().get(0).getUnique_id());
                                            MyLog.i(TAG, "stTaskList.get(0).getTask_locks_1().get(0).getSort_index()=" + stTaskList.get
                                                    (0).getTask_locks_1().get(i).getSort_index());
                                            f = true;
                                            isGateDoor = false;
                                        }
                                    }
                                }
                            } else if (taskNumStatus > 1) {
                                for (int i = 0; i < stTaskList.get(0).getTask_locks_1().size(); i++) {
                                    if (stTaskList.get(0).getTask_locks_1().get(i).getSort_index() == taskNumStatus - 1) {
                                        if (locksId.equals(stTaskList.get(0).getTask_locks_1().get(i).getLockInfo().get(0).getUnique_id())) {
                                            f = true;
                                            isGateDoor = false;
                                        }
                                    }
                                }
                                for (int i = 0; i < stTaskList.get(0).getTask_locks_1().size(); i++) {
                                    if (stTaskList.get(0).getTask_locks_1().get(i).getSort_index() == taskNumStatus) {
                                        if (locksId.equals(stTaskList.get(0).getTask_locks_1().get(i).getLockInfo().get(0).getUnique_id())) {
                                            if (lock_status != 2) {
                                                toast("上一把锁具未关闭,请先关闭");
                                                if (keyconnetmp3 != null) {
                                                    keyconnetmp3.stop();
                                                    keyconnetmp3.release();
                                                }
                                                keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lockoff_not);
                                                keyconnetmp3.start();
                                                return;
                                            }
                                            f = true;
                                            isGateDoor = false;
                                        }
                                    }
                                }
                            } else {
                                MyLog.i(TAG, "五防锁位置错误");
                                return;
                            }


                            if (f) {
                                MyLog.i(TAG, "任务锁具符合");
                                String startTime = stTaskList.get(0).getTask_time().get(0).getStart_time().replace("-", "").replace(":", "")
                                        .replace(" ", "").trim();
                                String endTime = stTaskList.get(0).getTask_time().get(0).getEnd_time().replace("-", "").replace(":", "")
                                        .replace(" ", "").trim();
                                MyLog.i(TAG, "cTime=" + cTime);
                                //获取当前时间 与任务相比
                                if (cTime >= Long.parseLong(startTime) && cTime <= Long.parseLong(endTime)) {
                                    MyLog.i(TAG, "任务时间符合");
                                    com.pritaza.jganzhiyun.util.Constants.mState = 105;
                                    instructionUtil.stAuthenticate(lockState);
                                } else {
                                    toast("任务时间未到或已失效");
                                }
                            } else {
                                toast("请按顺序开锁");
                            }
                        }
                    } else {
                        MyLog.i(TAG, "任务钥匙列表为空");
                    }
                } else {
                    MyLog.i(TAG, "任务列表i为空");
                }
            } else {
                MyLog.i(TAG, "任务列表i为空");
            }
        } else {
            MyLog.i(TAG, "任务列表为空");
        }

    }

    private void getInternetTimeSuper() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    URL url = new URL("http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);// 取得资源对象
                    MyLog.i(TAG, "校时服务器：" + "http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);

                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();// 发出连接
                    long ld = uc.getDate();// 取得网站日期时间
                    Date date = new Date(ld);// 转换为标准时间对象
                    times = formatter.format(date);
                    MyLog.i(TAG, "获取时间times=" + times);
                    msg.what = 259;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = 260;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void getNetTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    URL url = new URL("http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);// 取得资源对象
                    MyLog.i(TAG, "校时服务器：" + "http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);

                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();// 发出连接
                    long ld = uc.getDate();// 取得网站日期时间
                    com.pritaza.jganzhiyun.util.Constants.BLETIME = formatter.format(new Date(ld));
                    MyLog.i(TAG, "获取时间times=" + com.pritaza.jganzhiyun.util.Constants.BLETIME);
                    msg.what = 306;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = 307;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void getInspectionNetTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    URL url = new URL("http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);// 取得资源对象
                    MyLog.i(TAG, "校时服务器：" + "http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();// 发出连接
                    long ld = uc.getDate();// 取得网站日期时间
                    Date date = new Date(ld);// 转换为标准时间对象
                    times = formatter.format(date);
                    MyLog.i(TAG, "获取时间times=" + times);

                    msg.what = 309;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // 网络校时失败时使用本机时间
                    times = formatter.format(new Date());
                    msg.what = 309;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadLog);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bluetooth_list;
    }
}
