/*
 * Drives the main security-lock screen. It builds a feature grid filtered by the user's permission
 * codes, reacts to local broadcasts from the BLE layer and to system USB attach and detach
 * broadcasts, and sends every UI follow-up through mHandler on the main looper. Worker threads
 * fetch server time from the HTTP Date header and post the result as a message code; the handler
 * then writes Constants.mState before calling instructionUtil, which tells the reply handling
 * which command it answers. An OTG session starts by claiming the device's second USB interface,
 * after which a task polls every 100 ms, decrypts each 16-byte reply and turns its prefix into a
 * handler message. Task checks, lock lookups and log uploads go through AccountRequest, and failed
 * logs are appended to two SharedPreferences queues that uploadLog drains on the next start.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BaseWebActivity;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;
import com.pritaza.jganzhiyun.module.app.LoginActivity;
import com.pritaza.jganzhiyun.module.app.event.XhyInterruptEvent;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.entity.LockTypeBean;
import com.pritaza.jganzhiyun.module.security_lock.adapter.SecurityLockListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.adapter.TaskAdapters;
import com.pritaza.jganzhiyun.module.security_lock.adapter.TaskbyDeviceIdAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.Dm083bLockInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.KeysInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockStatus;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.MessagequqeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.WiredLockBean;
import com.pritaza.jganzhiyun.mqtt.MqService;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.AppUtils;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DateUtil;
import com.pritaza.jganzhiyun.util.DownLoadUtil;
import com.pritaza.jganzhiyun.util.FileUtils;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.util.ThreadPoolManager;
import com.pritaza.jganzhiyun.util.ToastUtil;
import com.pritaza.jganzhiyun.widget.CommomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.ImgDialog;
import com.pritaza.jganzhiyun.widget.UpgradeDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zbar.lib.CameraActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import me.leolin.shortcutbadger.ShortcutBadger;
import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

/**
 * Screen class that receives view clicks, location updates from the AMap client and key events
 * from the dialogs it shows.
 *
 * Main screen of the security-lock module. It shows the connected key or lock, drives unlock,
 * close and timing over BLE and USB OTG, and reports logs, battery levels and alarms to the
 * server.
 *
 * Main screen of the security-lock module. The feature grid is driven by label text. Each tapped
 * item is dispatched on its lock name, and the connected device is identified by substring tests
 * on Constants.MACNAME.
 *
 * Main security-lock screen: builds the function menu, checks a device's tasks with the server,
 * and uploads inspection logs, keeping failed logs locally.
 *
 * Security lock main screen: task messages, offline log upload, the task header,
 * lock name lookup, GPS and Bluetooth connection state, and the click handling.
 *
 * Main security-lock screen: SMS super verification, lock unlock dispatch by device name,
 * server-time fetching, USB device lookup and teardown of connections and receivers on destroy.
 */
public class SecurityMainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, DialogInterface.OnKeyListener {


    /**
     * Public message codes for the OTG flow. mHandler's switch uses the same numbers as literals
     * (91 and 96 to 102), so changing a value here does not change which case handles it.
     */
    public final static int SEND_TOKEN = 91;
    public final static int GET_OTG_ID_FIRST = 96;
    public final static int GET_OTG_ID_CRC_FIRST = 97;
    public final static int OTG_MSG = 98;
    public final static int OTG_NOT_MSG = 99;
    public final static int OTG_CMSG = 100;
    public final static int TOAST_MSG = 101;
    public static final int OTG_CODE_LOCK = 102;
    /**
     * Stored in Constants.mState rather than sent as a message; the "锁具信息" branch sets it for
     * JGKEY-03 and JGLOCK03 devices before getSecureInfo.
     */
    public static final int ST_READ_LOCK_INFO_SEARCH = 103;
    /**
     * Static state is shared by every instance and outlives this activity, so it keeps its value
     * when the screen is recreated.
     *
     * OTG设备锁ID
     *
     * Static, and read when "OTG开关锁" is tapped, where it is copied into LOCKID before testTask
     * runs.
     */
    public static String otgLockId = "";
    /**
     * Other classes may hold this same array, so writes to its elements are seen by all of them.
     *
     * 保存OTG登录token
     */
    public static byte[] otgToken = new byte[4];
    /**
     * 是否连接锁
     *
     * Static, so its value is shared by every instance of this screen and survives a new one being
     * created. The "锁具信息" branch clears it before starting a query.
     */
    public static boolean isConnetLock = false;
    /**
     * Request code sent with authBaseArr by initNavi, so a permission-result callback can tell
     * this request from others.
     */
    private static final int authBaseRequestCode = 1;
    /**
     * A volatile write is seen by other threads, but a read-modify-write such as ++ on it is not
     * atomic.
     *
     * Static, so the count is shared by every instance. The increment is synchronized because ++
     * on a volatile field alone is not atomic.
     */
    public static volatile int readCount = 0;
    /**
     * Runtime permissions for precise and approximate location, which the user must grant at
     * runtime.
     *
     * Both location permissions must be granted for hasBasePhoneAuth to return true; initNavi
     * requests them together.
     */
    private static final String[] authBaseArr = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Permission codes loaded from SharedPreferences in initView. The menu builder and the button
     * handlers test membership, for example "open_otg_lock", "bluetooth_open_lock", "create_task"
     * and "apply_task", so this list must be loaded before initData or any click handler runs.
     */
    private List<String> funs;
    /**
     * Custom action carried by the PendingIntent given to UsbManager.requestPermission.
     * mUsbReceiver's filter uses this same string, so the two must stay equal.
     */
    private final String ACTION_USB_PERMISSION = "com.pritaza.jganzhiyun.security_activity.USB_PERMISSION";
    /**
     * The matched OTG device found by initUsb. openDevice2 reads interfaces from this field rather
     * than from its argument, so it has to be set before the permission reply arrives.
     */
    private UsbDevice usbDevice;//设备
    /*OTG*/
    private UsbManager usbManager;//OTG管理
    /**
     * Non-null only while an OTG interface is claimed. The poller, the token request and every OTG
     * command check it before a bulk transfer, and releaseUsbConnection closes it and sets it back
     * to null.
     */
    private UsbDeviceConnection myDeviceConnection;

    /**
     * Adapter for the grouped feature grid; initData gives it the groups and recentTask adds the
     * task header view to it.
     */
    private SecurityLockListAdapter mAdapter;
    /**
     * Unread-message count label, filled by requestMessageList.
     */
    private TextView tvCount;
    private RecyclerView mRecyclerView;
    private RelativeLayout rlElectricity;
    /**
     * Tap target for a manual battery refresh, handled by the refresh_electricity case in onClick.
     */
    private TextView refreshElectricity;
    private ImageView ivElectricity;
    /**
     * List inside the offline-task dialog; reassigned each time ST_OFFLINE_MSG builds that dialog.
     */
    private ListView lv_task;
    /**
     * Company id taken from userBean in initView and passed to key management and the Bluetooth
     * list screen.
     */
    private int cID;



    /**
     * Lock panel labels, filled from server lock lookups in the connect path, requestLock and the
     * OTG connect result.
     */
    private TextView tvLockMac;
    private TextView tvLockName;
    private TextView tvLockArea;
    private TextView tvLockVersion;
    /**
     * Key panel labels, filled from Constants.keysInfo by matching the key code against the
     * connected MAC when a JGKEY device reports its battery.
     */
    private TextView tvKeyMac;
    private TextView tvKeyVersion;
    private TextView tvKeyNum;

    private TextView tvKeyUser;
    /**
     * Prompt shown when nothing is connected; wherever it is made visible, the lock and key panels
     * are hidden.
     */
    private TextView tvConnect;
    private ImageView icon_lock;
    private LinearLayout llKey;
    private LinearLayout llLock;
    /**
     * Bluetooth status area. Its background switches between the connected and unconnected images
     * on broadcasts, and tapping it either offers to disconnect or opens the device list.
     */
    private RelativeLayout rlBle;

    /**
     * Like the other private final ints here, this is assigned once per instance at construction
     * and cannot change afterwards.
     *
     * Instruction codes such as this one are stored in Constants.mState, while the message codes
     * further down go into Message.what. The two sets are separate, so equal values are harmless
     * as long as each stays in its own set. For example, INSTRUCT_RED_LOCK_INFO and
     * MSG_QUERYELECTRICITY are both 12, and KEY_ELECTRICITYS and TIMEED_UNLOCK are both 20.
     */
    private final int INSTRUCT_CREA_LOG = 2;
    /**
     * mState for key binding, set before instructionUtil.writeBoundDate.
     */
    private final int INSTRUCT_BOUND_KEY = 5;
    /**
     * mState for key timing, set by the KEY_TIMING_NETS case before instructionUtil.keyTiming.
     */
    private final int INSTRUCT_KEY_TIMEINTS = 6;
    /**
     * mState for the lock-info query that "锁具信息" starts on JGKEY-01 and JGLOCK-02 devices.
     */
    private final int READ_LOCK_INFO_SEARCH = 8;


    /**
     * mState for reading lock info as the first step of a BLE unlock on JGLOCK-02.
     */
    private final int INSTRUCT_RED_LOCK_INFO = 12;
    /**
     * mState for the five-minute open-window command sent to JGLOCK-02 on BLUETOOTH_LOCK_WINDOWS.
     */
    private final int INSTRUCT_OPEN_DOOR = 17;
    /**
     * mState shared by the departure-confirmation paths for JGLOCK-02, the 4A/04A/04D/GS03C family
     * and the DM08IV and listed-MAC locks.
     */
    private final int INSTRUCT_DISPERSION_COMFIRM = 18;
    /**
     * mState for the JGKEY-01 battery refresh in onClick.
     */
    private final int KEY_ELECTRICITYS = 20;
    /**
     * mState for the lock-info read that starts an SMS unlock on JGLOCK-02.
     */
    private final int SUPER_INSTRUCT_RED_LOCK_INFO = 21;
    //连接读锁信息
    private final int CONNECT_RED_LOCK_INFO = 29;
    /**
     * mState for taking a JGKEY-01 key offline. It equals CUSTOMPROGRESSDIALOGSHOW_MSG, which is
     * harmless because that one is only used as a message code.
     */
    private final int KEY_STATUS1 = 9;
    //一键巡检
    private final int ONE_KEY_INSPECTION = 30;
    /**
     * mState for the JGLOCK03 secure-info read during a normal BLE unlock; the buffer in
     * BluetoothListActivity is reset before each such read.
     */
    private final int ST_GET_SECURE_LOCK_INFO_OPEN = 112;
    /**
     * mState after the server accepts an NB open request, set right before
     * instructionUtil.getNBInfo.
     */
    private final int GET_NB_LOCKINFO = 121;
    /**
     * mState for the JGLOCK03 authentication sent on BLUETOOTH_LOCK_WINDOWS.
     */
    private final int ST_LOCK_AUTTHENTICATE = 113;



    /**
     * mState for the JGLOCK03 sensor read in departure confirmation. The NB variant below uses its
     * own code so the reply handling can tell the two apart.
     */
    private final int ST_INSTRUCT_DISPERSION_COMFIRM_1 = 114;

    /**
     * mState for the JGLOCKNB and CMU812 sensor read in departure confirmation.
     */
    private final int ST_INSTRUCT_DISPERSION_COMFIRM_2 = 1000;

    /**
     * mState for the JGLOCK03 secure-info read that starts an SMS unlock.
     */
    private final int ST_GET_SECURE_LOCK_INFO_OPEN_SUPER = 117;
    /**
     * mState for the JGLOCK03 secure-info read done right after connecting, to identify the lock.
     */
    private final int ST_GET_SECURE_LOCK_INFO_CONNECT = 118;

    /**
     * mState set by sendOfflineTask before the offline task is written to the key.
     */
    private final int ST_OFFLINE_BILL_INFO = 106;

    /**
     * mState for the JGKEY-03 battery refresh.
     */
    private final int ST_REFRESH_ELECTRICITY = 119;

    /**
     * mState for the NB IMEI read that "锁具信息" starts.
     */
    private final int ST_GET_IMEI_SELECT = 126;
    /**
     * mState for the NB restart command from "重启NB锁".
     */
    private final int ST_NB_RESET = 127;
    /**
     * mState for the NB IMEI read done right after connecting.
     */
    private final int ST_GET_SECURE_LOCK_IMEI_CONNECT = 129;
    private final int ST_GET_IMEI = 120;
    /**
     * mState for the NB IMEI read that starts an SMS unlock.
     */
    private final int ST_GET_IMEIS = 138;
    /**
     * The LB codes are the mState values for the GS-family locks and are shared by the open, close
     * and battery paths of several models.
     */
    private final int LB_OPNE_LOCK = 10003;//蓝牙锁开锁
    private final int LB_COLSE_LOCK = 10004;//蓝牙锁关锁
    private final int LB_REFRESH_ELECTRICITY = 10005;//蓝牙锁电量

    /**
     * 钥匙校时
     */
    private final int KEY_TIMING_NETS = 1;
    /**
     * 钥匙校时失败
     */
    private final int KEY_TIMING_NET_NOTS = 2;
    /**
     * 钥匙未连接锁
     */
    private final int KEY_NOTCONNET_LOCK = 3;
    /**
     * 蓝牙开锁
     */
    private final int BLT_OTGO_TIME = 4;
    /**
     * 蓝牙关锁
     */
    private final int BLT_OTGC_TIME = 5;
    /**
     * 网络时间获取失败
     */
    private final int BLT_OTG_TIME_NOT = 6;


    /**
     * 星火云NB锁读取次数计数
     */
    private final int COUNT_READ_XHY_LOCK = 40;

    //快速开锁
    /**
     * 快速开锁
     */
    private final int QUICK_OPEN_LOCK = 41;
    /**
     * 连接蓝牙进度条
     */
    private final int CUSTOMPROGRESSDIALOGSHOW_MSG = 9;


    /**
     * 显示可脱机的任务
     */
    private final int ST_OFFLINE_MSG = 10;
    /**
     * Posted when the offline time fetch fails; the handler only shows a network toast and the
     * offline-task dialog is not built.
     */
    private final int ST_OFFLINE_NOT_MSG = 11;
    /**
     * 查询电量
     */
    private final int MSG_QUERYELECTRICITY = 12;

    /**
     * Posted after a successful time fetch of type "unlock"; its handler picks the unlock command
     * from the device name.
     */
    private final int TIMEED_UNLOCK = 20;
    /**
     * Posted for any getNetTime type other than "unlock" and "offsite", which is how the
     * inspection path reaches inspection().
     */
    private final int TIMEED_INSPECTION = 21;
    /**
     * Posted after a successful "offsite" time fetch; Constants.mLgLogTime is set before it is
     * sent.
     */
    private final int TIMEED_OFFSITE = 23;
    /**
     * Posted when an "offsite" time fetch fails; the handler stamps the log with the device clock
     * instead.
     */
    private final int TIMEED_OFFSITE_NOT = 24;

    /**
     * Message that uploads a "蓝牙开锁" OTG-style log through updataOtgLog.
     */
    private final int INSERT_LOGS = 22;

    /**
     * Set by initBluetooth. getGps and onActivityResult call isEnabled on it, so initBluetooth
     * must run before either.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Scheduler for the XHY lock reads. It is fetched again from ThreadPoolManager on each
     * BLE_XHY_READ_LOCK broadcast and shut down by the read callbacks, the back key and onDestroy.
     */
    private ScheduledExecutorService executorService;
    /**
     * Volatile so that a flag written on one thread is seen by any other thread without locking.
     *
     * Both flags are volatile and also go through synchronized getters and setters, so a value
     * written on a worker thread is seen by the others.
     */
    private volatile boolean interrupt;
    /**
     * 是否已启用星火云NB蓝牙锁的定时读取
     */
    private volatile boolean schedule;

    /**
     * Set to true at the end of initView and cleared by the first onResume, which therefore skips
     * its refresh because initData already loads the same lists.
     */
    private boolean firstStatus=false;

    /**
     * Message codes that show and close the OTG close-photo alarm; the close code is posted by the
     * dialog's own Upload button.
     */
    private final int OTG_ALARM_LOCK = 108;
    private final int OTG_ALARM_LOCK_CLOSE = 104;



    /**
     * Message codes that show and close the departure-log photo alarm that offSiteLog raises.
     */
    private final int DM08_ALARM_LOCK = 105;
    private final int DM08_ALARM_LOCK_CLOSE = 107;


    /**
     * Logged-in user, taken from the intent or from SharedPreferences. The log builders call
     * getUg_name on it, so every upload path depends on it being non-null.
     */
    private UserInfo.UserBean userBean;
    /**
     * 当前登录人
     */
    private int userId;


    /**
     * Single-thread scheduler made by StartThread to poll the OTG endpoint; shut down on USB
     * detach and in onDestroy.
     */
    private ScheduledExecutorService executorServicequerySql;//线程池
    /**
     * The "校验通过" dialog built by showUnlockInfo. QUICK_OPEN_LOCK and the dialog's buttons call
     * isShowing on it, so it must be created before any of them run.
     */
    private ImgDialog dialounlock;
    /**
     * The "校验未通过" or "无任务" dialog from showDialogs; each of its buttons cancels it after opening
     * the next screen.
     */
    private ImgDialog dialono;


    /**
     * Cancelled and set to null whenever the offline-task dialogs close or the offline send
     * succeeds.
     */
    private CustomDialog dialoge;
    /**
     * Location service handle, set in initView and again in isGpsEnable; getGps reads provider
     * state from it.
     */
    private LocationManager locationManager;


    /**
     * Read from SharedPreferences in initView and logged.
     */
    private int electricityUpdate = -1;
    /**
     * Close-beam reminder. It is only built while null, so a second BLUEOTG_COLSE_WINDOWS shows
     * nothing new until BLUEOTG_COLSES_WINDOWS cancels it and sets it back to null.
     */
    private CustomDialogSingle dialogtips;


    /**
     * Disconnect prompt for the Bluetooth icon; it stays non-null while open, so repeated taps do
     * not stack prompts, and both buttons reset it to null.
     */
    private CustomDialog dialogkey;
    /**
     * Service instance captured when binding in initMqService completes.
     */
    private MqService mqService = null;

    /**
     * Last successful lookup for the connected lock; the task creation and application paths take
     * its locks_id.
     */
    private LockNameInfo lockInfoById;
    /**
     * Start time in milliseconds for the timing logs around the lookup, battery icon and task
     * check.
     */
    private long invokeTime = 0L;
    private AtomicInteger temp = new AtomicInteger(-1);
    /**
     * MAC taken from a QR scan result in onActivityResult; cleared before a BLE unlock, when the
     * Bluetooth icon is tapped and in onDestroy.
     */
    private String scanMac = "";


    private String password[] = new String[]{"PASSWORD_HASH_PLACEHOLDER_1", "PASSWORD_HASH_PLACEHOLDER_2"};

    /**
     * Final, so the same ServiceConnection object serves both binding and unbinding.
     *
     * mqService keeps its last reference after a disconnect, because the disconnect callback
     * clears nothing.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to MqService.MqBinder, so this connection only works with that
            // service's local binder.
            mqService = ((MqService.MqBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };


    /**
     * Firmware folder. checkLockBin loads it from the "upgradeLockBin" preference and
     * downLoadLockBin overwrites it with the download folder.
     */
    String filePath;

    /**
     * OTG reply poller, built in the constructor and scheduled every 100 ms by StartThread.
     */
    Runnable runnableSetServicequerySql;

    /**
     * One BLE read of the XHY lock status. The first run comes 2 s after BLE_XHY_READ_LOCK; a 100
     * status makes it reschedule itself every 2 s, each repeat posts COUNT_READ_XHY_LOCK, and the
     * third counted repeat raises an alarm and stops.
     */
    private Runnable readXhyLock = new Runnable() {
        @Override
        public void run() {
            MyLog.i("读取线程名称----", "" + Thread.currentThread().getName());
            // Only runs made after a 100 status are counted. The increment happens later on the
            // main thread, so this check can see the older count; the stop at 4 catches a run that
            // slips past the alarm at 3.
            if (getSchedule()) {
                MyLog.i("星火云MAC", "" + Constants.MAC + "----count" + getReadXHYCount());
                Message o = Message.obtain();
                o.what = COUNT_READ_XHY_LOCK;
                mHandler.sendMessage(o);
                if ((getReadXHYCount() == 4)) {
                    executorService.shutdownNow();
                    return;
                }
            }
            // The status characteristic is read asynchronously; by the time the callback runs, the
            // count and the flags may have changed.
            BaseApplication.mClient.read(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_XHYS,
                    com.pritaza.jganzhiyun.module.app.Constants.UUID_XHYR, (code, data) -> {
                        hideWaitDialog();
                        if (code == REQUEST_SUCCESS) {
                            MyLog.i("星火云锁read", "data=" + Arrays.toString(data));
                            // Frame check done by instructionUtil; null means the frame was
                            // rejected, so polling ends and the user is told to retry.
                            byte[] buffer = instructionUtil.checkXHYNbLock(data);
                            if (buffer == null) {
                                executorService.shutdownNow();
                                ToastUtil.showShort("开锁失败请重试！");
                                return;
                            }
                            MyLog.i("星火云锁read", "token=" + StringUitl.byte2hex(buffer));
                            // Battery byte read as unsigned: a raw byte of -56 becomes 200.
                            int electricity = buffer[4] & 0xff;
                            if (111 == buffer[3]) {//开锁成功
                                MyLog.i("星火云开锁星火云锁read", "---->" + getInterrupt());
                                // interrupt arrives from XhyInterruptEvent on RxBus; while it is
                                // set, a successful open is not logged and no retries start.
                                if (!getInterrupt()) {
                                    uploadXhyLog("蓝牙开锁");
                                }
                            } else if (100 == buffer[3]) {//开锁失败设置任务读取三次
                                // Only the first 100 status starts the fixed-rate retry, since
                                // later runs find schedule already true. The initial delay of 0
                                // makes the first retry run at once on the same executor.
                                if (!getSchedule() && !getInterrupt()) {
                                    setSchedule(true);
                                    MyLog.i("星火云开锁读取三次", "" + electricity);
                                    executorService.scheduleAtFixedRate(readXhyLock, 0, 2000, TimeUnit.MILLISECONDS);
                                }
                                // Three counted retries without success: the alarm goes to the
                                // server with LOCKS_CODE and polling stops.
                                if (getReadXHYCount() == 3) {
                                    //上报读取三次结果错误
                                    ToastUtil.showShort("开锁失败请重试！");
                                    AccountRequest.saveAppAlarm(1, LOCKS_CODE, "开锁读取三次結果失敗",
                                            info -> MyLog.i("开锁读取三次結果失敗", "上传成功"), error -> {
                                            });
                                    executorService.shutdownNow();
                                }
                                MyLog.i("星火云开锁失败", "" + electricity);
                            } else if (110 == buffer[3]) {//密码反馈错误
                                ToastUtil.showShort("开锁失败请重试！");
                                AccountRequest.saveAppAlarm(1, LOCKS_CODE, "密码反馈错误",
                                        info -> MyLog.i("密码反馈错误", "上传成功"), error -> {
                                        });
                                MyLog.i("密码反馈错误", "" + electricity);
                            } else if (101 == buffer[3]) {//非法开锁
                                ToastUtil.showShort("开锁失败请重试！");
                                AccountRequest.saveAppAlarm(1, LOCKS_CODE, "伪开锁",
                                        info -> MyLog.i("伪开锁", "上传成功"), error -> {
                                        });
                                MyLog.i("伪开锁", "" + electricity);
                            }
                        }
                    });
        }
    };
    /**
     * Single read that turns the reported state into a log: 111 logs an open, each other handled
     * status logs a close, and 110 and 101 also raise alarms. It never reschedules itself.
     */
    private Runnable offSiteLog;
    /**
     * Single read that updates the lock battery icon and reveals the lock panel.
     */
    private Runnable readXhyELECTRIC;
    /**
     * One-entry list reused by every upload method. Each method clears it before adding its entry,
     * and the success branches clear it again.
     */
    private List<LogOffLineInfo> logInfo;
    private long currentTime = 1800L;
    /**
     * Start time of the last unlock time fetch, used only in a duration log.
     */
    private long gettime;


    /**
     * LOCKID is the server lookup id of the connected device, chosen per model in
     * SHOW_BLUETOOTH_INFO_CONNECT or copied from otgLockId. LOCKS_CODE is sent with the XHY
     * alarms.
     */
    private String LOCKID = "", LOCKS_CODE = "";
    private CustomDialogSingle dialogin;
    /**
     * Also the guard for shownotification: while it is non-null no new notification is built. The
     * unlock paths set it back to null, which re-arms the warning.
     */
    private NotificationManager manager;
    /**
     * Broadcast PendingIntent for ACTION_USB_PERMISSION, created in initView and used by every
     * permission request.
     */
    private PendingIntent pendingIntent;//意图
    /**
     * Open or close chooser for GS locks in SMS mode; set to null whenever it closes, so the next
     * SMS unlock builds a fresh one.
     */
    private CustomDialogSingle dialogslet;
    /**
     * Shared by the offline prompt, the task-check messages and the post-offline reminder;
     * whichever opens last owns the reference.
     */
    private CustomDialogSingle dialogts;
    /**
     * 任务对话框
     */
    private CustomDialogSingle dialogtask;
    /**
     * SMS verification dialog; superCertification cancels the previous one before building a new
     * one.
     */
    private CustomDialog dialogsuper;
    /**
     * Twelve bytes of lock id copied from a "09 02" OTG reply at offset 4; case 102 sends them as
     * hex and the connect path turns them into otgLockId.
     */
    private byte[] id = new byte[12];


    /**
     * Approved tasks gathered by requestTaskList. onResume replaces the list before refreshing so
     * tasks are not appended twice, and Constants.bluetoothList ends up pointing at this same
     * list.
     */
    private List<TasksInfo.TasksBean> ordinaryTasklist = new ArrayList<>();

    /**
     * Low-battery dialog. It is built only once, so its text keeps the percentage seen when it was
     * first created.
     */
    private CustomDialogSingle diaE;//定义电量低的显示
    /**
     * Departure-log photo alarm, built by DM08_ALARM_LOCK and set to null by
     * DM08_ALARM_LOCK_CLOSE.
     */
    private CustomDialogSingle dialogOffSite;
    /**
     * OTG close-photo alarm, built by OTG_ALARM_LOCK and set to null by OTG_ALARM_LOCK_CLOSE.
     */
    private CustomDialogSingle dialogAlarm;

    /**
     * User group id from userBean, passed to the regional plan screen.
     */
    private int ugId;
    /**
     * Firmware dialog. It is reused while non-null and set to null only by its cancel button.
     */
    private UpgradeDialog upgradeDialog;


    /**
     * Bond listener whose callback does nothing; as a final field it has to be assigned in the
     * constructor.
     */
    private final BluetoothBondListener mBluetoothBondListener;


