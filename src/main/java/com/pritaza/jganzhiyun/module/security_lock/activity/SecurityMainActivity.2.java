package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.adapter.TaskAdapters;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.WiredLockBean;
import com.pritaza.jganzhiyun.mqtt.MqService;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.util.ThreadPoolManager;
import com.pritaza.jganzhiyun.util.ToastUtil;
import com.pritaza.jganzhiyun.widget.CommomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.ImgDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Main screen of the security-lock module. It shows the connected key or lock, drives unlock,
 * close and timing over BLE and USB OTG, and reports logs, battery levels and alarms to the
 * server.
 */
public class SecurityMainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, DialogInterface.OnKeyListener {

    /**
     * This string is a compile-time constant because it is final and initialised from a literal.
     * That is what lets it appear as a case label in the USB receiver's switch. Computing it at
     * runtime would break that switch.
     */
    private final String ACTION_USB_PERMISSION = "com.pritaza.jganzhiyun.security_activity.USB_PERMISSION";
    /**
     * Instruction codes such as this one are stored in Constants.mState, while the message codes
     * further down go into Message.what. The two sets are separate, so equal values are harmless
     * as long as each stays in its own set. For example, INSTRUCT_RED_LOCK_INFO and
     * MSG_QUERYELECTRICITY are both 12, and KEY_ELECTRICITYS and TIMEED_UNLOCK are both 20.
     */
    private final int INSTRUCT_CREA_LOG = 2;
    private final int INSTRUCT_BOUND_KEY = 5;
    private final int INSTRUCT_KEY_TIMEINTS = 6;
    @SuppressWarnings("unused")
    private final int READ_LOCK_INFO_SEARCH = 8;
    private final int INSTRUCT_RED_LOCK_INFO = 12;
    private final int INSTRUCT_OPEN_DOOR = 17;
    private final int INSTRUCT_DISPERSION_COMFIRM = 18;
    private final int KEY_ELECTRICITYS = 20;
    private final int SUPER_INSTRUCT_RED_LOCK_INFO = 21;
    private final int CONNECT_RED_LOCK_INFO = 29;
    private final int KEY_STATUS1 = 9;
    private final int ONE_KEY_INSPECTION = 30;
    private final int ST_GET_SECURE_LOCK_INFO_OPEN = 112;
    private final int GET_NB_LOCKINFO = 121;
    private final int ST_LOCK_AUTTHENTICATE = 113;
    private final int ST_INSTRUCT_DISPERSION_COMFIRM_1 = 114;
    private final int ST_INSTRUCT_DISPERSION_COMFIRM_2 = 1000;
    private final int ST_GET_SECURE_LOCK_INFO_OPEN_SUPER = 117;
    private final int ST_GET_SECURE_LOCK_INFO_CONNECT = 118;
    private final int ST_OFFLINE_BILL_INFO = 106;
    private final int ST_REFRESH_ELECTRICITY = 119;
    private final int ST_GET_IMEI_SELECT = 126;
    private final int ST_NB_RESET = 127;
    private final int ST_GET_SECURE_LOCK_IMEI_CONNECT = 129;
    private final int ST_GET_IMEI = 120;
    private final int ST_GET_IMEIS = 138;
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
     * 连接蓝牙进度条
     */
    private final int CUSTOMPROGRESSDIALOGSHOW_MSG = 9;

    /**
     * 显示可脱机的任务
     */
    private final int ST_OFFLINE_MSG = 10;
    private final int ST_OFFLINE_NOT_MSG = 11;
    /**
     * 查询电量
     */
    private final int MSG_QUERYELECTRICITY = 12;

    /**
     * 星火云NB锁读取次数计数
     */
    private final int COUNT_READ_XHY_LOCK = 40;
    /**
     * 快速开锁
     */
    private final int QUICK_OPEN_LOCK = 41;

    private final int TIMEED_UNLOCK = 20;
    private final int TIMEED_INSPECTION = 21;
    private final int TIMEED_OFFSITE = 23;
    private final int TIMEED_OFFSITE_NOT = 24;
    private final int INSERT_LOGS = 22;

    private TextView tvLockName, tvLockArea, tvLockVersion, tvLockMac, tvKeyName, tvKeyUser, tvKeyNum, tvKeyMac, tvKeyVersion, tvConnect;
    private TextView refreshElectricity;
    private LinearLayout llLock, llKey;
    private ImgDialog dialounlock;

    private List<TasksInfo.TasksBean> ordinaryTasklist = new ArrayList<>();
    private ArrayList<TasksInfo.TasksBean> cTaskList;// 可脱机的任务
    private ListView lv_task;
    private CustomDialogSingle dialogslet, dialogin;
    private CustomDialogSingle dialogAlarm, dialogOffSite,dialogtips;
    private String times = "";
    private String password[] = new String[]{"PASSWORD_HASH_PLACEHOLDER_1", "PASSWORD_HASH_PLACEHOLDER_2"};
    private boolean firstStatus=false;
    private String scanMac = "";
    private CustomDialogSingle diaE;//定义电量低的显示
    private NotificationManager manager;
    /**
     * 任务对话框
     */
    private CustomDialogSingle dialogtask;
    private CustomDialog dialoge;
    private MediaPlayer keyconnetmp3;
    private ImageView ivElectricity;
    private AMapLocationClient mLocationClient;
    private long invokeTime = 0L;
    /**
     * 是否已启用星火云NB蓝牙锁的定时读取
     */
    private volatile boolean schedule;

