/*
 * Runs an offline emergency-unlock screen: the user gets an SMS code and then a time-limited grant
 * from a server, and while the grant's countdown runs, the screen sends open, close and status
 * instructions to a lock reached over Bluetooth or over a USB (OTG) bulk connection. Button clicks
 * and local broadcasts from the Bluetooth layer choose an instruction by the connected device
 * name, and store the pending step in the shared Constants.mState before calling instructionUtil.
 * On USB, openDevice starts a 100 ms poller that reads and decrypts replies on a worker thread and
 * posts them to a main-thread Handler, which drives the token, lock-id, open/close sequence. The
 * static isGrant, isCode and openMap fields, plus several Constants flags, carry the grant and the
 * locks already used; onDestroy tears them down with the poller, the connection, the receivers and
 * the countdown.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.camera.support.util.TimeUtils;
import com.pritaza.jganzhiyun.module.security_lock.entity.CommonInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.superview.CommonTextView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zbar.lib.CameraActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Activity that serves as the click listener for every button on its layout, and owns both the
 * Bluetooth-side dispatch and the whole USB lifecycle: scan, permission, claim, poll, send.
 */
public class OfflineServiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Subscription of the running countdown; initData disposes it before starting a new one so
     * only one timer writes the labels, and onDestroy disposes it.
     */
    private Disposable disposable;
    private Observable<Long> observable;
    private EditText etCode, etKey, etTel, etName;
    /**
     * Snapshot of the form taken when the grant button is validated; getGrant reads these fields
     * rather than the EditTexts, so they must be set first.
     */
    private String mName, mTel, mKey, mCode, service_ip, service_port;
    /**
     * Public message code; it and 192-194 stay distinct from the private codes 1 and 2 because one
     * Handler switch serves them all.
     */
    public static final int SEND_TOKEN_OFFLINE = 191;

    /**
     * Bound to the main looper so the USB poller thread and the broadcast receivers can hand work
     * to it and all view changes happen on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Bluetooth link dropped: blank the name and MAC labels and show the connect hint
                // again.
                case DIS_CONNECT:
                    idBleName.setText("");
                    idBleMac.setText("");
                    tvConnect.setVisibility(View.VISIBLE);
                    break;
                // The name and MAC labels are filled only when a MAC is known, but keyorlock runs
                // either way so the button set always follows the current link type.
                case MSG_VISIBLE_BT:
                    if (!TextUtils.isEmpty(Constants.MAC)) {
                        idBleName.setText("" + Constants.MACNAME);
                        idBleMac.setText("" + Constants.MAC);
                        tvConnect.setVisibility(View.GONE);
                    }
                    keyorlock();
                    break;
                // First USB step, posted by openDevice right after the interface is claimed; the
                // reply is read later by runnableSetServicequerySql, not here.
                case SEND_TOKEN_OFFLINE:
                    if (myDeviceConnection == null) {
                        toast("");
                        return;
                    }
                    // A fixed 16-byte plaintext is AES-encrypted; only the first 16 bytes of the
                    // result are sent, so Encrypt must return at least 16 bytes or the arraycopy
                    // below throws.
                    byte[] tokenDate = AES.Encrypt(new byte[]{6, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                    byte[] sendToken = new byte[16];
                    System.arraycopy(tokenDate, 0, sendToken, 0, sendToken.length);
                    // bulkTransfer blocks for up to 5000 ms and returns -1 on failure; only
                    // success is logged, and a failure is silent here.
                    if (myDeviceConnection.bulkTransfer(epBulkOut, sendToken, sendToken.length, 5000) != -1) {
                        Log.i(TAG, "获取令牌指令已经发送!");
                    }
                    break;
                // Posted by the poller once the token reply has filled otgTokenOffline, so
                // getOtgId can prefix its request with that token.
                case GET_OTG_ID_FIRST_OFFLINE:
                    getOtgId();
                    break;
                // Every poller result passes through here as a toast; the exact close-success text
                // produced by the poller additionally opens the confirmation dialog.
                case TOAST_OFFLINE_MSG:
                    toast(msg.obj.toString());
                    if ("OTG关锁指令成功".equals(msg.obj.toString())) {
                        // The null check keeps the poller from stacking dialogs, since it may post
                        // the same result several times; the field is cleared only when the user
                        // confirms.
                        if (dialogtips == null) {
                            LayoutInflater inflater = LayoutInflater.from(OfflineServiceActivity.this);
                            final View view = inflater.inflate(R.layout.key_connet, null);
                            TextView tetkey = (TextView) view.findViewById(R.id.key_connet);
                            tetkey.setText("请确认锁梁是否关闭(连接状态)，并点击确定生成关锁日志");
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(OfflineServiceActivity.this);
                            builder.setTitle("")
                                    .setContentView(view)
                                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            updateLog("");
                                            dialog.dismiss();
                                            dialogtips = null;
                                        }
                                    });
                            // The log is written only when the user presses the button, not when
                            // the reply arrives, so an unconfirmed close leaves no log entry.
                            dialogtips = builder.create();
                            if (!isFinishing()) {
                                dialogtips.show();
                            }
                        }
                        // This break skips the second comparison, so a close reply never also
                        // marks the lock as opened in openMap.
                        break;
                    }
                    if ("".equals(msg.obj.toString())) {
                        openMap.put(otgLockId, true);
                        updateLog("");
                    }
                    break;
                // Posted after the lock-id reply sets otgLockId; keyorlock then switches the
                // layout to the OTG buttons because USBCONNECT is already true.
                case GEt_OTG_ID:
                    toast(msg.obj.toString());
                    keyorlock();
                    break;
                default:
                    break;
            }
        }
    };

    private CommonTextView btLockOpen, btTaskLockClose, btTaskOtgOpen, btTaskOtgClose, btLizhan;
    private Button btLockinfo, btTask;
    private TextView idTime, idCheckCode, tvConnect;
    private TextView idPort;
    private TextView idBleName, idBleMac;
    private RelativeLayout btSearch;

    /**
     * Single-thread scheduler that runs the USB reply poller; StartThread replaces it and the
     * detach receiver and onDestroy shut it down.
     */
    private ScheduledExecutorService executorServicequerySql;
    /**
     * Four-byte session token copied from bytes 3 to 6 of the token reply; every later USB request
     * (id, open, close) is prefixed with it, so it must arrive before those are sent.
     */
    private byte[] otgTokenOffline = new byte[4];
    /**
     * Raw 12-byte lock id from the id reply; rendered as hex without spaces it gives the
     * 24-character otgLockId.
     */
    private byte[] otgIdBytes = new byte[12];
    /**
     * Hex id of the USB lock, used as its key in openMap and as the lock code in saved logs;
     * keyorlock clears it whenever the link is Bluetooth.
     */
    private String otgLockId = "";
    private UsbInterface firstInterface, secondInterface;
    private UsbDevice usbDevice;
    private UsbDeviceConnection myDeviceConnection;
    /**
     * Filled by assignEndpoint from the second USB interface; only the bulk-out and bulk-in
     * endpoints are used for traffic.
     */
    private UsbEndpoint epControl, epBulkOut, epBulkIn, epIntEndpointOut, epIntEndpointIn;
    public static final int GET_OTG_ID_FIRST_OFFLINE = 192;
    public static final int TOAST_OFFLINE_MSG = 193;
    public static final int GEt_OTG_ID = 194;
    /**
     * The same action string builds the permission PendingIntent and the receiver filter, so the
     * grant broadcast reaches mUsbReceiver only while they match.
     */
    private final String ACTION_USB_PERMISSION = "com.pritaza.jganzhiyun.security_activity.USB_PERMISSION";
    /**
     * Broadcast intent that UsbManager fires with the user's permission answer; it is created in
     * onCreate before initUsb can use it.
     */
    private PendingIntent pendingIntent;
    private MediaPlayer keyconnetmp3;
    private LocationManager locationManager;
    private BluetoothAdapter mBluetoothAdapter;//使用手机蓝牙
    /**
     * Static set of lock keys (MAC, stored lock id or USB id) opened under the current grant;
     * VerifyTaskOffline limits it to two distinct locks, the countdown clears it at zero and
     * onDestroy sets it to null.
     */
    public static HashMap<String, Object> openMap;
    /**
     * True while the SMS-code countdown runs; it decides which label the countdown writes and
     * whether reaching zero revokes the grant.
     */
    public static boolean isCode = false;
    /**
     * True from a successful getGrant until the 300-second countdown reaches 0 or the user
     * confirms leaving; every lock action checks it first.
     */
    public static boolean isGrant = false;
    private int userId;
    private CustomDialog dialogkey;

    /**
     * Start value of the next countdown: 60 after an SMS code, 300 after a grant; with the initial
     * 0, the first initData emits one 0 tick.
     */
    private int count = 0;
    /**
     * Holds the close-confirmation dialog while it is shown; non-null blocks a second one.
     */
    private CustomDialogSingle dialogtips;
    private CustomDialogSingle dialogin;
    private final int MSG_VISIBLE_BT = 2;
    private final int DIS_CONNECT = 1;

    //在这里定义状态码
    private final int READ_LOCK_INFO_JINJI = 25;//读取锁信息
    /**
     * Step codes written into the shared Constants.mState just before each instructionUtil call,
     * recording which instruction is outstanding; other values in this block are used the same way
     * further down.
     */
    private final int INSTRUCT_CREA_LOG_LIXIAN = 26;//同步离线日志
    private final int INSTRUCT_SYNC_KEYS_JINJI = 27;//同步钥匙
    private final int INSTRUCT_RED_LOCK_INFO = 12;//读锁中信息
    private final int INSTRUCT_OPEN_DOOR = 17;//开门指令
    private final int LB_OPNE_LOCK = 10003;//csl开锁
    private final int INSTRUCT_DISPERSION_COMFIRM = 18;//锁的状态
    private final int ST_GET_SECURE_LOCK_INFO_OPEN = 112;//获取安全锁号并连接
    private final int ST_LOCK_AUTTHENTICATE = 113;//安全锁锁密码验证
    private final int ST_INSTRUCT_DISPERSION_COMFIRM_1 = 114; //安全锁状态
    private final int LB_GET_TOKEN_OFFLINE = 10021;//csl获取token
    private final int LB_OPNE_LOCK_OFFLINE = 10023;//csl离线开锁
    private final int LB_CLOSE_LOCK_OFFLINE = 10024;//关锁
    private final int ST_GET_SECURE_LOCK_IMEI_CONNECT_OFFLINE = 130;
    private final int GET_NB_LOCKINFO = 121;//获取nb锁
    /**
     * USB reply poller, run every 100 ms on executorServicequerySql; each run reads one 16-byte
     * packet, decrypts it and turns recognised replies into Handler messages.
     */
    Runnable runnableSetServicequerySql = new Runnable() {
        @Override
        public void run() {
            // Replies are handled as fixed 16-byte encrypted blocks, matching the 16-byte requests
            // sent by the send methods.
            byte[] receiverData = new byte[16];
            Message msg = Message.obtain();
            // With no connection, each tick posts a toast message, so the poller must be stopped
            // (detach or onDestroy) once the device is gone.
            if (myDeviceConnection == null) {
                msg.what = TOAST_OFFLINE_MSG;
                msg.obj = "";
                mHandler.sendMessage(msg);
            } else if (myDeviceConnection.bulkTransfer(epBulkIn, receiverData, receiverData.length, 5000) != -1) {
                // An exception thrown here or below stops all later runs of this scheduled task,
                // so the poller would end silently.
                byte[] decryptData = AES.Decrypt(receiverData);
                String receiverDatastr = StringUitl.byte2hex(decryptData);
                Log.i(TAG, "receiverTokenDatastr=" + receiverDatastr);
                // Prefix checks expect byte2hex to render bytes as space-separated hex pairs, so a
                // block starting 0x06, 0x02 reads "06 02"; that token reply's bytes 3 to 6 are
                // copied into otgTokenOffline.
                if (receiverDatastr.startsWith("06 02")) {
                    // 令牌应答
                    System.arraycopy(decryptData, 3, otgTokenOffline, 0, 4);
                    msg.what = GET_OTG_ID_FIRST_OFFLINE;
                    mHandler.sendMessage(msg);
                } else if (receiverDatastr.startsWith("05 02")) {
                    if ("".equals(Constants.unlock_type)) {
                        msg.what = TOAST_OFFLINE_MSG;
                        if (decryptData[3] == 0) {
                            msg.obj = "";
                        } else {
                            msg.obj = "";
                        }
                        mHandler.sendMessage(msg);
                    }
                } else if (!receiverDatastr.startsWith("")) {
                    if (receiverDatastr.startsWith("")) {
                        if ("".equals(Constants.unlock_type)) {
                            // A zero status in byte 3 produces the exact success text that the
                            // TOAST_OFFLINE_MSG case compares against to open the close-log
                            // confirmation; any other value gives the failure text.
                            if (decryptData[3] == 0) {
                                Log.i(TAG, "OTG关锁指令成功");
                                msg.what = TOAST_OFFLINE_MSG;
                                msg.obj = "OTG关锁指令成功";
                            } else {
                                msg.what = TOAST_OFFLINE_MSG;
                                msg.obj = "关锁指令发送失败";
                            }
                            mHandler.sendMessage(msg);
                        }
                    } else if (receiverDatastr.startsWith("09 02")) {
                        // 锁ID应答
                        System.arraycopy(decryptData, 4, otgIdBytes, 0, 12);
                        // The id reply's bytes 4 to 15 went into otgIdBytes; removing the spaces
                        // from their hex form yields a 24-character id used as the openMap key and
                        // log lock code.
                        otgLockId = StringUitl.byte2hex(otgIdBytes).replace(" ", "");
                        Log.i(TAG, "" + otgLockId);
                        msg.what = GEt_OTG_ID;
                        msg.obj = "设备连接成功";
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    };
    /**
     * Server base URL taken from a JVM system property with a built-in default; both
     * checkMessageCode and getGrant receive it.
     */
    private String url = System.getProperty("jganzhiyun.spare", "http://203.0.113.10:8866");
    /**
     * Receives local broadcasts from the Bluetooth layer; each case either updates grant
     * bookkeeping, finishes a pending step (hide the wait dialog, play a sound) or hands UI work
     * to mHandler.
     */
    private BroadcastReceiver BluetoothStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = Message.obtain();
            String action = intent.getAction();
            switch (action) {
                // Records the lock that was just opened in openMap, keyed by the stored lock id or
                // by the MAC depending on the device name, so VerifyTaskOffline can count it.
                case "com.example.onlock.application.SWITCH_OFFLINE_SERVICE":
                    MyLog.i("MACNAME：", Constants.MAC);
                    if (Constants.MACNAME.contains("")) {
                        openMap.put(BluetoothListActivity.st_lock_idstr_action, true);
                    } else {
                        openMap.put(Constants.MAC, true);
                    }
                    break;
                // Read-info success: the pending step moves to the log-creation code and a sound
                // plays.
                case "com.example.onlock.application.REDLOCKINFOJINJI":
                    hideWaitDialog();
                    toast("");
                    Constants.mState = INSTRUCT_CREA_LOG_LIXIAN;
                    // The previous player is stopped and released before a new one is created; the
                    // same pattern is used everywhere keyconnetmp3 is replaced.
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(OfflineServiceActivity.this, R.raw.readsuccess);
                    keyconnetmp3.start();
                    break;
                // Task-sync success closes the wait dialog opened by the bt_task click.
                case "com.example.onlock.application.LIXIANTASK":
                    hideWaitDialog();
                    toast("任务下发成功");
                    Constants.mState = INSTRUCT_CREA_LOG_LIXIAN;
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(OfflineServiceActivity.this, R.raw.tasksuceess);
                    keyconnetmp3.start();
                    break;
                case "com.example.onlock.application.PASSWORDVERIFICATION":
                    hideWaitDialog();
                    break;
                // Follow-up instruction once the lock signals it is ready; which one is sent
                // depends on the device name.
                case "com.example.onlock.application.BLUETOOTH_OFFLINE_LOCK_WINDOWS":
                    if (Constants.MACNAME.contains("JGLOCK-02")) {
                        SimpleDateFormat formatter = new SimpleDateFormat("");
                        String sTime = formatter.format(new Date());     //当前时间作为开始时间
                        Date date = new Date();
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTime(date);
                        // The door window runs from now to five minutes later; for example, a
                        // start at 10:00 gives an end of 10:05, and both strings use the same
                        // formatter.
                        calendar.add(Calendar.MINUTE, 5);//结束时间为五分钟后
                        String eTime = formatter.format(calendar.getTime());
                        Log.i(TAG, "sTime=" + sTime);
                        Log.i(TAG, "eTime=" + eTime);
                        Log.i(TAG, "userId=" + userId);
                        Log.i(TAG, "NblockId=" + Constants.NblockId);
                        // mState is set before openCloseDoor so the reply that follows is matched
                        // to the open-door step.
                        Constants.mState = INSTRUCT_OPEN_DOOR;
                        instructionUtil.openCloseDoor(userId, Constants.mLocks_nos, sTime, eTime, Constants.key_keys);
                    } else if (Constants.MACNAME.contains("JGLOCK03")) {
                        Constants.mState = ST_LOCK_AUTTHENTICATE;
                        instructionUtil.setLockAutthenticate();
                    }
                    // The wait dialog is hidden whichever branch ran, including when neither name
                    // matched.
                    hideWaitDialog();
                    break;
                // Both visibility and disconnect events are relayed to mHandler as messages.
                case "com.example.onlock.application.VISIBLE_BT":
                    msg.what = MSG_VISIBLE_BT;
                    mHandler.sendMessage(msg);
                    break;
                case "com.example.onlock.application.BLUETOOTH_DISCONNECT":
                    msg.what = DIS_CONNECT;
                    mHandler.sendMessage(msg);
                    break;
                // offlineStatus is raised only when a MAC is actually known; the label refresh is
                // posted in every case.
                case "com.example.onlock.application.JL_ST_MAC":
                    if (!TextUtils.isEmpty(Constants.MAC)) {
                        Constants.offlineStatus = true;
                    }
                    msg.what = MSG_VISIBLE_BT;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters: usbManager and pendingIntent must exist before initUsb uses them, and the
     * receivers are registered afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the whole app as offline and drops cached key info, so other screens stop relying
        // on online data while this one is open.
        Constants.LOGIN_STATUS = "offLine";
        Constants.keysInfo = null;
        // The user id defaults to 0 when the caller passes none; the copy in Constants.OTGUSERID
        // is what updateLog stores.
        userId = getIntent().getIntExtra("userId", 0);
        Constants.OTGUSERID = userId;

        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        Intent mIntent = new Intent(ACTION_USB_PERMISSION);
        // Request code 0 and no flags; the broadcast carries the user's USB permission answer to
        // mUsbReceiver.
        pendingIntent = PendingIntent.getBroadcast(this, 0, mIntent, 0);
        // Connects at once if the expected USB device is already plugged in; later plug-ins arrive
        // through mUsbReceiver.
        initUsb();

        initBluetooth();
        receiveBroadCast();
    }

    /**
     * Closes the screen when the phone has no Bluetooth adapter; getGps dereferences
     * mBluetoothAdapter, so it must be non-null before that runs.
     */
    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();// 初始化本地蓝牙模块
        if (mBluetoothAdapter == null) {
            toast("手机不支持蓝牙功能！");
            finish();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_service_offline;
    }

    /**
     * Binds every control to this listener and reads the stored server ip and port, which
     * checkMessageCode and getGrant forward with each request.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle("");
        etCode = (EditText) findViewById(R.id.id_et_code);
        etKey = (EditText) findViewById(R.id.id_et_key);
        etTel = (EditText) findViewById(R.id.id_et_tel);
        etName = (EditText) findViewById(R.id.id_et_name);
        idCheckCode = (TextView) findViewById(R.id.id_check_code);
        idCheckCode.setOnClickListener(this);
        idPort = (TextView) findViewById(R.id.id_port);
        LinearLayout idCheck = (LinearLayout) findViewById(R.id.id_check);
        idCheck.setOnClickListener(this);
        idTime = (TextView) findViewById(R.id.id_time);
        tvConnect = (TextView) findViewById(R.id.tv_connect);
        idBleMac = (TextView) findViewById(R.id.id_ble_mac);
        idBleName = (TextView) findViewById(R.id.id_ble_name);
        btSearch = (RelativeLayout) findViewById(R.id.bt_bluetooth_search);
        btLockinfo = (Button) findViewById(R.id.bt_lockinfo);
        btTask = (Button) findViewById(R.id.bt_task);
        btLizhan = (CommonTextView) findViewById(R.id.bt_lizhan);
        btLockOpen = (CommonTextView) findViewById(R.id.bt_task_lock);
        btTaskLockClose = (CommonTextView) findViewById(R.id.bt_task_lock_close);
        btTaskOtgOpen = (CommonTextView) findViewById(R.id.bt_task_lock_otgo);
        btTaskOtgClose = (CommonTextView) findViewById(R.id.bt_task_lock_otgc);
        btSearch.setOnClickListener(this);
        btLockinfo.setOnClickListener(this);
        btTask.setOnClickListener(this);
        btLockOpen.setOnClickListener(this);
        btTaskLockClose.setOnClickListener(this);
        btTaskOtgOpen.setOnClickListener(this);
        btTaskOtgClose.setOnClickListener(this);
        btLizhan.setOnClickListener(this);

        // A fresh map for each view setup, so the grant starts with no locks recorded.
        openMap = new HashMap<>();

        service_ip = SPUtil.getString("");
        service_port = SPUtil.getString("port");
        idPort.setText("" + service_ip + "" + service_port);
        // Used by getGps to check that both network and GPS location are on before Bluetooth
        // scanning.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts or restarts the one-second countdown sized by count; called again by each successful
     * server reply with a new count.
     */
    @Override
    public void initData() {
        if (disposable != null) {
            disposable.dispose();
        }

        // interval fires at 0 s, 1 s and so on; take(count + 1) stops it after count + 1 ticks,
        // giving exactly count seconds.
        observable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(count + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Turns the tick index into seconds left: with count = 60 the values run
                        // 60, 59, ..., 0, with 0 on the last tick.
                        return count - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread());
        observable.subscribe(new Observer<Long>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                OfflineServiceActivity.this.disposable = disposable;
                MyLog.i(TAG, "onSubscribe");
            }

            @Override
            public void onNext(Long aLong) {
                MyLog.i(TAG, "" + aLong);
                // In code mode only the code button text changes; reaching 0 there does not touch
                // the grant.
                if (isCode) {
                    idCheckCode.setText(String.format("", aLong.intValue()) + "");
                } else {
                    // The grant ends on the final 0 tick: isGrant is cleared and the recorded
                    // locks forgotten, so every lock action fails until a new grant.
                    if (aLong.intValue() == 0) {
                        isGrant = false;
                        openMap.clear(); //清除map数
                    }
                    Log.e("===", "" + aLong);
                    // Remaining grant seconds go through TimeUtils.formatTimes, for example 300 at
                    // the start of a grant.
                    idTime.setText(TimeUtils.formatTimes(aLong.intValue()));
                }
            }

            @Override
            public void onError(Throwable e) {
                MyLog.i(TAG, "onError");
            }

            // Uses the field, which onSubscribe set to this subscription's Disposable.
            @Override
            public void onComplete() {
                disposable.dispose();
                MyLog.i(TAG, "onComplete");
            }

        });

    }

    /**
     * Single dispatcher for all buttons; every lock action first passes VerifyTaskOffline, then
     * picks an instruction from the connected device's name.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_all:
                onBackPressed();
                break;
            // A grant request is refused while a grant is active; otherwise the name, an
            // 11-character phone number, the key and a 6-character code must all be present.
            case R.id.id_check:
                mName = etName.getText().toString().trim();
                mTel = etTel.getText().toString().trim();
                mKey = etKey.getText().toString().trim();
                mCode = etCode.getText().toString().trim();
                if (isGrant) {
                    toast("");
                    return;
                }
                if (TextUtils.isEmpty(mName)) {
                    toast("");
                    return;
                }

                // Only the length is checked: any 11 characters pass, for example "13800000000".
                if (TextUtils.isEmpty(mTel) || mTel.length() != 11) {
                    toast("请输入正确的手机号");
                    return;
                }

                if (TextUtils.isEmpty(mKey)) {
                    toast("");
                    return;
                }

                if (TextUtils.isEmpty(mCode)) {
                    toast("");
                    return;
                }
                if (mCode.length() != 6) {
                    toast("");
                    return;
                }
                // The wait dialog stays up until getGrant's success or error listener hides it.
                showWaitDialog();
                getGrant(url);

                break;
            // Asking for an SMS code needs the same name, phone and key checks but no code.
            case R.id.id_check_code:
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    toast("");
                    return;
                }

                if (TextUtils.isEmpty(etTel.getText().toString().trim()) || etTel.getText().toString().trim().length() != 11) {
                    toast("请输入正确的手机号");
                    return;
                }

                if (TextUtils.isEmpty(etKey.getText().toString().trim())) {
                    toast("");
                    return;
                }
                showWaitDialog();
                checkMessageCode(url);
                break;
            // Status query: each recognised device name has its own instruction and step code, and
            // an unknown name only toasts.
            case R.id.bt_lizhan: //锁状态
                if (!VerifyTaskOffline()) {
                    return;
                }
                // The name tests run in order and the first match wins, so a name containing
                // several markers takes the earliest branch.
                if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK-02")) {
                    Constants.mState = INSTRUCT_DISPERSION_COMFIRM;
                    instructionUtil.readLockInfo();
                } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK03")) {
                    Constants.mState = ST_INSTRUCT_DISPERSION_COMFIRM_1;
                    instructionUtil.getSensorStatus();
                } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                    Constants.mState = ST_INSTRUCT_DISPERSION_COMFIRM_1;
                    instructionUtil.getSensorStatus();
                } else {
                    toast("");
                }
                break;

            // Lock info is read only over an active Bluetooth link; otherwise a toast is shown.
            case R.id.bt_lockinfo://读锁信息
                if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                    showWaitDialog();
                    if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                        Constants.mState = READ_LOCK_INFO_JINJI;
                        instructionUtil.readLockInfo();
                    }
                } else {
                    toast("");
                }
                break;
            // Syncs an offline key for Constants.lockIdOffLine, valid from now to ten minutes
            // later; this case does not call VerifyTaskOffline and is finished by the LIXIANTASK
            // broadcast.
            case R.id.bt_task:// csl同步离线钥匙
                showWaitDialog();
                String sTime = null;
                String eTime = null;
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "");
                sTime = formatter.format(new Date());     //获取当前时间,作为开始时间

                java.util.Date date = new java.util.Date();         //把时间加上十分钟就是结束时间
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                // For example, a start of 10:00 gives an end of 10:10; both strings come from the
                // same formatter.
                calendar.add(calendar.MINUTE, 10);//把日期往后增加十分钟
                date = calendar.getTime();   //这个时间就是日期往后推十分钟的结果
                eTime = formatter.format(date);
                Log.i(TAG, "startTime=" + sTime);
                Log.i(TAG, "endTime=" + eTime);

                // The step code is set before the call so the reply is matched to the key-sync
                // step.
                Constants.mState = INSTRUCT_SYNC_KEYS_JINJI;
                instructionUtil.licensekeyStringL(userId, Constants.lockIdOffLine, sTime, eTime, Constants.MAC);
                break;

            // A Bluetooth lock that is known but not connected is refused before the grant check;
            // when no remote device is found for the MAC, the check is skipped.
            case R.id.bt_task_lock:
                if (BluetoothUtils.getRemoteDevice(Constants.MAC) != null
                        && BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                    toast("");
                    return;
                }
                if (!VerifyTaskOffline()) {
                    return;
                }
                // Each lock family uses its own open instruction; some set Constants.unlock_type,
                // NB_UNLOCK_TYPE or GPRSSTATUS first for the reply handling elsewhere.
                if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK-02")) {
                    showWaitDialog();
                    Constants.mState = INSTRUCT_RED_LOCK_INFO;
                    instructionUtil.readLockInfo();
                } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK03")) {
                    Constants.mState = ST_GET_SECURE_LOCK_INFO_OPEN;
                    instructionUtil.getSecureInfo();
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
                    Constants.unlock_type = "";
                    Constants.mState = LB_OPNE_LOCK_OFFLINE;
                    instructionUtil.lbopenLock();
                } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                    Constants.GPRSSTATUS = "OPEN";
                    instructionUtil.openGpsLock("open", userId);
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains("") || Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
                    Constants.NB_UNLOCK_TYPE = "bluetooth";
                    Constants.mState = LB_OPNE_LOCK;
                    instructionUtil.lbopenLock();
                } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                    Constants.mState = GET_NB_LOCKINFO;
                    instructionUtil.getNBInfo();
                }
                break;
            // Close uses the same connection and grant checks as open; only the matching lock
            // family gets a close instruction.
            case R.id.bt_task_lock_close:
                if (BluetoothUtils.getRemoteDevice(Constants.MAC) != null
                        && BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                    toast("");
                    return;
                }
                if (!VerifyTaskOffline()) {
                    return;
                }
                if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
                    Constants.unlock_type = "";
                    Constants.mState = LB_CLOSE_LOCK_OFFLINE;
                    instructionUtil.lbcolseLock();
                }
                break;
            // USB open and close need both the grant and a live USB session (USBCONNECT); the
            // command is written to the bulk-out endpoint and the reply arrives through the
            // poller.
            case R.id.bt_task_lock_otgo:
                if (!VerifyTaskOffline()) {
                    return;
                }
                if (Constants.USBCONNECT) {
                    Constants.unlock_type = "";
                    openOtgDoor();
                } else {
                    toast("");
                }
                break;
            case R.id.bt_task_lock_otgc:
                if (!VerifyTaskOffline()) {
                    return;
                }
                if (Constants.USBCONNECT) {
                    Constants.unlock_type = "";
                    closeOtgDoor();
                } else {
                    toast("");
                }
                break;
            // Opens the disconnect dialog when a lock is connected, or starts the Bluetooth list
            // flow otherwise.
            case R.id.bt_bluetooth_search:

                bleConnect();
                break;
        }
    }

    /**
     * Returns whether a lock action may run now, and toasts the reason when it may not; the rules
     * below limit one grant to two distinct locks.
     */
    public boolean VerifyTaskOffline() {
        // No grant, or a grant already expired by the countdown, blocks every action.
        if (!isGrant) {
            toast("未获取临时授权");
            return false;
        }
        // A null map (after onDestroy) or more than two recorded locks is refused outright.
        if (openMap == null || (openMap != null && openMap.size() > 2)) {
            toast(getString(R.string.urgent_open_lock));
            return false;
        } else if (openMap != null && openMap.size() < 2) {
            return true;
        } else if (!openMap.containsKey(Constants.MAC)
                && !openMap.containsKey(BluetoothListActivity.st_lock_idstr_action)
                && !openMap.containsKey(otgLockId)) {
            // With exactly 2 recorded, only a lock already in the map passes; for example, with
            // {A, B} recorded, lock A passes and lock C is refused.
            toast(getString(R.string.urgent_open_lock));
            return false;
        } else {
            return true;
        }
    }

    /**
     * initBluetooth runs first so a missing adapter finishes the screen before getGps uses it.
     */
    private void bleConnect() {
        initBluetooth();
        // A connected lock leads to a confirm-to-disconnect dialog; otherwise getGps(false) opens
        // the device list.
        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
            // The null check prevents stacking dialogs; both buttons reset the field after
            // dismissing.
            if (dialogkey == null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                final View view = inflater.inflate(R.layout.key_connet, null);
                //定义dioalog框展示的图片和文字
                TextView tetkey = (TextView) view.findViewById(R.id.key_connet);
                tetkey.setText("" + Constants.MACNAME + "设备，是否要断开？");
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("")
                        .setContentView(view)
                        .setNegativeButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialogkey = null;
                            }
                        })
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BaseApplication.mClient.disconnect(Constants.MAC);
                                toast("");
                                if (keyconnetmp3 != null) {
                                    keyconnetmp3.stop();
                                    keyconnetmp3.release();
                                }
                                keyconnetmp3 = MediaPlayer.create(OfflineServiceActivity.this, R.raw.bluetoothfal);
                                keyconnetmp3.start();
                                dialog.dismiss();
                                dialogkey = null;
                            }
                        });
                dialogkey = builder.create();
                dialogkey.show();
            }
        } else {
            getGps(false);
        }
    }

    /**
     * Checks that Bluetooth is on, both location providers are enabled and location permission is
     * held, then opens the QR scanner (isScan) or the Bluetooth device list; a missing step
     * triggers a request or a toast instead.
     */
    public void getGps(boolean isScan) {
        // Both branches do the same work, so the SDK level does not change the behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mBluetoothAdapter.isEnabled()) {//判断手机的蓝牙是否打开
                Log.e("David", "网络定位是否打开 " + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
                Log.e("David", "" + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
                // Both network and GPS providers must be on; if either is off, the user is sent to
                // requestLocationPermission instead.
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // When permission is missing, it is only requested and nothing else happens;
                    // the user must tap again once it is granted.
                    if (!AndPermission.hasPermissions(this, Permission.Group.LOCATION)) {//判断是否有定位权限,没有就去获取位置权限
                        AndPermission.with(this)
                                .runtime()
                                .permission(Permission.Group.LOCATION)
                                .start();
                    } else {
                        // The scanner result comes back with request code 1, and any existing
                        // Bluetooth link is dropped so the scanned lock can connect.
                        if (isScan) {//判断是扫码还是查看蓝牙列表
                            Intent cameraIntent = new Intent(this, CameraActivity.class);
                            startActivityForResult(cameraIntent, 1);
                            if (!TextUtils.isEmpty(Constants.MAC)) {
                                if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                                    BaseApplication.mClient.disconnect(Constants.MAC);//结束以前的连接
                                }
                            }
                        } else {
                            // The device list receives the same userId this screen got from its
                            // own intent.
                            Intent intent = new Intent();
                            intent.setClass(this, BluetoothListActivity.class);//跳转到蓝牙列表
                            intent.putExtra("userId", userId);
                            startActivity(intent);
                        }
                    }
                } else {
                    requestLocationPermission("");
                }
            } else {
                // enable() is called right away and its boolean result picks the toast suffix.
                toast("尝试打开蓝牙" + (mBluetoothAdapter.enable() ? "" : "") + "!");
            }
        } else {
            if (mBluetoothAdapter.isEnabled()) {//判断手机的蓝牙是否打开
                Log.e("David", "网络定位是否打开 " + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
                Log.e("David", "" + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (!AndPermission.hasPermissions(this, Permission.Group.LOCATION)) {//判断是否有定位权限,没有就去获取位置权限
                        AndPermission.with(this)
                                .runtime()
                                .permission(Permission.Group.LOCATION)
                                .start();
                    } else {
                        if (isScan) {//判断是扫码还是查看蓝牙列表
                            Intent cameraIntent = new Intent(this, CameraActivity.class);
                            startActivityForResult(cameraIntent, 1);
                            if (!TextUtils.isEmpty(Constants.MAC)) {
                                if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                                    BaseApplication.mClient.disconnect(Constants.MAC);//结束以前的连接
                                }
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(this, BluetoothListActivity.class);//跳转到蓝牙列表
                            intent.putExtra("userId", userId);
                            startActivity(intent);
                        }
                    }
                } else {
                    requestLocationPermission("");
                }
            } else {
                toast("尝试打开蓝牙" + (mBluetoothAdapter.enable() ? "" : "") + "!");
            }
        }
    }

    /**
     * Two receivers on two channels: USB permission, attach and detach come from the system, while
     * lock events come through LocalBroadcastManager; onDestroy unregisters both.
     */
    private void receiveBroadCast() {
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mUsbReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(BluetoothStatusChangeReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Every action handled by BluetoothStatusChangeReceiver must be listed here, or its broadcasts
     * never arrive.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.REDLOCKINFOJINJI");
        intentFilter.addAction("com.example.onlock.application.LIXIANTASK");
        intentFilter.addAction("com.example.onlock.application.PASSWORDVERIFICATION");
        intentFilter.addAction("com.example.onlock.application.BLUETOOTH_OFFLINE_LOCK_WINDOWS");
        intentFilter.addAction("com.example.onlock.application.BLUETOOTH_DISCONNECT");
        intentFilter.addAction("com.example.onlock.application.VISIBLE_BT");
        intentFilter.addAction("com.example.onlock.application.JL_ST_MAC");
        intentFilter.addAction("com.example.onlock.application.SWITCH_OFFLINE_SERVICE");
        return intentFilter;
    }

    /**
     * 锁的连接状态初始化
     */
    private void keyorlock() {
        // In USB mode the Bluetooth identifiers are cleared, so VerifyTaskOffline's map lookup can
        // match only otgLockId, and only the two OTG buttons are shown.
        if (Constants.USBCONNECT) {
            Constants.MAC = "";
            BluetoothListActivity.st_lock_idstr_action = "";
            btLockinfo.setVisibility(View.GONE);
            btTask.setVisibility(View.GONE);
            btLockOpen.setVisibility(View.GONE);
            btTaskLockClose.setVisibility(View.GONE);
            btTaskOtgOpen.setVisibility(View.VISIBLE);
            btTaskOtgClose.setVisibility(View.VISIBLE);
        } else {
            // In Bluetooth mode the USB id is cleared instead; each device-name branch sets the
            // button set, and some also send an opening instruction right away.
            otgLockId = "";
            if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                btTaskLockClose.setVisibility(View.GONE);
                btLizhan.setVisibility(View.GONE);
                btLockinfo.setVisibility(View.VISIBLE);
                btTask.setVisibility(View.VISIBLE);
                btLockOpen.setVisibility(View.GONE);
            } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK-02")) {
                BluetoothListActivity.st_lock_idstr_action = "";
                btTaskLockClose.setVisibility(View.GONE);
                btLizhan.setVisibility(View.VISIBLE);
                btLockinfo.setVisibility(View.GONE);
                btTask.setVisibility(View.GONE);
                btLockOpen.setVisibility(View.VISIBLE);
            } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                btTaskLockClose.setVisibility(View.GONE);
                btLizhan.setVisibility(View.GONE);
                btLockinfo.setVisibility(View.GONE);
                btTask.setVisibility(View.GONE);
                btLockOpen.setVisibility(View.GONE);
            } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK03")) {
                BluetoothListActivity.st_lock_idstr_action = "";
                btTaskLockClose.setVisibility(View.GONE);
                btLizhan.setVisibility(View.VISIBLE);
                btLockinfo.setVisibility(View.GONE);
                btTask.setVisibility(View.GONE);
                btLockOpen.setVisibility(View.VISIBLE);
            } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                BluetoothListActivity.st_lock_idstr_action = "";
                // This family's first instruction fetches the IMEI, with the step code set first.
                Constants.mState = ST_GET_SECURE_LOCK_IMEI_CONNECT_OFFLINE;
                instructionUtil.getNBImei();
                btTaskLockClose.setVisibility(View.VISIBLE);
                btLizhan.setVisibility(View.VISIBLE);
                btLockinfo.setVisibility(View.GONE);
                btTask.setVisibility(View.GONE);
                btLockOpen.setVisibility(View.VISIBLE);
            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
                BluetoothListActivity.st_lock_idstr_action = "";
                // This family needs a token before open or close, so it is requested as soon as
                // the layout is chosen.
                Constants.mState = LB_GET_TOKEN_OFFLINE;
                instructionUtil.getToken();
                btTaskLockClose.setVisibility(View.VISIBLE);
                btLizhan.setVisibility(View.GONE);
                btLockinfo.setVisibility(View.GONE);
                btTask.setVisibility(View.GONE);
                btLockOpen.setVisibility(View.VISIBLE);
            } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                BluetoothListActivity.st_lock_idstr_action = "";
                // The GPS lock family is read at once, with no step code set first.
                instructionUtil.readGpsLocks();
                btTaskLockClose.setVisibility(View.VISIBLE);
                btLizhan.setVisibility(View.GONE);
                btLockinfo.setVisibility(View.GONE);
                btTask.setVisibility(View.GONE);
                btLockOpen.setVisibility(View.VISIBLE);
            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
                BluetoothListActivity.st_lock_idstr_action = "";
                btTaskLockClose.setVisibility(View.VISIBLE);
                btLizhan.setVisibility(View.GONE);
                btLockinfo.setVisibility(View.GONE);
                btTask.setVisibility(View.GONE);
                btLockOpen.setVisibility(View.VISIBLE);
            }
        }
    }

    /*获取验证码*/
    public void checkMessageCode(String url) {
        // Sends the trimmed phone, name and key plus the stored server ip and port; a reply
        // message of 1 means success, and any other value shows the server's text.
        AccountRequest.checkMessageCode(url, etTel.getText().toString().trim(), etName.getText().toString().trim(), etKey.getText().toString().trim(), service_ip, service_port
                , new Response.Listener<CommonInfo>() {
                    @Override
                    public void onResponse(CommonInfo response) {
                        hideWaitDialog();
                        if (1 == response.getMessage()) {
                            isCode = true;
                            isGrant = false;
                            // A 60-second countdown in code mode, which also clears any grant
                            // still held.
                            count = 60;
                            initData();
                        } else {
                            toast(response.getMessageText());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideWaitDialog();
                        toast("");
                    }
                });
    }

    /*获取临时授权*/
    public void getGrant(String url) {
        // Requests the grant with the fields stored by the id_check click; success starts a
        // 300-second countdown whose final tick revokes the grant.
        AccountRequest.getGrant(url, mName, mTel, mKey, mCode, service_ip, service_port
                , new Response.Listener<CommonInfo>() {
                    @Override
                    public void onResponse(CommonInfo response) {
                        hideWaitDialog();
                        if (1 == response.getMessage()) {
                            isCode = false;
                            isGrant = true;
                            // 300 one-second ticks give five minutes, shown in idTime through
                            // TimeUtils.formatTimes.
                            count = 300;
                            initData();
                        } else {
                            toast(response.getMessageText());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideWaitDialog();
                        toast("");
                    }
                });
    }

    /*存储日志*/
    private void updateLog(String kaiguan) {
        // Builds an offline log entry stamped with the current local time, for example "yyyy-MM-dd
        // HH:mm:ss" filled in to the second.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    /*日志保存本地要加时间*/
        String date = df.format(new Date());
        LogOffLineInfo info = new LogOffLineInfo();
        info.setOperation_time(date);
        // The user comes from Constants.OTGUSERID (set in onCreate) and the lock from otgLockId,
        // so logs written before the id reply carry an empty lock code.
        info.setUser_id(Constants.OTGUSERID);
        info.setLogs_task_type(kaiguan);
        info.setKey_code("");
        info.setLockcode(otgLockId);
        info.setLogs_status("");
        info.setLogsType(1);
        info.setLock_open_type(0);
        // Appended to the list stored in SPUtil under "logOffLineInfo"; the entry stays on the
        // phone.
        SPUtil.addStringList("logOffLineInfo", info);
        if (keyconnetmp3 != null) {
            keyconnetmp3.stop();
            keyconnetmp3.release();
        }
        // The kaiguan argument selects which of the two toasts and sound files is used.
        if (kaiguan.contains("")) {
            toast("离线开锁，日志保存本地");
            keyconnetmp3 = MediaPlayer.create(this, R.raw.lixianlog);
        } else {
            toast("离线关锁，日志保存本地");
            keyconnetmp3 = MediaPlayer.create(this, R.raw.lixiancolse);
        }
        keyconnetmp3.start();
    }

    /**
     * Obtained in onCreate before initUsb; every USB method relies on it being set.
     */
    private UsbManager usbManager;

    /**
     * Finds the expected USB lock among attached devices by fixed vendor and product ids, then
     * resolves its interfaces and endpoints and opens the second interface; any exception is
     * caught and shown as a toast.
     */
    private void initUsb() {
        try {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                Log.i("device", "" + device.getVendorId() + "   pid:" + device.getProductId() + "   " + device.getDeviceName());
                // Only the device matching both ids is used; others are only logged.
                if (10473 == device.getVendorId() && 394 == device.getProductId()) {
                    usbDevice = device;
                    if (usbManager.hasPermission(device)) {
                        usbManager.requestPermission(device, pendingIntent);
                    }
                    // Interfaces must be resolved before assignEndpoint, which dereferences
                    // secondInterface; a device with one interface throws here and lands in the
                    // catch.
                    getDeviceInterface();
                    assignEndpoint(secondInterface);
                    openDevice(secondInterface);
                }
            }
            // usbDevice is never reset, so after an earlier match this check stays quiet even when
            // the device is now absent.
            if (usbDevice == null) {
                Log.e(TAG, "没有获取到设备");
            }
        } catch (Exception e) {
            // Also catches the IllegalArgumentException from assignEndpoint when no endpoint is
            // found.
            e.printStackTrace();
            toast("");
        }
    }

    /**
     * Keeps interface 0 as firstInterface and interface 1 as secondInterface; any further
     * interfaces are ignored.
     */
    private void getDeviceInterface() {
        if (usbDevice != null) {
            for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                UsbInterface intf = usbDevice.getInterface(i);
                if (i == 0) {
                    firstInterface = intf;
                    Log.i(TAG, "成功获得设备接口:" + firstInterface.getId());
                }
                if (i == 1) {
                    secondInterface = intf;
                    Log.i(TAG, "成功获得设备接口:" + secondInterface.getId());
                }
            }
        } else {
            Log.e(TAG, "");
        }
    }

    /**
     * Sorts the interface's endpoints by transfer type and direction into the fields; a later
     * endpoint of the same kind overwrites an earlier one.
     */
    private UsbEndpoint assignEndpoint(UsbInterface mInterface) {
        for (int i = 0; i < mInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = mInterface.getEndpoint(i);
            // 批量传输(BLUK TRANSFER)Type=0x02
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                // 输出端点
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    epBulkOut = ep;
                } else { // 输入端点
                    epBulkIn = ep;
                }
            }
            // 控制传输(CONTROL TRANSFER)Type=0x00
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_CONTROL) {
                epControl = ep;
            }
            // 中断传输（INT TRANSFER）Type=0x03
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                // 输出端点
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    epIntEndpointOut = ep;
                }
                // 输入端点
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    epIntEndpointIn = ep;
                }
            }
        }
        // The fields persist across calls, so endpoints found for an earlier device also count
        // here; it throws only when all five are still null.
        if (epBulkOut == null && epBulkIn == null && epControl == null && epIntEndpointOut == null && epIntEndpointIn == null) {
            throw new IllegalArgumentException("not endpoint is founded!");
        }
        return epIntEndpointIn;
    }


    /**
     * Opens and claims the interface when permission is held; otherwise it asks for permission and
     * returns, and the grant broadcast calls it again.
     */
    public void openDevice(UsbInterface mInterface) {
        if (mInterface != null) {
            UsbDeviceConnection conn = null;
            // 在open前判断是否有连接权限；对于连接权限可以静态分配，也可以动态分配权限（代码中就是动态获得）
            if (usbManager.hasPermission(usbDevice)) {
                // 打开设备，获得 UsbDeviceConnection 对象，连接设备，用于后面的通讯
                conn = usbManager.openDevice(usbDevice);
            } else {
                usbManager.requestPermission(usbDevice, pendingIntent);
            }
            // conn stays null both when permission is missing and when openDevice fails, so
            // nothing further happens.
            if (conn == null) {
                return;
            }
            // Passing true to claimInterface detaches any kernel driver holding the interface.
            if (conn.claimInterface(mInterface, true)) {
                // A previous connection is closed only after the new one is claimed, so a failed
                // claim leaves the old session running.
                if (myDeviceConnection != null) {
                    myDeviceConnection.close();
                }
                myDeviceConnection = conn;// 到此已连上USB设备
                Log.i(TAG, "打开设备成功");
                // The poller must run before the token request is posted, or the token reply would
                // not be read.
                StartThread();
                // USBCONNECT is what keyorlock and the OTG buttons check, so it is raised only
                // once a connection is claimed.
                Constants.USBCONNECT = true;
                Message msg = Message.obtain();
                msg.what = SEND_TOKEN_OFFLINE;
                mHandler.sendMessage(msg);
            } else {
                // The unclaimed connection is closed so the device is not left open.
                Log.e(TAG, "无法打开连接通道");
                conn.close();
            }
        }
    }

    /**
     * Replaces any previous poller so only one thread reads the bulk-in endpoint; the first run is
     * 100 ms after the call, then every 100 ms.
     */
    public void StartThread() {
        if (executorServicequerySql != null) {
            executorServicequerySql.shutdown();
        }
        executorServicequerySql = Executors.newScheduledThreadPool(1);
        executorServicequerySql.scheduleAtFixedRate(runnableSetServicequerySql, 100, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends the id request: the token from the reply is prepended, the result AES-encrypted, and
     * the first 16 bytes sent; the reply is handled by the poller's id branch.
     */
    private void getOtgId() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        // The array is built by concatenation, so with the 4-byte token the plaintext is 4 bytes
        // plus the command bytes.
        byte[] idDate = new byte[]{};
        idDate = StringUitl.addBytes(idDate, otgTokenOffline);
        idDate = StringUitl.addBytes(idDate, new byte[]{});
        idDate = AES.Encrypt(idDate);
        byte[] sendID = new byte[16];
        System.arraycopy(idDate, 0, sendID, 0, sendID.length);
        Log.i(TAG, "idDate=" + sendID.length);
        // Waits up to 5000 ms for the write; -1 means the transfer failed and a toast is shown.
        int status = myDeviceConnection.bulkTransfer(epBulkOut, sendID, sendID.length, 5000);
        if (status != -1) {
            Log.i(TAG, "已经发送获取ID" + status);
        } else {
            toast("");
            Log.e(TAG, "" + status);
        }
    }

    /**
     * Builds the open command the same way as getOtgId (token, command bytes, encrypt, first 16
     * bytes); the poller reports the result.
     */
    private void openOtgDoor() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        // otgTokenOffline holds zeros until the token reply arrives, so opening before that sends
        // a request without a real token.
        byte[] openDate = new byte[]{};
        openDate = StringUitl.addBytes(openDate, otgTokenOffline);
        openDate = StringUitl.addBytes(openDate, new byte[]{});
        openDate = AES.Encrypt(openDate);
        byte[] sendOpen = new byte[16];
        System.arraycopy(openDate, 0, sendOpen, 0, sendOpen.length);
        Log.i(TAG, "openDate=" + sendOpen.length);
        int status = myDeviceConnection.bulkTransfer(epBulkOut, sendOpen, sendOpen.length, 5000);
        if (status != -1) {
            Log.i(TAG, "已经发送开锁" + status);
        } else {
            toast("");
        }
    }

    /**
     * Same construction as openOtgDoor; the poller's close branch turns a zero status into the
     * confirm-and-log dialog.
     */
    private void closeOtgDoor() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] colseDate = new byte[]{};
        colseDate = StringUitl.addBytes(colseDate, otgTokenOffline);
        colseDate = StringUitl.addBytes(colseDate, new byte[]{});
        colseDate = AES.Encrypt(colseDate);
        byte[] sendClose = new byte[16];
        System.arraycopy(colseDate, 0, sendClose, 0, sendClose.length);
        Log.i(TAG, "colseDate=" + sendClose.length);
        int status = myDeviceConnection.bulkTransfer(epBulkOut, sendClose, sendClose.length, 5000);
        if (status != -1) {
            Log.i(TAG, "已经发送关锁" + status);
        } else {
            toast("");
        }
    }

    /**
     * Handles the system USB broadcasts: permission answers reopen the device, plug-in rescans,
     * unplug stops the USB session.
     */
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // This fires after openDevice or initUsb asked for permission; granted permission
                // opens the interface found during the earlier scan.
                case ACTION_USB_PERMISSION:
                    // Locks on the receiver instance itself.
                    synchronized (this) {
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (device != null) {
                                openDevice(secondInterface);
                            }
                        } else {
                            toast("用户拒绝了USB的权限！");
                        }
                    }
                    break;
                // A newly attached device goes through the full scan and open path again.
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    toast("");
                    initUsb();
                    break;
                // Unplugging clears USBCONNECT and stops the poller; the connection object is kept
                // until onDestroy or the next successful openDevice closes it.
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    toast("");
                    Constants.USBCONNECT = false;
                    if (executorServicequerySql != null) {
                        executorServicequerySql.shutdown();
                    }
                    break;
            }
        }
    };

    /**
     * Without a grant the screen closes at once; with a grant the user must confirm, and
     * confirming gives up the grant, since isGrant is cleared before finish.
     */
    @Override
    public void onBackPressed() {
        if (!isGrant) {
            finish();
        }
        // A new dialog is built on each press while the grant is active.
        if (isGrant) {

            LayoutInflater inflater = LayoutInflater.from(this);
            final View view = inflater.inflate(R.layout.key_connet, null);
            //定义dioalog框展示的图片和文字
            TextView tetkey = (TextView) view.findViewById(R.id.key_connet);
            tetkey.setText("退出应急开锁界面需要重新获取授权\n是否退出？");

            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
            builder.setTitle("")
                    .setContentView(view)
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isGrant = false;
                            dialog.dismiss();
                            finish();
                        }
                    });
            this.dialogin = builder.create();
            if (!isFinishing()) {
                this.dialogin.show();
            }
        }
    }

    /**
     * Teardown: the poller stops before the connection closes, so no read runs on a closed
     * connection; then handler messages, global flags, the lock map, the Bluetooth link, the
     * countdown and both receivers are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executorServicequerySql != null) {
            executorServicequerySql.shutdown();
        }
        if (myDeviceConnection != null) {
            myDeviceConnection.close();
        }
        // Pending messages are dropped and the handler set to null so no queued message touches
        // views after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        Constants.offlineStatus = false;
        Constants.USBCONNECT = false;
        // After this, VerifyTaskOffline treats the static map as missing and refuses every action
        // until initView creates a new one.
        openMap = null;
        // Any Bluetooth link opened for this screen is dropped, because Constants.MAC outlives the
        // activity.
        if (!TextUtils.isEmpty(Constants.MAC)) {
            BaseApplication.mClient.disconnect(Constants.MAC);
        }
        if (null != disposable) {
            disposable.dispose();
        }
        // Each receiver is unregistered through the same manager that registered it in
        // receiveBroadCast.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(BluetoothStatusChangeReceiver);
        unregisterReceiver(mUsbReceiver);
    }

}