    //Usb连接广播
    private final BroadcastReceiver mUsbReceiver;
    /**
     * Endpoints filled by openDevice2 or assignEndpoint. They are never cleared, so values from an
     * earlier device stay until a new scan overwrites them.
     */
    private UsbEndpoint epControl;
    private UsbEndpoint epBulkOut;
    private UsbEndpoint epBulkIn;
    /**
     * Interface1 is index 0 and Interface2 index 1 of the OTG device; only Interface2 is claimed
     * and later released.
     */
    private UsbInterface Interface1;
    private UsbInterface Interface2;
    /**
     * Count of successful location fixes; onLocationChanged takes the base point on the tenth one.
     */
    private int sum;


    /**
     * Receiver for most connection and lock events. It is registered with LocalBroadcastManager,
     * so only senders in this process reach it.
     */
    private final BroadcastReceiver BluetoothStatusChangeReceiver;


    /**
     * Path of a firmware file found by checkLockBin.
     */
    private String lockBinPath;

    /**
     * Interrupt endpoints from the last scan; assignEndpoint returns the IN one.
     */
    private UsbEndpoint epIntEndpointIn;
    private UsbEndpoint epIntEndpointOut;

    /**
     * Built by ST_OFFLINE_MSG; sendOfflineTask indexes it by the tapped row, so it must not change
     * while that dialog is open.
     */
    private ArrayList<TasksInfo.TasksBean> cTaskList;// 可脱机的任务

    /**
     * Latest fix from onLocationChanged, compared with the base point in Constants.LAT and LON.
     */
    private double lat;
    private double lon;
    /**
     * Recreated by each getLocation call, which stops and destroys the previous client first.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Single player for every prompt sound. Each use stops and releases the old player before
     * creating the next, so only one prompt plays at a time.
     */
    private MediaPlayer keyconnetmp3 = null;
    /**
     * Key name label in the key panel.
     */
    private TextView tvKeyName;
    /**
     * Task header labels bound by recentTask and filled by requestTaskList.
     */
    private TextView taskName;
    private TextView taskLockName;
    private TextView taskKeyName;
    private TextView taskStartTime;
    private TextView taskEndTime;


    /**
     * 上传日志的时间
     */
    private String times = "";

    /**
     * Main-looper handler created in the constructor. onDestroy sets it to null, and sendToHandler
     * checks for that, so late worker results are dropped.
     */
    Handler mHandler;

    /**
     * The final receivers, runnables and the handler are built here because final fields must be
     * set in the constructor. No views exist yet; the callbacks only touch views when they run
     * later.
     */
    public SecurityMainActivity() {
        // Bond listener with an empty callback.
        mBluetoothBondListener = new BluetoothBondListener() {
            @Override
            public void onBondStateChanged(String mac, int bondState) {
            }
        };

        /*
         * USB广播
         */
        mUsbReceiver = new BroadcastReceiver() {
            // Handles the system USB broadcasts: attach starts initUsb unless BLE is connected,
            // detach restores the panels for the BLE state and frees the connection, and the
            // permission reply opens the device.
            @Override
            public void onReceive(Context context, Intent intent) {
                //获取Action类型
                String action = intent.getAction();
                //一旦有相应Action接收到，以下方法分别对应不同功能
                switch (action) {
                    // BLE and OTG are kept apart: while BLE is connected the inserted device is
                    // ignored until Bluetooth is disconnected.
                    case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                        // 2：蓝牙已连接
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                            toast("请断开蓝牙！");
                            return;
                        }
                        toast("设备插入");
                        initUsb();
                        break;
                    // After a detach the panels go back to whatever BLE device is still connected,
                    // picked by name: key panel for JGKEY, lock panel for GS03C and JGGSS, neither
                    // for others.
                    case UsbManager.ACTION_USB_DEVICE_DETACHED:
                        toast("设备断开");
                        Constants.USBCONNECT = false;
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                            if (Constants.MACNAME.contains("JGKEY")) {
                                llKey.setVisibility(View.VISIBLE);
                                tvConnect.setVisibility(View.GONE);
                                llLock.setVisibility(View.GONE);
                            } else if (Constants.MACNAME.contains("JG-GS03C") || Constants.MACNAME.contains("JGGSS")) {
                                llKey.setVisibility(View.GONE);
                                llLock.setVisibility(View.VISIBLE);
                                tvConnect.setVisibility(View.GONE);
                            } else {
                                llKey.setVisibility(View.GONE);
                                llLock.setVisibility(View.GONE);
                                tvConnect.setVisibility(View.GONE);
                            }
                        } else {
                            llKey.setVisibility(View.GONE);
                            llLock.setVisibility(View.GONE);
                            tvConnect.setVisibility(View.VISIBLE);
                        }
                        //usb接口断开，需要释放
                        if (executorServicequerySql != null) {
                            // Stops scheduling further polls before the connection is closed; a
                            // poll already running may still finish.
                            executorServicequerySql.shutdown();
                        }
                        releaseUsbConnection();
                        break;
                    // Reply to the permission request made by initUsb or openDevice.
                    case ACTION_USB_PERMISSION:
                        // Locks on the receiver object itself, so two permission replies are
                        // handled one at a time.
                        synchronized (this) {
                            // The permission reply carries the device in EXTRA_DEVICE; it is
                            // compared with the current usbDevice before opening.
                            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            // EXTRA_PERMISSION_GRANTED defaults to false, so a missing extra
                            // counts as a refusal.
                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                //获取到USB权限成功，注意设备唯一性判断
                                if (device != null && device != usbDevice) {
                                    //打开设备的主要方法
                                    openDevice2(device);

                                }
                            } else {
                                //用户不同意获取该设备的权限
                                toast("用户拒绝了USB的权限！");
                            }

                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Unlike readXhyLock this read never retries, and every handled status produces a log
        // entry.
        offSiteLog = new Runnable() {
            @Override
            public void run() {
                MyLog.i("读取线程名称----", "" + Thread.currentThread().getName());
                BaseApplication.mClient.read(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_XHYS,
                        com.pritaza.jganzhiyun.module.app.Constants.UUID_XHYR, (code, data) -> {
                            hideWaitDialog();
                            if (code == REQUEST_SUCCESS) {
                                MyLog.i("星火云锁read", "data=" + Arrays.toString(data));
                                byte[] buffer = instructionUtil.checkXHYNbLock(data);
                                // Rejected frame: polling stops and nothing is logged.
                                if (buffer == null) {
                                    executorService.shutdownNow();
                                    ToastUtil.showShort("读取失败请重试！");
                                    return;
                                }
                                MyLog.i("星火云锁read", "token=" + StringUitl.byte2hex(buffer));
                                int electricity = buffer[4] & 0xff;
                                if (111 == buffer[3]) {//开锁成功
                                    uploadXhyLog("蓝牙开锁");
                                    MyLog.i("星火云开锁成功", "" + electricity);
                                } else if (100 == buffer[3]) {
                                    uploadXhyLog("蓝牙关锁");
                                    MyLog.i("星火云开锁失败", "" + electricity);
                                } else if (110 == buffer[3]) {//密码反馈错误
                                    uploadXhyLog("蓝牙关锁");
                                    AccountRequest.saveAppAlarm(1, LOCKS_CODE, "密码反馈错误",
                                            info -> MyLog.i("密码反馈错误", "上传成功"), error -> {
                                            });
                                    MyLog.i("密码反馈错误", "" + electricity);
                                } else if (101 == buffer[3]) {//非法开锁
                                    uploadXhyLog("蓝牙关锁");
                                    AccountRequest.saveAppAlarm(1, LOCKS_CODE, "伪开锁",
                                            info -> MyLog.i("伪开锁", "上传成功"), error -> {
                                            });
                                    MyLog.i("伪开锁", "" + electricity);
                                }
                            }
                        });
            }
        };

        // The lock panel and battery area are shown before the result is checked, so they appear
        // even when the read fails.
        readXhyELECTRIC = new Runnable() {
            @Override
            public void run() {
                BaseApplication.mClient.read(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_XHYS,
                        com.pritaza.jganzhiyun.module.app.Constants.UUID_XHYR, (code, data) -> {
                            hideWaitDialog();
                            tvConnect.setVisibility(View.GONE);
                            llLock.setVisibility(View.VISIBLE);
                            rlElectricity.setVisibility(View.VISIBLE);
                            refreshElectricity.setVisibility(View.GONE);
                            if (code == REQUEST_SUCCESS) {
                                MyLog.i("星火云锁read", "data=" + Arrays.toString(data));
                                byte[] buffer = instructionUtil.checkXHYNbLock(data);
                                MyLog.i("星火云锁read", "token=" + StringUitl.byte2hex(buffer));
                                // Rejected frame: the stored level stays and only the icon is
                                // refreshed from it; a stored 0 shows the full icon.
                                if (buffer == null) {
                                    if (Constants.ELECTRICITY != 0) {
                                        String level = "0";
                                        // Buckets: 1 to 20 is level1, 21 to 66 level2, 67 to 100
                                        // level3. A value of 0, above 100 or below 0 matches none
                                        // and leaves the icon as it was. Example: 45 gives "2" and
                                        // the level2 image.
                                        if (Constants.ELECTRICITY > 0 && Constants.ELECTRICITY <= 20) {
                                            level = "1";
                                        } else if (Constants.ELECTRICITY > 20 && Constants.ELECTRICITY <= 66) {
                                            level = "2";
                                        } else if (Constants.ELECTRICITY <= 100 && Constants.ELECTRICITY > 66) {
                                            level = "3";
                                        }
                                        switch (level) {
                                            case "0":
                                                break;
                                            case "1":
                                                ivElectricity.setImageResource(R.drawable.level1);
                                                break;
                                            case "2":
                                                ivElectricity.setImageResource(R.drawable.level2);
                                                break;
                                            case "3":
                                                ivElectricity.setImageResource(R.drawable.level3);
                                                break;
                                        }
                                    } else {
                                        ivElectricity.setImageResource(R.drawable.level3);
                                    }
                                    return;
                                }
                                // Stored globally so later uploads and the low-battery check use
                                // it. A byte of 150 is stored as 150, which falls in no bucket.
                                Constants.ELECTRICITY = buffer[4] & 0xff;
                                String level = "0";
                                if (Constants.ELECTRICITY > 0 && Constants.ELECTRICITY <= 20) {
                                    level = "1";
                                } else if (Constants.ELECTRICITY > 20 && Constants.ELECTRICITY <= 66) {
                                    level = "2";
                                } else if (Constants.ELECTRICITY <= 100 && Constants.ELECTRICITY > 66) {
                                    level = "3";
                                }
                                switch (level) {
                                    case "0":
                                        break;
                                    case "1":
                                        ivElectricity.setImageResource(R.drawable.level1);
                                        break;
                                    case "2":
                                        ivElectricity.setImageResource(R.drawable.level2);
                                        break;
                                    case "3":
                                        ivElectricity.setImageResource(R.drawable.level3);
                                        break;
                                }
                            } else {
                                if (Constants.ELECTRICITY != 0) {
                                    String level = "0";
                                    if (Constants.ELECTRICITY > 0 && Constants.ELECTRICITY <= 20) {
                                        level = "1";
                                    } else if (Constants.ELECTRICITY > 20 && Constants.ELECTRICITY <= 66) {
                                        level = "2";
                                    } else if (Constants.ELECTRICITY <= 100 && Constants.ELECTRICITY > 66) {
                                        level = "3";
                                    }
                                    switch (level) {
                                        case "0":
                                            break;
                                        case "1":
                                            ivElectricity.setImageResource(R.drawable.level1);
                                            break;
                                        case "2":
                                            ivElectricity.setImageResource(R.drawable.level2);
                                            break;
                                        case "3":
                                            ivElectricity.setImageResource(R.drawable.level3);
                                            break;
                                    }
                                } else {
                                    ivElectricity.setImageResource(R.drawable.level3);
                                }
                            }
                        });
            }
        };

        BluetoothStatusChangeReceiver = new BroadcastReceiver() {
            // Single notice dialog for the pressure and wired-lock messages; the previous one is
            // dismissed before a new one takes its place.
            private CustomDialogSingle dialogLow;
            @Override
            public void onReceive(Context context, Intent intent) {
                // Obtained for every broadcast but sent only by the progress-dialog action.
                Message msg = Message.obtain();
                // The two pressure actions show their dialog here and then reach the switch, whose
                // default case ignores them.
                if (TextUtils.equals("com.example.onlock.application.PRESSURE_STATE_HIGE", intent.getAction()) || TextUtils.equals("com.example.onlock.application.PRESSURE_STATE_LOW", intent.getAction())) {
                    View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                            null);
                    TextView tvNum = (TextView) keyConnet.findViewById(R.id.key_connet);
                    tvNum.setText("当前状态：" + (TextUtils.equals("com.example.onlock.application.PRESSURE_STATE_HIGE", intent.getAction()) ? "高电平" : "低电平"));
                    CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                    builder.setTitle("提示").setContentView(keyConnet).setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    if (dialogLow != null) {
                        dialogLow.dismiss();
                    }
                    dialogLow = builder.create();
                    if (isFinishing() == false) {
                        dialogLow.show();
                    }
                }
                switch (intent.getAction()) {
                    //上传蓝牙锁有电量
                    case "com.example.onlock.application.UPLOAD_LOCK_ELECTRICITY":
                        // Sends the stored level for the unique id that the last lookup saved
                        // while lgLock was set. A 404 is logged as an old server; an error with no
                        // response is ignored.
                        AccountRequest.UploadBattery(Constants.mLgUnique_id,Constants.ELECTRICITY,
                                info -> MyLog.e(TAG, " 上传DM08-III-B电量 ："+info.getMessageText()),error ->{
                                    if (error.networkResponse!=null){
                                        if (error.networkResponse.statusCode==404){
                                            MyLog.i(TAG, "服务器版本旧");
                                        }else {
                                            MyLog.i(TAG, "请求失败");
                                        }
                                    }
                                });
                        break;
                    // Only the icon changes here; the panels wait for DISPLAY_BATTERY.
                    case "com.example.onlock.application.BLUETOOTH_CONNECT":
                        rlBle.setBackgroundResource(R.mipmap.icon_ble_connect);

                        break;
                    //星火云读取锁状态
                    case "com.example.onlock.application.BLE_XHY_READ_LOCK":
                        // Resets the retry state so a new read cycle starts at count 0 with no
                        // repeating task.
                        setSchedule(false);
                        readCount = 0;
                        // A new executor is fetched each time because the read callbacks shut the
                        // previous one down.
                        executorService= ThreadPoolManager.getInstance().getScheduledExecutor();
                        // One read 2 s from now; further reads happen only if the lock reports the
                        // 100 status.
                        executorService.schedule(readXhyLock, 2000, TimeUnit.MILLISECONDS);
                        showWaitDialog("正在读取锁状态，请等待日志生成");
                        break;
                    case "com.example.onlock.application.WIRED_LOCK_OPEN": {
                        View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                null);
                        TextView tvNum = (TextView) keyConnet.findViewById(R.id.key_connet);
                        tvNum.setText("请在5秒内开门，开门后可查看日志！");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                        builder.setTitle("提示").setContentView(keyConnet).setNegativeButton("我知道了", (dialog, which) -> dialog.cancel());
                        if (dialogLow != null) {
                            dialogLow.dismiss();
                        }
                        dialogLow = builder.create();
                        if (isFinishing() == false) {
                            dialogLow.show();
                        }
                        break;
                    }
                    // Time fetch of type "offsite", which ends in offSiteLog.
                    case "com.example.onlock.application.WIRED_LOCK_OPEN_OFFSITE":
                        getNetTime("offsite");
                        break;
                    case "com.example.onlock.application.WINDOWS_LOCK_INFO":
                        // JGLOCKNB and CMU812 locks are looked up by NB IMEI; other devices use
                        // the lock id string from BluetoothListActivity with its spaces removed.
                        AccountRequest.queryLockName(
                                !Constants.MACNAME.contains("JGLOCKNB") && !Constants.MACNAME.contains("CMU812") ? BluetoothListActivity.st_lock_idstr_action.replace(" ","") : BluetoothListActivity.NBMEI,
                                new Response.Listener<LockNameInfo>() {
                                    @Override
                                    public void onResponse(LockNameInfo lockNameInfo) {
                                        hideWaitDialog();
                                        if (lockNameInfo == null) {
                                            toast("数据错误");
                                            return;
                                        }
                                        if (lockNameInfo.getMessage() == 1) {
                                            // Message 1 with no lock info is treated the same as
                                            // an unknown lock.
                                            if (lockNameInfo.getLocks() == null || lockNameInfo.getLocks().getLockInfo().size() < 1) {
                                                toast("该锁具未在本系统中安装或已删除");
                                                return;
                                            }
                                            String locks_name = lockNameInfo.getLocks() != null ? lockNameInfo.getLocks().getLocks_name() : "未查询到该锁具";
                                            String lock_type_name = lockNameInfo.getLocks() != null ? lockNameInfo.getLocks().getLockType().getLock_type_name() : "";
                                            String area_name = lockNameInfo.getLocks() != null ? lockNameInfo.getLocks().getArea_name() : "";
                                            StringBuffer unlockMethodBuff = new StringBuffer();
                                            // Unlock method names are joined with "/" and no
                                            // trailing slash: A, B and C give "A/B/C".
                                            for (int i = 0; i < lockNameInfo.getLocks().getUnlockMethod().size(); i++) {
                                                unlockMethodBuff.append(lockNameInfo.getLocks().getUnlockMethod().get(i).getUnlock_method_name());
                                                if (i != lockNameInfo.getLocks().getUnlockMethod().size() - 1) {
                                                    unlockMethodBuff.append("/");
                                                }
                                            }
                                            String unlock_method_name = unlockMethodBuff.toString();
                                            CommomDialog commomDialog = new CommomDialog(SecurityMainActivity.this, R.style.dialog, "锁名称:" + locks_name + "\n锁类型:" + lock_type_name + "\n区域:" + area_name + "\n开锁方式:" + unlock_method_name, new CommomDialog.OnCloseListener() {
                                                @Override
                                                public void onClick(Dialog dialog, boolean confirm) {
                                                    dialog.cancel();
                                                }
                                            });
                                            commomDialog.setTitle("锁具信息");
                                            if (isFinishing() == false) {
                                                commomDialog.show();
                                            }
                                        } else if (lockNameInfo.getMessage() == 1000) {
                                            if (dialogin == null) {
                                                View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                                        null);
                                                TextView tvNum = (TextView) keyConnet.findViewById(R.id.key_connet);
                                                tvNum.setText("登录信息已失效，请重新登录");
                                                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                                builder.setTitle("提示").setContentView(keyConnet).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        BaseApplication.getInstance().exit();
                                                    }
                                                });
                                                dialogin = builder.create();
                                            }
                                            if (isFinishing() == false) {
                                                dialogin.show();
                                            }
                                        } else {
                                            toast("该锁具未在本系统中安装或已删除");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                hideWaitDialog();
                                toast("网络异常");
                            }
                        });
                        break;
                    // Closes the wait dialog only.
                    case "com.example.onlock.application.CLOSE_DAILOG":
                        hideWaitDialog();
                        break;
                    case "com.example.onlock.application.BLUETOOTH_LOCK_WINDOWS":
                        // JGLOCK-02 gets a timed open window; JGLOCK03 gets an authentication
                        // command instead.
                        if (Constants.MACNAME.contains("JGLOCK-02")) {
                            // Window starts now and ends five minutes later, both formatted as
                            // yyyyMMddHHmmss. Calendar carries the hour, so 11:58:30 gives an end
                            // of 12:03:30.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                            String sTime = formatter.format(new Date());
                            Date date = new Date();
                            Calendar gc = new GregorianCalendar();
                            gc.setTime(date);//设定当前时间
                            gc.add(Calendar.MINUTE, 5);
                            String eTime = formatter.format(gc.getTime());
                            MyLog.i(TAG, "sTime=" + sTime);
                            MyLog.i(TAG, "eTime=" + eTime);
                            // mState is set before sending so the reply handling knows which
                            // command it answers.
                            Constants.mState = INSTRUCT_OPEN_DOOR;
                            instructionUtil.openCloseDoor(userId, LOCKID, sTime, eTime, Constants.key_keys);

                        } else if (Constants.MACNAME.contains("JGLOCK03")) {
                            Constants.mState = ST_LOCK_AUTTHENTICATE;
                            instructionUtil.setLockAutthenticate();
                        }
                        // The wait dialog closes right after sending; the lock's reply is handled
                        // elsewhere.
                        hideWaitDialog();
                        break;
                    //电池电量发送gprs、客户端接口
                    case "com.example.onlock.application.ALARM_CONFIGURATION":
                        // Alarm configuration and GET_GPRS both start continuous location updates.
                        getLocation();
                        break;
                    case "com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS":
                        hideWaitDialog();
                        // Stops location updates without destroying the client; getLocation
                        // destroys it on its next call.
                        if (mLocationClient != null) {
                            mLocationClient.stopLocation();
                        }
                        break;
                    //发送GPRS信号
                    case "com.example.onlock.application.GET_GPRS":
                        getLocation();
                        break;
                    case "com.example.onlock.application.DISPLAY_BATTERY":
                        hideWaitDialog();
                        // In offline login the handling stops here, without touching the panels or
                        // checking tasks.
                        boolean isOffline = "offLine".equals(Constants.LOGIN_STATUS);
                        if (isOffline) {
                            return;
                        }
                        // Branch order matters: key names are tested first, then the GS/XY family,
                        // then other locks.
                        if (Constants.MACNAME.contains("JGKEY")) {
                            rlElectricity.setVisibility(View.VISIBLE);
                            String level = "0";
                            if (Constants.ELECTRICITY > 0 && Constants.ELECTRICITY <= 20) {
                                level = "1";
                            } else if (Constants.ELECTRICITY > 20 && Constants.ELECTRICITY <= 66) {
                                level = "2";
                            } else if (Constants.ELECTRICITY <= 100 && Constants.ELECTRICITY > 66) {
                                level = "3";
                            }
                            llKey.setVisibility(View.VISIBLE);
                            llLock.setVisibility(View.GONE);

                            // key_id stays 0 if no key matches the MAC, and the labels keep their
                            // old text; with several matches the last one wins.
                            int key_id = 0;
                            for (int i = 0; i < Constants.keysInfo.getKeys().size(); i++) {
                                if (Constants.keysInfo.getKeys().get(i).getKeys_code().equals(
                                        Constants.MAC)) {
                                    key_id = Constants.keysInfo.getKeys().get(i).getKeys_id();
                                    tvKeyNum.setText(Constants.keysInfo.getKeys().get(i).getKeys_number());
                                    tvKeyName.setText(Constants.keysInfo.getKeys().get(i).getKeys_name());
                                    tvKeyUser.setText(Constants.keysInfo.getKeys().get(i).getUser_name());
                                    tvKeyMac.setText(Constants.keysInfo.getKeys().get(i).getKeys_code());
                                    tvKeyVersion.setText(Constants.keysInfo.getKeys().get(i).getType_code());

                                }

                            }
                            // The level is sent as the bucket string, not the percentage: 70 %
                            // goes as "3".
                            AccountRequest.updateElectricity(key_id, level, new Response.Listener<ResultCodeInfo>() {
                                @Override
                                public void onResponse(ResultCodeInfo info) {
                                    if (info == null) {
                                        toast("数据错误");
                                        hideWaitDialog();
                                        return;
                                    }
                                    if (info.message == 1) {
                                        MyLog.i(TAG, "电量更新成功");
                                    } else if (info.message == 1000) {
                                        MyLog.e(TAG, "登录失效");
                                    } else {
                                        MyLog.e(TAG, "更新失败");
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    MyLog.e(TAG, "网络异常");
                                }
                            });
                            tvConnect.setVisibility(View.GONE);
                            switch (level) {
                                case "0":
                                    break;
                                case "1":
                                    ivElectricity.setImageResource(R.drawable.level1);
                                    break;
                                case "2":
                                    ivElectricity.setImageResource(R.drawable.level2);
                                    break;
                                case "3":
                                    ivElectricity.setImageResource(R.drawable.level3);
                                    break;
                            }

                            // Empty device id: for a JGKEY key testTask sends the key MAC as the
                            // separate ble2ExTaskMac argument. false means a passing check goes
                            // straight to QUICK_OPEN_LOCK.
                            testTask("", false);

                        }
                        else if(Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.contains("XY")
                                || Constants.MACNAME.equals("JG-GS03C") || Constants.MACNAME.contains("JGNBGS4A")||
                                Constants.MACNAME.contains("JGNBGS04A")||Constants.MACNAME.contains("JG4GGS04D")){
                            // GS, XY and 4A/04A/04D locks already know their battery, so the icon
                            // is set here and the lookup is started by rebroadcast.
                            invokeTime = System.currentTimeMillis();
                            MyLog.i(TAG, " 设置图标和电量开始 " + invokeTime);
                            tvConnect.setVisibility(View.GONE);
                            llLock.setVisibility(View.VISIBLE);
                            llKey.setVisibility(View.GONE);
                            rlElectricity.setVisibility(View.VISIBLE);
                            refreshElectricity.setVisibility(View.GONE);
                            String level = "0";
                            if (Constants.ELECTRICITY > 0 && Constants.ELECTRICITY <= 20) {
                                level = "1";
                            } else if (Constants.ELECTRICITY > 20 && Constants.ELECTRICITY <= 66) {
                                level = "2";
                            } else if (Constants.ELECTRICITY <= 100 && Constants.ELECTRICITY > 66) {
                                level = "3";
                            }
                            switch (level) {
                                case "0":
                                    break;
                                case "1":
                                    ivElectricity.setImageResource(R.drawable.level1);
                                    break;
                                case "2":
                                    ivElectricity.setImageResource(R.drawable.level2);
                                    break;
                                case "3":
                                    ivElectricity.setImageResource(R.drawable.level3);
                                    break;
                            }
                            MyLog.i(TAG, " 设置图标和电量结束 耗时 " + (System.currentTimeMillis() - invokeTime));
                            // Sent into this same receiver to run the lookup, the low-battery
                            // alarm and the task check.
                            broadcastUpdate("com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT");
                        }
                        else {
                            // Other locks must be read over BLE first; the replies reach the
                            // lookup through other broadcasts.
                            tvConnect.setVisibility(View.GONE);
                            llLock.setVisibility(View.VISIBLE);
                            llKey.setVisibility(View.GONE);
                            //调用接口获取锁信息
                            if (Constants.MACNAME.contains("JGLOCK-02")) {
                                Constants.mState = CONNECT_RED_LOCK_INFO;
                                instructionUtil.readLockInfo();
                            } else if (Constants.MACNAME.contains("JGLOCK03")) {
                                BluetoothListActivity.secureLockInfoOpenBuf = new StringBuffer();
                                Constants.mState = ST_GET_SECURE_LOCK_INFO_CONNECT;
                                instructionUtil.getSecureInfo();
                            }else if (Constants.MACNAME.contains("JGLOCKNB")|| Constants.MACNAME.contains("CMU812")){
                                Constants.NBLockMEIOptBuf = new StringBuffer();
                                Constants.mState = ST_GET_SECURE_LOCK_IMEI_CONNECT;
                                instructionUtil.getNBImei();
                            }else if (Constants.MACNAME.contains("JGGPS")) {
                                instructionUtil.readGpsLocks();
                            }else if (Constants.MACNAME.contains("DM08IV") || Constants.macList.contains(Constants.MACNAME)) {//仅仅连接蓝牙不需要任何操作
                                broadcastUpdate("com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT");
                            }

                        }
                        break;
                    // Disconnect resets the panels to the unconnected prompt and plays the failure
                    // sound.
                    case "com.example.onlock.application.BLUETOOTH_DISCONNECT":
                        hideWaitDialog();
                        if (keyconnetmp3 != null) {
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.bluetoothfal);
                        keyconnetmp3.start();
                        rlBle.setBackgroundResource(R.mipmap.icon_ble_unconnect);
                        tvConnect.setText(getResources().getString(R.string.bluetooth_connect));
                        tvConnect.setTextColor(Color.RED);
                        llKey.setVisibility(View.GONE);
                        llLock.setVisibility(View.GONE);
                        tvConnect.setVisibility(View.VISIBLE);

                        rlElectricity.setVisibility(View.GONE);
                        break;
                    // The progress dialog is shown through the handler so it runs on the main
                    // looper.
                    case "com.example.onlock.application.CUSTOMPROGRESSDIALOGSHOW":
                        msg.what = CUSTOMPROGRESSDIALOGSHOW_MSG;
                        mHandler.sendMessage(msg);
                        break;
                    case "com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT": {
                        // LOCKID by model: NB IMEI for JGLOCKNB and CMU812, GPRS IMEI for JGGPS,
                        // the BLE MAC for wired and GS-family locks, and otherwise the id read
                        // from the lock.
                        if (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812")) {
                            LOCKID = BluetoothListActivity.NBMEI;
                        } else if (Constants.MACNAME.contains("JGGPS")) {
                            LOCKID = Constants.gprsIMEIstr;
                        } else if (Constants.MACNAME.contains("DM08IV") || Constants.macList.contains(Constants.MACNAME)
                                || Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.contains("XY")
                                || Constants.MACNAME.equals("JG-GS03C") || Constants.MACNAME.contains("JGNBGS4A")
                                || Constants.MACNAME.contains("JGNBGS04A") || Constants.MACNAME.contains("JG4GGS04D")) {
                            LOCKID = Constants.MAC;
                        } else {
                            LOCKID = Constants.connectlockinfo;
                        }
                        invokeTime = System.currentTimeMillis();
                        MyLog.i(TAG, " 查询Unique_id 开始 " + invokeTime);
                        AccountRequest.queryLockName(LOCKID, new Response.Listener<LockNameInfo>() {
                            @Override
                            public void onResponse(LockNameInfo lockNameInfo) {
                                MyLog.i(TAG, " 查询Unique_id 结束耗时 " + (System.currentTimeMillis() - invokeTime));
                                if (lockNameInfo == null) {
                                    toast("数据错误");
                                    return;
                                }
                                if (lockNameInfo.getMessage() == 1) {
                                    // Message 1 with no lock info leaves the labels untouched.
                                    if (lockNameInfo.getLocks() != null && lockNameInfo.getLocks().getLockInfo() != null && lockNameInfo.getLocks().getLockInfo().size() > 0) {
                                        lockInfoById = lockNameInfo;
                                        tvLockName.setText(lockNameInfo.getLocks().getLocks_name());
                                        tvLockArea.setText(lockNameInfo.getLocks().getArea_name());
                                        tvLockVersion.setText(lockNameInfo.getLocks().getType_code());
                                        tvLockMac.setText(Constants.MAC);
                                        // For lgLock locks the lock code and first unique id are
                                        // kept for logs and battery uploads.
                                        if (Constants.lgLock) {
                                            Constants.mLgLogId = lockNameInfo.getLocks().getLocks_code();
                                            Constants.mLgUnique_id = lockNameInfo.getLocks().getLockInfo().get(0).getUnique_id();
                                        }
                                        List<LockNameInfo.LocksBean.LockInfoBean> lockInfo = lockNameInfo.getLocks().getLockInfo();
                                        MyLog.i(TAG, " lockNameInfo.getLocks().getLockInfo() " + lockInfo.size());
                                        // At most one battery upload: the break leaves the loop
                                        // after the first one. For an NB core on a 4A, 04A or 04D
                                        // lock the NB unique id is used; for JG-GS03C the first
                                        // non-NB core triggers an upload by LOCKID.
                                        for (int i = 0; i < lockInfo.size(); i++) {
                                            if (lockInfo.get(i).getLock_core_name().contains("NB")) {
                                                Constants.NblockId = lockInfo.get(i).getUnique_id();
                                                if ((Constants.MACNAME.contains("JGNBGS4A")
                                                        || Constants.MACNAME.contains("JGNBGS04A")
                                                        || Constants.MACNAME.contains("JG4GGS04D"))
                                                        && Constants.NblockId != null && Constants.ELECTRICITY != 0) {
                                                    AccountRequest.UploadBattery(Constants.NblockId, Constants.ELECTRICITY,
                                                            info -> MyLog.e(TAG, " 上传04A电量 ：" + info.getMessageText()), error -> {
                                                                if (error.networkResponse != null) {
                                                                    if (error.networkResponse.statusCode == 404) {
                                                                        MyLog.i(TAG, "服务器版本旧");
                                                                    } else {
                                                                        MyLog.i(TAG, "请求失败");
                                                                    }
                                                                }
                                                            });
                                                    break;
                                                }
                                            } else if (Constants.MACNAME.contains("JG-GS03C") && LOCKID != null
                                                    && Constants.ELECTRICITY != 0) {
                                                AccountRequest.UploadBattery(LOCKID, Constants.ELECTRICITY,
                                                        info -> MyLog.e(TAG, " 上传03C电量 ：" + info.getMessageText()), error -> {
                                                            if (error.networkResponse != null) {
                                                                if (error.networkResponse.statusCode == 404) {
                                                                    toast("服务器版本旧");
                                                                } else {
                                                                    toast("请求失败");
                                                                }
                                                            }
                                                        });
                                                break;
                                            }
                                        }
                                        // Lock code kept as NblockMei whatever the model.
                                        Constants.NblockMei = lockNameInfo.getLocks().getLocks_code();
                                        // The device MAC is written to the server only when the
                                        // lock record has none and the device is not a key.
                                        if (!Constants.MACNAME.contains("JGKEY") && TextUtils.isEmpty(lockNameInfo.getLocks().getMac_address())) {
                                            //上传锁体MAC地址
                                            AccountRequest.updateLockInfo(lockNameInfo.getLocks().getLocks_id(), Constants.MAC, new Response.Listener<ResultCodeInfo>() {
                                                @Override
                                                public void onResponse(ResultCodeInfo info) {
                                                    if (info.message == 1) {
                                                        MyLog.i(TAG, "上传MAC成功");
                                                    } else {
                                                        MyLog.i(TAG, info.messageText);
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    toast("网络异常");
                                                }
                                            });
                                        }
                                    }
                                } else if (lockNameInfo.getMessage() == 1000) {
                                    if (dialogin == null) {
                                        View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                                null);
                                        TextView tvNum = (TextView) keyConnet.findViewById(R.id.key_connet);
                                        tvNum.setText("登录信息已失效，请重新登录");
                                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                        builder.setTitle("提示").setContentView(keyConnet).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                BaseApplication.getInstance().exit();
                                            }
                                        });
                                        dialogin = builder.create();
                                    }
                                    if (isFinishing() == false) {
                                        dialogin.show();
                                    }
                                } else {
                                    // Unknown lock: the labels and NB ids are cleared so old
                                    // values do not linger.
                                    MyLog.i(TAG, "该锁具未在本系统中安装或已删除");
                                    tvLockName.setText("");
                                    tvLockArea.setText("");
                                    tvLockVersion.setText("");
                                    tvLockMac.setText("");
                                    Constants.NblockId = "";
                                    Constants.NblockMei = "";
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                toast("网络异常");
                            }
                        });
                        //电量低于20%，页面提示并告警
                        if ((Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.equals("JG-GS03C")
                                || Constants.MACNAME.contains("XY") || Constants.MACNAME.contains("JGNBGS4A")
                                || Constants.MACNAME.contains("JGNBGS04A")
                                || Constants.MACNAME.contains("JG4GGS04D")) && Constants.ELECTRICITY <= 20
                                && Constants.ELECTRICITY > 0) {
                            // The low-battery alarm runs beside the lookup without waiting for it.
                            // Example: 15 % on a JGGSS lock shows the dialog and pushes 15 to the
                            // server.
                            if (diaE == null) {
                                View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                        null);
                                TextView tvNum = (TextView) keyConnet.findViewById(R.id.key_connet);
                                tvNum.setText("电量低于" + Constants.ELECTRICITY + "%，请及时更换电池");
                                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                builder.setTitle("低电量告警").setContentView(keyConnet).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                diaE = builder.create();
                            }
                            if (isFinishing() == false) {
                                diaE.show();
                            }

