/*
 * Runs offline lock operation from the phone, over Bluetooth through instructionUtil and over a
 * USB OTG device through encrypted 16-byte bulk transfers. Bluetooth results arrive as local
 * broadcasts that dismiss progress dialogs, play sounds and open password dialogs, while USB
 * replies are read by a 100 ms polling task and handed to the main-thread handler. The USB path
 * runs in order: open the device and claim its interface, send a token request, store the 4-byte
 * token from the reply, request the lock id, then send open or close commands that carry the
 * token. A password derived from the lock code and a four-digit random number reveals the lock
 * buttons for a ten-minute countdown, after which the handler hides them again. Much of the
 * coordination runs through static Constants fields such as MACNAME, MAC, mState, USBCONNECT and
 * offlineStatus.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DES;
import com.pritaza.jganzhiyun.util.MD5;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OfflineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes handled by mHandler: 191 sends the USB token request, 192 requests the lock
     * id, and 193 shows a toast and may lead to a close log entry.
     */
    public static final int GET_OTG_ID_FIRST_OFFLINE = 192;
    /**
     * User id from the launching intent, kept statically as well so updataOtgLog can write it into
     * each OTG log entry.
     */
    public static int OTGUSERID;
    public static final int SEND_TOKEN_OFFLINE = 191;
    public static final int TOAST_OFFLINE_MSG = 193;
    /**
     * First and second interfaces of the matched USB device; only the second is passed to
     * assignEndpoint and openDevice.
     */
    private UsbInterface Interface1;
    private UsbInterface Interface2;
    private Button btAuthorizationVerification;
    private Button btLizhan;
    private Button btLockinfo;
    private Button btSearch;
    private Button btTask;
    private Button btTaskLock;
    private Button btTaskLockClose;
    private Button btTaskLockOtgc;
    private Button btTaskLockOtgo;
    private CountDownTimer countdowntimer;
    private CustomDialog dialogexit;
    private CustomDialog dialogkey;
    private CustomDialog dialogs;
    private CustomDialogSingle dialogtips;
    /**
     * Endpoints sorted by assignEndpoint; the poller reads epBulkIn, and the token, id, open and
     * close commands all write to epBulkOut.
     */
    private UsbEndpoint epBulkIn;
    private UsbEndpoint epBulkOut;
    private UsbEndpoint epControl;
    private UsbEndpoint epIntEndpointIn;
    private UsbEndpoint epIntEndpointOut;
    /**
     * Single-thread scheduler running the USB poll; StartThread replaces it, and it is shut down
     * on detach and in onDestroy.
     */
    private ScheduledExecutorService executorServicequerySql;
    /**
     * Holds the one current sound; every play site stops and releases the previous player before
     * creating the next one.
     */
    private MediaPlayer keyconnetmp3;
    private BluetoothAdapter mBluetoothAdapter;
    private UsbDeviceConnection myDeviceConnection;
    private PendingIntent pendingIntent;
    private CustomProgressDialog progressDialog;
    private TextView tv_time;
    private UsbDevice usbDevice;
    private UsbManager usbManager;
    private int userId;
    /**
     * Values stored into Constants.mState just before a Bluetooth instruction is sent, so the
     * shared state records which command was issued last.
     */
    private final int READ_LOCK_INFO_JINJI = 25;
    private final int INSTRUCT_CREA_LOG_LIXIAN = 26;
    private final int INSTRUCT_SYNC_KEYS_JINJI = 27;
    private final int ST_GET_SECURE_LOCK_INFO_OPEN_OFFLINE = 28;
    private final int INSTRUCT_RED_LOCK_INFO = 12;
    private final int INSTRUCT_OPEN_DOOR = 17;
    private final int LB_OPNE_LOCK = 10003;
    private final int INSTRUCT_DISPERSION_COMFIRM = 18;
    private final int ST_GET_SECURE_LOCK_INFO_OPEN = 112;
    private final int ST_LOCK_AUTTHENTICATE = 113;
    private final int ST_INSTRUCT_DISPERSION_COMFIRM_1 = 114;
    private final int LB_GET_TOKEN_OFFLINE = 10021;
    private final int LB_OPNE_LOCK_OFFLINE = 10023;
    private final int LB_CLOSE_LOCK_OFFLINE = 10024;
    private final int ST_GET_SECURE_LOCK_IMEI_CONNECT_OFFLINE = 130;
    private final int GET_NB_LOCKINFO = 121;
    /**
     * Four token bytes copied from a reply starting 06 02; the id, open and close requests embed
     * them, so they depend on that reply having arrived.
     */
    private byte[] otgTokenOffline = new byte[4];
    /**
     * Twelve lock-id bytes copied from a reply starting 09 02; otgLockId holds their hex text with
     * spaces removed.
     */
    private byte[] id = new byte[12];
    private String otgLockId = "";
    private final String ACTION_USB_PERMISSION = "com.pritaza.jganzhiyun.security_activity.USB_PERMISSION";
    private final int REFERSH = 1;
    private final int MSG_VISIBLE_BT = 2;
    /**
     * MAC that last passed keyOfflineVertifey; a JL_ST_MAC broadcast while Constants.MAC differs
     * from it clears offlineStatus, tying verification to one device.
     */
    private String jyMac = "";
    /**
     * Receives the system USB attach and detach broadcasts and the permission result sent through
     * pendingIntent. Attach rescans devices, detach clears USBCONNECT and stops polling, and a
     * granted permission with a device present opens Interface2.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int actionIndex;
            String action = intent.getAction();
            // Switches on the action's hash and then confirms with equals, so an unrelated action
            // that shares a hash still ends at -1 and is ignored.
            switch (action.hashCode()) {
                case -2114103349:
                    if (action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
                        actionIndex = 0;
                        break;
                    }
                    actionIndex = -1;
                    break;
                case -1980902401:
                    if (action.equals("com.pritaza.jganzhiyun.security_activity.USB_PERMISSION")) {
                        actionIndex = 2;
                        break;
                    }
                    actionIndex = -1;
                    break;
                case -1608292967:
                    if (action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
                        actionIndex = 1;
                        break;
                    }
                    actionIndex = -1;
                    break;
                default:
                    actionIndex = -1;
                    break;
            }
            if (actionIndex != 0) {
                if (actionIndex != 1) {
                    if (actionIndex == 2) {
                        // Locks on the receiver instance while the permission result is read and
                        // the device is opened.
                        synchronized (this) {
                            UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");
                            if (intent.getBooleanExtra("permission", false)) {
                                if (device != null) {
                                    // Opens the interface found during initUsb; the device extra
                                    // is only checked for null, not compared with usbDevice.
                                    OfflineActivity.this.openDevice(OfflineActivity.this.Interface2);
                                }
                            } else {
                                OfflineActivity.this.toast("用户拒绝了USB的权限！");
                            }
                        }
                        return;
                    }
                    return;
                }
                OfflineActivity.this.toast("");
                // After detach the OTG buttons see this flag cleared and refuse to send commands.
                Constants.USBCONNECT = false;
                if (OfflineActivity.this.executorServicequerySql != null) {
                    OfflineActivity.this.executorServicequerySql.shutdown();
                    return;
                }
                return;
            }
            OfflineActivity.this.toast("");
            // Rescans for the matching device, which leads to either a permission request or an
            // open.
            OfflineActivity.this.initUsb();
        }
    };
    /**
     * Local broadcasts from the Bluetooth side of the app, mapped to indexes 0 to 5; each index
     * selects one reaction below, most of which first dismiss and clear the progress dialog.
     */
    private final BroadcastReceiver BluetoothStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int actionIndex;
            String action = intent.getAction();
            switch (action) {
                case "com.example.onlock.application.VISIBLE_BT":
                    actionIndex = 4;
                    break;
                case "com.example.onlock.application.BLUETOOTH_OFFLINE_LOCK_WINDOWS":
                    actionIndex = 3;
                    break;
                case "com.example.onlock.application.JL_ST_MAC":
                    actionIndex = 5;
                    break;
                case "com.example.onlock.application.LIXIANTASK":
                    actionIndex = 1;
                    break;
                case "com.example.onlock.application.REDLOCKINFOJINJI":
                    actionIndex = 0;
                    break;
                case "com.example.onlock.application.PASSWORDVERIFICATION":
                    actionIndex = 2;
                    break;
                default:
                    actionIndex = -1;
                    break;
            }
            // Index 0, lock info read: records state 26 and plays the read-success sound.
            if (actionIndex == 0) {
                if (OfflineActivity.this.progressDialog != null) {
                    OfflineActivity.this.progressDialog.dismiss();
                    OfflineActivity.this.progressDialog = null;
                }
                OfflineActivity.this.toast("");
                Constants.mState = INSTRUCT_CREA_LOG_LIXIAN;
                if (OfflineActivity.this.keyconnetmp3 != null) {
                    OfflineActivity.this.keyconnetmp3.stop();
                    OfflineActivity.this.keyconnetmp3.release();
                }
                OfflineActivity.this.keyconnetmp3 = MediaPlayer.create(OfflineActivity.this, R.raw.readsuccess);
                OfflineActivity.this.keyconnetmp3.start();
            } else if (actionIndex != 1) {
                if (actionIndex != 2) {
                    if (actionIndex != 3) {
                        // Index 4 goes through mHandler, whose MSG_VISIBLE_BT branch toggles
                        // btLizhan and the close button by device name.
                        if (actionIndex == 4) {
                            Message message = Message.obtain();
                            message.what = MSG_VISIBLE_BT;
                            OfflineActivity.this.mHandler.sendMessage(message);
                        } else if (actionIndex == 5 && !OfflineActivity.this.jyMac.equals(Constants.MAC)) {
                            Constants.offlineStatus = false;
                        }
                    } else {
                        // Index 3 asks the lock for its open window; the command sent depends on
                        // the connected device's name.
                        if (Constants.MACNAME.contains("JGLOCK-02")) {
                            // Open window runs from now for five minutes
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
                            String startTime = simpleDateFormat.format(new Date());
                            Date date = new Date();
                            Calendar calendar = new GregorianCalendar();
                            calendar.setTime(date);
                            // Field 12 is Calendar.MINUTE, so adding 5 moves the calendar five
                            // minutes past the start time.
                            calendar.add(12, 5);
                            String endTime = simpleDateFormat.format(calendar.getTime());
                            Log.i(OfflineActivity.this.TAG, "sTime=" + startTime);
                            Log.i(OfflineActivity.this.TAG, "eTime=" + endTime);
                            Log.i(OfflineActivity.this.TAG, "userId=" + OfflineActivity.this.userId);
                            Log.i(OfflineActivity.this.TAG, "NblockId=" + Constants.NblockId);
                            // State 17 is recorded before the open/close-door instruction goes out
                            // with the user id, lock numbers, time window and keys.
                            Constants.mState = INSTRUCT_OPEN_DOOR;
                            instructionUtil.openCloseDoor(OfflineActivity.this.userId, Constants.mLocks_nos, startTime, endTime, Constants.key_keys);
                        } else if (Constants.MACNAME.contains("JGLOCK03")) {
                            Constants.mState = ST_LOCK_AUTTHENTICATE;
                            // JGLOCK03 devices are sent an authentication instruction instead of a
                            // time window, with state 113 recorded first.
                            instructionUtil.setLockAutthenticate();
                        } else if (!Constants.MACNAME.contains("")
                                && !Constants.MACNAME.contains("")
                                && !Constants.MACNAME.contains("")
                                && !Constants.MACNAME.contains("")
                                && !Constants.MACNAME.contains("")
                                && !Constants.MACNAME.contains("")) {
                            Constants.MACNAME.contains("");
                        }
                        if (OfflineActivity.this.progressDialog != null) {
                            OfflineActivity.this.progressDialog.dismiss();
                            OfflineActivity.this.progressDialog = null;
                        }
                    }
                } else {
                    if (OfflineActivity.this.progressDialog != null) {
                        OfflineActivity.this.progressDialog.dismiss();
                        OfflineActivity.this.progressDialog = null;
                    }
                    // Index 2 asks for the offline password bound to the current lock code.
                    OfflineActivity.this.offLineLockVertifer();
                }
            } else {
                if (OfflineActivity.this.progressDialog != null) {
                    OfflineActivity.this.progressDialog.dismiss();
                    OfflineActivity.this.progressDialog = null;
                }
                // Index 1, task delivered: records state 26 and plays the task-success sound.
                OfflineActivity.this.toast("任务下发成功");
                Constants.mState = INSTRUCT_CREA_LOG_LIXIAN;
                if (OfflineActivity.this.keyconnetmp3 != null) {
                    OfflineActivity.this.keyconnetmp3.stop();
                    OfflineActivity.this.keyconnetmp3.release();
                }
                OfflineActivity.this.keyconnetmp3 = MediaPlayer.create(OfflineActivity.this, R.raw.tasksuceess);
                OfflineActivity.this.keyconnetmp3.start();
            }
        }
    };
    /**
     * Main-looper handler that does the UI work for the countdown and the USB poller: what 1 ends
     * the password period, MSG_VISIBLE_BT toggles two model-specific buttons, and 191 to 193 drive
     * the USB exchange.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what != 1) {
                if (what != MSG_VISIBLE_BT) {
                    switch (what) {
                        case SEND_TOKEN_OFFLINE:
                            // The close button appears as soon as the USB link is up.
                            OfflineActivity.this.btTaskLockOtgc.setVisibility(View.VISIBLE);
                            if (OfflineActivity.this.myDeviceConnection == null) {
                                OfflineActivity.this.toast("");
                                return;
                            }
                            byte[] buffer = new byte[16];
                            // The request body is a fixed 16-byte plaintext, AES-encrypted and
                            // copied into the buffer, then written to bulk out with a 5000 ms
                            // timeout; bulkTransfer returns -1 on failure.
                            byte[] encrypted = AES.Encrypt(new byte[]{6, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                            System.arraycopy(encrypted, 0, buffer, 0, 16);
                            if (OfflineActivity.this.myDeviceConnection.bulkTransfer(OfflineActivity.this.epBulkOut, buffer, 16, 5000) != -1) {
                                Log.i(OfflineActivity.this.TAG, "获取令牌指令已经发送!");
                            }
                            break;
                        case GET_OTG_ID_FIRST_OFFLINE:
                            // The token has arrived; the id request must come after it because it
                            // embeds the token.
                            OfflineActivity.this.getOtgId();
                            break;
                        case TOAST_OFFLINE_MSG:
                            OfflineActivity.this.toast(message.obj.toString());
                            // A successful close reply asks the user to confirm the shackle is
                            // shut before the close log is written; the dialogtips null check
                            // keeps dialogs from stacking.
                            if ("OTG关锁指令成功".equals(message.obj.toString())) {
                                if (OfflineActivity.this.dialogtips == null) {
                                    View inflate = LayoutInflater.from(OfflineActivity.this).inflate(R.layout.key_connet, null);
                                    ((TextView) inflate.findViewById(R.id.key_connet)).setText("请确认锁梁是否关闭(连接状态)，并点击确定生成关锁日志");
                                    CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(OfflineActivity.this);
                                    builder.setTitle("").setContentView(inflate).setPositiveButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            // The log entry is written only on confirmation, and
                                            // dialogtips is cleared so the next close can prompt
                                            // again.
                                            OfflineActivity.this.updataOtgLog("");
                                            dialogInterface.dismiss();
                                            OfflineActivity.this.dialogtips = null;
                                        }
                                    });
                                    OfflineActivity.this.dialogtips = builder.create();
                                    if (!OfflineActivity.this.isFinishing()) {
                                        OfflineActivity.this.dialogtips.show();
                                    }
                                }
                                break;
                            }
                            if ("".equals(message.obj.toString())) {
                                OfflineActivity.this.updataOtgLog("");
                            }
                            break;
                        default:
                            break;
                    }
                } else if (!Constants.MACNAME.contains("JGLOCK-02") && !Constants.MACNAME.contains("JGLOCK03")
                        && !Constants.MACNAME.contains("")) {
                    if (!Constants.MACNAME.contains("") && !Constants.MACNAME.contains("")) {
                        OfflineActivity.this.btLizhan.setVisibility(View.GONE);
                        OfflineActivity.this.btTaskLockClose.setVisibility(View.GONE);
                    } else {
                        OfflineActivity.this.btLizhan.setVisibility(View.GONE);
                        OfflineActivity.this.btTaskLockClose.setVisibility(View.VISIBLE);
                    }
                } else {
                    OfflineActivity.this.btLizhan.setVisibility(View.VISIBLE);
                    OfflineActivity.this.btTaskLockClose.setVisibility(View.GONE);
                }
            } else {
                // Countdown finished: offline status is cleared and the lock buttons are hidden (8
                // is View.GONE) until a new password is accepted.
                OfflineActivity.this.tv_time.setText("密码的有效时间已到，请重新获取密码");
                Constants.offlineStatus = false;
                OfflineActivity.this.btLockinfo.setVisibility(8);
                OfflineActivity.this.btTask.setVisibility(8);
                OfflineActivity.this.btTaskLock.setVisibility(8);
            }
        }
    };
    // Polls the OTG device for responses and forwards them to the handler
    Runnable runnableSetServicequerySql = new Runnable() {
        @Override
        public void run() {
            // Runs on the scheduler thread every 100 ms and blocks up to 5000 ms for one 16-byte
            // reply; fixed-rate runs never overlap, so a slow read only delays the next run.
            byte[] buffer = new byte[16];
            Message message = Message.obtain();
            if (OfflineActivity.this.myDeviceConnection == null) {
                message.what = TOAST_OFFLINE_MSG;
                message.obj = "";
                OfflineActivity.this.mHandler.sendMessage(message);
            } else if (OfflineActivity.this.myDeviceConnection.bulkTransfer(OfflineActivity.this.epBulkIn, buffer, 16, 5000) != -1) {
                // Replies are AES-decrypted and matched on their leading bytes as spaced hex text,
                // e.g. first bytes 6 and 2 read as 06 02.
                byte[] decrypted = AES.Decrypt(buffer);
                String hex = StringUitl.byte2hex(decrypted);
                Log.i(OfflineActivity.this.TAG, "receiverTokenDatastr=" + hex);
                if (hex.startsWith("06 02")) {
                    // The token is bytes 3 to 6 of the reply; after storing it the main thread is
                    // asked to send the id request.
                    System.arraycopy(decrypted, 3, OfflineActivity.this.otgTokenOffline, 0, 4);
                    String tokenHex = StringUitl.byte2hex(OfflineActivity.this.otgTokenOffline);
                    message.what = GET_OTG_ID_FIRST_OFFLINE;
                    OfflineActivity.this.mHandler.sendMessage(message);
                    Log.i(OfflineActivity.this.TAG, "" + tokenHex);
                } else if (hex.startsWith("05 02")) {
                    if ("".equals(Constants.unlock_type)) {
                        message.what = TOAST_OFFLINE_MSG;
                        // Byte 3 of an open reply is its status; the result is only reported when
                        // unlock_type matches.
                        if (decrypted[3] == 0) {
                            message.obj = "";
                        } else {
                            message.obj = "";
                        }
                        OfflineActivity.this.mHandler.sendMessage(message);
                    }
                } else if (!hex.startsWith("")) {
                    if (hex.startsWith("")) {
                        if ("".equals(Constants.unlock_type)) {
                            // Byte 3 is the close result; zero is reported with the close-success
                            // text, which mHandler turns into the confirm-and-log dialog.
                            if (decrypted[3] == 0) {
                                Log.i(OfflineActivity.this.TAG, "OTG关锁指令成功");
                                message.what = TOAST_OFFLINE_MSG;
                                message.obj = "OTG关锁指令成功";
                            } else {
                                message.what = TOAST_OFFLINE_MSG;
                                message.obj = "关锁指令发送失败";
                            }
                            OfflineActivity.this.mHandler.sendMessage(message);
                        }
                    } else if (hex.startsWith("09 02")) {
                        // The lock id is bytes 4 to 15, so a 12-byte id gives a 24-character
                        // otgLockId, which offLineLockVertifer uses as the lock code and
                        // updataOtgLog records.
                        System.arraycopy(decrypted, 4, OfflineActivity.this.id, 0, 12);
                        OfflineActivity offlineActivity = OfflineActivity.this;
                        offlineActivity.otgLockId = StringUitl.byte2hex(offlineActivity.id).replace(" ", "");
                        Log.i(OfflineActivity.this.TAG, "" + OfflineActivity.this.otgLockId);
                        message.what = TOAST_OFFLINE_MSG;
                        message.obj = "设备连接成功";
                        OfflineActivity.this.mHandler.sendMessage(message);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        // Marks the session offline and clears any loaded keys before USB and Bluetooth setup.
        super.onCreate(bundle);
        Constants.LOGIN_STATUS = "offLine";
        Constants.keysInfo = null;
        // userId defaults to 0 when the intent has none, and the same value goes into the static
        // OTGUSERID.
        int intExtra = getIntent().getIntExtra("userId", 0);
        this.userId = intExtra;
        OTGUSERID = intExtra;
        this.usbManager = (UsbManager) getSystemService("usb");
        Intent intent = new Intent("com.pritaza.jganzhiyun.security_activity.USB_PERMISSION");
        // The pending broadcast carries the USB permission result back to mUsbReceiver; it is
        // created before initUsb so a permission request can use it.
        this.pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        initUsb();
        initBluetooth();
        // Receivers are registered after the first USB scan, so only later attach and detach
        // events reach mUsbReceiver.
        receiveBroadCast();
    }

    private void initBluetooth() {
        // Without an adapter the activity closes; otherwise the radio is switched on directly.
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (this.mBluetoothAdapter == null) {
            toast("手机不支持蓝牙功能！");
            finish();
            return;
        }
        this.mBluetoothAdapter.enable();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_offline;
    }

    @Override
    public void initView(Bundle bundle) {
        // Binds the buttons and routes all their clicks to onClick.
        setTbTitle("");
        this.tv_time = (TextView) findViewById(R.id.tv_time);
        this.btLockinfo = (Button) findViewById(R.id.bt_lockinfo);
        this.btTask = (Button) findViewById(R.id.bt_task);
        this.btLizhan = (Button) findViewById(R.id.bt_lizhan);
        this.btTaskLock = (Button) findViewById(R.id.bt_task_lock);
        this.btTaskLockClose = (Button) findViewById(R.id.bt_task_lock_close);
        this.btTaskLockOtgo = (Button) findViewById(R.id.bt_task_lock_otgo);
        this.btTaskLockOtgc = (Button) findViewById(R.id.bt_task_lock_otgc);
        this.btSearch.setOnClickListener(this);
        this.btAuthorizationVerification.setOnClickListener(this);
        this.btLockinfo.setOnClickListener(this);
        this.btTask.setOnClickListener(this);
        this.btTaskLock.setOnClickListener(this);
        this.btTaskLockClose.setOnClickListener(this);
        this.btTaskLockOtgo.setOnClickListener(this);
        this.btTaskLockOtgc.setOnClickListener(this);
        this.btLizhan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each button sends one instruction chosen by the connected device's name, with
        // Constants.mState set before the send.
        switch (view.getId()) {
            case R.id.bt_bluetooth_search:
                bleConnect();
                return;
            case R.id.bt_lizhan:
                // Name checks test MACNAME for null first, so with no device name only the
                // fallback toast runs.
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
                return;
            case R.id.bt_lockinfo:
                // Lock info is read only over a connected Bluetooth link; the progress dialog is
                // created once and dismissed by the REDLOCKINFOJINJI broadcast.
                if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                    if (this.progressDialog == null) {
                        this.progressDialog = new CustomProgressDialog(this, "读取锁信息中");
                        this.progressDialog.show();
                    }
                    if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                        Constants.mState = READ_LOCK_INFO_JINJI;
                        instructionUtil.readLockInfo();
                        return;
                    }
                    return;
                }
                toast("");
                return;
            case R.id.bt_task:
                if (this.progressDialog == null) {
                    this.progressDialog = new CustomProgressDialog(this, "");
                    this.progressDialog.show();
                }
                // Task is valid from now for ten minutes
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
                String format = simpleDateFormat.format(new Date());
                Date date = new Date();
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                // Field 12 is Calendar.MINUTE, so the end time is ten minutes past the start time.
                calendar.add(12, 10);
                String format2 = simpleDateFormat.format(calendar.getTime());
                Log.i(this.TAG, "startTime=" + format);
                Log.i(this.TAG, "endTime=" + format2);
                // 27 equals INSTRUCT_SYNC_KEYS_JINJI; the license covers lockIdOffLine for the
                // connected MAC, and the LIXIANTASK broadcast reports its success.
                Constants.mState = 27;
                instructionUtil.licensekeyStringL(this.userId, Constants.lockIdOffLine, format, format2, Constants.MAC);
                return;
            case R.id.bt_task_lock:
                // JGLOCK-02 first reads lock info under state 12 and JGLOCK03 requests secure info
                // under state 112; the other names pick their own open command.
                if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK-02")) {
                    if (this.progressDialog == null) {
                        this.progressDialog = new CustomProgressDialog(this, "");
                        this.progressDialog.show();
                    }
                    Constants.mState = INSTRUCT_RED_LOCK_INFO;
                    instructionUtil.readLockInfo();
                    return;
                } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK03")) {
                    Constants.mState = ST_GET_SECURE_LOCK_INFO_OPEN;
                    instructionUtil.getSecureInfo();
                    return;
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
                    Constants.unlock_type = "";
                    Constants.mState = LB_OPNE_LOCK_OFFLINE;
                    instructionUtil.lbopenLock();
                    return;
                } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                    Constants.GPRSSTATUS = "OPEN";
                    instructionUtil.openGpsLock("open", this.userId);
                    return;
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains("") || Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
                    Constants.NB_UNLOCK_TYPE = "bluetooth";
                    Constants.mState = LB_OPNE_LOCK;
                    instructionUtil.lbopenLock();
                    return;
                } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                    Constants.mState = GET_NB_LOCKINFO;
                    instructionUtil.getNBInfo();
                    return;
                } else {
                    return;
                }
            case R.id.bt_task_lock_close:
                if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
                    Constants.unlock_type = "";
                    Constants.mState = LB_CLOSE_LOCK_OFFLINE;
                    instructionUtil.lbcolseLock();
                    return;
                }
                return;
            case R.id.bt_task_lock_otgc:
                // OTG commands need a claimed USB connection; USBCONNECT is set in openDevice and
                // cleared on detach and in onDestroy.
                if (Constants.USBCONNECT) {
                    Constants.unlock_type = "";
                    closeOtgDoor();
                    return;
                }
                toast("");
                return;
            case R.id.bt_task_lock_otgo:
                if (Constants.USBCONNECT) {
                    Constants.unlock_type = "";
                    openOtgDoor();
                    return;
                }
                toast("");
                return;
            default:
                return;
        }
    }

    /**
     * Chooses which lock buttons are visible once a password is accepted. A USB connection takes
     * precedence over any Bluetooth name, only the first matching branch applies, and when nothing
     * matches the visibility stays as it was.
     */
    private void keyorlock() {
        if (Constants.USBCONNECT) {
            this.btLockinfo.setVisibility(View.GONE);
            this.btTask.setVisibility(View.GONE);
            this.btTaskLock.setVisibility(View.GONE);
            this.btTaskLockOtgo.setVisibility(View.VISIBLE);
        } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
            this.btLockinfo.setVisibility(View.VISIBLE);
            this.btTask.setVisibility(View.VISIBLE);
            this.btTaskLock.setVisibility(View.GONE);
            this.btTaskLockOtgo.setVisibility(View.GONE);
        } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK-02")) {
            this.btLockinfo.setVisibility(View.GONE);
            this.btTask.setVisibility(View.GONE);
            this.btTaskLock.setVisibility(View.VISIBLE);
            this.btTaskLockOtgo.setVisibility(View.GONE);
        } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
            this.btLockinfo.setVisibility(View.GONE);
            this.btTask.setVisibility(View.GONE);
            this.btTaskLock.setVisibility(View.GONE);
            this.btTaskLockOtgo.setVisibility(View.GONE);
        } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK03")) {
            this.btLockinfo.setVisibility(View.GONE);
            this.btTask.setVisibility(View.GONE);
            this.btTaskLock.setVisibility(View.VISIBLE);
            this.btTaskLockOtgo.setVisibility(View.GONE);
        } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
            this.btLockinfo.setVisibility(View.GONE);
            this.btTask.setVisibility(View.GONE);
            this.btTaskLock.setVisibility(View.VISIBLE);
            this.btTaskLockOtgo.setVisibility(View.GONE);
        } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
            this.btLockinfo.setVisibility(View.GONE);
            this.btTask.setVisibility(View.GONE);
            this.btTaskLock.setVisibility(View.VISIBLE);
            this.btTaskLockOtgo.setVisibility(View.GONE);
        } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
            this.btLockinfo.setVisibility(View.GONE);
            this.btTask.setVisibility(View.GONE);
            this.btTaskLock.setVisibility(View.VISIBLE);
            this.btTaskLockOtgo.setVisibility(View.GONE);
        } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains("") || Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
            this.btLockinfo.setVisibility(View.GONE);
            this.btTask.setVisibility(View.GONE);
            this.btTaskLock.setVisibility(View.VISIBLE);
            this.btTaskLockOtgo.setVisibility(View.GONE);
        }
    }

    private void bleConnect() {
        // Toggles the Bluetooth link: when connected it offers to disconnect, otherwise it goes
        // through getGps to the device list.
        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
            // dialogkey blocks a second dialog while one is shown and is cleared when either
            // button closes it.
            if (this.dialogkey == null) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.key_connet, null);
                ((TextView) inflate.findViewById(R.id.key_connet)).setText("" + Constants.MACNAME + "设备，是否要断开？");
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("").setContentView(inflate).setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        OfflineActivity.this.dialogkey = null;
                    }
                }).setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Disconnecting also cancels the password countdown and plays the
                        // disconnect sound.
                        BaseApplication.mClient.disconnect(Constants.MAC);
                        OfflineActivity.this.toast("");
                        if (OfflineActivity.this.countdowntimer != null) {
                            OfflineActivity.this.countdowntimer.cancel();
                        }
                        if (OfflineActivity.this.keyconnetmp3 != null) {
                            OfflineActivity.this.keyconnetmp3.stop();
                            OfflineActivity.this.keyconnetmp3.release();
                        }
                        OfflineActivity.this.keyconnetmp3 = MediaPlayer.create(OfflineActivity.this, R.raw.bluetoothfal);
                        OfflineActivity.this.keyconnetmp3.start();
                        dialogInterface.dismiss();
                        OfflineActivity.this.dialogkey = null;
                    }
                });
                this.dialogkey = builder.create();
                this.dialogkey.show();
                return;
            }
            return;
        }
        getGps();
    }

    /**
     * Builds the expected password for the connected Bluetooth MAC and shows a dialog asking for
     * it. The MAC without colons plus a four-digit random number is DES-encrypted, the first 32
     * hex characters of the cipher are MD5-hashed, and the first six hash characters go through
     * letterToNum. The random number appears in the dialog title above the input prompt.
     */
    private void keyOfflineVertifey() {
        String trim = Constants.MAC.replace(":", "").trim();
        String fourRandom = getFourRandom();
        String str = trim + fourRandom;
        // Expected password: DES over MAC + random, MD5 of the result, letters mapped to digits
        String argStr = StringUitl.byte2hex(DES.encryptss(StringUitl.hex2byte(StringUitl.encode(str)),
                StringUitl.hex2byte(StringUitl.encode("CHANGEME")))).replace(" ", "").substring(0, 32).trim();
        final String endArg = letterToNum(MD5.getMd5(argStr).substring(0, 6).trim());
        Log.i(this.TAG, "" + StringUitl.byte2hex(StringUitl.hex2byte(StringUitl.encode(str))));
        View inflate = LayoutInflater.from(this).inflate(R.layout.key_password, null);
        final EditText editText = (EditText) inflate.findViewById(R.id.key_password);
        // Any earlier password dialog is cancelled before the new one takes its place in dialogs.
        CustomDialog customDialog = this.dialogs;
        if (customDialog != null) {
            customDialog.cancel();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Cancel does not close the dialog directly; it opens an exit confirmation whose positive
        // button cancels the password dialog.
        builder.setTitle("" + fourRandom + "\n 请输入与随机数对应的密码").setContentView(inflate).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                View exitView = LayoutInflater.from(OfflineActivity.this).inflate(R.layout.is_exit, null);
                CustomDialog.Builder builder2 = new CustomDialog.Builder(OfflineActivity.this);
                builder2.setTitle("").setContentView(exitView).setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface exitDialog, int exitWhich) {
                        exitDialog.dismiss();
                    }
                }).setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface exitDialog, int exitWhich) {
                        OfflineActivity.this.dialogs.cancel();
                        exitDialog.dismiss();
                    }
                });
                OfflineActivity.this.dialogexit = builder2.create();
                OfflineActivity.this.dialogexit.show();
            }
        }).setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Input is lowercased and trimmed before comparison; empty input shows a toast and
                // keeps the dialog open.
                String lowerCase = editText.getText().toString().toLowerCase();
                String input = lowerCase.trim();
                if (TextUtils.isEmpty(input)) {
                    OfflineActivity.this.toast("密码不能为空");
                    return;
                }
                if (input.equals(endArg)) {
                    // Success marks offline mode, remembers the verified MAC, starts the
                    // ten-minute countdown and reveals the lock buttons.
                    Constants.offlineStatus = true;
                    OfflineActivity.this.jyMac = Constants.MAC;
                    OfflineActivity.this.toast("");
                    OfflineActivity.this.countDownTimer();
                    OfflineActivity.this.keyorlock();
                    dialogInterface.cancel();
                    return;
                }
                OfflineActivity.this.toast("");
            }
        });
        this.dialogs = builder.create();
        this.dialogs.show();
    }

    /**
     * Uses the same password scheme for the lock code: the OTG lock id when USB is connected,
     * otherwise the MAC without colons. The text is padded to a multiple of 8, and the last 16 hex
     * characters of the cipher are dropped before hashing. Success reveals buttons and starts the
     * countdown but leaves offlineStatus unchanged.
     */
    private void offLineLockVertifer() {
        String lockCode;
        if (Constants.USBCONNECT) {
            lockCode = this.otgLockId;
        } else if (Constants.MACNAME.contains("JGLOCK03")) {
            lockCode = Constants.MAC.replace(":", "");
        } else if (Constants.MACNAME.contains("JGLOCK-02")) {
            lockCode = Constants.MAC.replace(":", "").trim();
        } else if (Constants.MACNAME.contains("")) {
            lockCode = Constants.MAC.replace(":", "");
        } else if (Constants.MACNAME.contains("")) {
            lockCode = Constants.MAC.replace(":", "");
        } else if (Constants.MACNAME.contains("") || Constants.MACNAME.contains("")) {
            lockCode = Constants.MAC.replace(":", "");
        } else if (Constants.MACNAME.contains("") || Constants.MACNAME.contains("")
                || Constants.MACNAME.contains("") || Constants.MACNAME.contains("")) {
            lockCode = Constants.MAC.replace(":", "");
        } else {
            lockCode = "";
        }
        String fourRandom = getFourRandom();
        String str = lockCode + fourRandom;
        // Pad the input to a multiple of the DES block size
        if (str.length() % 8 != 0) {
            // E.g. a 12-character MAC plus 4 digits is 16 characters and needs no padding, while a
            // 24-character OTG id plus 4 is 28, so length is 4.
            int length = 8 - (str.length() % 8);
            Log.i(this.TAG, "size=" + length);
            byte[] padding = new byte[length];
            str = str + StringUitl.byte2hex(padding).replace("0 ", "");
        }
        Log.i(this.TAG, "" + str);
        byte[] encrypt = DES.encryptss(StringUitl.hex2byte(StringUitl.encode(str)),
                StringUitl.hex2byte(StringUitl.encode("CHANGEME")));
        String replace2 = StringUitl.byte2hex(encrypt).replace(" ", "");
        // Dropping 16 hex characters removes the final 8-byte DES block of the ciphertext.
        String argStr = replace2.substring(0, replace2.length() - 16).trim();
        final String endArg = letterToNum(MD5.getMd5(argStr).substring(0, 6).trim());
        Log.i(this.TAG, "" + StringUitl.byte2hex(StringUitl.hex2byte(StringUitl.encode(str))));
        View inflate = LayoutInflater.from(this).inflate(R.layout.key_password, null);
        final EditText editText = (EditText) inflate.findViewById(R.id.key_password);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("" + fourRandom + "\n 请输入与随机数对应的密码").setContentView(inflate).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                View exitView = LayoutInflater.from(OfflineActivity.this).inflate(R.layout.is_exit, null);
                CustomDialog.Builder builder2 = new CustomDialog.Builder(OfflineActivity.this);
                builder2.setTitle("").setContentView(exitView).setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface exitDialog, int exitWhich) {
                        exitDialog.dismiss();
                    }
                }).setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface exitDialog, int exitWhich) {
                        OfflineActivity.this.dialogs.cancel();
                        exitDialog.dismiss();
                    }
                });
                OfflineActivity.this.dialogexit = builder2.create();
                OfflineActivity.this.dialogexit.show();
            }
        }).setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String lowerCase = editText.getText().toString().toLowerCase();
                String input = lowerCase.trim();
                if (TextUtils.isEmpty(input)) {
                    OfflineActivity.this.toast("密码不能为空");
                    return;
                }
                if (input.equals(endArg)) {
                    OfflineActivity.this.toast("");
                    OfflineActivity.this.keyorlock();
                    OfflineActivity.this.countDownTimer();
                    dialogInterface.cancel();
                    return;
                }
                OfflineActivity.this.toast("");
            }
        });
        this.dialogs = builder.create();
        // The dialog is shown only while the activity is not finishing, since this runs from a
        // broadcast.
        if (!isFinishing()) {
            this.dialogs.show();
        }
    }

    /**
     * Opens BluetoothListActivity with the user id after checking that Bluetooth is on and, on
     * Android 6.0 and later, that coarse location permission is held. When the permission is
     * missing it is requested with code 1 and the list is not opened on this call.
     */
    public void getGps() {
        String[] permissions = {"android.permission.ACCESS_COARSE_LOCATION"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                if (this.mBluetoothAdapter.isEnabled()) {
                    Intent intent = new Intent();
                    intent.setClass(this, BluetoothListActivity.class);
                    intent.putExtra("userId", this.userId);
                    startActivity(intent);
                    return;
                }
                toast("请打开蓝牙！");
                return;
            }
            requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 1);
        } else if (this.mBluetoothAdapter.isEnabled()) {
            Intent intent2 = new Intent();
            intent2.setClass(this, BluetoothListActivity.class);
            intent2.putExtra("userId", this.userId);
            startActivity(intent2);
        } else {
            toast("请打开蓝牙！");
        }
    }

    private void receiveBroadCast() {
        // USB actions use a context receiver because they are system broadcasts and the permission
        // result comes from a PendingIntent; Bluetooth events use LocalBroadcastManager. onDestroy
        // unregisters both.
        IntentFilter intentFilter = new IntentFilter("com.pritaza.jganzhiyun.security_activity.USB_PERMISSION");
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        registerReceiver(this.mUsbReceiver, intentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.BluetoothStatusChangeReceiver, makeGattUpdateIntentFilter());
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        // The six actions here are exactly the ones BluetoothStatusChangeReceiver tells apart.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.REDLOCKINFOJINJI");
        intentFilter.addAction("com.example.onlock.application.LIXIANTASK");
        intentFilter.addAction("com.example.onlock.application.PASSWORDVERIFICATION");
        intentFilter.addAction("com.example.onlock.application.BLUETOOTH_OFFLINE_LOCK_WINDOWS");
        intentFilter.addAction("com.example.onlock.application.VISIBLE_BT");
        intentFilter.addAction("com.example.onlock.application.JL_ST_MAC");
        return intentFilter;
    }

    /**
     * Returns a number from 0 to 9999 left-padded with zeros to four digits, e.g. 7 becomes 0007
     * and 1234 stays as it is.
     */
    public static String getFourRandom() {
        String valueOf = "" + new Random().nextInt(10000);
        int length = valueOf.length();
        if (length < 4) {
            for (int i = 1; i <= 4 - length; i++) {
                valueOf = "0" + valueOf;
            }
        }
        return valueOf;
    }

    /**
     * Lowercases the text, replaces each character that passes the character test with its offset
     * from the backtick, so a becomes 1 and f becomes 6, and copies other characters unchanged.
     * MD5 hex text only holds the letters a to f, so any replaced letter becomes one digit. An
     * empty string is returned as it is.
     */
    public static String letterToNum(String str) {
        StringBuffer stringBuffer = new StringBuffer();
        String lowerCase = str.toLowerCase();
        if (lowerCase != null && !"".equals(lowerCase)) {
            for (char c : lowerCase.toCharArray()) {
                if (String.valueOf(c).matches("")) {
                    stringBuffer.append(c - '`');
                } else {
                    stringBuffer.append(c);
                }
            }
            lowerCase = stringBuffer.toString();
        }
        return lowerCase;
    }

    private void countDownTimer() {
        // Ten-minute timer (600000 ms) ticking once a second; each tick shows the time left as
        // mm:ss, and the finish posts what 1 so mHandler hides the lock buttons.
        this.countdowntimer = new CountDownTimer(600000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished <= 1) {
                    OfflineActivity.this.tv_time.setText("密码的有效时间已到，请重新获取密码");
                    return;
                }
                TextView textView = OfflineActivity.this.tv_time;
                textView.setText("离线开锁功能还剩：" + OfflineActivity.this.second2TimeSecond(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                Message message = Message.obtain();
                message.what = 1;
                OfflineActivity.this.mHandler.sendMessage(message);
            }
        }.start();
    }

    private String second2TimeSecond(long seconds) {
        // Formats seconds as mm:ss within the hour, e.g. 599 gives 09:59 and 600 gives 10:00; the
        // modulo drops hours, which the ten-minute timer never reaches.
        long minutes = (seconds % 3600) / 60;
        long remainder = seconds % 60;
        String secondText = "00";
        String minuteText = minutes < 10 ? minutes == 0 ? "00" : "0" + String.valueOf(minutes) : String.valueOf(minutes);
        if (remainder < 10) {
            if (remainder != 0) {
                secondText = "0" + String.valueOf(remainder);
            }
        } else {
            secondText = String.valueOf(remainder);
        }
        return minuteText + ":" + secondText;
    }

    private void updataOtgLog(String str) {
        // Appends a local log entry for an OTG lock action, stamped with the current time as
        // yyyy-MM-dd HH:mm:ss and carrying OTGUSERID and otgLockId, then plays the open or close
        // sound. The argument becomes the task type and also selects the message and sound.
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
        logOffLineInfo.setOperation_time(format);
        logOffLineInfo.setUser_id(OTGUSERID);
        logOffLineInfo.setLogs_task_type(str);
        logOffLineInfo.setKey_code("");
        logOffLineInfo.setLockcode(this.otgLockId);
        logOffLineInfo.setLogs_status("");
        logOffLineInfo.setLogsType(1);
        logOffLineInfo.setLock_open_type(0);
        // Stored under the logOffLineInfo key through SPUtil.addStringList.
        SPUtil.addStringList("logOffLineInfo", logOffLineInfo);
        if (this.keyconnetmp3 != null) {
            this.keyconnetmp3.stop();
            this.keyconnetmp3.release();
        }
        if (str.contains("")) {
            toast("离线开锁，日志保存本地");
            this.keyconnetmp3 = MediaPlayer.create(this, R.raw.lixianlog);
        } else {
            toast("离线关锁，日志保存本地");
            this.keyconnetmp3 = MediaPlayer.create(this, R.raw.lixiancolse);
        }
        this.keyconnetmp3.start();
    }

    private void initUsb() {
        // Scans attached USB devices for one fixed vendor and product id pair and, on a match,
        // picks its interfaces and endpoints and tries to open it. Any exception during the scan
        // is caught and reported with a toast.
        try {
            for (UsbDevice device : this.usbManager.getDeviceList().values()) {
                Log.i("device", "" + device.getVendorId() + "   pid:" + device.getProductId() + "   " + device.getDeviceName());
                if (10473 == device.getVendorId() && 394 == device.getProductId()) {
                    this.usbDevice = device;
                    if (this.usbManager.hasPermission(device)) {
                        this.usbManager.requestPermission(device, this.pendingIntent);
                    }
                    getDeviceInterface();
                    assignEndpoint(this.Interface2);
                    openDevice(this.Interface2);
                }
            }
            if (this.usbDevice == null) {
                Log.e(this.TAG, "没有获取到设备");
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast("");
        }
    }

    private void getDeviceInterface() {
        // Keeps interfaces 0 and 1 of the matched device and ignores any further ones; with no
        // device only an error is logged.
        if (this.usbDevice != null) {
            for (int i = 0; i < this.usbDevice.getInterfaceCount(); i++) {
                UsbInterface usbInterface = this.usbDevice.getInterface(i);
                if (i == 0) {
                    this.Interface1 = usbInterface;
                    Log.i(this.TAG, "成功获得设备接口:" + this.Interface1.getId());
                }
                if (i == 1) {
                    this.Interface2 = usbInterface;
                    Log.i(this.TAG, "成功获得设备接口:" + this.Interface2.getId());
                }
            }
            return;
        }
        Log.e(this.TAG, "");
    }

    /**
     * Sorts the interface's endpoints by type and direction into the fields, so when several share
     * a kind the last one wins. Throws if none of the five kinds is found and returns the
     * interrupt-in endpoint, which may be null.
     */
    private UsbEndpoint assignEndpoint(UsbInterface usbInterface) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    this.epBulkOut = endpoint;
                } else {
                    this.epBulkIn = endpoint;
                }
            }
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_CONTROL) {
                this.epControl = endpoint;
            }
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    this.epIntEndpointOut = endpoint;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    this.epIntEndpointIn = endpoint;
                }
            }
        }
        if (this.epBulkOut == null && this.epBulkIn == null && this.epControl == null && this.epIntEndpointOut == null && this.epIntEndpointIn == null) {
            throw new IllegalArgumentException("not endpoint is founded!");
        }
        return this.epIntEndpointIn;
    }

    /**
     * Opens and claims the given interface when permission is held; otherwise it requests
     * permission and returns, and mUsbReceiver calls back once permission is granted.
     */
    public void openDevice(UsbInterface usbInterface) {
        if (usbInterface != null) {
            UsbDeviceConnection usbDeviceConnection = null;
            if (this.usbManager.hasPermission(this.usbDevice)) {
                usbDeviceConnection = this.usbManager.openDevice(this.usbDevice);
            } else {
                this.usbManager.requestPermission(this.usbDevice, this.pendingIntent);
            }
            if (usbDeviceConnection == null) {
                return;
            }
            // claimInterface with force set to true detaches any kernel driver from the interface.
            if (usbDeviceConnection.claimInterface(usbInterface, true)) {
                // The previous connection is closed only after the new claim succeeds.
                if (this.myDeviceConnection != null) {
                    this.myDeviceConnection.close();
                }
                this.myDeviceConnection = usbDeviceConnection;
                Log.i(this.TAG, "打开设备成功");
                // Polling starts before the token request is posted, so runnableSetServicequerySql
                // reads its reply.
                StartThread();
                Constants.USBCONNECT = true;
                Message message = Message.obtain();
                message.what = SEND_TOKEN_OFFLINE;
                this.mHandler.sendMessage(message);
                return;
            }
            // When the claim fails the new connection is closed and USBCONNECT is left unchanged.
            Log.e(this.TAG, "无法打开连接通道");
            usbDeviceConnection.close();
        }
    }

    public void StartThread() {
        // Replaces any earlier poller so only one thread reads the bulk-in endpoint; the first run
        // comes 100 ms after scheduling.
        if (this.executorServicequerySql != null) {
            this.executorServicequerySql.shutdown();
        }
        this.executorServicequerySql = Executors.newScheduledThreadPool(1);
        this.executorServicequerySql.scheduleAtFixedRate(this.runnableSetServicequerySql, 100L, 100L, TimeUnit.MILLISECONDS);
    }

    private void getOtgId() {
        // Sends the lock-id request: the token is wrapped, AES-encrypted and written as 16 bytes,
        // and the poller picks up the reply starting 09 02.
        if (this.myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] buffer = new byte[16];
        byte[] encrypted = AES.Encrypt(StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, this.otgTokenOffline), new byte[]{}));
        System.arraycopy(encrypted, 0, buffer, 0, 16);
        Log.i(this.TAG, "idDate=" + buffer.length);
        int bulkTransfer = this.myDeviceConnection.bulkTransfer(this.epBulkOut, buffer, 16, 5000);
        if (bulkTransfer != -1) {
            Log.i(this.TAG, "已经发送获取ID" + bulkTransfer);
            return;
        }
        toast("");
        Log.e(this.TAG, "" + bulkTransfer);
    }

    private void openOtgDoor() {
        // Sends the open command built around the current token; the return value only confirms
        // the write, and the result comes back through the poller in a reply starting 05 02.
        if (this.myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] buffer = new byte[16];
        byte[] encrypted = AES.Encrypt(StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, this.otgTokenOffline), new byte[]{}));
        System.arraycopy(encrypted, 0, buffer, 0, 16);
        Log.i(this.TAG, "openDate=" + buffer.length);
        int bulkTransfer = this.myDeviceConnection.bulkTransfer(this.epBulkOut, buffer, 16, 5000);
        if (bulkTransfer != -1) {
            Log.i(this.TAG, "已经发送开锁" + bulkTransfer);
            return;
        }
        toast("");
    }

    private void closeOtgDoor() {
        // Sends the close command the same way; a zero status in its reply triggers the close-log
        // dialog.
        if (this.myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] buffer = new byte[16];
        byte[] encrypted = AES.Encrypt(StringUitl.addBytes(StringUitl.addBytes(new byte[]{}, this.otgTokenOffline), new byte[]{}));
        System.arraycopy(encrypted, 0, buffer, 0, 16);
        Log.i(this.TAG, "colseDate=" + buffer.length);
        int bulkTransfer = this.myDeviceConnection.bulkTransfer(this.epBulkOut, buffer, 16, 5000);
        if (bulkTransfer != -1) {
            Log.i(this.TAG, "已经发送关锁" + bulkTransfer);
            return;
        }
        toast("");
    }

    @Override
    protected void onDestroy() {
        // Releases handler, timer and poller before the base teardown, then resets the shared USB
        // and offline flags, disconnects Bluetooth and unregisters both receivers.
        if (this.mHandler != null) {
            // Removing queued messages first drops pending token, id and toast work for the
            // closing screen.
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler = null;
        }
        // Stop callers that would post to the released handler
        if (this.countdowntimer != null) {
            this.countdowntimer.cancel();
        }
        if (this.executorServicequerySql != null) {
            this.executorServicequerySql.shutdown();
        }
        super.onDestroy();
        Constants.offlineStatus = false;
        Constants.USBCONNECT = false;
        this.jyMac = "";
        BaseApplication.mClient.disconnect(Constants.MAC);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.BluetoothStatusChangeReceiver);
        unregisterReceiver(this.mUsbReceiver);
    }
}