    private final int OTG_ALARM_LOCK = 108;
    private final int OTG_ALARM_LOCK_CLOSE = 104;
    private final int DM08_ALARM_LOCK = 105;
    private final int DM08_ALARM_LOCK_CLOSE = 107;
    private MqService mqService = null;
    private long currentTime = 1800L;
    /**
     * The 12-byte OTG ID, filled from decrypted bytes 4 to 15 of a "09 02" reply.
     */
    private byte[] id = new byte[12];

    private String LOCKID = "", LOCKS_CODE = "";
    private int electricityUpdate = -1;

    private RelativeLayout rlBle, rlElectricity;
    private LockNameInfo lockInfoById;
    private UsbDevice usbDevice;
    private UsbEndpoint epBulkIn;
    private UsbEndpoint epBulkOut;
    private UsbDeviceConnection myDeviceConnection;

    /**
     * 当前登录人
     */
    private int userId;
    /**
     * OTG设备锁ID
     */
    public static String otgLockId = "";
    private AtomicInteger temp = new AtomicInteger(-1);

    /**
     * 保存OTG登录token
     */
    public static byte[] otgToken = new byte[4];
    /**
     * 是否连接锁
     */
    public static boolean isConnetLock = false;

    private List<String> funs;

    /**
     * executorService runs the XHY lock reads. executorServicequerySql is shut down when the USB
     * device is unplugged.
     */
    private ScheduledExecutorService executorService,executorServicequerySql;
    /**
     * Reads the lock status characteristic once and reacts to the status byte. After a failed
     * open, the same Runnable is rescheduled at a fixed rate, so one task does both the single
     * read and the polling.
     */
    private Runnable readXhyLock = new Runnable() {
        @Override
        public void run() {
            MyLog.i("读取线程名称----", "" + Thread.currentThread().getName());
            // While polling is on, every run posts COUNT_READ_XHY_LOCK, and the main thread
            // increments the counter later. So the check below sees the count from earlier runs,
            // not from this one.
            if (getSchedule()) {
                MyLog.i("星火云MAC", "" + Constants.MAC + "----count" + getReadXHYCount());
                Message o = Message.obtain();
                o.what = COUNT_READ_XHY_LOCK;
                mHandler.sendMessage(o);
                // Polling ends once the counter reaches 4. shutdownNow stops this executor, so a
                // later one-off read needs a fresh executor from the pool.
                if ((getReadXHYCount() == 4)) {
                    executorService.shutdownNow();
                    return;
                }
            }
            BaseApplication.mClient.read(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_XHYS,
                    com.pritaza.jganzhiyun.module.app.Constants.UUID_XHYR, (code, data) -> {
                        // The wait dialog is hidden on every callback, including failed reads
                        // where code is not 0.
                        hideWaitDialog();
                        if (code == 0) {
                            MyLog.i("星火云锁read", "data=" + Arrays.toString(data));
                            // checkXHYNbLock returns null for a frame it rejects. Polling stops in
                            // that case, because the remaining reads would get the same treatment.
                            byte[] buffer = instructionUtil.checkXHYNbLock(data);
                            if (buffer == null) {
                                executorService.shutdownNow();
                                ToastUtil.showShort("开锁失败请重试！");
                                return;
                            }
                            MyLog.i("星火云锁read", "token=" + StringUitl.byte2hex(buffer));
                            // Masking turns the signed byte into 0 to 255. For example, a raw byte
                            // of -56 becomes 200.
                            int electricity = buffer[4] & 0xff;
                            if (111 == buffer[3]) {//开锁成功
                                MyLog.i("星火云开锁星火云锁read", "---->" + getInterrupt());
                                // While the interrupt flag is set, a successful open is not
                                // uploaded as a log.
                                if (!getInterrupt()) {
                                    uploadXhyLog("蓝牙开锁");
                                }
                            } else if (100 == buffer[3]) {//开锁失败设置任务读取三次
                                // The fixed-rate poll starts only once, the first time a failure
                                // is seen while it is not already running. It has no initial delay
                                // and a 2000 ms period.
                                if (!getSchedule() && !getInterrupt()) {
                                    setSchedule(true);
                                    MyLog.i("星火云开锁读取三次", "" + electricity);
                                    executorService.scheduleAtFixedRate(readXhyLock, 0, 2000, TimeUnit.MILLISECONDS);
                                }
                                // On the third counted read that still reports failure, an alarm
                                // is sent to the server and polling stops.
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
     * mqService keeps its last reference after a disconnect, because the disconnect callback
     * clears nothing.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mqService = ((MqService.MqBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Listeners, receivers, runnables and the handler are all created at construction, so they
     * exist before any lifecycle callback runs.
     */
    public SecurityMainActivity() {
        mBluetoothBondListener = new BluetoothBondListener() {
            @Override
            public void onBondStateChanged(String mac, int bondState) {
            }
        };

        /*
         * USB广播
         */
        mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //获取Action类型
                String action = intent.getAction();
                //一旦有相应Action接收到，以下方法分别对应不同功能
                switch (action) {
                    case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                        // 2：蓝牙已连接
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == 2) {
                            toast("请断开蓝牙！");
                            return;
                        }
                        toast("设备插入");
                        initUsb();
                        break;
                    case UsbManager.ACTION_USB_DEVICE_DETACHED:
                        toast("设备断开");
                        Constants.USBCONNECT = false;
                        // After unplugging, the panel shown depends on any remaining BLE
                        // connection and its name: the key panel for JGKEY, the lock panel for
                        // GS03C and GSS, and otherwise only the connect prompt.
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == 2) {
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
                            executorServicequerySql.shutdown();
                        }
                        break;
                    case ACTION_USB_PERMISSION:
                        // This locks on the receiver object, so two permission results are handled
                        // one at a time.
                        synchronized (this) {
                            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            // A missing extra counts as refused.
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

        // Reads the lock status after an off-site close and always produces a log. Status 111 is
        // logged as an open, and every other known status as a close. Codes 110 and 101 also send
        // an alarm.
        offSiteLog = new Runnable() {
            @Override
            public void run() {
                MyLog.i("读取线程名称----", "" + Thread.currentThread().getName());
                BaseApplication.mClient.read(Constants.MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_XHYS,
                        com.pritaza.jganzhiyun.module.app.Constants.UUID_XHYR, (code, data) -> {
                            hideWaitDialog();
                            if (code == 0) {
                                MyLog.i("星火云锁read", "data=" + Arrays.toString(data));
                                byte[] buffer = instructionUtil.checkXHYNbLock(data);
                                // A rejected frame stops the shared executor and no log is
                                // written.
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

        // Reads the lock once to refresh the battery icon. The lock panel is made visible before
        // the result is checked, so it shows even when the read fails.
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
                            if (code == 0) {
                                MyLog.i("星火云锁read", "data=" + Arrays.toString(data));
                                byte[] buffer = instructionUtil.checkXHYNbLock(data);
                                // buffer is logged before the null check below, so byte2hex
                                // receives null for a rejected frame.
                                MyLog.i("星火云锁read", "token=" + StringUitl.byte2hex(buffer));
                                if (buffer == null) {
                                    // On a rejected frame, the icon falls back to the last known
                                    // Constants.ELECTRICITY. A value of 0 is treated as unknown
                                    // and shows the full icon.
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
                                    return;
                                }
                                // Constants.ELECTRICITY is only overwritten by a frame that passed
                                // the check. Failed reads keep the previous value.
                                Constants.ELECTRICITY = buffer[4] & 0xff;
                                // Mapping from percentage to icon: 1 to 20 gives level1, 21 to 66
                                // gives level2, 67 to 100 gives level3. For example, 45 gives
                                // level "2". A value of 0 or above 100 gives "0", which leaves the
                                // icon unchanged.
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

        // Handles the application's BLE and lock broadcasts. Each action string must match exactly
        // the string used by whoever sends the broadcast.
        BluetoothStatusChangeReceiver = new BroadcastReceiver() {
            // Holds the dialog currently shown by this receiver. The previous one is dismissed
            // before a new one replaces it, so at most one is visible at a time.
            private CustomDialogSingle dialogLow;
            @Override
            public void onReceive(Context context, Intent intent) {
                Message msg = Message.obtain();
                // The pressure-state actions are handled before the switch. In the switch they
                // reach the default case and do nothing more.
                if (TextUtils.equals("com.example.onlock.application.PRESSURE_STATE_HIGE", intent.getAction()) || TextUtils.equals("com.example.onlock.application.PRESSURE_STATE_LOW", intent.getAction())) {
                    View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                            null);
                    TextView tvNum = (TextView) keyConnet.findViewById(R.ViewIds.key_connet);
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
                    // The dialog is only shown while the activity is not finishing.
                    if (isFinishing() == false) {
                        dialogLow.show();
                    }
                }
                switch (intent.getAction()) {
                    //上传蓝牙锁有电量
                    case "com.example.onlock.application.UPLOAD_LOCK_ELECTRICITY":
                        AccountRequest.UploadBattery(Constants.mLgUnique_id,Constants.ELECTRICITY,
                                info -> MyLog.e(TAG, " 上传DM08-III-B电量 ："+info.getMessageText()),error ->{
                                    // Volley leaves networkResponse null when no response arrived,
                                    // and in that case nothing is logged. A 404 is read as an
                                    // older server version.
                                    if (error.networkResponse!=null){
                                        if (error.networkResponse.statusCode==404){
                                            MyLog.i(TAG, "服务器版本旧");
                                        }else {
                                            MyLog.i(TAG, "请求失败");
                                        }
                                    }
                                });
                        break;
                    case "com.example.onlock.application.BLUETOOTH_CONNECT":
                        rlBle.setBackgroundResource(R.mipmap.icon_ble_connect);

                        break;
                    //星火云读取锁状态
                    case "com.example.onlock.application.BLE_XHY_READ_LOCK":
                        // Each request takes a scheduled executor from the pool and replaces the
                        // field. The single read runs 2000 ms later and may start the fixed-rate
                        // poll.
                        executorService= ThreadPoolManager.getInstance().getScheduledExecutor();
                        executorService.schedule(readXhyLock, 2000, TimeUnit.MILLISECONDS);
                        showWaitDialog("正在读取锁状态，请等待日志生成");
                        break;
                    case "com.example.onlock.application.WIRED_LOCK_OPEN": {
                        View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                null);
                        TextView tvNum = (TextView) keyConnet.findViewById(R.ViewIds.key_connet);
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
                    case "com.example.onlock.application.WIRED_LOCK_OPEN_OFFSITE":
                        getNetTime("offsite");
                        break;
                    case "com.example.onlock.application.WINDOWS_LOCK_INFO":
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
                                        // Message 1 is success and 1000 means the login has
                                        // expired. Any other value is treated as "lock not
                                        // installed".
                                        if (lockNameInfo.getMessage() == 1) {
                                            if (lockNameInfo.getLocks() == null || lockNameInfo.getLocks().getLockInfo().size() < 1) {
                                                toast("该锁具未在本系统中安装或已删除");
                                                return;
                                            }
                                            String locks_name = lockNameInfo.getLocks() != null ? lockNameInfo.getLocks().getLocks_name() : "未查询到该锁具";
                                            String lock_type_name = lockNameInfo.getLocks() != null ? lockNameInfo.getLocks().getLockType().getLock_type_name() : "";
                                            String area_name = lockNameInfo.getLocks() != null ? lockNameInfo.getLocks().getArea_name() : "";
                                            StringBuffer unlockMethodBuff = new StringBuffer();
                                            // Unlock method names are joined with "/". For
                                            // example, three methods A, B and C give "A/B/C", with
                                            // no trailing slash.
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
                                            // The login-expired dialog is created only once, the
                                            // first time it is needed. Confirming it exits the
                                            // whole application.
                                            if (dialogin == null) {
                                                View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                                        null);
                                                TextView tvNum = (TextView) keyConnet.findViewById(R.ViewIds.key_connet);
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
                                                if (isFinishing() == false) {
                                                    dialogin.show();
                                                }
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
                    case "com.example.onlock.application.CLOSE_DAILOG":
                        hideWaitDialog();
                        break;
                    case "com.example.onlock.application.BLUETOOTH_LOCK_WINDOWS":
                        if (Constants.MACNAME.contains("JGLOCK-02")) {
                            // The open window runs from now to five minutes later, both as
                            // 14-digit yyyyMMddHHmmss strings. For example, a start of 23:58 ends
                            // at 00:03 on the next day, because GregorianCalendar.add carries the
                            // rollover.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                            String sTime = formatter.format(new Date());
                            Date date = new Date();
                            Calendar gc = new GregorianCalendar();
                            gc.setTime(date);//设定当前时间
                            gc.add(Calendar.MINUTE, 5);
                            String eTime = formatter.format(gc.getTime());
                            MyLog.i(TAG, "sTime=" + sTime);
                            MyLog.i(TAG, "eTime=" + eTime);
                            // mState is set before the command is sent.
                            Constants.mState = INSTRUCT_OPEN_DOOR;
                            instructionUtil.openCloseDoor(userId, LOCKID, sTime, eTime, Constants.key_keys);

                        } else if (Constants.MACNAME.contains("JGLOCK03")) {
                            Constants.mState = ST_LOCK_AUTTHENTICATE;
                            instructionUtil.setLockAutthenticate();
                        }
                        hideWaitDialog();
                        break;
                    //电池电量发送gprs、客户端接口
                    case "com.example.onlock.application.ALARM_CONFIGURATION":
                        getLocation();
                        break;
                    case "com.example.onlock.application.BLUETOOTH_COLSE_WINDOWS":
                        hideWaitDialog();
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
                        // Putting the literal first keeps a null LOGIN_STATUS from throwing. In
                        // offline mode the connect screen is not updated at all.
                        boolean isOffline = "offLine".equals(Constants.LOGIN_STATUS);
                        if (isOffline) {
                            return;
                        }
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

                            // key_id stays 0 if no key's code equals the connected MAC. If several
                            // keys match, the last one wins.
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
                            // The server receives the icon level ("0" to "3"), not the percentage.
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

                            testTask("", false);

                        }
                        else if(Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.contains("XY")
                                || Constants.MACNAME.equals("JG-GS03C") || Constants.MACNAME.contains("JGNBGS4A")||
                                Constants.MACNAME.contains("JGNBGS04A")||Constants.MACNAME.contains("JG4GGS04D")){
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
                            broadcastUpdate("com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT");
                        }
                        else {
                            tvConnect.setVisibility(View.GONE);
                            llLock.setVisibility(View.VISIBLE);
                            llKey.setVisibility(View.GONE);
                            //调用接口获取锁信息
                            if (Constants.MACNAME.contains("JGLOCK-02")) {
                                Constants.mState = CONNECT_RED_LOCK_INFO;
                                instructionUtil.readLockInfo();
                            } else if (Constants.MACNAME.contains("JGLOCK03")) {
                                // The read buffers are replaced before each info request, so a new
                                // reply does not append to the previous one.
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
                    case "com.example.onlock.application.BLUETOOTH_DISCONNECT":
                        hideWaitDialog();
                        // The previous player is stopped and released before a new one is created,
                        // so only one MediaPlayer holds audio resources at a time.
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
                    case "com.example.onlock.application.CUSTOMPROGRESSDIALOGSHOW":
                        msg.what = CUSTOMPROGRESSDIALOGSHOW_MSG;
                        mHandler.sendMessage(msg);
                        break;
                    case "com.example.onlock.application.SHOW_BLUETOOTH_INFO_CONNECT": {
                        // LOCKID depends on the lock type: the IMEI for NB types, the GPRS IMEI
                        // for JGGPS, the BLE MAC for DM08IV, listed and GS types, and otherwise
                        // the connected lock's info string.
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
                        // invokeTime is reused here to time the lookup and, further down, the task
                        // check.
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
                                    if (lockNameInfo.getLocks() != null && lockNameInfo.getLocks().getLockInfo() != null && lockNameInfo.getLocks().getLockInfo().size() > 0) {
                                        lockInfoById = lockNameInfo;
                                        tvLockName.setText(lockNameInfo.getLocks().getLocks_name());
                                        tvLockArea.setText(lockNameInfo.getLocks().getArea_name());
                                        tvLockVersion.setText(lockNameInfo.getLocks().getType_code());
                                        tvLockMac.setText(Constants.MAC);
                                        // For lg locks, the log ID and unique ID are taken from
                                        // the lock code and the first lock-info entry.
                                        if (Constants.lgLock) {
                                            Constants.mLgLogId = lockNameInfo.getLocks().getLocks_code();
                                            Constants.mLgUnique_id = lockNameInfo.getLocks().getLockInfo().get(0).getUnique_id();
                                        }
                                        List<LockNameInfo.LocksBean.LockInfoBean> lockInfo = lockNameInfo.getLocks().getLockInfo();
                                        MyLog.i(TAG, " lockNameInfo.getLocks().getLockInfo() " + lockInfo.size());
                                        for (int i = 0; i < lockInfo.size(); i++) {
                                            // The first NB core on a 04A-type lock uploads the
                                            // battery level and ends the loop. An NB core on
                                            // another lock type still updates NblockId, so a later
                                            // NB core overwrites it.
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
                                        Constants.NblockMei = lockNameInfo.getLocks().getLocks_code();
                                        // The lock's MAC is uploaded only when the server has none
                                        // for it and the device is not a key.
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
                                        TextView tvNum = (TextView) keyConnet.findViewById(R.ViewIds.key_connet);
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
                                        if (isFinishing() == false) {
                                            dialogin.show();
                                        }
                                    }
                                } else {
                                    // When the lock is unknown, the fields are cleared so no stale
                                    // lock data stays on screen.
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
                            // The alert dialog is built once and then re-shown. Its text is fixed
                            // when it is first built.
                            if (diaE == null) {
                                View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                        null);
                                TextView tvNum = (TextView) keyConnet.findViewById(R.ViewIds.key_connet);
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
                                            TextView tvNum = (TextView) keyConnet.findViewById(R.ViewIds.key_connet);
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
                                            dialogin.show();
                                        }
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
                        // Without a pending upgrade, tasks are checked for LOCKID. Otherwise only
                        // the firmware check runs.
                        if (!Constants.isUpgrade) {
                            testTask(LOCKID, false);
                            break;
                        }
                        checkLockBin();
                        break;
                    }
                    case "com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW_MAIN":
                        toast("下发成功");
                        // The "issued" broadcast implies the task dialog was shown first.
                        // dialogtask is used without a null check.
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
                        Constants.otgType = "code";
                        getOtgId();

                        break;
                    case "com.example.onlock.application.OTG_OPEN_DOOR":
                        showWaitDialog("正在获取网络时间");
                        getInternetTimeOtg("open");
                        break;
                    //OTG关锁
                    case "com.example.onlock.application.OTG_CLOSE_DOOR":
                        showWaitDialog("正在获取网络时间");
                        getInternetTimeOtg("colse");
                        break;
                    case "com.example.onlock.application.UPDATE_MESSAGE_LIST":
                        requestMessageList();
                        break;
                    case "com.example.onlock.application.GPRS_COLSE_WINDOWS":
                        hideWaitDialog();
                        toast("请先按下锁梁");
                        break;
                    case "com.example.onlock.application.BLUEOTG_COLSE_WINDOWS":
                        hideWaitDialog();
                        // This dialog is created only when none exists. The "COLSES" action below
                        // cancels it and clears the field, so the next close can show it again.
                        if (dialogtips == null) {
                            View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                    null);
                            TextView tvNum = (TextView) keyConnet.findViewById(R.ViewIds.key_connet);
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

        sum = 0;
        gettime = 0L;

        // Bound to the main looper, so BLE callbacks, executor tasks and the USB reader can post
        // UI work from any thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case COUNT_READ_XHY_LOCK:
                        // The XHY read counter is only incremented here, on the main thread.
                        setReadXHYCount();
                        break;

                    // With USB connected, the OTG path is used. Otherwise the BLE path runs. Each
                    // path first checks its permission name in funs, and the quick-unlock dialog
                    // is closed either way.
                    case QUICK_OPEN_LOCK:
                        if (Constants.USBCONNECT) {
                            if (!funs.contains("open_otg_lock")) {
                                toast("无OTG开锁权限");
                            } else {
                                // unlock_type is recorded before the request, because the OTG
                                // reader ignores open and close replies unless it equals "OTG".
                                Constants.unlock_type = "OTG";
                                getInternetTimeOtg("open");
                            }
                        } else if (!funs.contains("bluetooth_open_lock")) {
                            toast("无蓝牙开锁权限");
                        } else {
                            Constants.unlock_type = "BLE";
                            if (manager != null) {
                                manager = null;
                            }
                            showWaitDialog("获取网络时间...");
                            // Start time for measuring how long the network time request takes.
                            gettime = System.currentTimeMillis();
                            MyLog.i(TAG, "获取网络时间 开始" + gettime);
                            getNetTime("unlock");
                        }
                        if (dialounlock.isShowing()) {
                            dialounlock.cancel();
                        }
                        break;

                    //发送获取OTG令牌指令
                    case 91: {
                        // Without an open connection there is nothing to send. This returns from
                        // handleMessage directly.
                        if (myDeviceConnection == null) {
                            toast("设备未连接或未授权!");
                            return;
                        }
                        // The token request is sent encrypted. Only the first 16 bytes of the
                        // cipher output are copied, matching the 16-byte reads on epBulkIn.
                        byte[] encrypted = AES.Encrypt(new byte[]{6, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                        byte[] tokenData = new byte[16];
                        System.arraycopy(encrypted, 0, tokenData, 0, 16);
                        // The write uses a 3000 ms timeout. A return of -1 means the transfer
                        // failed, and then nothing is logged.
                        if (myDeviceConnection.bulkTransfer(epBulkOut, tokenData, 16, 3000) != -1) {
                            MyLog.i(TAG, "获取令牌指令已经发送!");
                        }
                        break;
                    }

                    case OTG_ALARM_LOCK_CLOSE:
                        if (dialogAlarm != null) {
                            dialogAlarm.cancel();
                            dialogAlarm = null;
                        }
                        break;

                    case DM08_ALARM_LOCK: {
                        // msg.obj must be a Bundle carrying "lockId" and "time". Both are passed
                        // on to the log screen.
                        Bundle bundle = (Bundle) msg.obj;
                        // The dialog is built once and re-shown while it exists. Pressing "上传"
                        // posts the close message, which cancels the dialog and clears the field,
                        // and then opens the log screen.
                        if (dialogOffSite == null) {
                            View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                    null);
                            TextView tvNum = (TextView) keyConnet.findViewById(R.ViewIds.key_connet);
                            tvNum.setText("告警：请立即点击 “上传” 跳转，上传现场关锁照片。否则系统报警！");
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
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
                        // Same pattern as the DM08 alarm, but the lock ID comes from the static
                        // otgLockId and no time is passed.
                        if (dialogAlarm == null) {
                            View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet,
                                    null);
                            TextView tvNum = (TextView) keyConnet.findViewById(R.ViewIds.key_connet);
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

                    // The network time is already in times. mState is set before the timing
                    // instruction is sent, so the state names this instruction when a reply
                    // arrives.
                    case KEY_TIMING_NETS://从网络获取到时间，开始进行密钥校时
                        Constants.mState = INSTRUCT_KEY_TIMEINTS;
                        instructionUtil.keyTiming(times);

                        break;

                    case KEY_TIMING_NET_NOTS:
                        hideWaitDialog();
                        toast("钥匙校时失败");
                        // After a failed timing, the state returns to INSTRUCT_CREA_LOG.
                        Constants.mState = INSTRUCT_CREA_LOG;

                        break;

                    case KEY_NOTCONNET_LOCK:
                        toast("钥匙与锁具未连接");
                        // The state is reset only while no lock is connected. A connected lock
                        // keeps its current instruction state.
                        if (!isConnetLock) {
                            Constants.mState = INSTRUCT_CREA_LOG;
                        }
                        hideWaitDialog();
                        break;

                    case BLT_OTGO_TIME:
                        Constants.mState = LB_OPNE_LOCK;
                        instructionUtil.lbopenLock();

                        break;
                    case BLT_OTGC_TIME:
                        Constants.mState = LB_COLSE_LOCK;
                        instructionUtil.lbcolseLock();

                        break;
                    case BLT_OTG_TIME_NOT:
                    // Message 99 shares this branch and shows the same network-time failure.
                    case 99:
                        hideWaitDialog();
                        toast("获取网络时间失败");

                        break;
                    case CUSTOMPROGRESSDIALOGSHOW_MSG:
                        showWaitDialog("正在连接", false);
                        break;
                    // Builds the list of offline-capable tasks for the current key from the
                    // locally saved task list.
                    case ST_OFFLINE_MSG: {
                        List<TasksInfo.TasksBean> offlineInfoList = SPUtil.getOfflineInfoList("ordinaryTasklist");
                        // times must hold a numeric time string by this point. The initial empty
                        // value would make parseLong throw.
                        long timeat = Long.parseLong(times);
                        cTaskList = new ArrayList<>();
                        for (int i = 0; i < offlineInfoList.size(); i++) {
                            if (Constants.CURRENT_KEY.equals(offlineInfoList.get(i).getKeys_name())) {
                                // Only the first task_time entry is checked. Stripping "-", ":"
                                // and spaces turns "yyyy-MM-dd HH:mm:ss" into a 14-digit number,
                                // so a numeric comparison orders the times correctly, provided
                                // times uses the same 14-digit form. A task is kept while its end
                                // time is not earlier than now.
                                if (timeat <= Long.parseLong(offlineInfoList.get(i).getTask_time().get(0).getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim())) {
                                    cTaskList.add(offlineInfoList.get(i));
                                }
                            }
                        }
                        if (cTaskList != null && cTaskList.size() > 0) {
                            View contentView = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.open_lock_task_dailog,
                                    null);
                            lv_task = (ListView) contentView.findViewById(R.ViewIds.lv_task);
                            TaskAdapters taskadpter = new TaskAdapters(SecurityMainActivity.this, cTaskList);
                            lv_task.setAdapter(taskadpter);
                            lv_task.setOnItemClickListener((parent, view, position, rowId) -> {
                                showWaitDialog();
                                // Choosing a task shows the wait dialog and starts the offline
                                // transfer for that row's position in cTaskList.
                                OfflinesAsynTask(position);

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

                            // An empty result also closes the pending CustomDialog, so no stale
                            // dialog remains.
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
                        instructionUtil.lbQueryElectricity();
                        break;

                    //开锁
                    case TIMEED_UNLOCK:
                        // The wait dialog is hidden first. Branches that wait on a server call
                        // show it again themselves.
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
                                                    TextView tvNum = (TextView) keyConnet.findViewById(R.ViewIds.key_connet);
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
                                                    if (isFinishing() == false) {
                                                        dialogin.show();
                                                    }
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
                            Constants.GPRSSTATUS = "OPEN";
                            instructionUtil.openGpsLock("open", userId);
                            return;
                        }
                        if (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.equals("JG-GS03C")) {
                            if (Constants.lock_open_type == 1) {//lock_open_type--开锁方式0系统，1蓝牙
                                // The chooser is shown only once per request, because
                                // lock_open_type is reset to 0 before showing it. The next unlock
                                // request therefore goes straight to the BLE open below.
                                Constants.lock_open_type = 0;
                                if (dialogslet == null) {
                                    View superKey = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.selector_super_unlock,
                                            null);
                                    Button bt_otg = (Button) superKey.findViewById(R.ViewIds.bto);
                                    Button bt_colse = (Button) superKey.findViewById(R.ViewIds.btc);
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
                                            // Marks the close as started from the main screen. The
                                            // OTG reader uses this to decide which close window to
                                            // dismiss.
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
                                            BaseApplication.getInstance().exit();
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
                            Constants.NB_UNLOCK_TYPE = "bluetooth";
                            Constants.mState = LB_OPNE_LOCK;
                            instructionUtil.lbopenLock();
                            return;
                        }
                        // Lock types not matched above end here without sending anything.
                        if (!Constants.MACNAME.contains("DM08IV") && !Constants.macList.contains(Constants.MACNAME)) {
                            return;
                        }
                        AccountRequest.getWiredLockKey(userId, Constants.MAC, new Response.Listener<WiredLockBean>() {
                            @Override
                            public void onResponse(WiredLockBean bean) {
                                hideWaitDialog();
                                if (1 == bean.getMessage()) {
                                    WiredLockBean.DataBean data = bean.getData();
                                    MyLog.i(TAG, " wiredData  ");
                                    // Wired locks are opened with the Bluetooth password returned
                                    // by the server for this user and MAC.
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
                        inspection(LOCKID);
                        break;

                    case INSERT_LOGS:
                        updataOtgLog("蓝牙开锁");
                        break;

                    //离位关锁生成日志
                    case TIMEED_OFFSITE:
                        offSiteLog();
                        break;

                    case TIMEED_OFFSITE_NOT:
                        // Without a time from the lock, the log time is stamped with the phone's
                        // current time in "yyyy-MM-dd HH:mm:ss" before the off-site log is
                        // generated.
                        Constants.mLgLogTime =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        offSiteLog();
                        break;

                    // Sent after a token was received. The ID is then requested with otgType
                    // "first", so the reply is treated as a new connection rather than a code.
                    case 96:
                        Constants.otgType = "first";
                        getOtgId();

                        break;
                    case 97:
                        Constants.otgType = "first";
                        // Same as 96, but the ID is requested through the CRC16 variant.
                        getOtgIdCRC16();
                        break;

                    case 98:
                        hideWaitDialog();
                        openOtgDoor();
                        break;

                    case 100:
                        hideWaitDialog();
                        closeOtgDoor();
                        break;

                    //OTG操作结果
                    case 101:
                        // msg.obj is matched by exact text. The strings below must stay identical
                        // to the ones posted by the OTG reader.
                        toast(msg.obj.toString());
                        if (msg.obj.toString().equals("OTG开锁成功")) {
                            updataOtgLog("OTG开锁");

                        } else if (msg.obj.toString().equals("OTG关锁成功")) {
                            broadcastUpdate("com.example.onlock.application.BLUEOTG_COLSES_WINDOWS");
                            updataOtgLog("OTG关锁");
                        } else if ("设备连接成功".equals(msg.obj.toString())) {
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
                                            // The number of unlock methods the server lists for
                                            // the lock decides the OTG lock type. One method gives
                                            // "no_power_OTG", three give "BLE_OTG_NB", and any
                                            // other count gives "BLE_OTG".
                                            int unlockSize = lockNameInfo.getLocks().getUnlockMethod().size();
                                            MyLog.i(TAG, " UnlockMethod size " + unlockSize);
                                            if (unlockSize == 1) {
                                                Constants.OTG_TYPE_ISBLE = "no_power_OTG";
                                            } else if (unlockSize == 3) {
                                                Constants.OTG_TYPE_ISBLE = "BLE_OTG_NB";
                                            } else {
                                                Constants.OTG_TYPE_ISBLE = "BLE_OTG";
                                                if (TextUtils.isEmpty(Constants.MAC) && Constants.MACNAME != null && !Constants.MACNAME.contains("JGKEY")) {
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
                                            // When the server has no MAC for the lock, the OTG
                                            // device ID is shown in its place.
                                            if (lockmac != null && !lockmac.isEmpty()) {//锁MAC为空，则改为OTGID
                                                tvLockMac.setText(lockmac);
                                            } else {
                                                tvLockMac.setText(otgLockId);
                                            }
                                        }
                                    } else if (lockNameInfo.getMessage() == 1000) {
                                        if (dialogin == null) {
                                            View keyConnet = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
                                            TextView tvNum = (TextView) keyConnet.findViewById(R.ViewIds.key_connet);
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
                                            if (isFinishing() == false) {
                                                dialogin.show();
                                            }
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
                            // Task checking starts straight away with otgLockId. It does not wait
                            // for the lookup above to finish.
                            testTask(otgLockId, false);
                        }
                        break;

                    //编码查询成功，发码
                    case 102: {
                        // The 12-byte ID becomes a 24-character hex string with no spaces before
                        // it is sent.
                        String name = StringUitl.byte2hex(id).replace(" ", "");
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
                                                TextView tvNum = (TextView) keyConnet.findViewById(R.ViewIds.key_connet);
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
                                                if (isFinishing() == false) {
                                                    dialogin.show();
                                                }
                                            }
                                        } else {
                                            toast(info.messageText);
                                            broadcastUpdate("com.example.onlock.application.LOCK_CODE_DEFEAT");
                                            // After a rejected code, the state returns to
                                            // INSTRUCT_CREA_LOG.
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

        // Log buffers for online and offline records, created empty at construction.
        logInfo = new ArrayList<>();
        logInfooffline = new ArrayList<>();

        //读取OTG设备返回的数据
        runnableSetServicequerySql = new Runnable() {
            @Override
            public void run() {
                byte[] receiveData = new byte[16];
                Message message = Message.obtain();
                if (myDeviceConnection == null) {
                    message.what = 101;
                    message.obj = "设备未连接或未授权";
                    mHandler.sendMessage(message);
                } else if (myDeviceConnection.bulkTransfer(epBulkIn, receiveData, 16, 3000) != -1) {
                    byte[] decrypted = AES.Decrypt(receiveData);
                    String receiverTokenDatastr = StringUitl.byte2hex(decrypted);
                    MyLog.i(TAG, "receiverTokenDatastr=" + receiverTokenDatastr);
                    // These prefix tests only match if byte2hex writes space-separated, upper-case
                    // pairs, as "05 0F" shows. Changing that format breaks every branch here.
                    if (receiverTokenDatastr.startsWith("06 02")) {
                        // The 4-byte token is taken from decrypted bytes 3 to 6. otgToken is
                        // static, so it is shared by every instance of this activity.
                        System.arraycopy(decrypted, 3, otgToken, 0, 4);
                        String tokenStr = StringUitl.byte2hex(otgToken);
                        System.out.println("otgToken " + tokenStr);
                        message.what = 96;
                        mHandler.sendMessage(message);
                        MyLog.i(TAG, "成功获取token=" + tokenStr);
                    } else if (receiverTokenDatastr.startsWith("05 02")) {
                        // Results for open and close are acted on only while the unlock type is
                        // "OTG". Replies that arrive during a BLE operation are dropped.
                        if ("OTG".equals(Constants.unlock_type)) {
                            message.what = 101;
                            // For the "05 02" and "05 0D" replies, byte 3 equal to 0 means
                            // success. For "05 0F", success is byte 3 equal to 1.
                            if (decrypted[3] == 0) {
                                message.obj = "OTG开锁成功";
                            } else {
                                message.obj = "OTG开锁失败";
                            }
                            mHandler.sendMessage(message);
                        }
                    } else if (receiverTokenDatastr.startsWith("05 0F")) {
                        MyLog.i(TAG, "05 0F  OTG --->" + Constants.unlock_type);
                        // The close confirmation is shown only for the "BLE_OTG" lock type. For
                        // that type, OTGCLICKTYPE decides whether the main window or the list
                        // window is closed.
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
                        // otgType decides what the 12-byte ID is used for. With "code", it is
                        // reported to the server as a new code (message 102). With "first", it
                        // becomes otgLockId and triggers the lock lookup (message 101).
                        if (Constants.otgType.equals("code")) {
                            toast("编码获取code成功");
                            System.arraycopy(decrypted, 4, id, 0, 12);
                            message.what = 102;
                            mHandler.sendMessage(message);
                        } else if (Constants.otgType.equals("first")) {
                            System.arraycopy(decrypted, 4, id, 0, 12);
                            // Twelve bytes become 24 hex characters once the spaces are removed.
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
}