                            // Server push of the low level by BLE MAC; message 1000 shows the
                            // re-login dialog.
                            AccountRequest.pushBluetoothBattery(Constants.MAC, Constants.ELECTRICITY, new Response.Listener<ResultCodeInfo>() {
                                @Override
                                public void onResponse(ResultCodeInfo info) {
                                    if (info == null) {
                                        toast("数据错误");
                                        return;
                                    }
                                    if (info.getMessage() == 1) {

                                        MyLog.i(TAG, "低电量发送成功");
                                    } else if (info.getMessage() == 1000) {
                                        if (dialogin == null) {
                                            View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                                    null);
                                            TextView tvNum = (TextView) keyConnet.findViewById(R.id.key_connet);
                                            tvNum.setText("登录信息已失效，请重新登录");
                                            CustomDialogSingle.Builder builder1 = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                            builder1.setTitle("提示").setContentView(keyConnet).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    BaseApplication.getInstance().exit();
                                                }
                                            });
                                            dialogin = builder1.create();
                                        }
                                        dialogin.show();
                                    } else {
                                        toast(info.getMessageText());
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    MyLog.e(TAG, "pushBluetoothBattery ");
                                }
                            });
                        }
                        invokeTime = System.currentTimeMillis();
                        MyLog.i(TAG, " 校验任务开始 " + invokeTime);
                        // With no upgrade pending the task check runs; otherwise checkLockBin
                        // begins the firmware flow and the check is skipped.
                        if (!Constants.isUpgrade) {
                            testTask(LOCKID, false);
                            break;
                        }
                        checkLockBin();
                        break;
                    }
                    case "com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW_MAIN":
                        toast("下发成功");
                        // dialogtask is set by ST_OFFLINE_MSG, so this broadcast only works after
                        // that dialog was built.
                        dialogtask.dismiss();
                        if (dialoge != null) {
                            dialoge.cancel();
                            dialoge = null;
                        }
                        hideWaitDialog();
                        if (keyconnetmp3 != null) {
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.tuojisuccess);
                        keyconnetmp3.start();
                        break;
                    //获取OTG设备ID
                    case "com.example.onlock.application.GET_OTG_ID":
                        // "code" mode makes the next "09 02" reply go to the code write in case
                        // 102 instead of the connect path.
                        Constants.otgType = "code";
                        getOtgId();

                        break;
                    case "com.example.onlock.application.OTG_OPEN_DOOR":
                        // OTG open and close first fetch server time; the result arrives as
                        // message 98, 100 or 99.
                        showWaitDialog("正在获取网络时间");
                        getInternetTimeOtg("open");
                        break;
                    //OTG关锁
                    case "com.example.onlock.application.OTG_CLOSE_DOOR":
                        showWaitDialog("正在获取网络时间");
                        getInternetTimeOtg("colse");
                        break;
                    case "com.example.onlock.application.UPDATE_MESSAGE_LIST":
                        // Refreshes the unread count when another component asks.
                        requestMessageList();
                        break;
                    case "com.example.onlock.application.GPRS_COLSE_WINDOWS":
                        hideWaitDialog();
                        // GPRS close refused: the user must press the beam first.
                        toast("请先按下锁梁");
                        break;
                    case "com.example.onlock.application.BLUEOTG_COLSE_WINDOWS":
                        // Shows the close-beam reminder once; BLUEOTG_COLSES_WINDOWS removes it
                        // when the lock reports closed.
                        hideWaitDialog();
                        if (dialogtips == null) {
                            View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                    null);
                            TextView tvNum = (TextView) keyConnet.findViewById(R.id.key_connet);
                            tvNum.setText("请确认锁梁是否关闭(连接状态)，否则无法生成关锁日志");
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                            builder.setTitle("提示").setContentView(keyConnet).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialogtips = builder.create();
                            if (isFinishing() == false) {
                                dialogtips.show();
                            }
                        }
                        break;
                    case "com.example.onlock.application.BLUEOTG_COLSES_WINDOWS":
                        // Clearing the reference lets the next reminder be built again.
                        if (dialogtips != null) {
                            dialogtips.cancel();
                            dialogtips = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Location fix counter and unlock timer start at zero.
        sum = 0;
        gettime = 0L;

        // All UI follow-ups run here. Senders include worker threads through sendToHandler, the
        // OTG poller, Timer tasks and this class's callbacks. Case labels must stay distinct
        // because the compiler rejects duplicates.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The XHY retry count is incremented here on the main thread; the read
                    // runnable only posts the request.
                    case COUNT_READ_XHY_LOCK:
                        setReadXHYCount();
                        break;

                    // Same dispatch as the unlock button in showUnlockInfo, posted when a task
                    // check passes with oneTask false. OTG wins whenever USBCONNECT is set.
                    case QUICK_OPEN_LOCK:
                        if (Constants.USBCONNECT) {
                            if (!funs.contains("open_otg_lock")) {
                                toast("无OTG开锁权限");
                            } else {
                                Constants.unlock_type = "OTG";
                                getInternetTimeOtg("open");
                            }
                        } else if (!funs.contains("bluetooth_open_lock")) {
                            toast("无蓝牙开锁权限");
                        } else {
                            Constants.unlock_type = "BLE";
                            // Clearing manager re-arms shownotification so the next departure
                            // warning can notify again.
                            if (manager != null) {
                                manager = null;
                            }
                            showWaitDialog("获取网络时间...");
                            gettime = System.currentTimeMillis();
                            MyLog.i(TAG, "获取网络时间 开始" + gettime);
                            getNetTime("unlock");
                        }
                        // dialounlock was built by showUnlockInfo without being shown on this
                        // path; the check only matters if another path showed it.
                        if (dialounlock.isShowing()) {
                            dialounlock.cancel();
                        }
                        break;

                    //发送获取OTG令牌指令
                    case 91: {
                        // SEND_TOKEN: the first OTG step after the interface is claimed. The
                        // poller handles the answer as a "06 02" reply.
                        if (myDeviceConnection == null) {
                            toast("设备未连接或未授权!");
                            return;
                        }
                        // Fixed request block encrypted with the app's AES helper; only the first
                        // 16 bytes are sent.
                        byte[] encrypted = AES.Encrypt(new byte[]{6, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                        byte[] tokenData = new byte[16];
                        System.arraycopy(encrypted, 0, tokenData, 0, 16);
                        // Bulk write with a 3000 ms timeout; -1 means it failed, and then nothing
                        // is logged or retried.
                        if (myDeviceConnection.bulkTransfer(epBulkOut, tokenData, 16, 3000) != -1) {
                            MyLog.i(TAG, "获取令牌指令已经发送!");
                        }
                        break;
                    }

                    case OTG_ALARM_LOCK_CLOSE:
                        // Dismissed and set to null so the next OTG alarm builds a fresh dialog.
                        if (dialogAlarm != null) {
                            dialogAlarm.cancel();
                            dialogAlarm = null;
                        }
                        break;

                    case DM08_ALARM_LOCK: {
                        // The Bundle comes from offSiteLog. If the dialog still exists it is shown
                        // again, and its button keeps the bundle captured when it was first built.
                        Bundle bundle = (Bundle) msg.obj;
                        if (dialogOffSite == null) {
                            View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                    null);
                            TextView tvNum = (TextView) keyConnet.findViewById(R.id.key_connet);
                            tvNum.setText("告警：请立即点击 “上传” 跳转，上传现场关锁照片。否则系统报警！");
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                            // Upload closes the alarm by message, then opens log management with
                            // the MAC as lock id and the log time.
                            builder.setTitle("提示").setContentView(keyConnet).setPositiveButton("上传", (dialog, which) -> {
                                Message msg1 = Message.obtain();
                                msg1.what = DM08_ALARM_LOCK_CLOSE;
                                mHandler.sendMessage(msg1);
                                Intent intent = new Intent(SecurityMainActivity.this, LogManagementrActivity.class);
                                intent.putExtra("userId", userId);
                                intent.putExtra("lockName", Constants.MACNAMES);
                                intent.putExtra("lockId", bundle.getString("lockId"));
                                intent.putExtra("time", bundle.getString("time"));
                                startActivity(intent);
                            });
                            dialogOffSite = builder.create();
                            if (isFinishing() == false) {
                                dialogOffSite.show();
                            }
                        } else {
                            dialogOffSite.show();
                        }
                        break;
                    }

                    case DM08_ALARM_LOCK_CLOSE:
                        if (dialogOffSite != null) {
                            dialogOffSite.cancel();
                            dialogOffSite = null;
                        }
                        break;

                    //蓝牙关锁告警提示
                    case OTG_ALARM_LOCK:
                        // Posted by the poller for BLE_OTG_NB locks after a successful close
                        // command. The lock id is read from otgLockId when Upload is tapped.
                        if (dialogAlarm == null) {
                            View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                    null);
                            TextView tvNum = (TextView) keyConnet.findViewById(R.id.key_connet);
                            tvNum.setText("告警：请插入锁梁后立即点击 “上传” 跳转，上传现场关锁照片。否则系统报警！");
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                            builder.setTitle("提示").setContentView(keyConnet).setPositiveButton("上传", (dialog, which) -> {
                                Message msg1 = Message.obtain();
                                msg1.what = OTG_ALARM_LOCK_CLOSE;
                                mHandler.sendMessage(msg1);
                                Intent intent = new Intent(SecurityMainActivity.this, LogManagementrActivity.class);
                                intent.putExtra("userId", userId);
                                intent.putExtra("lockId", otgLockId);
                                intent.putExtra("lockName", Constants.MACNAMES);
                                startActivity(intent);
                            });
                            dialogAlarm = builder.create();
                            if (isFinishing() == false) {
                                dialogAlarm.show();
                            }
                        } else {
                            dialogAlarm.show();
                        }
                        break;

                    case KEY_TIMING_NETS://从网络获取到时间，开始进行密钥校时
                        // keyTiming is given times, which getInternetTimes set as yyyyMMddHHmmss
                        // just before posting.
                        Constants.mState = INSTRUCT_KEY_TIMEINTS;
                        instructionUtil.keyTiming(times);

                        break;

                    // Resets mState to the log state so later replies are not read as timing
                    // replies.
                    case KEY_TIMING_NET_NOTS:
                        hideWaitDialog();
                        toast("钥匙校时失败");
                        Constants.mState = INSTRUCT_CREA_LOG;

                        break;

                    // Also posted 8 s after every lock-info query. isConnetLock is static and
                    // cleared before the query, so mState is reset only if no answer set it
                    // meanwhile.
                    case KEY_NOTCONNET_LOCK:
                        toast("钥匙与锁具未连接");
                        if (!isConnetLock) {
                            Constants.mState = INSTRUCT_CREA_LOG;
                        }
                        hideWaitDialog();
                        break;

                    case BLT_OTGO_TIME:
                        // Time is in Constants.BLETIME, set by the fetcher, before the GS-family
                        // open command is sent.
                        Constants.mState = LB_OPNE_LOCK;
                        instructionUtil.lbopenLock();

                        break;
                    case BLT_OTGC_TIME:
                        Constants.mState = LB_COLSE_LOCK;
                        instructionUtil.lbcolseLock();

                        break;
                    // Shared failure case: 99 comes from getInternetTimeOtg and BLT_OTG_TIME_NOT
                    // from getNetTime and getInternetTimeotg.
                    case BLT_OTG_TIME_NOT:
                    case 99:
                        hideWaitDialog();
                        toast("获取网络时间失败");

                        break;
                    case CUSTOMPROGRESSDIALOGSHOW_MSG:
                        // Non-cancelable wait dialog while BLE connects.
                        showWaitDialog("正在连接", false);
                        break;
                    case ST_OFFLINE_MSG: {
                        // Tasks saved by requestTaskList are kept if their key name equals the
                        // current key and their end time is not before the server time.
                        List<TasksInfo.TasksBean> offlineInfoList = SPUtil.getOfflineInfoList("ordinaryTasklist");
                        // times must be the 14-digit yyyyMMddHHmmss value from
                        // getInternetTimeOffline; parseLong throws on anything else.
                        long timeat = Long.parseLong(times);
                        cTaskList = new ArrayList<>();
                        for (int i = 0; i < offlineInfoList.size(); i++) {
                            if (Constants.CURRENT_KEY.equals(offlineInfoList.get(i).getKeys_name())) {
                                // The end time yyyy-MM-dd HH:mm:ss loses its separators to become
                                // 14 digits in the same order, so comparing the numbers compares
                                // the times. Only the first time slot is checked.
                                if (timeat <= Long.parseLong(offlineInfoList.get(i).getTask_time().get(0).getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim())) {
                                    cTaskList.add(offlineInfoList.get(i));
                                }
                            }
                        }
                        if (cTaskList != null && cTaskList.size() > 0) {
                            View contentView = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.open_lock_task_dailog,
                                    null);
                            lv_task = (ListView) contentView.findViewById(R.id.lv_task);
                            TaskAdapters taskadpter = new TaskAdapters(SecurityMainActivity.this, cTaskList);
                            lv_task.setAdapter(taskadpter);
                            // Tapping a row sends that task to the key; success comes back as
                            // COLSE_OFFLINE_TASK_WINDOW_MAIN.
                            lv_task.setOnItemClickListener((parent, view, position, rowId) -> {
                                showWaitDialog();
                                sendOfflineTask(position);

                            });
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                            builder.setTitle("请选择你要脱机的任务").setContentView(contentView).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    hideWaitDialog();
                                    if (dialoge != null) {
                                        dialoge.cancel();
                                        dialoge = null;
                                    }

                                }
                            });
                            dialogtask = builder.create();
                            if (isFinishing() == false) {
                                dialogtask.show();
                            }
                        } else {

                            toast("没有可脱机的任务");
                            if (dialoge != null) {
                                dialoge.cancel();
                                dialoge = null;
                            }
                        }
                        break;
                    }

                    case ST_OFFLINE_NOT_MSG:
                        toast("网络异常");
                        break;

                    case MSG_QUERYELECTRICITY:
                        // Battery query for the GS-family locks; no mState is set on this path.
                        instructionUtil.lbQueryElectricity();
                        break;

                    //开锁
                    case TIMEED_UNLOCK:
                        // TIMEED_UNLOCK: the first matching device name wins, tested in the order
                        // below, and most branches return after sending one command.
                        hideWaitDialog();
                        if (Constants.MACNAME.contains("JGLOCK-02")) {
                            Constants.mState = INSTRUCT_RED_LOCK_INFO;
                            instructionUtil.readLockInfo();
                            return;
                        }
                        if (Constants.MACNAME.contains("JGLOCK03")) {
                            BluetoothListActivity.secureLockInfoOpenBuf = new StringBuffer();
                            Constants.mState = ST_GET_SECURE_LOCK_INFO_OPEN;
                            instructionUtil.getSecureInfo();
                            return;
                        }
                        // NB locks are opened by the server first; only message 1 goes on to read
                        // NB info over BLE.
                        if (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812")) {
                            showWaitDialog();
                            AccountRequest.openTheNBDoor(LOCKID, userId, "NB",
                                    "open_lock", "bluetooth", new Response.Listener<ResultCodeInfo>() {
                                        @Override
                                        public void onResponse(ResultCodeInfo info) {
                                            if (info == null) {
                                                toast("数据错误");
                                                hideWaitDialog();
                                                return;
                                            }
                                            if (info.message == 1) {
                                                Constants.mState = GET_NB_LOCKINFO;
                                                instructionUtil.getNBInfo();
                                            } else if (info.message == 1000) {
                                                if (dialogin == null) {
                                                    View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                                            null);
                                                    TextView tvNum = (TextView) keyConnet.findViewById(R.id.key_connet);
                                                    tvNum.setText("登录信息已失效，请重新登录");
                                                    CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                                    builder.setTitle("提示").setContentView(keyConnet).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            BaseApplication.getInstance().exit();
                                                        }
                                                    });
                                                    dialogin = builder.create();
                                                }
                                                if (isFinishing() == false) {
                                                    dialogin.show();
                                                }
                                            } else {
                                                toast("开锁指令发送失败");
                                                hideWaitDialog();
                                            }

                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            hideWaitDialog();
                                            toast("网络异常");
                                        }
                                    });
                            return;
                        }
                        if (Constants.MACNAME.contains("JGGPS")) {
                            // GPRSSTATUS is set before the command so the reply handling knows an
                            // open is in progress.
                            Constants.GPRSSTATUS = "OPEN";
                            instructionUtil.openGpsLock("open", userId);
                            return;
                        }
                        // In SMS mode the flag is reset and a chooser offers open or close, each
                        // fetching time first; in normal mode the open command goes out at once.
                        if (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.equals("JG-GS03C")) {
                            if (Constants.lock_open_type == 1) {//lock_open_type--开锁方式0系统，1蓝牙
                                Constants.lock_open_type = 0;
                                if (dialogslet == null) {
                                    View superKey = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.selector_super_unlock,
                                            null);
                                    Button bt_otg = (Button) superKey.findViewById(R.id.bto);
                                    Button bt_colse = (Button) superKey.findViewById(R.id.btc);
                                    bt_otg.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            getInternetTimeotg("open");
                                            if (dialogslet != null) {
                                                dialogslet.cancel();
                                                dialogslet = null;
                                            }
                                        }
                                    });

                                    bt_colse.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Constants.OTGCLICKTYPE = "main";
                                            getInternetTimeotg("close");
                                            if (dialogslet != null) {
                                                dialogslet.cancel();
                                                dialogslet = null;
                                            }
                                        }
                                    });
                                    CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                    builder.setTitle("提示").setContentView(superKey).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            dialogslet = null;
                                        }
                                    });
                                    dialogslet = builder.create();
                                    if (isFinishing() == false) {
                                        dialogslet.show();
                                    }
                                }
                                return;
                            }
                            Constants.mState = LB_OPNE_LOCK;
                            instructionUtil.lbopenLock();
                            if (dialogslet != null) {
                                dialogslet.cancel();
                                dialogslet = null;
                            }
                            return;
                        }
                        if (Constants.MACNAME.contains("XY") || Constants.MACNAME.contains("JGNBGS4A")
                                || Constants.MACNAME.contains("JG4GGS04D") || Constants.MACNAME.contains("JGNBGS04A")) {
                            // These models are marked as opened by Bluetooth before the shared
                            // open command.
                            Constants.NB_UNLOCK_TYPE = "bluetooth";
                            Constants.mState = LB_OPNE_LOCK;
                            instructionUtil.lbopenLock();
                            return;
                        }
                        // Any other name outside the wired list ends here with no feedback; the
                        // wait dialog was already hidden.
                        if (!Constants.MACNAME.contains("DM08IV") && !Constants.macList.contains(Constants.MACNAME)) {
                            return;
                        }
                        // Wired locks get their BLE password from the server for this user and
                        // MAC.
                        AccountRequest.getWiredLockKey(userId, Constants.MAC, new Response.Listener<WiredLockBean>() {
                            @Override
                            public void onResponse(WiredLockBean bean) {
                                hideWaitDialog();
                                // Message 1 opens with the returned password; any other message
                                // shows the server text.
                                if (1 == bean.getMessage()) {
                                    WiredLockBean.DataBean data = bean.getData();
                                    MyLog.i(TAG, " wiredData  ");
                                    instructionUtil.openWiredLock(data.getBluetoothPassword());
                                } else {
                                    toast(bean.getMessageText());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                hideWaitDialog();
                            }
                        });
                        break;

                    //软件复检
                    case TIMEED_INSPECTION:
                        // Inspection log for LOCKID, stamped with the server time just fetched.
                        inspection(LOCKID);
                        break;

                    case INSERT_LOGS:
                        // Logs a "蓝牙开锁" entry through the OTG uploader.
                        updataOtgLog("蓝牙开锁");
                        break;

                    //离位关锁生成日志
                    case TIMEED_OFFSITE:
                        // Departure log stamped with the server time saved by getNetTime.
                        offSiteLog();
                        break;

                    case TIMEED_OFFSITE_NOT:
                        // Time fetch failed: the device clock stamps the log instead, and the
                        // upload still goes ahead.
                        Constants.mLgLogTime =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        offSiteLog();
                        break;

                    case 96:
                        // GET_OTG_ID_FIRST: token received, so ask for the lock id in "first"
                        // mode, which leads to the connect result.
                        Constants.otgType = "first";
                        getOtgId();

                        break;
                    case 97:
                        // CRC variant of the id request, also in "first" mode.
                        Constants.otgType = "first";
                        getOtgIdCRC16();
                        break;

                    case 98:
                        // OTG_MSG: server time fetched, so the open command goes out.
                        hideWaitDialog();
                        openOtgDoor();
                        break;

                    case 100:
                        // OTG_CMSG: server time fetched, so the close command goes out.
                        hideWaitDialog();
                        closeOtgDoor();
                        break;

                    //OTG操作结果
                    case 101:
                        // TOAST_MSG: shows the text, then acts on three exact strings set by the
                        // poller; any other text is a toast only.
                        toast(msg.obj.toString());
                        if (msg.obj.toString().equals("OTG开锁成功")) {
                            updataOtgLog("OTG开锁");

                        } else if (msg.obj.toString().equals("OTG关锁成功")) {
                            broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSES_WINDOWS");
                            updataOtgLog("OTG关锁");
                        } else if ("设备连接成功".equals(msg.obj.toString())) {
                            // Connect result: look up the OTG lock by its id and, without waiting,
                            // run the task check with oneTask false.
                            AccountRequest.queryLockName(otgLockId, new Response.Listener<LockNameInfo>() {
                                @Override
                                public void onResponse(LockNameInfo lockNameInfo) {
                                    if (lockNameInfo == null) {
                                        toast("数据错误");
                                        return;
                                    }
                                    if (lockNameInfo.getMessage() == 1) {
                                        if (lockNameInfo.getLocks() != null && lockNameInfo.getLocks().getLockInfo() != null && lockNameInfo.getLocks().getLockInfo().size() > 0) {
                                            llLock.setVisibility(View.VISIBLE);
                                            llKey.setVisibility(View.GONE);
                                            tvConnect.setVisibility(View.GONE);
                                            Constants.MACNAMES = lockNameInfo.getLocks().getLocks_name();
                                            tvLockName.setText(lockNameInfo.getLocks().getLocks_name());
                                            tvLockArea.setText(lockNameInfo.getLocks().getArea_name());
                                            tvLockVersion.setText(lockNameInfo.getLocks().getType_code());
                                            // The number of unlock methods sets the OTG type: 1
                                            // gives no_power_OTG, 3 gives BLE_OTG_NB, any other
                                            // count BLE_OTG. The poller uses this type to choose
                                            // the close handling.
                                            int unlockSize = lockNameInfo.getLocks().getUnlockMethod().size();
                                            MyLog.i(TAG, " UnlockMethod size " + unlockSize);
                                            if (unlockSize == 1) {
                                                Constants.OTG_TYPE_ISBLE = "no_power_OTG";
                                            } else if (unlockSize == 3) {
                                                Constants.OTG_TYPE_ISBLE = "BLE_OTG_NB";
                                            } else {
                                                Constants.OTG_TYPE_ISBLE = "BLE_OTG";
                                                if (!TextUtils.isEmpty(Constants.MAC) && Constants.MACNAME != null && !Constants.MACNAME.contains("JGKEY")) {
                                                    if (TextUtils.isEmpty(lockNameInfo.getLocks().getMac_address())) {
                                                        //上传锁体MAC地址
                                                        AccountRequest.updateLockInfo(lockNameInfo.getLocks().getLocks_id(), Constants.MAC, new Response.Listener<ResultCodeInfo>() {
                                                            @Override
                                                            public void onResponse(ResultCodeInfo info) {
                                                                if (info.message == 1) {
                                                                    MyLog.i(TAG, "上传MAC成功");
                                                                } else {
                                                                    MyLog.i(TAG, info.messageText);
                                                                }
                                                            }
                                                        }, new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                toast("网络异常");
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                            MyLog.i(TAG, "otgLockId ---- " + otgLockId);
                                            String lockmac = lockNameInfo.getLocks().getMac_address();
                                            if (lockmac != null && !lockmac.isEmpty()) {//锁MAC为空，则改为OTGID
                                                tvLockMac.setText(lockmac);
                                            } else {
                                                tvLockMac.setText(otgLockId);
                                            }
                                        }
                                    } else if (lockNameInfo.getMessage() == 1000) {
                                        if (dialogin == null) {
                                            View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                                            TextView tvNum = (TextView) keyConnet.findViewById(R.id.key_connet);
                                            tvNum.setText("登录信息已失效，请重新登录");
                                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                            builder.setTitle("提示").setContentView(keyConnet).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    BaseApplication.getInstance().exit();
                                                }
                                            });
                                            dialogin = builder.create();
                                        }
                                        if (isFinishing() == false) {
                                            dialogin.show();
                                        }
                                    } else {
                                        MyLog.i(TAG, "该锁具未在本系统中安装或已删除");
                                        tvLockName.setText("");
                                        tvLockArea.setText("");
                                        tvLockVersion.setText("");
                                        tvLockMac.setText("");
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    toast("网络异常");
                                }
                            });
                            // Starts right away, so the task check and the lookup run side by
                            // side.
                            testTask(otgLockId, false);
                        }
                        break;

                    //编码查询成功，发码
                    case 102: {
                        // OTG_CODE_LOCK: the id from a "09 02" reply in code mode is sent as hex
                        // with spaces removed.
                        String name = StringUitl.byte2hex(id).replace(" ", "");
                        // On failure LOCK_CODE_DEFEAT is broadcast and mState goes back to the log
                        // state; on success LOCK_CODE_SUCCESS is broadcast.
                        AccountRequest.updateLocks("jagon-3", Constants.mLockId,
                                name,"6", userId, "",
                                new Response.Listener<ResultCodeInfo>() {
                                    @Override
                                    public void onResponse(ResultCodeInfo info) {
                                        if (info == null) {
                                            toast("数据错误");
                                            hideWaitDialog();
                                            return;
                                        }
                                        if (info.message == 1) {
                                            broadcastUpdate("com.example.onlock.application.LOCK_CODE_SUCCESS");

                                        } else if (info.message == 1000) {
                                            if (dialogin == null) {
                                                View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                                        null);
                                                TextView tvNum = (TextView) keyConnet.findViewById(R.id.key_connet);
                                                tvNum.setText("登录信息已失效，请重新登录");
                                                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                                builder.setTitle("提示").setContentView(keyConnet).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        BaseApplication.getInstance().exit();
                                                    }
                                                });
                                                dialogin = builder.create();
                                            }
                                            if (isFinishing() == false) {
                                                dialogin.show();
                                            }
                                        } else {
                                            toast(info.messageText);
                                            broadcastUpdate("com.example.onlock.application.LOCK_CODE_DEFEAT");
                                            Constants.mState = INSTRUCT_CREA_LOG;

                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                toast("网络异常");
                            }
                        });
                        break;
                    }

                    default:
                        break;
                }
            }
        };

        // Shared log list created once here and reused by every upload.
        logInfo = new ArrayList<>();

        //读取OTG设备返回的数据
        runnableSetServicequerySql = new Runnable() {
            // Each run does one blocking 16-byte read with a 3000 ms timeout. On a fixed-rate
            // schedule a slow read delays the next run instead of overlapping it.
            @Override
            public void run() {
                // A new Message each run; it is sent only when a branch sets what.
                byte[] receiveData = new byte[16];
                Message message = Message.obtain();
                // No connection: the handler shows the "not connected" toast every 100 ms until
                // the poller stops.
                if (myDeviceConnection == null) {
                    message.what = 101;
                    message.obj = "设备未连接或未授权";
                    mHandler.sendMessage(message);
                } else if (myDeviceConnection.bulkTransfer(epBulkIn, receiveData, 16, 3000) != -1) {
                    // Replies are AES-decrypted and matched by hex prefix; the tests expect
                    // byte2hex to write uppercase bytes separated by spaces.
                    byte[] decrypted = AES.Decrypt(receiveData);
                    String receiverTokenDatastr = StringUitl.byte2hex(decrypted);
                    MyLog.i(TAG, "receiverTokenDatastr=" + receiverTokenDatastr);
                    if (receiverTokenDatastr.startsWith("06 02")) {
                        // The token is the four bytes at offset 3 of the reply, kept in static
                        // otgToken for all later commands.
                        System.arraycopy(decrypted, 3, otgToken, 0, 4);
                        String tokenStr = StringUitl.byte2hex(otgToken);
                        System.out.println("otgToken " + tokenStr);
                        message.what = 96;
                        mHandler.sendMessage(message);
                        MyLog.i(TAG, "成功获取token=" + tokenStr);
                    } else if (receiverTokenDatastr.startsWith("05 02")) {
                        if ("OTG".equals(Constants.unlock_type)) {
                            message.what = 101;
                            if (decrypted[3] == 0) {
                                message.obj = "OTG开锁成功";
                            } else {
                                message.obj = "OTG开锁失败";
                            }
                            mHandler.sendMessage(message);
                        }
                    } else if (receiverTokenDatastr.startsWith("05 0F")) {
                        MyLog.i(TAG, "05 0F  OTG --->" + Constants.unlock_type);
                        if ("OTG".equals(Constants.unlock_type) && decrypted[3] == 1
                                && "BLE_OTG".equals(Constants.OTG_TYPE_ISBLE)) {
                            message.what = 101;
                            message.obj = "OTG关锁成功";
                            mHandler.sendMessage(message);
                            if ("main".equals(Constants.OTGCLICKTYPE)) {
                                broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSES_WINDOWS");
                            } else if ("list".equals(Constants.OTGCLICKTYPE)) {
                                broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSES_LIST_WINDOWS");
                            }
                        }
                    } else if (receiverTokenDatastr.startsWith("05 0D")) {
                        // Close-command result. With byte 3 equal to 0, BLE_OTG waits for the
                        // later closed report and shows a reminder, BLE_OTG_NB raises the photo
                        // alarm, and other types report success at once.
                        if ("OTG".equals(Constants.unlock_type)) {
                            if (decrypted[3] == 0) {
                                MyLog.i(TAG, "OTG关锁指令成功  --> " + Constants.OTG_TYPE_ISBLE);
                                if ("BLE_OTG".equals(Constants.OTG_TYPE_ISBLE)) {
                                    if ("main".equals(Constants.OTGCLICKTYPE)) {
                                        broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSE_WINDOWS");
                                    } else if ("list".equals(Constants.OTGCLICKTYPE)) {
                                        broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSE_LIST_WINDOWS");
                                    }
                                } else if ("BLE_OTG_NB".equals(Constants.OTG_TYPE_ISBLE)) {
                                    message.what = OTG_ALARM_LOCK;
                                    mHandler.sendMessage(message);
                                } else {
                                    message.what = 101;
                                    message.obj = "OTG关锁成功";
                                    mHandler.sendMessage(message);
                                }
                            } else {
                                message.what = 101;
                                message.obj = "关锁指令发送失败";
                                mHandler.sendMessage(message);
                            }
                        }
                    } else if (receiverTokenDatastr.startsWith("09 02")) {
                        // Id reply: otgType decides between writing the code and completing the
                        // connection.
                        if (Constants.otgType.equals("code")) {
                            toast("编码获取code成功");
                            System.arraycopy(decrypted, 4, id, 0, 12);
                            message.what = 102;
                            mHandler.sendMessage(message);
                        } else if (Constants.otgType.equals("first")) {
                            System.arraycopy(decrypted, 4, id, 0, 12);
                            otgLockId = StringUitl.byte2hex(id).replace(" ", "");
                            MyLog.i(TAG, "OTG_ID=" + otgLockId);
                            message.what = 101;
                            message.obj = "设备连接成功";
                            mHandler.sendMessage(message);
                        }
                    }
                }
            }
        };
    }

    /**
     * Runs once at creation: reads the user, binds views and the grid, registers the receivers,
     * tries to open an attached OTG device, uploads stored logs when online and binds the MQTT
     * service.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setTbVisible(false);
        //透明状态栏
        ImmersionBar.setTitleBar(this, findViewById(R.id.rl_main_title));

        final Intent intent = getIntent();
        // The intent's user wins; otherwise the copy saved in SharedPreferences is used.
        if (intent.getSerializableExtra("userInfo") != null) {
            userBean = (UserInfo.UserBean) intent.getSerializableExtra("userInfo");
        } else {
            userBean = (UserInfo.UserBean) SPUtil.readObject(this, "user_info_sp", "userinfo");
        }

        // Loaded here because initData and the click handlers read funs.
        funs = SPUtil.getFunsList("user_info_funs");
        electricityUpdate = SPUtil.getInt("electricityUpdate");
        MyLog.i(TAG, "electricityUpdate   " + electricityUpdate);
        TextView tvMessage = (TextView) findViewById(R.id.tv_message);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvConnect = (TextView) findViewById(R.id.tv_connect);
        ivElectricity = (ImageView) findViewById(R.id.iv_electricity);
        rlElectricity = (RelativeLayout) findViewById(R.id.rl_electricity);
        refreshElectricity = (TextView) findViewById(R.id.refresh_electricity);
        refreshElectricity.setOnClickListener(this);
        llKey = (LinearLayout) findViewById(R.id.ll_key);
        tvKeyNum = (TextView) findViewById(R.id.tv_key_num);
        tvKeyName = (TextView) findViewById(R.id.tv_key_name);
        tvKeyUser = (TextView) findViewById(R.id.tv_key_user);
        tvKeyMac = (TextView) findViewById(R.id.tv_key_mac);
        tvKeyVersion = (TextView) findViewById(R.id.tv_key_version);

        llLock = (LinearLayout) findViewById(R.id.ll_lock);
        tvLockName = (TextView) findViewById(R.id.tv_lock_name);
        tvLockArea = (TextView) findViewById(R.id.tv_lock_area);
        tvLockVersion = (TextView) findViewById(R.id.tv_lock_version);
        tvLockMac = (TextView) findViewById(R.id.tv_lock_mac);

        rlBle = (RelativeLayout) findViewById(R.id.rl_bluetooth);
        icon_lock = (ImageView) findViewById(R.id.icon_lock);


        findViewById(R.id.id_back).setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        rlBle.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SecurityLockListAdapter();
        mRecyclerView.setAdapter(mAdapter);


        // Must run after the adapter is set, because it adds the task header to it.
        recentTask();


        // The lock icon opens the QR scanner; getGps(true) disconnects the current BLE device when
        // it launches the camera.
        icon_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBluetooth();
                getGps(true);
            }
        });
        // Items are dispatched on their display text, so the labels must match the strings below
        // exactly.
        mAdapter.setOnItemClickLister(new SecurityLockListAdapter.OnItemClickLister() {
            @Override
            public void setOnItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                LockTypeBean.LockBean item = (LockTypeBean.LockBean) baseAdapter.getItem(position);
                MyLog.i(TAG, "POSITION：" + item.getLock_name());
                switch (item.getLock_name()) {
                    case "蓝牙开关锁":
                        // BLE unlock needs a connected lock; a connected key gets a refusal
                        // instead.
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                            toast("蓝牙未连接");
                            return;
                        }
                        scanMac = "";
                        if (Constants.MACNAME.contains("JGKEY")) {
                            toast("蓝牙锁未连接");
                            return;
                        } else {
                            testTask(LOCKID, true);
                        }
                        break;
                    case "五防任务":
                        Constants.isTaskMode = true;
                        Intent intent1 = new Intent(SecurityMainActivity.this, SequentialTaskActivity.class);
                        intent1.putExtra("userId", userId);
                        startActivity(intent1);
                        break;
                    case "任务列表":
                        // The BLE link is dropped before opening the task list.
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                            BaseApplication.mClient.clearRequest(Constants.MAC, 0);
                            BaseApplication.mClient.disconnect(Constants.MAC);
                        }
                        Intent openClose = new Intent(SecurityMainActivity.this, OpenCloseListActivity.class);
                        openClose.putExtra("userId", userId);
                        startActivity(openClose);
                        break;
                    case "日志管理":
                        Intent intent2 = new Intent(SecurityMainActivity.this, LogManagementrActivity.class);
                        intent2.putExtra("userId", userId);
                        startActivity(intent2);
                        break;
                    case "申请任务":
                        // Ids default to 0. With a key connected the id of the last matching key
                        // is sent; with a lock connected the id from the last lookup.
                        int lockId = 0, key_id = 0;
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                            if (Constants.MACNAME.contains("JGKEY")) {
                                for (int i = 0; i < Constants.keysInfo.getKeys().size(); i++) {
                                    if (Constants.keysInfo.getKeys().get(i).getKeys_code().equals(Constants.MAC)) {
                                        key_id = Constants.keysInfo.getKeys().get(i).getKeys_id();
                                    }
                                }
                            } else {
                                if (lockInfoById != null && lockInfoById.getLocks() != null) {
                                    lockId = lockInfoById.getLocks().getLocks_id();
                                }
                            }
                        }
                        Intent creates = new Intent(SecurityMainActivity.this, CreateTaskActivity.class);
                        creates.putExtra("userId", userId);
                        creates.putExtra("lockId", lockId);
                        creates.putExtra("keyId", key_id);
                        creates.putExtra("type", "申请任务");
                        startActivity(creates);
                        break;
                    case "创建任务":
                        int lockId2 = 0, key_id2 = 0;
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                            if (Constants.MACNAME.contains("JGKEY")) {
                                for (int i = 0; i < Constants.keysInfo.getKeys().size(); i++) {
                                    if (Constants.keysInfo.getKeys().get(i).getKeys_code().equals(Constants.MAC)) {
                                        key_id2 = Constants.keysInfo.getKeys().get(i).getKeys_id();
                                    }
                                }
                            } else {
                                if (lockInfoById != null && lockInfoById.getLocks() != null) {
                                    lockId2 = lockInfoById.getLocks().getLocks_id();
                                }
                            }
                        }
                        Intent createss = new Intent(SecurityMainActivity.this, CreateTaskActivity.class);
                        createss.putExtra("userId", userId);
                        createss.putExtra("lockId", lockId2);
                        createss.putExtra("keyId", key_id2);
                        createss.putExtra("type", "创建任务");
                        startActivity(createss);
                        break;
                    case "任务日志":
                        Intent taskLogIntent = new Intent(SecurityMainActivity.this, TaskLogInfoActivity.class);
                        taskLogIntent.putExtra("userId", userId);
                        startActivity(taskLogIntent);
                        break;
                    case "任务管理":
                        Intent taskIntent = new Intent(SecurityMainActivity.this, TaskManagementrActivity.class);
                        taskIntent.putExtra("userId", userId);
                        startActivity(taskIntent);
                        break;
                    case "下发任务":
                        Intent downIntent = new Intent(SecurityMainActivity.this, LatestMissionActivity.class);
                        downIntent.putExtra("userId", userId);
                        downIntent.putExtra("type", 2);
                        startActivity(downIntent);
                        break;
                    case "审核任务":
                        Intent intent2x = new Intent(SecurityMainActivity.this, AuditTaskActivity.class);
                        intent2x.putExtra("userId", userId);
                        startActivity(intent2x);
                        break;
                    case "钥匙绑定":
                        // Needs a known and connected device; a null MACNAME also passes the name
                        // test.
                        if (BluetoothUtils.getRemoteDevice(Constants.MAC) == null || BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                            toast("钥匙未连接");
                            hideWaitDialog();
                            return;
                        } else {
                            if (Constants.MACNAME == null || Constants.MACNAME.contains("JGLOCK-02") || Constants.MACNAME.contains("JGLOCK03") || Constants.MACNAME.contains("JGKEY-03")) {
                                showWaitDialog("钥匙绑定中");
                                Constants.mState = INSTRUCT_BOUND_KEY;
                                instructionUtil.writeBoundDate(userId);
                            } else {
                                toast("钥匙未连接");
                                hideWaitDialog();
                            }
                        }
                        break;
                    case "钥匙校时":
                        // Key timing fetches server time first; KEY_TIMING_NETS then sends it to
                        // the key.
                        if (BluetoothUtils.getRemoteDevice(Constants.MAC) == null || BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                            toast("钥匙未连接");
                            hideWaitDialog();
                            return;
                        } else {
                            if (Constants.MACNAME == null || Constants.MACNAME.contains("JGLOCK-02") || Constants.MACNAME.contains("JGLOCK03") || Constants.MACNAME.contains("JGKEY-03")) {
                                showWaitDialog("正在校时");
                                getInternetTimes();
                            } else {
                                toast("钥匙未连接");
                                hideWaitDialog();
                            }
                        }
                        break;
                    case "钥匙脱机":
                        if (BluetoothUtils.getRemoteDevice(Constants.MAC) == null || BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                            toast("钥匙未连接");
                            hideWaitDialog();
                            return;
                        } else {
                            // Offline mode needs a connected device whose name contains "JGLOCK",
                            // or no name at all.
                            if (Constants.MACNAME == null || Constants.MACNAME.contains("JGLOCK")) {
                                //脱机音
                                if (keyconnetmp3 != null) {
                                    keyconnetmp3.stop();
                                    keyconnetmp3.release();
                                }
                                keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.tuojibefor);
                                keyconnetmp3.start();
                                View keyconnetView = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                                TextView key_connet = (TextView) keyconnetView.findViewById(R.id.key_connet);
                                key_connet.setText("脱机开锁后请及时上传日志");
                                if (dialogts != null) {
                                    dialogts.cancel();
                                }
                                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                builder.setTitle("钥匙脱机")
                                        .setContentView(keyconnetView)
                                        .setNegativeButton("确定", (dialog, which) -> {
                                            // Offline start differs by key model: JGKEY-01 sends a
                                            // status command, JGKEY-03 fetches server time and
                                            // then shows the task picker.
                                            dialog.dismiss();
                                            Constants.offlineType = "main";
                                            if (Constants.MACNAME.contains("JGKEY-01")) {
                                                Constants.mState = KEY_STATUS1;
                                                instructionUtil.statusKey(0);
                                                if (dialoge != null) {
                                                    dialoge.cancel();
                                                    dialoge = null;
                                                }
                                            } else if (Constants.MACNAME.contains("JGKEY-03")) {
                                                getInternetTimeOffline();
                                            }
                                            // This flag makes the next start show a reminder to
                                            // upload the offline logs.
                                            SPUtil.setString("istuoji", "true");
                                        });
                                dialogts = builder.create();
                                if (!isFinishing()) {
                                    dialogts.show();
                                }
                            } else {
                                toast("钥匙未连接");
                            }
                        }
                        break;
                    case "短信开锁":
                        //首先判断蓝牙是否连接
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                            toast("蓝牙锁未连接");
                            return;
                        }
                        //判断锁具是否支持短信开锁功能
                        if (!Constants.isMSG) {
                            toast("锁具未在系统中安装");
                            return;
                        }
                        if (!isGpsEnable()) {
                            toggleGPS();
                        } else {
                            if (Constants.MACNAME == null || Constants.MACNAME.contains("JGKEY")) {
                                toast("蓝牙锁未连接");
                                Constants.lock_open_type = 0;
                                return;
                            }
                            //短信开锁/NB开锁
                            String timeCurrent = SPUtil.getString("timeCurrent");
                            // timeCurrent is written when an SMS code is sent; without it the user
                            // must verify first.
                            MyLog.i(TAG, "timeCurrent  " + timeCurrent);
                            Constants.lock_open_type = 1;
                            if (TextUtils.isEmpty(timeCurrent)) {
                                superCertification();
                                return;
                            }
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                            String format = simpleDateFormat.format(new Date());
                            long lTime = Long.parseLong(timeCurrent);
                            long cTime = Long.parseLong(format);
                            // Subtracting yyyyMMddHHmmss numbers does not give seconds. Within one
                            // hour 500 means five minutes: 120000 to 120459 gives 459 and reuses
                            // the code, while 125900 to 130000 gives 4100 and asks again.
                            long useTime = cTime - lTime;
                            if (useTime > 500) {
                                superCertification();
                                return;
                            }
                            // Verified earlier in this session: go straight to the unlock.
                            // MSGISVERVITY is cleared in onDestroy.
                            if (Constants.MSGISVERVITY) {
                                //发送开锁请求
                                superOpenLock();
                            } else {
                                //进行控制权认证
                                superCertification();
                            }
                        }
                        break;
                    case "授权锁列表":
                        // Authorized-lock list needs GPS and no connected key.
                        if (isGpsEnable()) {
                            if (Constants.MACNAME == null || !Constants.MACNAME.contains("JGKEY")) {
                                final Intent nb = new Intent(SecurityMainActivity.this, NBLockInfoActivity.class);
                                nb.putExtra("userId", userId);
                                nb.putExtra("type", "bluetooth");
                                startActivity(nb);
                            } else {
                                toast("蓝牙锁未连接");
                                hideWaitDialog();
                            }
                        } else {
                            toggleGPS();
                        }
                        break;
                    case "远程开锁":
                        Intent nb2 = new Intent(SecurityMainActivity.this, NBLockInfoActivity.class);
                        nb2.putExtra("userId", userId);
                        nb2.putExtra("type", "remote");
                        startActivity(nb2);
                        break;
                    case "重启NB锁":
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                            if (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812")) {
                                // NB restart needs a connected JGLOCKNB or CMU812 lock.
                                showWaitDialog("正在重启...");
                                Constants.mState = ST_NB_RESET;
                                instructionUtil.returnRegResult();
                                // The wait dialog closes 30 s later whatever the lock replies.
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        hideWaitDialog();
                                        toast("重启完成");
                                    }
                                }, 30000);
                            } else {
                                toast("锁具不符合");
                            }
                        } else {
                            toast("远程锁未连接");
                        }
                        break;
                    case "创建区计划":
                        Intent upIntent = new Intent(SecurityMainActivity.this, CreateRegionaPlanWebActivity.class);
                        upIntent.putExtra("userId", userId);
                        upIntent.putExtra("ugId", ugId);
                        startActivity(upIntent);
                        break;
                    case "确认区计划":
                        Intent downIntent2 = new Intent(SecurityMainActivity.this, ConfirmRegionalPlanWebActivity.class);
                        downIntent2.putExtra("userId", userId);
                        startActivity(downIntent2);
                        break;

                    case "锁具管理":
                        Intent shoIntent = new Intent(SecurityMainActivity.this, LockManagerActivity.class);
                        shoIntent.putExtra("userId", userId);
                        shoIntent.putExtra("userInfo", userBean);
                        startActivity(shoIntent);
                        break;
                    case "钥匙管理":
                        Intent shoIntent2 = new Intent(SecurityMainActivity.this, KeyManagementrActivity.class);
                        shoIntent2.putExtra("userId", userId);
                        shoIntent2.putExtra("cID", cID);
                        startActivity(shoIntent2);
                        break;
                    case "OTG开关锁":
                        // OTG operation uses the id read from the device, so LOCKID is switched to
                        // it first.
                        if (!Constants.USBCONNECT) {
                            toast("锁具未连接");
                            return;
                        }
                        LOCKID = otgLockId;
                        testTask(LOCKID, true);
                        break;
                    case "巡检":
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                            // JGKEY-03 only sets a flag; JGKEY-01 reads lock info with
                            // ONE_KEY_INSPECTION; other devices fetch time and then log an
                            // inspection.
                            if (Constants.MACNAME.contains("JGKEY-03")) {
                                Constants.inspection = true;
                                toast("巡检模式设置成功");
                            } else if (Constants.MACNAME.contains("JGKEY-01")) {
                                showWaitDialog();
                                Constants.mState = ONE_KEY_INSPECTION;
                                instructionUtil.readLockInfo();
                            } else {
                                getNetTime("inspection");
                            }
                        } else {
                            toast("蓝牙未连接");
                        }
                        break;
                    case "锁具信息":
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                            showWaitDialog("查询锁信息中");
                            // Cleared so the 8 s timeout can tell whether the lock answered.
                            isConnetLock = false;
                            if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02"))) {
                                Constants.mState = READ_LOCK_INFO_SEARCH;
                                instructionUtil.readLockInfo();
                                Timer timer = new Timer();
                                // After 8000 ms, KEY_NOTCONNET_LOCK is posted to mHandler, whether or not
                                // the lock has answered by then.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Message message = Message.obtain();
                                        message.what = KEY_NOTCONNET_LOCK;
                                        mHandler.sendMessage(message);
                                    }
                                }, 8000);
                            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-03") || Constants.MACNAME.contains("JGLOCK03"))) {
                                Constants.mState = ST_READ_LOCK_INFO_SEARCH;
                                instructionUtil.getSecureInfo();
                            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812"))) {
                                Constants.mState = ST_GET_IMEI_SELECT;
                                instructionUtil.getNBImei();
                            } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGGPS")) {
                                // GPS locks are looked up by the GPRS IMEI.
                                otgSearchLockName("JGGPS");
                            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("XY") || Constants.MACNAME.contains("DM08IV")
                                    || Constants.MACNAME.equals("JG-GS03C") || Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JG4GGS04D") || Constants.MACNAME.contains("JGNBGS04A"))) {
                                // Wired and GS-family locks are looked up by MAC.
                                AccountRequest.queryLockName(Constants.MAC, new Response.Listener<LockNameInfo>() {
                                    @Override
                                    public void onResponse(LockNameInfo response) {
                                        hideWaitDialog();
                                        if (response == null) {
                                            toast("数据错误");
                                            return;
                                        }
                                        if (response.getMessage() == 1) {
                                            String locks_name = "", lock_type_name = "", area_name = "";
                                            if (response.getLocks() != null) {
                                                locks_name = response.getLocks().getLocks_name();
                                            } else {
                                                locks_name = "未查询到该锁具";
                                            }
                                            if (response.getLocks() != null) {
                                                lock_type_name = response.getLocks().getLockType().getLock_type_name();
                                            }
                                            if (response.getLocks() != null) {
                                                area_name = response.getLocks().getArea_name();
                                            }
                                            StringBuffer unbuff = new StringBuffer();
                                            for (int i = 0; i < response.getLocks().getUnlockMethod().size(); i++) {
                                                unbuff.append(response.getLocks().getUnlockMethod().get(i).getUnlock_method_name());
                                                if (i != response.getLocks().getUnlockMethod().size() - 1) {
                                                    unbuff.append("/");
                                                }
                                            }
                                            String unS = unbuff.toString();
                                            CommomDialog dialog = new CommomDialog(SecurityMainActivity.this, R.style.dialog, "锁名称:" + locks_name + "\n锁类型:" + lock_type_name
                                                    + "\n区域:" + area_name + "\n开锁方式:" + unS, new CommomDialog.OnCloseListener() {
                                                @Override
                                                public void onClick(Dialog dialog, boolean confirm) {
                                                    dialog.cancel();
                                                }
                                            });
                                            dialog.setTitle("锁具信息");
                                            if (!isFinishing()) {
                                                dialog.show();
                                            }
                                        } else if (response.getMessage() == 1000) {
                                            //登陆信息失效
                                            if (dialogin == null) {
                                                View keyconnetView = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                                                TextView key_connet = (TextView) keyconnetView.findViewById(R.id.key_connet);
                                                key_connet.setText("登录信息已失效，请重新登录");
                                                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                                builder.setTitle("提示")
                                                        .setContentView(keyconnetView)
                                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                BaseApplication.getInstance().exit();
                                                            }
                                                        });
                                                dialogin = builder.create();
                                            }
                                            if (!isFinishing()) {
                                                dialogin.show();
                                            }
                                        } else {
                                            toast("该锁具未在本系统中安装或已删除");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        hideWaitDialog();
                                        toast("网络异常");
                                    }
                                });
                            }
                        } else if (Constants.USBCONNECT) {
                            // With no BLE link, an OTG lock is looked up by its id.
                            otgSearchLockName("OTG");
                        } else {
                            toast("钥匙或锁未连接");
                        }
                        break;
                    case "离线上传":
                        // Opens the local log list with type 1.
                        final Intent mUIntent = new Intent(SecurityMainActivity.this, OfflineLogListActivity.class);
                        mUIntent.putExtra("title", "本地日志");
                        mUIntent.putExtra("type", 1);
                        startActivity(mUIntent);
                        break;
                    case "离站确认":
                        showWaitDialog("正在加载");
                        // Either a known remote device or a live connection lets the departure
                        // check start.
                        if (BluetoothUtils.getRemoteDevice(Constants.MAC) != null || BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                            if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK-02")) {
                                Constants.mState = INSTRUCT_DISPERSION_COMFIRM;
                                instructionUtil.readLockInfo();
                            } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK03")) {
                                Constants.mState = ST_INSTRUCT_DISPERSION_COMFIRM_1;
                                instructionUtil.getSensorStatus();
                            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812"))) {
                                Constants.mState = ST_INSTRUCT_DISPERSION_COMFIRM_2;
                                instructionUtil.getSensorStatus();
                            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JG4GGS04D") || Constants.MACNAME.contains("JGNBGS04A") || Constants.MACNAME.contains("JG-GS03C"))) {
                                Constants.mState = INSTRUCT_DISPERSION_COMFIRM;
                                instructionUtil.searchLockStatus();
                            } else {
                                // DM08IV status comes from the server: open 0 leads to a time
                                // fetch and a departure log, anything else fails with a sound.
                                if (Constants.MACNAME != null && Constants.MACNAME.contains("DM08IV") && !Constants.macList.contains(Constants.MAC)) {
                                    Constants.mState = INSTRUCT_DISPERSION_COMFIRM;
                                    AccountRequest.getDm08LockStatus(Constants.MAC, new Response.Listener<LockStatus>() {
                                        @Override
                                        public void onResponse(LockStatus response) {
                                            if (response.getData() == null) {
                                                hideWaitDialog();
                                                toast("请求失败");
                                            } else {
                                                if (response.getData().getOpen() == 0) {
                                                    getNetTime("offsite");
                                                } else {
                                                    hideWaitDialog();
                                                    if (keyconnetmp3 != null) {
                                                        keyconnetmp3.stop();
                                                        keyconnetmp3.release();
                                                    }
                                                    keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.lizhanfal);
                                                    keyconnetmp3.start();
                                                    toast("离站确认失败，请检查门锁是否锁好");
                                                }
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            hideWaitDialog();
                                            toast("请求失败");
                                        }
                                    });
                                } else if (Constants.MACNAME != null && Constants.macList.contains(Constants.MAC)) {
                                    // Listed-MAC locks read their status over BLE instead.
                                    Constants.mState = INSTRUCT_DISPERSION_COMFIRM;
                                    instructionUtil.readLockStatus();
                                } else {
                                    hideWaitDialog();
                                    toast("请选择对应锁具");
                                }
                            }
                        } else {
                            toast("蓝牙锁未连接");
                            hideWaitDialog();
                        }
                        break;
                    // This label ends with a space, which keeps it apart from the other "创建任务"
                    // item.
                    case "创建任务 ":
                        Intent mIntent = new Intent(SecurityMainActivity.this, MyFlutterActivity.class);
                        mIntent.putExtra("userId", userId);
                        startActivity(mIntent);
                        break;
                    default:
                        break;
                }
            }
        });

        // If a device is still connected from an earlier screen, its panel is shown right away.
        if (BluetoothUtils.getRemoteDevice(Constants.MAC) != null && BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
            if (Constants.MACNAME != null && Constants.MACNAME.contains("JGKEY")) {
                tvConnect.setVisibility(View.GONE);
                llKey.setVisibility(View.VISIBLE);
                llLock.setVisibility(View.GONE);
                rlElectricity.setVisibility(View.VISIBLE);
            } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK")) {
                tvConnect.setVisibility(View.GONE);
                llLock.setVisibility(View.VISIBLE);
                llKey.setVisibility(View.GONE);
                rlElectricity.setVisibility(View.VISIBLE);
            }
        }
        usbManager = (UsbManager) getSystemService(USB_SERVICE);
        // Request code 0; every permission reply arrives as ACTION_USB_PERMISSION.
        pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        // Receivers are registered before initUsb, so the permission reply for a device found now
        // is received.
        receiveBroadCast();
        initUsb();  //初始化连接
        // The first onResume will skip its refresh.
        firstStatus = true;
        Constants.LOGIN_STATUS = "onLine";
        try {
            // If userBean is null, userId stays 0 and the catch keeps the screen open with a
            // toast.
            Constants.user_id = userId = userBean.getUser_id();
            ugId = userBean.getUg_id();
            cID = userBean.getC_id();
        } catch (Exception e) {
            e.printStackTrace();
            toast("本地数据异常");
        }
        // Stored logs are sent only when some network is up.
        if (AccountRequest.isWiFiActive(this) || AccountRequest.isNetworkAvailable(this)) {
            uploadLog();
        }
        MyLog.i(TAG, " activity thread id " + Thread.currentThread().getId());
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Log.e("DevLog", "网络定位是否打开 " + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        Log.e("DevLog", "GPS是否打开 " + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        initMqService();
    }

    /**
     * Shows a wait dialog that the first request callback hides, then builds the menu from funs,
     * which initView loads.
     */
    @Override
    public void initData() {
        showWaitDialog("正在加载");
        // The code list and the key list load in parallel; a successful key list then loads tasks
        // and messages.
        requestDm083bList();
        requestKeyList();

        // The group index decides which LockTypeBean method fills it: 0 unlock, 1 task, 2 lock, 3
        // key, 4 lock operation. Groups are added in index order so get(i) finds the one just
        // added; any index above 4 adds nothing.
        String[] getLockType = LockTypeBean.getLockType;
        List<LockTypeBean> lockType = new ArrayList<>(getLockType.length);
        for (int i = 0; i < getLockType.length; i++) {
            LockTypeBean lockTypeBean = new LockTypeBean();
            lockTypeBean.setLock_type(getLockType[i]);
            if (i == 0) {
                List<LockTypeBean.LockBean> openLockData = LockTypeBean.getOpenLockData(funs);
                lockType.add(lockTypeBean);
                lockType.get(i).setLockBeanList(openLockData);

            } else if (1 == i) {
                List<LockTypeBean.LockBean> taskData = LockTypeBean.getTaskData(funs);
                lockType.add(lockTypeBean);
                lockType.get(i).setLockBeanList(taskData);

            } else if (2 == i) {
                List<LockTypeBean.LockBean> lockData = LockTypeBean.getLockData(funs);
                lockType.add(lockTypeBean);
                lockType.get(i).setLockBeanList(lockData);
            } else if (3 == i) {
                List<LockTypeBean.LockBean> keyData = LockTypeBean.getKeyData(funs);
                lockType.add(lockTypeBean);
                lockType.get(i).setLockBeanList(keyData);
            } else if (4 == i) {
                List<LockTypeBean.LockBean> lockOperation = LockTypeBean.getLockOperation(funs);
                lockType.add(lockTypeBean);
                lockType.get(i).setLockBeanList(lockOperation);
            }
        }

        // Empty groups are removed through the iterator, which allows removal while looping.
        Iterator<LockTypeBean> iterator = lockType.iterator();
        while (iterator.hasNext()) {
            LockTypeBean lockTypeGroup = iterator.next();
            if (lockTypeGroup.getLockBeanList().isEmpty()) {
                iterator.remove();
            }
        }

        mAdapter.setNewData(lockType);
    }

    private void initMqService() {
        Intent bindIntent = new Intent(this, MqService.class);
        // BIND_AUTO_CREATE starts the service if needed; onDestroy unbinds it.
        bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Asks the server for this user's tasks on a device and picks the first approved task inside
     * its time window. isOpenLock becomes oneTask: true shows the pass dialog, false goes straight
     * to QUICK_OPEN_LOCK.
     */
    private void testTask(String deviceId, boolean isOpenLock) {
        showWaitDialog("正在校验...");
        MyLog.i(TAG, "获取指定任务");
        // Only a key sends its MAC here; locks are identified by deviceId alone.
        String ble2ExTaskMac = "";
        if (Constants.MACNAME != null && Constants.MACNAME.contains("JGKEY")) {
            ble2ExTaskMac = Constants.MAC;
        }
        // One-element array so the callback can restart the timer; a plain local could not be
        // assigned from inside it.
        final long[] timeIn = {System.currentTimeMillis()};
        MyLog.i(TAG, "获取任务开始 " + timeIn[0]);
        AccountRequest.findTaskByDeviceId(userId, deviceId, ble2ExTaskMac,
                new Response.Listener<TaskByDeviceIdInfo>() {
                    @Override
                    public void onResponse(TaskByDeviceIdInfo info) {
                        MyLog.i(TAG, "获取任务结束耗时 " + (System.currentTimeMillis() - timeIn[0]));
                        hideWaitDialog();
                        if (info == null) {
                            toast("数据错误");
                            return;
                        }

                        // Message 1 sets isMSG, which "短信开锁" requires; each other message clears
                        // it.
                        if (info.getMessage() == 1) {
                            Constants.isMSG = true;
                            Constants.bluetoothTaskList = info.getTasks();
                            List<String> messageText = new ArrayList<>();
                            timeIn[0] = System.currentTimeMillis();
                            MyLog.i(TAG, "遍历任务开始 " + timeIn[0]);
                            // Status 3 with expiry status 0 is usable now; the first one found
                            // wins and ends the method.
                            for (int i = 0; i < info.getTasks().size(); i++) {
                                if (info.getTasks().get(i).getTask_status() == 3) {
                                    if (info.getTasks().get(i).getExpried_status() == 0) {
                                        MyLog.i(TAG, "遍历任务结束 " + (System.currentTimeMillis() - timeIn[0]));
                                        showUnlockInfo(info, i, isOpenLock);
                                        return;
                                    }
                                }
                            }
                            // No usable task: each approved task gets a message for starting later
                            // (-1) or having expired (1), shown with its time.
                            for (int i = 0; i < info.getTasks().size(); i++) {
                                if (info.getTasks().get(i).getTask_status() == 3) {
                                    if (info.getTasks().get(i).getExpried_status() == -1) {
                                        messageText.add("【" + info.getTasks().get(i).getTask_name() + "】任务时间未到，开始时间为" + info.getTasks().get(i).getStart_time());
                                    } else if (info.getTasks().get(i).getExpried_status() == 1) {
                                        messageText.add("【" + info.getTasks().get(i).getTask_name() + "】任务已过期，结束时间为" + info.getTasks().get(i).getEnd_time());
                                    }
                                }
                            }
                            // Status 2, 1 and 4 add their own messages; a list that stays empty
                            // shows the no-task dialog.
                            for (int i = 0; i < info.getTasks().size(); i++) {
                                if (info.getTasks().get(i).getTask_status() == 2) {
                                    messageText.add("【" + info.getTasks().get(i).getTask_name() + "】任务未下发，请到任务列表下发");
                                } else if (info.getTasks().get(i).getTask_status() == 1) {
                                    messageText.add("【" + info.getTasks().get(i).getTask_name() + "】任务未审核，请联系审核人【" + info.getTasks().get(i).getCheck_user_name() + "】");
                                } else if (info.getTasks().get(i).getTask_status() == 4) {
                                    messageText.add("【" + info.getTasks().get(i).getTask_name() + "】任务已驳回，请联系审核人【" + info.getTasks().get(i).getCheck_user_name() + "】");
                                }
                            }
                            showDialogs(messageText);
                        } else if (info.getMessage() == 2) {
                            Constants.isMSG = false;
                            View contactview = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                            TextView content = contactview.findViewById(R.id.key_connet);
                            content.setText(info.getMessageText());
                            if (dialogts != null) {
                                dialogts.cancel();
                            }
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                            builder.setTitle("提示")
                                    .setContentView(contactview)
                                    .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            dialogts = builder.create();
                            if (!isFinishing()) {
                                dialogts.show();
                            }
                        } else if (info.getMessage() == 3) {
                            Constants.isMSG = false;
                            View contactview = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                            TextView content = contactview.findViewById(R.id.key_connet);
                            content.setText(info.getMessageText());
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                            builder.setTitle("提示")
                                    .setContentView(contactview)
                                    .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            dialogts = builder.create();
                            if (!isFinishing()) {
                                dialogts.show();
                            }
                        } else if (info.getMessage() == 1000) {
                            // Expired login ends the app after a toast.
                            Constants.isMSG = false;
                            toast("登录信息过时，请重新登录");
                            BaseApplication.getInstance().exit();
                        } else {
                            Constants.isMSG = false;
                            View contactview = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                            TextView content = contactview.findViewById(R.id.key_connet);
                            content.setText(info.getMessageText());
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                            builder.setTitle("提示")
                                    .setContentView(contactview)
                                    .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            dialogts = builder.create();
                            if (!isFinishing()) {
                                dialogts.show();
                            }
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        toast("网络异常");
                        hideWaitDialog();

                    }

                });
    }

    /**
     * 巡检任务
     */
    private void inspection(String lOCKID) {
        final LogOffLineInfo sTlogOffLineInfo = new LogOffLineInfo();

        // Stamped with times from the last server-time fetch.
        sTlogOffLineInfo.setOperation_time(times);
        sTlogOffLineInfo.setUser_id(userId);
        sTlogOffLineInfo.setLogs_task_type("巡检");
        sTlogOffLineInfo.setLock_name(Constants.MACNAMES);
        sTlogOffLineInfo.setUser_name(userBean.getUg_name());
        sTlogOffLineInfo.setKey_code("");
        // lgLock locks log under their saved lock code instead of the id passed in.
        if (Constants.lgLock) {
            sTlogOffLineInfo.setLockcode(Constants.mLgLogId);
        } else {
            sTlogOffLineInfo.setLockcode(lOCKID);
        }
        sTlogOffLineInfo.setLogs_status("操作成功");
        sTlogOffLineInfo.setLogsType(1);
        sTlogOffLineInfo.setLock_open_type(0);
        // The shared list is cleared first so only this entry is sent.
        logInfo.clear();
        logInfo.add(sTlogOffLineInfo);
        AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo info) {
                if (info == null) {
                    toast("数据错误");
                    return;
                }
                if (info.message == 1) {
                    logInfo.clear();
                    toast("巡检成功");
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.inspectionsuccess);
                    keyconnetmp3.start();
                } else if (info.message == 1000) {
                    // The log is saved locally before exit so the record survives the forced
                    // logout.
                    // The new entry is appended to what is stored under "logOffLineInfos".
                    SPUtil.addStringList2("logOffLineInfos", sTlogOffLineInfo);
                    toast("登录信息过时，请重新登录");
                    BaseApplication.getInstance().exit();

                } else {

                    SPUtil.addStringList2("logOffLineInfos", sTlogOffLineInfo);
                    toast("巡检日志上传失败,日志保存本地");
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure: a new entry is queued with the same fields, except that the
                // lock code is always the id passed in.
                LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
                logOffLineInfo.setOperation_time(times);
                logOffLineInfo.setUser_id(userId);
                logOffLineInfo.setLogs_task_type("巡检");
                logOffLineInfo.setLock_name(Constants.MACNAMES);
                logOffLineInfo.setUser_name(userBean.getUg_name());
                logOffLineInfo.setKey_code("");
                logOffLineInfo.setLockcode(lOCKID);
                logOffLineInfo.setLogs_status("操作成功");
                logOffLineInfo.setLogsType(1);
                logOffLineInfo.setLock_open_type(0);
                SPUtil.addStringList2("logOffLineInfos", logOffLineInfo);
                toast("巡检日志上传失败,日志保存本地");


            }

        });


    }

    /**
     * Uploads a BLE close log stamped with mLgLogTime, which getNetTime("offsite") or the failure
     * case sets just before. Success raises the photo alarm; failures are queued under
     * "logOffLineInfos".
     */
    private void offSiteLog() {

        LogOffLineInfo offLinelog = new LogOffLineInfo();
        offLinelog.setOperation_time(Constants.mLgLogTime);
        offLinelog.setUser_id(userId);
        offLinelog.setLogs_task_type("蓝牙关锁");
        offLinelog.setKey_code("");
        offLinelog.setLockcode(Constants.mLgLogId);
        offLinelog.setLock_name(Constants.MACNAMES);
        offLinelog.setUser_name(userBean.getUg_name());
        offLinelog.setLogs_status("操作成功");
        offLinelog.setLogsType(1);
        offLinelog.setLock_open_type(Constants.lock_open_type);
        logInfo.clear();
        logInfo.add(offLinelog);

        // The first branch posts DM08_ALARM_LOCK 100 ms after a successful upload.
        AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo info) {
                hideWaitDialog();
                if (info == null) {
                    toast("数据错误");
                    return;
                }
                // A message of 1 is the only success code. The handler gets DM08_ALARM_LOCK with the
                // MAC and log time 100 ms later.
                if (info.message == 1) {
                    Message msg = Message.obtain();
                    msg.what = DM08_ALARM_LOCK;
                    Bundle bundle = new Bundle();
                    bundle.putString("lockId", Constants.MAC);
                    bundle.putString("time", Constants.mLgLogTime);
                    msg.obj = bundle;
                    mHandler.sendMessageDelayed(msg, 100);
                    logInfo.clear();
                    toast("离站日志上传成功");
                    if(keyconnetmp3!=null){
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.lizhansuccess);
                    keyconnetmp3.start();
                }else if(info.message==1000){
                    SPUtil.addStringList2("logOffLineInfos", offLinelog);
                    toast("登录信息过时，请重新登录");
                    BaseApplication.getInstance().exit();
                }
                else {
                    // The new entry is added to the stored list, so earlier unsent logs are kept.
                    SPUtil.addStringList2("logOffLineInfos", offLinelog);
                    if(keyconnetmp3!=null){
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.lizhanfal);
                    keyconnetmp3.start();
                    toast("离站日志上传失败,日志保存本地");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure: an entry stamped with the device clock and NblockId as key code
                // is queued, and the user is told the confirmation succeeded with the log saved
                // locally.
                hideWaitDialog();
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                LogOffLineInfo log = new LogOffLineInfo();
                log.setOperation_time(timeFormat.format(new Date()));
                log.setUser_id(userId);
                log.setLogs_task_type("蓝牙关锁");
                log.setKey_code(Constants.NblockId);
                log.setLockcode(Constants.mLgLogId);
                log.setLock_name(Constants.MACNAMES);
                log.setUser_name(userBean.getUg_name());
                log.setLogs_status("操作成功");
                log.setLogsType(1);
                log.setLock_open_type(Constants.lock_open_type);
                SPUtil.addStringList2("logOffLineInfos", log);
                if(keyconnetmp3!=null){
                    keyconnetmp3.stop();
                    keyconnetmp3.release();
                }
                keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.lizhansuccesslog);
                keyconnetmp3.start();
                toast("离站确认成功,日志保存本地");
            }
        });

    }

    /**
     * Builds the "校验通过" dialog. When oneTask is true it is shown at once. Otherwise only a toast
     * is given and QUICK_OPEN_LOCK is posted to mHandler instead of showing it.
     */
    private void showUnlockInfo(final  TaskByDeviceIdInfo info,final int position,boolean oneTask){
        // The layout is inflated fresh each call, so the button listeners always belong to the
        // dialog built here.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_img_content_unlock,null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_content);
        TextView tvTitles = (TextView) view.findViewById(R.id.tv_contents);
        Button btShowLock = (Button) view.findViewById(R.id.bt_show_lock);
        RelativeLayout dialogKey = (RelativeLayout) view.findViewById(R.id.dialog_key);
        LinearLayout dialogLock = (LinearLayout) view.findViewById(R.id.dialog_lock);
        Button btUnlock = (Button) view.findViewById(R.id.bt_unlock);
        Button btClock = (Button) view.findViewById(R.id.bt_clock);
        if(keyconnetmp3!=null){
            keyconnetmp3.stop();
            keyconnetmp3.release();
        }
        if(!oneTask){
            toast("校验通过");
        }
        keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.jiaoyantongguo);
        keyconnetmp3.start();
        // Layout by connection: OTG shows the lock buttons with close, a key shows a lock-info
        // button, other BLE links show the lock buttons.
        if(Constants.USBCONNECT){
            dialogLock.setVisibility(View.VISIBLE);
            btClock.setVisibility(View.VISIBLE);
            tvTitles.setText("请保持数据线连接进行操作。");
        }
        else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGKEY")) {
            dialogKey.setVisibility(View.VISIBLE);
            tvTitles.setText("请保持蓝牙连接进行操作。");
            // Opens the task's lock list for a key and closes this dialog.
            btShowLock.setOnClickListener(v -> {
                Intent intent=new Intent(this,LockInfoActivity.class);
                intent.putExtra("taskbydeviceidinfo", info.getTasks().get(position));
                intent.putExtra("position",position);
                startActivity(intent);
                if (dialounlock.isShowing()) {
                    dialounlock.cancel();
                }
            });
        }
        else{
            dialogLock.setVisibility(View.VISIBLE);
            tvTitles.setText("请保持蓝牙连接进行操作。");
        }
        tvTitle.setText("校验通过");
        // GS locks also get a close button.
        if (Constants.MACNAME!=null && (Constants.MACNAME.contains("JGGSS")||Constants.MACNAME.contains("JG-GS03C"))){
            btClock.setVisibility(View.VISIBLE);
        }
        // Sets TASKNAME and TASKAREA before any log is written.
        getTaskMessage();
        // Unlock needs the permission code for the connection type; BLE fetches server time first.
        btUnlock.setOnClickListener(v -> {
            //开锁
            if (Constants.USBCONNECT) {
                if (!funs.contains("open_otg_lock")) {
                    toast("无OTG开锁权限");
                } else {
                    Constants.unlock_type = "OTG";
                    getInternetTimeOtg("open");
                }
            }
            else if(!funs.contains("bluetooth_open_lock")){
                    toast("无蓝牙开锁权限");
            }
            else {
                Constants.unlock_type = "BLE";
                if (manager != null) {
                    manager = null;
                }
                showWaitDialog("获取网络时间...");
                getNetTime("unlock");
            }
            if (dialounlock.isShowing()) {
                dialounlock.cancel();
            }
        });
        // Close works over OTG, or over BLE only for GS locks; other BLE locks do nothing after
        // the permission check.
        btClock.setOnClickListener(v -> {
            //关锁
            if (Constants.USBCONNECT) {
                if (!funs.contains("open_otg_lock")) {
                    toast("无OTG关锁权限");
                } else {
                    Constants.OTGCLICKTYPE="main";
                    Constants.unlock_type = "OTG";
                    getInternetTimeOtg("colse");
                }
            } else {
                if(!funs.contains("bluetooth_open_lock")){
                    toast("无蓝牙关锁权限");
                }
                else {
                    if (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.equals("JG-GS03C")) {
                        Constants.unlock_type = "BLE";
                        Constants.OTGCLICKTYPE = "main";
                        getInternetTimeotg("colse");
                    }
                }
            }
            if (dialounlock.isShowing()) {
                dialounlock.cancel();
            }
        });

        ImgDialog.Builder builder = new ImgDialog.Builder(this);
        builder.setContentView(view)
                .setImgTitle(R.drawable.correct)
                .setBtBg(R.drawable.bt_select_quick_ok)
                .setBtTextColor(Color.WHITE)
                .setNegativeButton("我知道了", (dialog, which) -> {
                    dialog.cancel();
                });
        // Built every call and shown only for oneTask; on the quick path it stays unshown.
        dialounlock = builder.create();
        if (!isFinishing()) {
            if (!dialounlock.isShowing()) {
                if(oneTask)
                    dialounlock.show();
                if (!oneTask) {
                    Message msg = Message.obtain();
                    msg.what = QUICK_OPEN_LOCK;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Shows the failed-check reasons or a no-task notice, with buttons to send, create or apply
     * for a task.
     */
    private void showDialogs(List<String> info){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_img_content, null);
        ListView lvContent = (ListView) view.findViewById(R.id.lv_content);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvTitles = (TextView) view.findViewById(R.id.tv_titles);
        Button btTask = (Button) view.findViewById(R.id.bt_tasking);
        Button btCreateTask = (Button) view.findViewById(R.id.bt_createtask);
        Button btApplyTask = (Button) view.findViewById(R.id.bt_applytask);
        // A non-empty list means tasks exist but none is usable; an empty list means there is
        // none.
        if (info.size() > 0) {
            tvTitle.setText("校验未通过");
            if(keyconnetmp3!=null){
                keyconnetmp3.stop();
                keyconnetmp3.release();
            }
            keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.jiaoyanweitongguo);
            keyconnetmp3.start();

        } else {
            if(keyconnetmp3!=null){
                keyconnetmp3.stop();
                keyconnetmp3.release();
            }
            keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.notask);
            keyconnetmp3.start();
            tvTitle.setText("无任务");
            tvTitles.setVisibility(View.VISIBLE);
            // The hint depends on which of create and apply the user may do.
            if (!funs.contains("apply_task")&&funs.contains("create_task")){
                tvTitles.setText("未创建该蓝牙设备的任务。");
            }
            else if (!funs.contains("create_task")&&funs.contains("apply_task")){
                tvTitles.setText("未申请该蓝牙设备的任务。");
            }
            else {
                tvTitles.setText("未该蓝牙设备的任务。");
            }
        }

        // Any task waiting to be sent shows only the send button.
        boolean ifShowNotOffTask = false;
        for (int i = 0;i<info.size();i++){
            String item = info.get(i);
            if (item.contains("未下发")){
                ifShowNotOffTask = true;
                btTask.setVisibility(View.VISIBLE);
                break;
            }
        }
        // Otherwise one of apply or create is shown, depending on permissions and on the other
        // button still being hidden.
        if (!ifShowNotOffTask){
            if (btCreateTask.getVisibility()==View.GONE&&funs.contains("apply_task")){
                btApplyTask.setVisibility(View.VISIBLE);
            }
            else if (btApplyTask.getVisibility()==View.GONE&&funs.contains("create_task")){
                btCreateTask.setVisibility(View.VISIBLE);
            }
        }
        btTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send needs the "common_task_send" permission.
                if (!funs.contains("common_task_send")){
                    toast("无下发任务权限");
                }
                else {
                    Intent taskIntent = new Intent(SecurityMainActivity.this, LatestMissionActivity.class);
                    taskIntent.putExtra("userId", userId);
                    taskIntent.putExtra("type",2);
                    startActivity(taskIntent);
                    if (dialono.isShowing()) {
                        dialono.cancel();
                    }

                }
            }
        });

        btCreateTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!funs.contains("create_task")){
                    toast("无创建任务权限");
                }
                else {
                    // Ids default to 0; a connected key sends its key id, a connected lock the id
                    // from the last lookup.
                    int state = BaseApplication.mClient.getConnectStatus(Constants.MAC);
                    int keyId = 0,lockId = 0;
                    // 2: device connected
                    if (state==BluetoothProfile.STATE_CONNECTED){
                        if (Constants.MACNAME.contains("JGKEY")){
                            for (int i = 0;i < Constants.keysInfo.getKeys().size();i++){
                                if (Constants.keysInfo.getKeys().get(i).getKeys_code().equals(Constants.MAC)){
                                    keyId = Constants.keysInfo.getKeys().get(i).getKeys_id();
                                }
                            }
                        }
                        else {
                            if (lockInfoById!=null&&lockInfoById.getLocks()!=null){
                                lockId = lockInfoById.getLocks().getLocks_id();
                            }
                        }
                    }
                    Intent intent=new Intent(SecurityMainActivity.this,CreateTaskActivity.class);
                    intent.putExtra("userId",userId);
                    intent.putExtra("lockId",lockId);
                    intent.putExtra("keyId",keyId);
                    intent.putExtra("type","创建任务");
                    startActivity(intent);
                    if(dialono.isShowing()){
                        dialono.cancel();
                    }

                }
            }
        });

        btApplyTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!funs.contains("apply_task")){
                    toast("无申请任务权限");
                }
                else {
                    int state = BaseApplication.mClient.getConnectStatus(Constants.MAC);
                    int keyId = 0,lockId = 0;
                    // 2: device connected
                    if (state==BluetoothProfile.STATE_CONNECTED){
                        if (Constants.MACNAME.contains("JGKEY")){
                            for (int i = 0;i < Constants.keysInfo.getKeys().size();i++){
                                if (Constants.keysInfo.getKeys().get(i).getKeys_code().equals(Constants.MAC)){
                                    keyId = Constants.keysInfo.getKeys().get(i).getKeys_id();
                                }
                            }
                        }
                        else {
                            if (lockInfoById!=null&&lockInfoById.getLocks()!=null){
                                lockId = lockInfoById.getLocks().getLocks_id();
                            }
                        }
                    }
                    Intent intent=new Intent(SecurityMainActivity.this,CreateTaskActivity.class);
                    intent.putExtra("userId",userId);
                    intent.putExtra("lockId",lockId);
                    intent.putExtra("keyId",keyId);
                    intent.putExtra("type","申请任务");
                    startActivity(intent);
                    if(dialono.isShowing()){
                        dialono.cancel();
                    }
                }
            }
        });
        // The list shows the reason strings as they are.
        lvContent.setAdapter(new TaskbyDeviceIdAdapter(this, info));
        ImgDialog.Builder builder = new ImgDialog.Builder(this);
        builder.setContentView(view)
                .setImgTitle(R.drawable.jt)
                .setBtBg(R.drawable.bt_select_quick_no)
                .setBtTextColor(Color.BLACK)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialono = builder.create();
        if (!isFinishing()) {
            dialono.show();
        }
    }

    private void initBluetooth() {
        // Null means no Bluetooth hardware: the screen is closed.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //检测设备是否支持蓝牙功能
        if (mBluetoothAdapter == null) {
            toast("手机不支持蓝牙功能！");
            finish();
        }

    }

    //排序后显示最新任务信息
    private void getTaskMessage(){
        // Uses the list testTask stored; a single task is taken as it is.
        int size = Constants.bluetoothTaskList.size();//从请求接口后设备任务列表获取信息
        if(size>0){
            if(size==1){
                TaskByDeviceIdInfo.TasksBean taskFrist = Constants.bluetoothTaskList.get(0);
                sortTaskMessage(taskFrist);
            }else{
                // The running value starts at the current date; each task for which
                // DateUtil.compareDate(running, start) returns 1 replaces it, and the last such
                // task is kept.
                String currentTime = DateUtil.getCurrentDate();//当前时间
                TaskByDeviceIdInfo.TasksBean taskNewTime = null;
                for(int i=0;i<size;i++){
                    TaskByDeviceIdInfo.TasksBean taskMessage = Constants.bluetoothTaskList.get(i);
                    String startTime = taskMessage.getStart_time();
                    if(DateUtil.compareDate(currentTime,startTime)==1){
                        currentTime = startTime;
                        taskNewTime = taskMessage;
                    }
                }
                MyLog.i(TAG, "current  Time ----"+(taskNewTime!=null?taskNewTime.getStart_time():"null time"));
                sortTaskMessage(taskNewTime);
            }
        }
    }

	// 更新任务信息
	private void sortTaskMessage(TaskByDeviceIdInfo.TasksBean tasks){
		// Null means no task qualified, so TASKNAME and TASKAREA keep their earlier values.
		if(tasks != null){
			Constants.TASKNAME = tasks.getTask_name();
			MyLog.i(TAG, "TASKNAME ----" + Constants.TASKNAME);
			if(tasks.getLocks() != null){
				for (int i = 0; i < tasks.getLocks().size(); i++) {
					TaskByDeviceIdInfo.TasksBean.LocksBean locksBean = tasks.getLocks().get(i);
					// The area comes from the lock whose unique id equals the OTG id; the last
					// match wins.
					if(locksBean.getUnique_id() != null &&
							locksBean.getUnique_id().equals(otgLockId)){
						Constants.TASKAREA = locksBean.getArea_name();
						MyLog.i(TAG, "TASKAREA ----" + Constants.TASKAREA);
					}
				}
			}
		}
	}

	/**
	 * description : 上传离线模式本地日志
	 */
	private void uploadOfflineLog(boolean isTrue){
		// Drains the "logOffLineInfo" queue, which holds XHY and OTG logs. isTrue only controls
		// the empty-queue toast.
		List<LogOffLineInfo> logOffLineInfos = SPUtil.getStringList("logOffLineInfo");
		if(logOffLineInfos != null && logOffLineInfos.size() > 0){
			AccountRequest.insertListLogs(logOffLineInfos, new Response.Listener<ResultCodeInfo>() {
				@Override
				public void onResponse(ResultCodeInfo response) {
					if (response == null) {
						toast("数据错误");
						return;
					}
					if (response.message == 1) {
						toast("日志上传成功");
						// The queue is cleared only after the server answers 1; other answers
						// leave it for the next try.
						SPUtil.remove();

						//播放日志上传成功音乐
						if(keyconnetmp3 != null){
							keyconnetmp3.stop();
							keyconnetmp3.release();
						}
						keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.logupsuccess);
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
				public void onErrorResponse(VolleyError error) {
					toast("网络异常,日志保存本地");
				}
			});
		}else {
			if(isTrue)
				toast("暂无离线任务日志");
		}
	}

	/**
	 * description : 上传日志
	 */
	private void uploadLog()
	{
		// Drains the "logOffLineInfos" queue from the inspection and departure logs, then the
		// other queue, then shows any pending offline reminder.
		List<LogOffLineInfo> logOffLineInfos = SPUtil.getStringList2("logOffLineInfos");
		if(logOffLineInfos != null && logOffLineInfos.size() > 0){
			AccountRequest.insertListLogs(logOffLineInfos, new Response.Listener<ResultCodeInfo>() {
				@Override
				public void onResponse(ResultCodeInfo response) {
					if (response == null) {
						toast("数据错误");
						return;
					}
					if (response.message == 1) {
						toast("日志上传成功");
						// Cleared only after the server answers 1.
						SPUtil.remove2();

						//播放日志上传成功音乐
						if(keyconnetmp3 != null){
							keyconnetmp3.stop();
							keyconnetmp3.release();
						}
						keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.logupsuccess);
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
				public void onErrorResponse(VolleyError error) {
					toast("网络异常,日志保存本地");
				}
			});
		}
		// Runs without waiting for the upload above.
		uploadOfflineLog(false);
		String istuoji = SPUtil.getString("istuoji");
		// Shown on each start until the user confirms it, which sets the flag to "false".
		if(istuoji != null && istuoji.equals("true")){
			if(keyconnetmp3 != null){
				keyconnetmp3.stop();
				keyconnetmp3.release();
			}
			keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.tuojiafter);
			keyconnetmp3.start();
			View view = LayoutInflater.from(this).inflate(R.layout.key_connet, null);
			TextView connet_msg = (TextView) view.findViewById(R.id.key_connet);
			connet_msg.setText("脱机开锁后请立即连接钥匙上传日志");
			CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
			builder.setTitle("提示")
					.setContentView(view)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SPUtil.setString("istuoji", "false");
						}
					});
			dialogts = builder.create();
			if(!SecurityMainActivity.this.isFinishing()){
				dialogts.show();
			}
		}
	}

	/**
	 * 初始化列表头部
	 */
	private void recentTask()
	{
		// Inflated against the RecyclerView without attaching, then added as the adapter header.
		View newsHead = LayoutInflater.from(this).inflate(R.layout.layout_security_head, mRecyclerView, false);
		taskName = (TextView) newsHead.findViewById(R.id.task_name);
		taskKeyName = (TextView) newsHead.findViewById(R.id.task_key_name);
		taskLockName = (TextView) newsHead.findViewById(R.id.task_lock_name);
		taskStartTime = (TextView) newsHead.findViewById(R.id.task_start_time);
		taskEndTime = (TextView) newsHead.findViewById(R.id.task_end_time);
		((LinearLayout) newsHead.findViewById(R.id.ll_new_task)).setOnClickListener(this);
		mAdapter.addHeaderView(newsHead);
	}

	/**
	 * description : 查询锁名称
	 */
	private void otgSearchLockName(String connectType)
	{
		showWaitDialog("正在查询...");
		// OTG locks are looked up by otgLockId, other callers by the GPRS IMEI.
		AccountRequest.queryLockName(connectType.equals("OTG")?otgLockId:Constants.gprsIMEIstr
				, new Response.Listener<LockNameInfo>() {
			@Override
			public void onResponse(LockNameInfo response) {
				hideWaitDialog();
				if (response == null) {
					toast("数据错误");
					return;
				}
				if (response.getMessage() == 1) {
					String lockName = "未查询到该锁具";
					String lockTypeName = "";
					String areaName = "";
					String unlockMethodName = "";
					if (response.getLocks() != null) {
						lockName = response.getLocks().getLocks_name();
					}
					if (response.getLocks()!=null) {
						lockTypeName = response.getLocks().getLockType().getLock_type_name();
					}
					if (response.getLocks()!=null) {
						areaName = response.getLocks().getArea_name();
					}
					//开锁方式 id 转 name
					StringBuilder unlockMethod = new StringBuilder();
					if (response.getLocks() != null) {
						for (int i = 0; i < response.getLocks().getUnlockMethod().size(); i++) {
							unlockMethod.append(response.getLocks().getUnlockMethod().get(i).getUnlock_method_name());
							if(i != response.getLocks().getUnlockMethod().size() - 1 ){
								unlockMethod.append("/");
							}
						}
					}
					unlockMethodName = unlockMethod.toString();
					String msg = "锁名称:" + lockName + "\n" +
							"锁类型:" + lockTypeName + "\n" +
							"区域:" + areaName + "\n" +
							"开锁方式:" + unlockMethodName;
					CommomDialog dialogs = new CommomDialog(SecurityMainActivity.this, R.style.dialog, msg, new CommomDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							dialog.cancel();
						}
					});
					if (!SecurityMainActivity.this.isFinishing()) {
						dialogs.setTitle("锁具信息").show();
					}
				}else if(response.getMessage() == 1000){
					// dialogin is created once and never reset, so each 1000 answer shows the same
					// re-login prompt again. requestDm083bList shares this guard.
					if(dialogin == null){
						View view = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
						TextView connet_msg = (TextView) view.findViewById(R.id.key_connet);
						connet_msg.setText("登录信息已失效，请重新登录");
						CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
						builder.setTitle("提示")
								.setContentView(view)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										BaseApplication.getInstance().exit();
									}
								});
						dialogin = builder.create();
					}
					if(!SecurityMainActivity.this.isFinishing()){
						dialogin.show();
					}

				} else {
					toast("该锁具未在本系统中安装或已删除");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideWaitDialog();
				toast("网络异常");
			}
		});
	}

	/**
	 * 判断 GPS 是否打开，未打开则弹出 dialog 提示开启定位
	 */
	private void toggleGPS(){
		// Shows a prompt only while GPS is off; confirming opens the location settings.
		if (!isGpsEnable()) {
			CommomDialog dialog = new CommomDialog(SecurityMainActivity.this, R.style.dialog,
					"此功能需开启定位功能", new CommomDialog.OnCloseListener() {
				@Override
				public void onClick(Dialog dialog, boolean confirm) {
					// Falls back to the general settings screen if the location settings screen
					// cannot be found.
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS );
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					}
					catch(ActivityNotFoundException ex) {
						intent.setAction(Settings.ACTION_SETTINGS);
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			if(!SecurityMainActivity.this.isFinishing()){
				dialog.setTitle("提示").setNegativeButton("确定").show();
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		// Header, privacy, recent task, Bluetooth and battery refresh clicks.
		switch (view.getId())
		{
			case R.id.id_back:
				// Back to the work menu; this screen finishes.
				startActivity(new Intent(this, WorkMainActivity.class));
				this.finish();
				break;
			//点击消息
			case R.id.tv_message:
				Intent intentMessage = new Intent(SecurityMainActivity.this, MessageCenterActivity.class);
				intentMessage.putExtra("userId", userId);
				intentMessage.putExtra("moduleId",1);
				startActivity(intentMessage);
				break;
			//点击隐私
			case R.id.tv_privacy:
				Intent intent = new Intent(this, BaseWebActivity.class);
				intent.putExtra("title", "用户协议和隐私政策");
				intent.putExtra("url", Constants.privacy);
				startActivity(intent);
				break;

			//最近任务
			case R.id.ll_new_task:
				Intent newTaskIntent = new Intent(this, LatestMissionActivity.class);
				newTaskIntent.putExtra("userId", userId);
				newTaskIntent.putExtra("type", 3);
				startActivity(newTaskIntent);
				break;
			// 蓝牙连接或断开
			case R.id.rl_bluetooth:
				scanMac = "";
				// OTG must be disconnected before BLE can be used.
				if (Constants.USBCONNECT) {
					toast("请断开OTG连接");
					return;
				}
				initBluetooth();
				// A connected device gets a disconnect prompt; otherwise getGps(false) opens the
				// device list.
				if(BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED){
					if(dialogkey == null){
						View view1 = LayoutInflater.from(this).inflate(R.layout.key_connet, null);
						TextView connet_msg = (TextView) view1.findViewById(R.id.key_connet);
						connet_msg.setText("已连接蓝牙设备，是否要断开？");
						CustomDialog.Builder builder1 = new CustomDialog.Builder(this);
						builder1.setTitle("提示")
								.setContentView(view1)
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										dialogkey = null;
									}
								})
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Queued requests are cleared before disconnecting.
										BaseApplication.mClient.clearRequest(Constants.MAC, 0);
										BaseApplication.mClient.disconnect(Constants.MAC);
										toast("蓝牙已断开");
										tvConnect.setText("蓝牙未连接，请点击搜索按钮");
										tvConnect.setTextColor(Color.RED);
										tvConnect.setVisibility(View.VISIBLE);
										rlElectricity.setVisibility(View.GONE);
										if(keyconnetmp3 != null){
											keyconnetmp3.stop();
											keyconnetmp3.release();
										}
										keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.bluetoothfal);
										keyconnetmp3.start();
										dialog.dismiss();
										dialogkey = null;
										// After BLE is dropped, an attached OTG device can be
										// opened.
										initUsb();
									}
								});
						dialogkey = builder1.create();
						if(!SecurityMainActivity.this.isFinishing()){
							dialogkey.show();
						}
					}
				}else{
					getGps(false);
				}
				break;
			// 刷新钥匙电量
			case R.id.refresh_electricity:
				showWaitDialog("更新电量中");
				// Battery refresh needs a connection and a known model; each model has its own
				// command and mState.
				if(BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED){
					toast("钥匙未连接");
					hideWaitDialog();
					return;
				}
				if (Constants.MACNAME != null && Constants.MACNAME.contains("JGKEY-01")) {
					Constants.mState = KEY_ELECTRICITYS;
					instructionUtil.writeDate();
				}
				else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGKEY-03")) {
					Constants.mState = ST_REFRESH_ELECTRICITY;
					instructionUtil.stQueryElectricity();
				}
				else if(Constants.MACNAME != null && (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.equals("JG-GS03C"))){
					Constants.mState = LB_REFRESH_ELECTRICITY;
					instructionUtil.lbQueryElectricity();
				}else{
					hideWaitDialog();
					toast("钥匙未连接");
				}
				break;
			default:
				break;
		}
	}

	private void requestDm083bList(){
		AccountRequest.getDm083bList(
				userId,
				new Response.Listener<Dm083bLockInfo>() {
					@Override
					public void onResponse(Dm083bLockInfo response) {
						hideWaitDialog();
						if (response == null) {
							toast("数据错误");
							return;
						}
						// This request reports success as the string "0", unlike the numeric 1 of
						// the others; expiry is "1000".
						if(response.getMessage().equals("0")){

							Constants.codeList = response.getCodes();
							MyLog.i(TAG, "Dm083b codeList  "+ Constants.codeList.size());

						}else if(response.getMessage().equals("1000")){
							if(dialogin == null){
								View view2 = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
								TextView connet_msg2 = (TextView) view2.findViewById(R.id.key_connet);
								connet_msg2.setText("登录信息已失效，请重新登录");
								CustomDialogSingle.Builder builder2 = new CustomDialogSingle.Builder(SecurityMainActivity.this);
								builder2.setTitle("提示")
										.setContentView(view2)
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												BaseApplication.getInstance().exit();
											}
										});
								dialogin = builder2.create();
							}
							if(!SecurityMainActivity.this.isFinishing()){
								dialogin.show();
							}
						}else{
							MyLog.i(TAG, "getDm083bList 请求失败！");
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.i(TAG, "getDm083bList 请求失败！");
						hideWaitDialog();
					}
				});
	}

/**
     * 获取蓝牙key列表
     */
    private void requestKeyList() {
        // Key list feeds the key lookup by MAC; success goes on to load tasks.
        AccountRequest.findKeys(userId, new Response.Listener<KeysInfo>() {
            @Override
            public void onResponse(KeysInfo keysInfo) {
                hideWaitDialog();
                if (keysInfo == null) {
                    toast("数据错误");
                    return;
                }
                if (keysInfo.getMessage() == 1) {
                    Constants.keysInfo = keysInfo;
                    // Tasks load only after keys, so key names can be matched.
                    requestTaskList();
                }else if (keysInfo.getMessage() == 1000) {
                    // dialogin is created at most once for the activity. Later expiry codes from
                    // any request show it again, and it is shown only while the activity is
                    // not finishing.
                    if (dialogin == null) {
                        View view = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                        TextView textinfo = (TextView) view.findViewById(R.id.key_connet);
                        textinfo.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                        builder.setTitle("提示").setContentView(view)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    if (!isFinishing()) {
                        dialogin.show();
                    }
                }else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyLog.i(TAG, "请求失败！");
                hideWaitDialog();
                toast("请求失败");
            }
        });
    }

    /**
     * Later resumes reload the lock and the tasks; the first resume after initView skips this.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!firstStatus) {
            // A fresh list stops requestTaskList from adding the same tasks again.
            ordinaryTasklist = new ArrayList<>();
            if (!LOCKID.isEmpty()) {
                requestLock();
            }
            requestTaskList();
        }
        // The XHY retry count restarts on every resume.
        readCount = 0;
        firstStatus = false;
    }

    /**
     * 获取锁详情信息
     */
    private void requestLock() {
        // Reloads the connected lock's details by LOCKID and repeats the battery and MAC uploads.
        AccountRequest.queryLockName(LOCKID, new Response.Listener<LockNameInfo>() {
            @Override
            public void onResponse(LockNameInfo lockNameInfo) {
                if (lockNameInfo == null) {
                    toast("数据错误");
                    return;
                }
                if (lockNameInfo.getMessage() == 1) {
                    if (lockNameInfo.getLocks() != null && lockNameInfo.getLocks().getLockInfo() != null && lockNameInfo.getLocks().getLockInfo().size() > 0) {
                        lockInfoById = lockNameInfo;
                        tvLockName.setText(lockNameInfo.getLocks().getLocks_name());
                        tvLockArea.setText(lockNameInfo.getLocks().getArea_name());
                        tvLockVersion.setText(lockNameInfo.getLocks().getType_code());
                        // Over OTG the server MAC is shown if present, otherwise the OTG id.
                        if (Constants.USBCONNECT) {//连接上usb
                            String mac_address = lockNameInfo.getLocks().getMac_address();
                            if (mac_address != null && !mac_address.isEmpty()) {
                                tvLockMac.setText(mac_address);
                            } else {
                                tvLockMac.setText(otgLockId);
                            }
                        } else {
                            tvLockMac.setText(Constants.MAC);
                        }
                        List<LockNameInfo.LocksBean.LockInfoBean> lockInfo = lockNameInfo.getLocks().getLockInfo();
                        // Uploads the battery by NB id for 4A, 04A and 04D locks, once per NB core
                        // found.
                        for (int i = 0; i < lockInfo.size(); i++) {
                            if (lockInfo.get(i).getLock_core_name().contains("NB")) {
                                Constants.NblockId = lockInfo.get(i).getUnique_id();
                                if (Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JGNBGS04A") || Constants.MACNAME.contains("JG4GGS04D")) {
                                    if (Constants.NblockId != null && Constants.ELECTRICITY != 0) {
                                        AccountRequest.UploadBattery(Constants.NblockId, Constants.ELECTRICITY, info -> {
                                            MyLog.e(TAG, "：" + info.getMessageText());
                                        }, error -> {
                                            if (error.networkResponse != null) {
                                                if (error.networkResponse.statusCode == 404) {
                                                    MyLog.i(TAG, "服务器版本旧");
                                                } else {
                                                    MyLog.i(TAG, "请求失败");
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        Constants.NblockMei = lockNameInfo.getLocks().getLocks_code();
                        if (!Constants.MACNAME.contains("JGKEY") && TextUtils.isEmpty(lockNameInfo.getLocks().getMac_address())) {
                            AccountRequest.updateLockInfo(lockNameInfo.getLocks().getLocks_id(), Constants.MAC, info -> {
                                if (info.message == 1) {//更新成功
                                    MyLog.i(TAG, "上传MAC成功");
                                } else {
                                    MyLog.i(TAG, info.messageText);
                                }
                            }, error -> {
                                toast("网络异常");
                            });

                        }
                    }
                } else if (lockNameInfo.getMessage() == 1000) {

                    if (dialogin == null) {
                        View view = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                        TextView textinfo = (TextView) view.findViewById(R.id.key_connet);
                        textinfo.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                        builder.setTitle("提示").setContentView(view)
                                .setPositiveButton("确定", (dialog, which) -> {
                                    dialog.dismiss();
                                    BaseApplication.getInstance().exit();
                                });
                        dialogin = builder.create();
                    }
                    if (!isFinishing()) {
                        dialogin.show();
                    }
                } else {
                    MyLog.i(TAG, "该锁具未在本系统中安装或已删除");
                    tvLockName.setText("");
                    tvLockArea.setText("");
                    tvLockVersion.setText("");
                    tvLockMac.setText("");
                    Constants.NblockId = "";
                    Constants.NblockMei = "";
                }
            }
        }, error -> {
            toast("网络异常");
        });
    }

    /** 获取任务单
     * */
    private void requestTaskList() {
        // findOrderTask is called with its arguments as they stand; success fills the task header.
        AccountRequest.findOrderTask(userId, 1, 1, 3, new Response.Listener<TasksInfo>() {
            @Override
            public void onResponse(TasksInfo tasksInfo) {
                hideWaitDialog();
                if (tasksInfo == null) {
                    toast("数据错误");
                    return;
                }
                if (tasksInfo.getMessage() == 1) {
                    // The header is cleared first, so it stays blank if no task qualifies.
                    taskName.setText("");
                    taskKeyName.setText("");
                    taskLockName.setText("");
                    taskStartTime.setText("");
                    taskEndTime.setText("");
                    Constants.bluetoothList.clear();
                    // Locally saved tasks supply the offline flag.
                    List<TasksInfo.TasksBean> tasksBeanList = SPUtil.getTaskInfoList(SPUtil.TASK_INFO);
                    if (tasksInfo.getTask() != null && tasksInfo.getTask().size() > 0) {
                        for (int i = 0; i < tasksInfo.getTask().size(); i++) {
                            TasksInfo.TasksBean serverTaskBean = tasksInfo.getTask().get(i);
                            if (tasksBeanList != null && tasksBeanList.size() > 0) {
                                for (int j = 0; j < tasksBeanList.size(); j++) {
                                    // The offline flag stored for the same task id is copied onto
                                    // the fresh server task.
                                    if (tasksBeanList.get(j).getTask_id() == serverTaskBean.getTask_id()) {
                                        serverTaskBean.setTask_offline(tasksBeanList.get(j).isTask_offline());
                                    }
                                }
                            }
                            // Only status 3 tasks are kept.
                            if (serverTaskBean.getTask_status() == 3){
                                    ordinaryTasklist.add(serverTaskBean);
                                }
                            }
                         // The list is also saved for the offline-task picker in ST_OFFLINE_MSG.
                         Constants.bluetoothList = ordinaryTasklist;
                         SPUtil.saveOfflineInfoList("ordinaryTasklist",ordinaryTasklist);
                        MyLog.i(TAG,"普通任务本地存入");


                        // Finds the newest send time. An empty or unparsable send time on any task
                        // ends the method, leaving the header blank.
                        long currentTaskTime = 0;
                        for (int i = 0; i < ordinaryTasklist.size(); i++) {
                            TasksInfo.TasksBean bean = ordinaryTasklist.get(i);
                            if (bean.getTask_sendtime().isEmpty()){
                                return;
                            }
                            if (StringUitl.formatTimes(bean.getTask_sendtime()) == 0){
                                return;
                            }
                            long taskTime = StringUitl.formatTimes(bean.getTask_sendtime());
                            if (taskTime > currentTaskTime) {
                                currentTaskTime = taskTime;
                            }
                        }
                        // Each task with the newest send time writes the header; with ties the
                        // last one stays.
                        for (int i = 0; i < ordinaryTasklist.size(); i++) {
                            TasksInfo.TasksBean bean = ordinaryTasklist.get(i);
                            if (StringUitl.formatTimes(bean.getTask_sendtime()) == currentTaskTime) {
                                taskName.setText(bean.getTask_name());
                                taskKeyName.setText(bean.getKeys_name());
                                // Two or more locks show the first two names and "等", e.g. "A/B
                                // 等".
                                if (bean.getTask_locks_0().size()==1){
                                    taskLockName.setText(bean.getTask_locks_0().get(0).getLocks_name());
                                }else if(bean.getTask_locks_0().size()>1){
                                    taskLockName.setText(bean.getTask_locks_0().get(0).getLocks_name()+"/"+bean.getTask_locks_0().get(1).getLocks_name()+" 等");
                                }else{
                                    taskLockName.setText("");
                                }

                                taskStartTime.setText(bean.getTask_time().isEmpty()?"":bean.getTask_time().get(0).getStart_time());
                                taskEndTime.setText(bean.getTask_time().isEmpty()?"":bean.getTask_time().get(0).getEnd_time());
                            }
                        }
                    }
                } else if (tasksInfo.getMessage() == 1000) {
                    if (dialogin == null) {
                        View view = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                        TextView textinfo = (TextView) view.findViewById(R.id.key_connet);
                        textinfo.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                        builder.setTitle("提示").setContentView(view)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(SecurityMainActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    if (!isFinishing()) {
                        dialogin.show();
                    }
                } else {
                    toast("任务请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("请求失败");
                hideWaitDialog();
            }
        });
        // Starts at once, without waiting for the task reply.
        requestMessageList();
    }

    /**
     * 消息队列
     */
    private void requestMessageList() {
        AccountRequest.pushMessageList(userId, 1, new Response.Listener<MessagequqeInfo>() {
            @Override
            public void onResponse(MessagequqeInfo messagequqeInfo) {
                if (messagequqeInfo == null) {
                    toast("数据错误");
                    return;
                }
                if (messagequqeInfo.getMessage() == 1) {
                    // Text is capped at "99" while the launcher badge gets the full count: 150
                    // unread shows "99" and a badge of 150; 0 hides the label.
                    if (messagequqeInfo.getUnread_count() > 99) {
                        tvCount.setText("99");
                    } else {
                        tvCount.setText(String.valueOf(messagequqeInfo.getUnread_count()));
                    }
                    //未读消息显示
                    ShortcutBadger.applyCount(SecurityMainActivity.this, messagequqeInfo.getUnread_count());
                    if (messagequqeInfo.getUnread_count() > 0) {
                        tvCount.setVisibility(View.VISIBLE);
                    } else {
                        tvCount.setVisibility(View.GONE);
                    }
                }  else if (messagequqeInfo.getMessage() == 1000) {
                    if (dialogin == null) {
                        View view = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                        TextView textinfo = (TextView) view.findViewById(R.id.key_connet);
                        textinfo.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                        builder.setTitle("提示").setContentView(view)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(SecurityMainActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    if (!isFinishing()) {
                        dialogin.show();
                    }
                } else {
                    MyLog.i(TAG, " pushMessageList 请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(TAG, " pushMessageList  VolleyError 请求异常");
            }
        });
    }

    /**
     * Refreshes locationManager and returns the GPS provider state only.
     */
    public boolean isGpsEnable() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return providerEnabled;
    }

    /**
     * Needs Bluetooth on, both network and GPS location on and the location permission, then opens
     * the QR scanner (isQR) or the device list. Both SDK branches run the same steps.
     */
    public void getGps(boolean isQR){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mBluetoothAdapter.isEnabled()) {
                boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Log.e("David", "网络定位是否打开 " + networkEnabled);
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Log.e("David", "GPS是否打开 " + gpsEnabled);
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // Without the permission it is requested, and the user must tap again after
                    // granting it.
                    boolean flag = AndPermission.hasPermissions(this, Permission.Group.LOCATION);
                    if (!flag) {
                        AndPermission
                                .with(this)
                                .runtime()
                                .permission(Permission.Group.LOCATION)
                                .start();
                    } else {
                        if (isQR) {
                            // Result code 2 with a "mac" extra comes back to onActivityResult as
                            // request 1.
                            startActivityForResult(new Intent(this, CameraActivity.class), 1);
                            if (!TextUtils.isEmpty(Constants.MAC)) {
                                // 2: device connected
                                if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                                    BaseApplication.mClient.disconnect(Constants.MAC);
                                }
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(this, BluetoothListActivity.class);
                            intent.putExtra("userId", userId);
                            intent.putExtra("cID", cID);
                            startActivity(intent);
                        }
                    }
                } else {
                    // Either location provider off: handled by requestLocationPermission.
                    requestLocationPermission("");
                }
            } else {
                // Bluetooth off: enable is attempted and its result shown.
                toast("尝试打开蓝牙" + (mBluetoothAdapter.enable() ? "成功" : "失败") + "!");
            }
        } else {
            if (mBluetoothAdapter.isEnabled()) {
                boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Log.e("David", "网络定位是否打开 " + networkEnabled);
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Log.e("David", "GPS是否打开 " + gpsEnabled);
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    boolean flag = AndPermission.hasPermissions(this, Permission.Group.LOCATION);
                    if (!flag) {
                        AndPermission
                                .with(this)
                                .runtime()
                                .permission(Permission.Group.LOCATION)
                                .start();
                    } else {
                        if (isQR) {
                            startActivityForResult(new Intent(this, CameraActivity.class), 1);
                            if (!TextUtils.isEmpty(Constants.MAC)) {
                                // 2: device connected
                                if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                                    BaseApplication.mClient.disconnect(Constants.MAC);
                                }
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(this, BluetoothListActivity.class);
                            intent.putExtra("userId", userId);
                            intent.putExtra("cID", cID);
                            startActivity(intent);
                        }
                    }
                } else {
                    requestLocationPermission("");
                }
            } else {
                toast("尝试打开蓝牙" + (mBluetoothAdapter.enable() ? "成功" : "失败") + "!");
            }
        }
    }

    /**
     * The USB actions are system broadcasts, so they need a normal registration; the lock events
     * are in-process and go through LocalBroadcastManager.
     */
    private void receiveBroadCast() {
        IntentFilter intentFilter = new IntentFilter(ACTION_USB_PERMISSION);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Unregistered in onDestroy.
        registerReceiver(mUsbReceiver, intentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                BluetoothStatusChangeReceiver,
                makeGattUpdateIntentFilter());
    }

    /**
     * Every action handled by BluetoothStatusChangeReceiver must be listed here or it never
     * arrives.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.WINDOWS_LOCK_INFO");
        intentFilter.addAction("com.example.onlock.application.CLOSE_DAILOG");
        intentFilter.addAction("com.example.onlock.application.BLUETOOTH_LOCK_WINDOWS");
        intentFilter.addAction("com.example.onlock.application.ALARM_CONFIGURATION");
        intentFilter.addAction("com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS");
        intentFilter.addAction("com.example.onlock.application.GET_GPRS");
        intentFilter.addAction("com.example.onlock.application.DISPLAY_BATTERY");
        intentFilter.addAction("com.example.onlock.application.UPLOAD_LOCK_ELECTRICITY");
        intentFilter.addAction("com.example.onlock.application.CUSTOMPROGRESSDIALOGSHOW");
        intentFilter.addAction("com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT");
        intentFilter.addAction("com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW_MAIN");
        intentFilter.addAction("com.example.onlock.application.GET_OTG_ID");
        intentFilter.addAction("com.example.onlock.application.OTG_OPEN_DOOR");
        intentFilter.addAction("com.example.onlock.application.OTG_CLOSE_DOOR");
        intentFilter.addAction("bluetooth");
        intentFilter.addAction("com.example.onlock.application.UPDATE_MESSAGE_LIST");
        intentFilter.addAction("com.example.onlock.application.BLUEOTG_COLSE_WINDOWS");
        intentFilter.addAction("com.example.onlock.application.BLUEOTG_COLSES_WINDOWS");
        intentFilter.addAction("com.example.onlock.application.PRESSURE_STATE_HIGE");
        intentFilter.addAction("com.example.onlock.application.PRESSURE_STATE_LOW");
        intentFilter.addAction("com.example.onlock.application.WIRED_LOCK_OPEN");
        intentFilter.addAction("com.example.onlock.application.WIRED_LOCK_OPEN_OFFSITE");
        intentFilter.addAction("com.example.onlock.application.BLUETOOTH_CONNECT");
        intentFilter.addAction("com.example.onlock.application.BLE_XHY_READ_LOCK");
        intentFilter.addAction("com.example.onlock.application.BLUETOOTH_DISCONNECT");
        return intentFilter;
    }

    private void receiverRxBusEvent() {
        // Each XhyInterruptEvent sets the flag that stops XHY logging and retries.
        RxBus.get().toFlowable(XhyInterruptEvent.class)
                .subscribe(it -> {
                    setInterrupt(it.interrupt);
                    MyLog.i("receiverRxBusEvent----", it.interrupt + "");
                });
    }

    /**
     * Uploads an XHY lock log by MAC stamped with the device clock; a network failure queues it
     * under "logOffLineInfo".
     */
    private void uploadXhyLog(String logType) {
        LogOffLineInfo info = new LogOffLineInfo();
        // Unlike the other logs, the time comes from the device clock, not the server.
        times = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        logInfo.clear();
        info.setOperation_time(times);
        info.setUser_id(userId);
        info.setLogs_task_type(logType);
        info.setKey_code("");
        info.setLockcode(Constants.MAC);
        info.setLogs_status("操作成功");
        info.setLogsType(1);
        info.setLock_open_type(Constants.lock_open_type);
        logInfo.clear();
        logInfo.add(info);
        AccountRequest.insertListLogs(logInfo, dataBean -> {
            if (dataBean != null) {
                if (dataBean.message == 1) {
                    logInfo.clear();
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    // Any type containing "开锁" plays the open sound; all others play the close
                    // sound.
                    if (logType.contains("开锁")) {
                        toast("开锁日志上传成功");
                        keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.lizhansuccess);
                    } else {
                        keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.lock_tips1);
                        toast("关锁日志上传成功");
                    }
                    keyconnetmp3.start();
                } else if (dataBean.message == 1000) {
                    toast("登录信息过时，请重新登录");
                    BaseApplication.getInstance().exit();
                } else {
                    toast("日志上传失败");
                }
            } else {
                toast("数据错误");
            }
        }, e -> {
            // Network failure: the entry is rebuilt and queued for uploadOfflineLog.
            toast("网络异常，日志保存本地");
            LogOffLineInfo infooff = new LogOffLineInfo();
            infooff.setOperation_time(times);
            infooff.setUser_id(userId);
            infooff.setLogs_task_type(logType);
            infooff.setKey_code("");
            infooff.setLockcode(Constants.MAC);
            infooff.setLogs_status("操作成功");
            infooff.setLogsType(1);
            infooff.setLock_open_type(Constants.lock_open_type);
            SPUtil.addStringList("logOffLineInfo", infooff);
            if (keyconnetmp3 != null) {
                keyconnetmp3.stop();
                keyconnetmp3.release();
            }
            keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.netnotlog);
            keyconnetmp3.start();
        });
    }

    /**
     * Looks for lock.bin in the saved firmware folder and offers a download when it is missing.
     */
    private void checkLockBin() {
        filePath = SPUtil.getString("upgradeLockBin");
        List<File> filelst = FileUtils.findFile(filePath);
        // A saved folder with lock.bin records the path; without the file, a download is offered.
        if (!filePath.isEmpty()){
            if (filelst != null && filelst.size() > 0) {
                File apkFile = FileUtils.getApkFile(filelst, filePath, "lock.bin");
                if (apkFile != null){
                    lockBinPath = apkFile.getPath();
                    toast("固件包存在，开始升级");
                }else {
                    downLoadLockBin();
                }
            }else {
                downLoadLockBin();
            }
        }else {
            // No saved folder: any lock.bin that findFile reports is deleted before a fresh
            // download.
            if (filelst != null && filelst.size() > 0) {
                File apkFile = FileUtils.getApkFile(filelst, filePath, "lock.bin");
                if (apkFile != null) {
                    FileUtils.deleteFile(apkFile.getPath());
                }
            }
            downLoadLockBin();
        }
    }

    /**
     * Reads a whole file into memory; on an IOException the returned array may be empty or partly
     * filled.
     */
    private byte[] readFromFile(String path) {
        byte[] res = new byte[0];
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            // For a local file available gives the remaining size, so the array fits the file.
            res = new byte[inputStream.available()];
            int length;
            int total = 0;
            // Reads until full or end of stream; lengthLB follows the running total, e.g. two
            // 512-byte reads set 512 then 1024.
            while (total < res.length && (length = inputStream.read(res, total, res.length - total)) != -1) {
                total += length;
                Constants.lengthLB = total;
                MyLog.i(TAG, "升级包读取本地中 总长度" + Constants.lengthLB);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Shows the firmware dialog, reusing it while it exists.
     */
    private void downLoadLockBin() {
        filePath = Constants.FILE_DIR_PATh + File.separator + "upgrade";
        MyLog.i(TAG, " lock bin --- path --- " + filePath);
        if (upgradeDialog == null) {
            // The dialog gets mHandler and the download folder.
            upgradeDialog = new UpgradeDialog(this, "发现新固件", "修复一些已知问题", filePath, mHandler);
            // Cancelling the dialog also cancels the file write.
            upgradeDialog.setOnCancelListener(dialog -> {
                DownLoadUtil.INSTANCE.cancelWrite();
            });
            upgradeDialog.setOnItemClickListener((dialog, view) -> {
                int viewId = view.getId();
                if (viewId == R.id.cancel_dialog) {
                    dialog.dismiss();
                    upgradeDialog = null;
                } else if (viewId == R.id.determine_dialog) {
                    // Status 4 reads lock.bin and starts the upgrade; any other status starts the
                    // download.
                    switch (upgradeDialog.getStatus()) {
                        case 4:
                            Constants.lockPackage = readFromFile(SPUtil.getString("upgradeLockBin") + File.separator + "lock.bin");
                            if (Constants.lockPackage.length > 0) {
                                byte[] lenth = new byte[2];
                                byte[] mAGC = new byte[2];
                                byte[] type = new byte[1];
                                byte[] section = new byte[1];
                                // The last six bytes are a trailer: 2 bytes mAGC, 2 bytes length,
                                // 1 type, 1 section. For a 1000-byte file these are bytes 994–995,
                                // 996–997, 998 and 999.
                                System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6, mAGC, 0, 2);
                                System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6 + 2, lenth, 0, 2);
                                System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6 + 4, type, 0, 1);
                                System.arraycopy(Constants.lockPackage, Constants.lockPackage.length - 6 + 5, section, 0, 1);
                                // The upgrade starts only when the trailer type, as hex, equals
                                // Constants.productionTypeStr.
                                if (Constants.productionTypeStr.equals(StringUitl.byte2hex(type))) {
                                    instructionUtil.intoUpgrade(mAGC, lenth, type, section);//固件升级
                                } else {
                                    toast("固件类型不匹配");
                                }
                            }
                            break;
                        default:
                            File file = new File(filePath);
                            // Download progress goes to SecurityFirmwareDownloadListener, which is
                            // given the dialog.
                            DownLoadUtil.INSTANCE.downloadFile(file, "/android_azy/azy_lock_update.bin", "lock.bin", new SecurityFirmwareDownloadListener(SecurityMainActivity.this, upgradeDialog));
                            break;
                    }
                }
            });
        }
        if (!isFinishing()) {
            upgradeDialog.show();
        }
    }

    /**
     * Starts continuous high-accuracy updates every 10 s, replacing any running client.
     */
    private void getLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(this);
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Continuous mode, so onLocationChanged keeps firing until the client is stopped.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(10000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Fixes the base point on the tenth fix, then warns about departure whenever a fix is 150 m or
     * more away from it.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
//可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                lat = amapLocation.getLatitude();//获取纬度
                lon = amapLocation.getLongitude();//获取经度
                MyLog.i(TAG, "纬度=" + lat);
                MyLog.i(TAG, "经度=" + lon);
                // sum is never reset, so only the tenth fix counted in this activity can set the
                // base.
                sum++;
                // The base is set only if the tenth fix has a positive latitude; otherwise no base
                // is set in this run.
                if (lat > 0 && lat != Double.MIN_VALUE && sum == 10) {
                    Constants.LAT = lat;
                    Constants.LON = lon;
                }
                // Distance in meters from the base point: at 150 or more the warning sound plays
                // and a notification is posted.
                if (Constants.LAT != 0) {
                    double distance = getDistance(Constants.LAT, Constants.LON, lat, lon);
                    MyLog.i(TAG, "LAT=" + Constants.LAT);
                    MyLog.i(TAG, "LON=" + Constants.LON);
                    MyLog.i(TAG, "distance=" + distance);
                    if (distance >= 150) {
                        if (keyconnetmp3 != null) {
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.lizhan2);
                        keyconnetmp3.start();
                        shownotification("离站未确认，请进行离站确认");
                    }
                }
            } else {
//定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                MyLog.e("地图错误", "定位失败, 错误码:" + amapLocation.getErrorCode() + ", 错误信息:" + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 根据经纬度， 获取两点的距离 单位米
     *
     * @return 两点间的距离
     */
    public double getDistance(double lat1, double lon1, double lat2, double lon2) {
        // distanceBetween writes meters into the first slot; if it throws, 0 is returned.
        float distance[] = {0};
        try {
            Location.distanceBetween(lat1, lon1, lat2, lon2, distance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distance[0];
    }

    private void shownotification(String title) {
        // Built only while manager is null, so repeated fixes do not post again until an unlock
        // clears it.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            Intent intent = new Intent(this, LoginActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel id is the package name; creating the same channel again is allowed.
                NotificationChannel notificationChannel = new NotificationChannel(AppUtils.getPackageName(this), "anzhyun", NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(notificationChannel);
            }
            Notification notification = new NotificationCompat.Builder(this, AppUtils.getPackageName(this))
                    .setContentTitle("离站未确认")
                    .setContentText(title)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setVisibility((Notification.VISIBILITY_PUBLIC))
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVibrate(new long[]{0, 1000, 1000, 1000})   //数组参数意义是:[停止，开启，停止，开启]
                    .setContentIntent(pendingIntent).build();
            // Fixed id 1, so a later notification replaces this one.
            manager.notify(1, notification);
        }
    }

    /**
     * 获取网络时间校验
     */
    private void getInternetTimes() {
        // The network call runs on a new thread. The time comes from the server's HTTP Date
        // header; getDate returns 0 when it is missing, which formats the epoch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = Message.obtain();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

                try {

                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);// 取得资源对象
                    MyLog.i(TAG, "校时服务器：" + "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();
                    long ld = uc.getDate();
                    Date time = new Date(ld);
                    // times is read by the handler after the message arrives, so it is set before
                    // sending.
                    times = dateFormat.format(time);
                    MyLog.i(TAG, "获取时间times=" + times);
                    m.what = KEY_TIMING_NETS;
                    sendToHandler(m);
                } catch (Exception e) {
                    m.what = KEY_TIMING_NET_NOTS;
                    sendToHandler(m);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取网络时间
     */
    private void getNetTime(final String cmdtype) {

        // Server time for unlock, offsite and inspection; the type picks the message code.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message message = Message.obtain();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

                try {

                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);// 取得资源对象
                    MyLog.i(TAG, "校时服务器：" + "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();
                    long ld = uc.getDate();
                    Date time = new Date(ld);
                    times = dateFormat.format(time);
                    MyLog.i(TAG, "获取时间times=" + times);
                    // Also kept as BLETIME for the BLE commands.
                    Constants.BLETIME = times;
                    if (cmdtype.equals("unlock")) {
                        message.what = TIMEED_UNLOCK;
                    } else if (cmdtype.equals("offsite")) {
                        Constants.mLgLogTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
                        message.what = TIMEED_OFFSITE;
                    } else {
                        message.what = TIMEED_INSPECTION;
                    }
                    MyLog.i(TAG, " 获取网络时间 结束耗时 " + (System.currentTimeMillis() - gettime));
                    sendToHandler(message);
                } catch (Exception e) {
                    // Offsite failures still lead to a log; the others only show a toast.
                    if (cmdtype.equals("offsite")) {
                        message.what = TIMEED_OFFSITE_NOT;
                    } else {
                        message.what = BLT_OTG_TIME_NOT;
                    }
                    sendToHandler(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取网络时间的方法
     */
    private void getInternetTimeotg(final String type) {
        // Runs off the main thread because Android forbids network I/O there. The result goes back
        // through mHandler: BLT_OTGO_TIME for type "open", BLT_OTGC_TIME for any other type,
        // BLT_OTG_TIME_NOT on any exception.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    MyLog.i(TAG, "校时服务器：http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();
                    uc.connect();
                    long ld = uc.getDate();
                    Date allDate = new Date(ld);
                    times = formatter.format(allDate);
                    MyLog.i(TAG, "获取时间times=" + times);
                    Constants.BLETIME = times;
                    if ("open".equals(type)) {
                        msg.what = BLT_OTGO_TIME;
                    } else {
                        msg.what = BLT_OTGC_TIME;
                    }

                    sendToHandler(msg);
                } catch (Exception e) {
                    msg.what = BLT_OTG_TIME_NOT;
                    sendToHandler(msg);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Synchronized on the activity, so increments from any thread are not lost.
     */
    synchronized private void setReadXHYCount() {
        readCount++;
    }

    synchronized private int getReadXHYCount() {
        return readCount;
    }

    /**
     * Schedule and interrupt getters and setters share the same lock.
     */
    synchronized private void setSchedule(boolean shedule) {
        this.schedule = shedule;
    }

    synchronized private boolean getSchedule() {
        return schedule;
    }

    synchronized private void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    synchronized private boolean getInterrupt() {
        return interrupt;
    }

    /**
     * 超级认证
     */
    private void superCertification() {
        // Builds the SMS verification dialog; a code sent within five minutes lets "短信开锁" skip it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.super_certification, null);
        final EditText etKeyPassword = v.findViewById(R.id.et_superpassword);
        TextView phone = v.findViewById(R.id.tv_phone);
        final Button bt_getPassword = v.findViewById(R.id.bt_getpassword);
        phone.setText("验证手机号：" + userBean.getUser_phone());
        // The previous dialog is cancelled so only one is open.
        if (dialogsuper != null) {
            dialogsuper.cancel();
        }
        bt_getPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests an SMS code for this user; message 1 starts a 60 s cooldown and saves
                // the send time.
                AccountRequest.sendOpendoorMessage(userBean.getUser_id(), new Response.Listener<ResultCodeInfo>() {
                    @Override
                    public void onResponse(ResultCodeInfo response) {
                        if (response == null) {
                            toast("数据错误");
                            hideWaitDialog();
                            return;
                        }
                        switch (response.message) {
                            case 0:
                                toast("发送失败");
                                break;
                            case 1:
                                countDownTimer(bt_getPassword);
                                MyLog.i(TAG, "发送成功");
                                // Saved as yyyyMMddHHmmss for the digit-difference check in
                                // "短信开锁".
                                SPUtil.setString("timeCurrent", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                                break;
                            case 3:
                                toast("没有开门权限");
                                break;
                            case 4:
                                toast("用户未录入手机号");
                                break;
                            case 5:
                                toast("发送失败");
                                break;
                            case 1000:
                                // The expired-login dialog is built only once. dialogin is never
                                // reset here, so later 1000 replies show it again.
                                if (dialogin != null) {
                                    if (!SecurityMainActivity.this.isFinishing()) {
                                        dialogin.show();
                                    }
                                    return;
                                }
                                View outView = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                                TextView key_connet = outView.findViewById(R.id.key_connet);
                                key_connet.setText("登录信息已失效，请重新登录");
                                CustomDialogSingle.Builder dia = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                dia.setTitle("提示")
                                        .setContentView(outView)
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        BaseApplication.getInstance().exit();
                                                    }
                                                });
                                dialogin = dia.create();
                                if (!SecurityMainActivity.this.isFinishing()) {
                                    dialogin.show();
                                }
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        toast("网络异常");

                    }
                });
            }
        });
        builder.setTitle("短信用户认证")
                .setContentView(v)
                .setNegativeButton("关 闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing resets the unlock type, so a later unlock runs in normal mode.
                        Constants.lock_open_type = 0;
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        String password = etKeyPassword.getText().toString();
                        if (TextUtils.isEmpty(password)) {
                            toast("验证不能为空");
                        } else {
                            // The code is trimmed before the server check.
                            password = password.trim();
                            AccountRequest.checkOpendoorMessageCode(userBean.getUser_id(), password, new Response.Listener<ResultCodeInfo>() {
                                @Override
                                public void onResponse(ResultCodeInfo response) {
                                    if (response == null) {
                                        toast("数据错误");
                                        hideWaitDialog();
                                        return;
                                    }
                                    switch (response.message) {
                                        case 0:
                                            toast("验证码错误");
                                            break;
                                        case 1:
                                            toast("验证成功");
                                            // Verified: later SMS unlocks in this session skip the
                                            // dialog.
                                            Constants.MSGISVERVITY = true;
                                            superOpenLock();
                                            dialogsuper.cancel();
                                            break;
                                        case 4:
                                            toast("没有开门权限");
                                            break;
                                        case 5:
                                            toast("用户未录入手机号");
                                            break;
                                        case 1000:
                                            if (dialogin != null) {
                                                if (!SecurityMainActivity.this.isFinishing()) {
                                                    dialogin.show();
                                                }
                                                return;
                                            }
                                            View outView = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                                            TextView key_connet = outView.findViewById(R.id.key_connet);
                                            key_connet.setText("登录信息已失效，请重新登录");
                                            CustomDialogSingle.Builder dia = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                            dia.setTitle("提示")
                                                    .setContentView(outView)
                                                    .setPositiveButton("确定",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                    BaseApplication.getInstance().exit();
                                                                }
                                                            });

                                            dialogin = dia.create();
                                            if (!SecurityMainActivity.this.isFinishing()) {
                                                dialogin.show();
                                            }
                                            break;
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    toast("网络异常");

                                }
                            });
                        }
                    }
                });

        dialogsuper = builder.create();
        if (!isFinishing()) {
            dialogsuper.show();
        }
    }

    /**
     * 验证码发送按钮倒计时
     */
    private void countDownTimer(final Button button) {
        // 60 s countdown with 1 s ticks; the button stays disabled until onFinish.
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished <= 1) {
                    button.setText("获取短信验证");
                } else {
                    button.setEnabled(false);
                    // Whole seconds left: 45300 ms shows "已发送\n(45s)".
                    button.setText("已发送\n" + "(" + millisUntilFinished / 1000 + "s)");
                }
            }

            @Override
            public void onFinish() {
                button.setText("获取短信验证");
                button.setEnabled(true);
            }
        }.start();
    }

    /**
     * Starts the unlock for an SMS-verified user, picking the first command by device name.
     */
    private void superOpenLock() {
        showWaitDialog();
        // Each branch sets mState or fetches time; the replies continue the unlock.
        if (Constants.MACNAME.contains("JGLOCK03")) {
            BluetoothListActivity.secureLockInfoOpenBuf = new StringBuffer();
            Constants.mState = ST_GET_SECURE_LOCK_INFO_OPEN_SUPER;
            instructionUtil.getSecureInfo();

        } else if (Constants.MACNAME.contains("JGLOCK-02")) {
            Constants.mState = SUPER_INSTRUCT_RED_LOCK_INFO;
            instructionUtil.readLockInfo();
        } else if (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812")) {
            BluetoothListActivity.secureLockInfoOpenBuf = new StringBuffer();
            Constants.mState = ST_GET_IMEIS;
            instructionUtil.getNBImei();
        } else if (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.contains("XY")
                || Constants.MACNAME.equals("JG-GS03C") || Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JGNBGS04A") || Constants.MACNAME.contains("JG4GGS04D")) {
            Constants.unlock_type = "BLE";
            Constants.OTGCLICKTYPE = "main";
            getNetTime("unlock");

        } else if (Constants.MACNAME.contains("JGGPS")) {
            getNetTime("unlock");
        } else if (Constants.MACNAME.contains("DM08IV") || Constants.macList.contains(Constants.MACNAME)) {
            getNetTime("unlock");
        } else {
            toast("暂不支持此锁具");
        }
        // Hidden right after dispatch, since the replies arrive later.
        hideWaitDialog();
    }

    /**
     * The handler is emptied and nulled first so no queued message runs during teardown; then the
     * BLE link, USB, executors, location, service and receivers are released.
     */
    @Override
    protected void onDestroy() {
        MyLog.i(TAG, "on destroy-----------------------");
        if (mHandler != null) {
            // Removes every pending message and callback, including delayed ones such as the DM08
            // alarm.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
        // Disconnects the BLE device and clears the global MAC so other screens see no link.
        if (!TextUtils.isEmpty(Constants.MAC)) {
            BaseApplication.mClient.clearRequest(Constants.MAC, 0);
            //断开连接
            BaseApplication.mClient.disconnect(Constants.MAC);
            Constants.MAC = "";
            scanMac = "";
        }
        Constants.USBCONNECT = false;
        Constants.MSGISVERVITY = false;
        // Pairs with registerReceiver in receiveBroadCast.
        unregisterReceiver(mUsbReceiver);

        if (executorServicequerySql != null) {
            executorServicequerySql.shutdown();
        }
        if (executorService != null) {
            executorService.shutdown();
        }
        releaseUsbConnection();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        // Pairs with bindService in initMqService.
        unbindService(connection);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(BluetoothStatusChangeReceiver);
    }

    /**
     * 获取网络时间的方法
     */
    private void getInternetTimeOffline() {
        // Server time for the offline-task picker; success posts ST_OFFLINE_MSG.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    MyLog.i(TAG, "校时服务器：http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();
                    uc.connect();
                    long ld = uc.getDate();
                    Date date = new Date(ld);
                    // The picker parses times as a number, so it must stay yyyyMMddHHmmss.
                    times = formatter.format(date);
                    msg.what = ST_OFFLINE_MSG;
                    sendToHandler(msg);
                } catch (Exception e) {
                    msg.what = ST_OFFLINE_NOT_MSG;
                    sendToHandler(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends the chosen offline task to the key, with the ordinary-core lock ids in
     * Constants.stLockIdList.
     */
    private void sendOfflineTask(int pos) {
        // Counts all the task's locks, not only those with ordinary cores.
        int locksize = cTaskList.get(pos).getTask_locks_0().size();
        String start_time = cTaskList.get(pos).getTask_time().isEmpty()
                ? "" : cTaskList.get(pos).getTask_time().get(0).getStart_time();
        String end_time = cTaskList.get(pos).getTask_time().isEmpty()
                ? "" : cTaskList.get(pos).getTask_time().get(0).getEnd_time();
        Constants.stLockIdList = new ArrayList<>();
        // Only cores named "普通锁芯" are listed. Example: two locks each with one ordinary and one NB
        // core give locksize 2 and two ids.
        for (int j = 0; j < locksize; j++) {
            for (int k = 0; k < cTaskList.get(pos).getTask_locks_0().get(j).getLockInfo().size(); k++) {
                if (cTaskList.get(pos).getTask_locks_0().get(j).getLockInfo().get(k).getLock_core_name().equals("普通锁芯")) {
                    Constants.stLockIdList.add(cTaskList.get(pos).getTask_locks_0().get(j).getLockInfo().get(k).getUnique_id());
                }
            }
        }
        Constants.mState = ST_OFFLINE_BILL_INFO;
        // Time window comes from the first slot, or empty strings when there is none.
        instructionUtil.offlineBillInfo(locksize, userId, start_time, end_time, times);
    }

    /**
     * Before API 23, permissions are granted at install, so nothing is requested.
     * authBaseRequestCode identifies this request in the result callback.
     */
    private void initNavi() {
        // 申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasBasePhoneAuth()) {
                this.requestPermissions(authBaseArr, authBaseRequestCode);
            }
        }
    }

    /*
     * 判断是否具有权限
     */
    private boolean hasBasePhoneAuth() {
        // True only when every permission in authBaseArr is granted; the first missing one returns
        // false.
        PackageManager pm = this.getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * When the network comes back, the MQTT client restarts if the application flag is set.
     */
    @Override
    public void onNetChange(int netWorkState) {
        if (netWorkState != -1) {
            if (BaseApplication.mqtt_status) {
                BaseApplication.client.start();
                BaseApplication.mqtt_status = true;
            }
        }
    }

    /**
     * Finds the OTG device by vendor and product id, then requests permission or opens it.
     */
    private void initUsb() {
        try {
            //获取设备列表
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

            for (UsbDevice usbDevice1 : deviceList.values()) {
                MyLog.i("device", "vid:" + usbDevice1.getVendorId() + "   pid:" + usbDevice1.getProductId() + "   " + usbDevice1.getDeviceName());
                //vid和pid设置指定设备
                if (10473 == usbDevice1.getVendorId() && 394 == usbDevice1.getProductId()) {
                    usbDevice = usbDevice1;
                    //请求权限
                    if (!usbManager.hasPermission(usbDevice1)) {
                        // The reply comes back to mUsbReceiver as ACTION_USB_PERMISSION.
                        usbManager.requestPermission(usbDevice, pendingIntent);
                    } else {
                        //已经获得权限的直接打开使用
                        openDevice2(usbDevice);
                    }
                }
            }
            // Only logs when no device matched.
            if (usbDevice == null) {
                MyLog.e(TAG, "没有获取到USB设备");
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast("设备获取异常");
        }
    }

    //获取设备接口
    private void getDeviceInterface() {
        // Takes interface 0 as Interface1 and interface 1 as Interface2; a device with one
        // interface leaves Interface2 unchanged.
        if (usbDevice != null) {
            for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                UsbInterface anInterface = usbDevice.getInterface(i);
                if (i == 0) {
                    Interface1 = anInterface;
                    MyLog.i(TAG, "成功获得设备接口:" + Interface1.getId());
                }
                if (i == 1) {
                    Interface2 = anInterface;
                    toast("成功获得设备接口:" + Interface1.getId() + "---" + Interface2.getId());
                    MyLog.i(TAG, "成功获得设备接口:" + Interface2.getId());
                }
            }
        } else {
            MyLog.e(TAG, "未连接设备");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            MyLog.i("", "executorService shutdownNow");
            // The XHY reads are cut off before leaving.
            if (executorService != null) executorService.shutdownNow();
            // Back always returns to the work menu.
            startActivity(new Intent(SecurityMainActivity.this, WorkMainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyLog.i(TAG, "onBackPressed ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // Request 1 is the QR scanner; result code 2 carries the scanned MAC.
        if (1 == requestCode && 2 == resultCode) {
            String mes = data.getStringExtra("mac");
            scanMac = mes;
            MyLog.i(TAG, "" + mes);
            //判断是否打开了蓝牙
            if (mBluetoothAdapter.isEnabled()) {
                Intent intent = new Intent();
                intent.setClass(SecurityMainActivity.this, BluetoothListActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("maced", mes);
                startActivity(intent);
            } else {
                toast("请打开蓝牙！");
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_security_main;
    }

    /*获取设备端点*/
    private UsbEndpoint assignEndpoint(UsbInterface mInterface) {
        // Sorts each endpoint of the interface by type and direction into the endpoint fields.
        for (int i = 0; i < mInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = mInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    epBulkOut = ep;
                } else if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    epBulkIn = ep;
                }
            }
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_CONTROL) {
                epControl = ep;
            }
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    epIntEndpointOut = ep;
                }
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    epIntEndpointIn = ep;
                }
            }

        }
        // Throws only when every endpoint field is still null, which includes values from an
        // earlier scan.
        if (epBulkOut == null && epBulkIn == null && epControl == null && epIntEndpointOut == null && epIntEndpointIn == null) {
            throw new IllegalArgumentException("not endpoint is founded!");
        }
        // Returns the interrupt IN endpoint, which may be null.
        return epIntEndpointIn;
    }

    /*打开设备接口2 USB*/
    public void openDevice2(UsbDevice device) {
        // Opens the OTG device: takes interfaces 0 and 1, sorts Interface2's endpoints, claims it,
        // starts polling and asks for a token.
        if (device != null) {
            // 获得设备接口
            for (int index = 0; index < usbDevice.getInterfaceCount(); index++) {
                UsbInterface usbInterface = usbDevice.getInterface(index);
                if (index == 0) {
                    Interface1 = usbInterface;
                    MyLog.i(TAG, "成功获得设备接口:" + Interface1.getId());
                }
                if (index == 1) {
                    Interface2 = usbInterface;
                    MyLog.i(TAG, "成功获得设备接口:" + Interface2.getId());
                }
            }

            /*获取设备端点*/
            for (int i = 0; i < Interface2.getEndpointCount(); i++) {
                // Endpoints come from Interface2 only; the OTG commands use its bulk pair.
                UsbEndpoint ep = Interface2.getEndpoint(i);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        epBulkOut = ep;
                    } else {
                        epBulkIn = ep;
                    }
                }
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_CONTROL) {
                    epControl = ep;
                }
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        epIntEndpointOut = ep;
                    }
                    if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                        epIntEndpointIn = ep;
                    }
                }
            }
            // Same all-null check as assignEndpoint, including stale fields.
            if (epBulkOut == null && epBulkIn == null && epControl == null && epIntEndpointOut == null && epIntEndpointIn == null) {
                throw new IllegalArgumentException("not endpoint is founded!");
            }
            if (Interface2 != null) {
                // 用UsbDeviceConnection 与 UsbInterface 进行端点设置和通讯
                UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
                // openDevice returns null when the device cannot be opened; nothing else is done
                // then.
                if (connection == null) {
                    return;
                }
                // force true lets the system detach a kernel driver holding the interface.
                if (connection.claimInterface(Interface2, true)) {
                    myDeviceConnection = connection;// 到此设备已连接
                    toast("打开设备成功");
                    MyLog.i(TAG, "打开设备成功");
                    // Polling starts before USBCONNECT is set and the token request is posted.
                    StartThread();//打开线程
                    Constants.USBCONNECT = true;
                    Message message = Message.obtain();
                    message.what = 91;
                    // Posts SEND_TOKEN, the first step of the OTG handshake.
                    mHandler.sendMessage(message);

                } else {
                    MyLog.e(TAG, "无法打开连接通道");
                    // A connection that cannot claim the interface is closed at once.
                    connection.close();
                }
            }
        } else {
            MyLog.e(TAG, "");
        }
    }

    /*打开设备接口*/
    public void openDevice(UsbInterface mInterface) {
        // Older open path for a given interface; without permission it only requests it and
        // returns.
        if (mInterface != null) {
            UsbDeviceConnection connection = null;
            // 在open前判断是否有连接权限；对于连接权限可以静态分配，也可以动态分配权限
            if (usbManager.hasPermission(usbDevice)) {
                connection = usbManager.openDevice(usbDevice);
            } else {
                // The permission reply goes to mUsbReceiver, which opens the device through
                // openDevice2.
                usbManager.requestPermission(usbDevice, pendingIntent); // 系统弹出授权对话框
            }

            if (connection == null) {
                return;
            }
            if (connection.claimInterface(mInterface, true)) {
                // 用UsbDeviceConnection 与 UsbInterface 进行端点设置和通讯
                myDeviceConnection = connection;// 到此设备已连接
                toast("打开设备成功");
                MyLog.i(TAG, "打开设备成功");
                StartThread();//打开线程
                Constants.USBCONNECT = true;
                Message message = Message.obtain();
                message.what = 91;
                mHandler.sendMessage(message);

            } else {
                MyLog.e(TAG, "无法打开连接通道");
                connection.close();
            }
        }
    }

    /*otg获取ID*/
    private void getOtgId() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] order = new byte[]{};
        byte[] key = new byte[]{};
        // The command is built from otgToken with StringUitl.addBytes and encrypted; only the
        // first 16 bytes are sent.
        byte[] result = StringUitl.addBytes(order, otgToken);
        byte[] decString = AES.Encrypt(StringUitl.addBytes(result, key));
        byte[] idCmd = new byte[16];
        System.arraycopy(decString, 0, idCmd, 0, idCmd.length);
        MyLog.i(TAG, "idDate=" + idCmd.length);
        // Bulk write with a 3000 ms timeout; the reply is read by the poller.
        int ret = myDeviceConnection.bulkTransfer(epBulkOut, idCmd, idCmd.length, 3000);
        if (ret != -1) {
            MyLog.i(TAG, "" + ret + "---" + Constants.otgType);
        } else {
            MyLog.e(TAG, "" + ret);
        }
    }

    /*otg获取ID  CRC16校验*/
    private void getOtgIdCRC16() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] datas = new byte[]{0x09, 0x01, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        String str = StringUitl.byte2hex(datas).replaceAll(" ", "");
        System.out.println("" + str);
        byte[] key = new byte[]{};

        // Uses the two-argument AES.Encrypt with the key array; the first 16 bytes are sent.
        final byte[] BytesciphertextCmd = AES.Encrypt(datas, key);
        System.out.println("" + StringUitl.byte2hex(BytesciphertextCmd).replaceAll(" ", ""));
        byte[] idCmd = new byte[16];
        System.arraycopy(BytesciphertextCmd, 0, idCmd, 0, idCmd.length);
        MyLog.i(TAG, "idDate=" + idCmd.length);
        int ret = myDeviceConnection.bulkTransfer(epBulkOut, idCmd, idCmd.length, 3000);
        if (ret != -1) {
            MyLog.i(TAG, "" + ret + "---" + Constants.otgType);
        } else {
            MyLog.e(TAG, "" + ret);
        }
    }

    /**
     * Reflected CRC-16 with polynomial 0xA001 and start value 0xFFFF. The single byte 0x00 gives
     * 0x40BF, returned as "40bf"; an empty array gives "ffff".
     */
    public String getCRC2(byte[] msgs) {
        int CRC = 0xffff;
        int POLYNOMIAL = 0xa001;
        int i, j;
        for (i = 0; i < msgs.length; i++) {
            // Masking makes each byte unsigned before it is folded in.
            CRC ^= msgs[i] & 0xff;
            for (j = 0; j < 8; j++) {
                if (((CRC) & 0x01) == 1) {
                    CRC = (CRC >> 1) ^ POLYNOMIAL;
                } else {
                    CRC = CRC >> 1;
                }
            }
        }
        // toHexString gives lowercase digits and drops leading zeros, so 0x0A12 would be "a12".
        return Integer.toHexString(CRC);
    }

    /*otg开门*/
    private void openOtgDoor() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] order = new byte[]{};
        byte[] key = new byte[]{};
        byte[] result = StringUitl.addBytes(order, otgToken);
        byte[] decString = AES.Encrypt(StringUitl.addBytes(result, key));
        byte[] openCmd = new byte[16];
        System.arraycopy(decString, 0, openCmd, 0, openCmd.length);
        MyLog.i(TAG, "openDate=" + openCmd.length);
        // Same write as the id request; the open result arrives as a "05 02" reply.
        int ret = myDeviceConnection.bulkTransfer(epBulkOut, openCmd, openCmd.length, 3000);
        if (ret != -1) {
            MyLog.i(TAG, "已经发送开锁" + ret);
        } else {
            toast("");
        }
    }

    /*otg关门*/
    private void closeOtgDoor() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] order = new byte[]{};
        byte[] key = new byte[]{};
        byte[] result = StringUitl.addBytes(order, otgToken);
        byte[] decString = AES.Encrypt(StringUitl.addBytes(result, key));
        byte[] openCmd = new byte[16];
        System.arraycopy(decString, 0, openCmd, 0, openCmd.length);
        MyLog.i(TAG, "colseDate=" + openCmd.length);
        // The close result arrives as "05 0D", followed by "05 0F" when the lock reports closed.
        int ret = myDeviceConnection.bulkTransfer(epBulkOut, openCmd, openCmd.length, 3000);
        if (ret != -1) {
            MyLog.i(TAG, "已经发送关锁" + ret);
        } else {
            toast("");
        }
    }

    /*otg日志上传*/
    private void updataOtgLog(final String switchLock) {
        // Uploads an OTG log stamped with times from the last time fetch, including the task name
        // and area set by sortTaskMessage.
        final LogOffLineInfo logInfo1 = new LogOffLineInfo();
        logInfo1.setOperation_time(times);
        logInfo1.setUser_id(userId);
        logInfo1.setUser_name(userBean.getUg_name());
        logInfo1.setLock_name(Constants.MACNAMES);
        logInfo1.setTask_name(Constants.TASKNAME);
        logInfo1.setTask_area(Constants.TASKAREA);
        logInfo1.setLogs_task_type(switchLock);
        logInfo1.setKey_code("");
        logInfo1.setLockcode(switchLock.contains("") ? Constants.MAC : otgLockId);
        logInfo1.setLogs_status("");
        logInfo1.setLogsType(1);
        logInfo1.setLock_open_type(Constants.lock_open_type);
        // The shared list holds only this entry.
        logInfo.clear();
        logInfo.add(logInfo1);
        AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo resultCodeInfo) {
                if (resultCodeInfo == null) {
                    toast("");
                    return;
                }
                if (resultCodeInfo.message == 1) {
                    logInfo.clear();
                    toast("日志上传成功");
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.logupsuccess);
                    keyconnetmp3.start();
                } else if (resultCodeInfo.message == 1000) {

                    // Any answer other than 1 queues the entry under "logOffLineInfo".
                    SPUtil.addStringList("logOffLineInfo", logInfo1);
                    toast("登录信息过时，请重新登录");
                    BaseApplication.getInstance().exit();
                } else {
                    SPUtil.addStringList("logOffLineInfo", logInfo1);
                    toast("日志上传失败,保存本地");

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络异常，日志保存本地");
                // Network failure: the entry is rebuilt with otgLockId as the lock code and
                // queued.
                LogOffLineInfo logInfo1 = new LogOffLineInfo();
                logInfo1.setOperation_time(times);
                logInfo1.setUser_id(userId);
                logInfo1.setLogs_task_type(switchLock);
                logInfo1.setUser_name(userBean.getUg_name());
                logInfo1.setLock_name(Constants.MACNAMES);
                logInfo1.setTask_name(Constants.TASKNAME);
                logInfo1.setTask_area(Constants.TASKAREA);
                logInfo1.setKey_code("");
                logInfo1.setLockcode(otgLockId);
                logInfo1.setLogs_status("");
                logInfo1.setLogsType(1);
                logInfo1.setLock_open_type(Constants.lock_open_type);
                SPUtil.addStringList("logOffLineInfo", logInfo1);

                if (keyconnetmp3 != null) {
                    keyconnetmp3.stop();
                    keyconnetmp3.release();
                }
                keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.netnotlog);
                keyconnetmp3.start();

            }
        });
    }

    /**
     * Server time for OTG open and close; posts 98 for "open", 100 for anything else and 99 on any
     * exception.
     */
    private void getInternetTimeOtg(final String openClose) {
        new Thread(new Runnable() {
            @Override
            public void run() {    //从网络获取时间
                Message msg = Message.obtain();
                SimpleDateFormat formatter = new SimpleDateFormat("");

                try {

                    URL url = new URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
                    MyLog.i(TAG, "校时服务器：" + "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);

                    URLConnection uc = url.openConnection();
                    uc.connect();

                    long ld = uc.getDate();
                    Date date = new Date(ld);

                    times = formatter.format(date);
                    // Only the exact string "open" counts as open; "colse" and all others go to
                    // close.
                    if (openClose.equals("open")) {
                        msg.what = 98;
                    } else {
                        msg.what = 100;
                    }
                    sendToHandler(msg);
                } catch (Exception e) {
                    msg.what = 99;
                    sendToHandler(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Local broadcast, delivered only to receivers in this process, including this screen's own.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        // sendBroadcast returns false when no receiver matched; the result is only logged.
        boolean isSend = LocalBroadcastManager.getInstance(this).sendBroadcast(intent);//发送本地广播
        MyLog.i(TAG, "" + action + "---" + isSend);
    }

    /**
     * Returning false leaves every key event on the dialogs to their default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Used by the worker threads: reading mHandler once into a local avoids a null between the
     * check and the send after onDestroy.
     */
    private void sendToHandler(Message msg) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Releases Interface2 before closing, and nulls the connection so the pollers and commands see
     * no device.
     */
    private void releaseUsbConnection() {
        if (myDeviceConnection != null) {
            if (Interface2 != null) {
                myDeviceConnection.releaseInterface(Interface2);
            }
            myDeviceConnection.close();
            myDeviceConnection = null;
        }
    }

    /**
     * Starts the OTG poller: first run after 100 ms, then every 100 ms.
     */
    public void StartThread() {
        // A new pool each call; the previous one is only shut down on detach or in onDestroy.
        executorServicequerySql = Executors.newScheduledThreadPool(1);
        executorServicequerySql.scheduleAtFixedRate(runnableSetServicequerySql, 100,
                100, TimeUnit.MILLISECONDS);
    }
}
