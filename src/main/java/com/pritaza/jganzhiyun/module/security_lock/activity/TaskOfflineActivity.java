/*
 * Runs lock work while offline: it shows the cached tasks flagged offline, connects either a
 * Bluetooth lock or a USB OTG key, and sends open, close or sensor commands only when the
 * connected lock matches a lock in one of those tasks. Bluetooth steps record a code in
 * Constants.mState and then call instructionUtil, and replies come back as local broadcasts that
 * BluetoothStatusChangeReceiver turns into dialogs, sounds, follow-up commands or messages for
 * mHandler. The USB path claims the device's second interface, polls its bulk-in endpoint every
 * 100 ms on a background thread, and runs a handshake: token request, token reply, ID request, ID
 * reply, then a button refresh through keyorlock. Much of the state is shared through static
 * Constants fields (MAC, MACNAME, USBCONNECT, task and lock names) together with otgTokenOffline
 * and otgLockId, and onDestroy stops the poller, closes the connection and unregisters both
 * receivers.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.adapter.TaskOfflineAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DateUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.superview.CommonTextView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zbar.lib.CameraActivity;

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
 * 离线
 */
public class TaskOfflineActivity extends BaseActivity implements View.OnClickListener {

    private CommonTextView btLockOpen, btLockLog, btTaskLockClose, btTaskOtgOpen, btTaskOtgClose, btLizhan;
    private TextView tvConnect;
    private RecyclerView mRecyclerView;
    private Button btLockinfo, btTask;
    private TaskOfflineAdapter mAdapter;
    /**
     * Offline tasks kept by initView; the adapter shows this list, and VerifyTaskOffline and the
     * MSG_VISIBLE_BT handler both scan it to match the connected lock.
     */
    private ArrayList<TasksInfo.TasksBean> mTaskOfflineList = new ArrayList<>();
    /**
     * Read from the "userId" extra with 0 as the default, mirrored into Constants.OTGUSERID for
     * offline logs, and passed to instructionUtil commands and to the screens this one opens.
     */
    private int userId;
    private TextView idBleName, idBleMac, idBleTask;
    private RelativeLayout btSearch;
    private BluetoothAdapter mBluetoothAdapter;
    private LocationManager locationManager;
    private CustomDialog dialogkey;
    private CustomDialogSingle dialogtips;
    private UserInfo.UserBean userInfo;
    /**
     * Step codes are written into the shared Constants.mState just before the matching
     * instructionUtil call, so the step in progress is recorded globally rather than in this
     * activity.
     */
    private final int READ_LOCK_INFO_JINJI = 25;
    private final int INSTRUCT_CREA_LOG_LIXIAN = 26;
    private final int INSTRUCT_SYNC_KEYS_JINJI = 27;
    private final int INSTRUCT_RED_LOCK_INFO = 12;
    private final int INSTRUCT_OPEN_DOOR = 17;
    private final int LB_OPNE_LOCK = 10003;
    private final int INSTRUCT_DISPERSION_COMFIRM = 18;
    private final int ST_GET_SECURE_LOCK_INFO_OPEN = 112;
    private final int ST_LOCK_AUTTHENTICATE = 113;
    private final int ST_INSTRUCT_DISPERSION_COMFIRM_1 = 114;//传感器
    private final int LB_GET_TOKEN_OFFLINE = 10021;//获取令牌
    private final int LB_OPNE_LOCK_OFFLINE = 10023;
    private final int LB_CLOSE_LOCK_OFFLINE = 10024;
    private final int ST_GET_SECURE_LOCK_IMEI_CONNECT_OFFLINE = 130;//连接获离线取imei
    private final int GET_NB_LOCKINFO = 121;
    /**
     * Four-byte session token copied from bytes 3 to 6 of the decrypted "06 02" USB reply;
     * getOtgId, openOtgDoor and closeOtgDoor build their payloads from it, so it must be filled
     * before any of them is sent.
     */
    private byte[] otgTokenOffline = new byte[4];
    private MediaPlayer keyconnetmp3;
    /**
     * Twelve-byte buffer filled from bytes 4 to 15 of the decrypted "09 02" reply; it is reused on
     * every ID reply.
     */
    private byte[] id = new byte[12];
    /**
     * Lock ID as hex with the spaces removed. In USB mode VerifyTaskOffline compares it with each
     * task lock's unique id, and updateLog stores it as the lock code.
     */
    private String otgLockId = "";
    /**
     * Public "what" codes for mHandler; the polling thread and openDevice post these to reach the
     * main thread.
     */
    public final static int SEND_TOKEN_OFFLINE = 191;
    public final static int TOAST_OFFLINE_MSG = 193;
    public final static int GET_OTG_ID_FIRST_OFFLINE = 192;
    public final static int GEt_OTG_ID = 194;
    /**
     * Action of the PendingIntent built in onCreate; mUsbReceiver's switch matches the same
     * literal, so both must change together.
     */
    private final String ACTION_USB_PERMISSION = "com.pritaza.jganzhiyun.security_activity.USB_PERMISSION";
    private UsbManager usbManager;
    private PendingIntent pendingIntent;
    private UsbDevice usbDevice;
    /**
     * Interface1 holds interface index 0 and Interface2 holds index 1; only Interface2 is used for
     * endpoint lookup and for the claimed connection.
     */
    private UsbInterface Interface1;
    private UsbInterface Interface2;
    /**
     * Claimed USB connection. It stays null until openDevice succeeds, and the polling runnable
     * and the OTG senders check it before each transfer.
     */
    private UsbDeviceConnection myDeviceConnection;
    private UsbEndpoint epBulkOut;
    private UsbEndpoint epBulkIn;
    private UsbEndpoint epControl;
    private UsbEndpoint epIntEndpointOut;
    private UsbEndpoint epIntEndpointIn;
    /**
     * Handler codes posted by BluetoothStatusChangeReceiver for the disconnect and visible
     * broadcasts.
     */
    private final int MSG_VISIBLE_BT = 2;
    private final int DIS_CONNECT = 1;
    /**
     * Compared with Constants.MAC when the JL_ST_MAC broadcast arrives, and reset in onDestroy.
     */
    private String jyMac = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_offline;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The offline flag is set and Constants.keysInfo cleared before any command can run. The
        // PendingIntent is built before initUsb because initUsb and openDevice pass it to
        // requestPermission.
        super.onCreate(savedInstanceState);
        Constants.LOGIN_STATUS = "offLine";
        Constants.keysInfo = null;
        userInfo = (UserInfo.UserBean) SPUtil.readObject(BaseApplication.getContext(), "user_info_sp", "userinfo");
        userId = getIntent().getIntExtra("userId", 0);
        Constants.OTGUSERID = userId;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        // initUsb can already open a device attached at launch. That works because mHandler is a
        // field initializer, so openDevice can post the token request at this point.
        initUsb();
        initBluetooth();
        // Receivers are registered last, so attach and permission broadcasts sent during initUsb
        // are only seen if they arrive after this call.
        receiveBroadCast();
    }

    /**
     * Closes the screen on a device with no Bluetooth adapter. bleConnect calls this again so
     * mBluetoothAdapter is refreshed before getGps uses it.
     */
    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            toast("手机不支持蓝牙功能！");
            finish();
        }
    }

    /**
     * Binds the views, routes every button to onClick, and fills the task list from the cached
     * tasks kept by SPUtil.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle("");
        tvConnect = (TextView) findViewById(R.id.tv_connect);
        idBleTask = (TextView) findViewById(R.id.id_ble_task);
        idBleMac = (TextView) findViewById(R.id.id_ble_mac);
        idBleName = (TextView) findViewById(R.id.id_ble_name);
        btSearch = (RelativeLayout) findViewById(R.id.bt_bluetooth_search);
        btLockinfo = (Button) findViewById(R.id.bt_lockinfo);
        btTask = (Button) findViewById(R.id.bt_task);
        btLizhan = (CommonTextView) findViewById(R.id.bt_lizhan);
        btLockOpen = (CommonTextView) findViewById(R.id.bt_task_lock);
        btLockLog = (CommonTextView) findViewById(R.id.bt_task_lock_log);
        btTaskLockClose = (CommonTextView) findViewById(R.id.bt_task_lock_close);
        btTaskOtgOpen = (CommonTextView) findViewById(R.id.bt_task_lock_otgo);
        btTaskOtgClose = (CommonTextView) findViewById(R.id.bt_task_lock_otgc);
        btSearch.setOnClickListener(this);
        btLockinfo.setOnClickListener(this);
        btTask.setOnClickListener(this);
        btLockOpen.setOnClickListener(this);
        btLockLog.setOnClickListener(this);
        btTaskLockClose.setOnClickListener(this);
        btTaskOtgOpen.setOnClickListener(this);
        btTaskOtgClose.setOnClickListener(this);
        btLizhan.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new TaskOfflineAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Tapping a task opens TaskLoadActivity with the task, the user id, and show=false.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TasksInfo.TasksBean item = (TasksInfo.TasksBean) adapter.getItem(position);
                if (item == null) return;
                Intent intent = new Intent(TaskOfflineActivity.this, TaskLoadActivity.class);
                intent.putExtra("data", item);
                intent.putExtra("userId", userId);
                intent.putExtra("show", false);
                startActivity(intent);
            }
        });
        // Keeps only tasks that have isTask_offline set and for which compareDate, given the first
        // time slot's end time and today, returns 1; a null or empty cache leaves the list empty.
        List<TasksInfo.TasksBean> taskInfoList = SPUtil.getTaskInfoList(SPUtil.TASK_INFO);
        String currentDate = DateUtil.getCurrentDate();
        if (taskInfoList != null && taskInfoList.size() > 0) {
            for (int i = 0; i < taskInfoList.size(); i++) {
                // When task_time is empty, an empty string goes to compareDate instead of indexing
                // into the list, which avoids an IndexOutOfBoundsException.
                int compareDate = DateUtil.compareDate(taskInfoList.get(i).getTask_time().isEmpty() ? "" : taskInfoList.get(i).getTask_time().get(0).getEnd_time(), currentDate);
                if (taskInfoList.get(i).isTask_offline() && 1 == compareDate) {
                    mTaskOfflineList.add(taskInfoList.get(i));
                }
            }
        }
        mAdapter.setNewData(mTaskOfflineList);
    }


    /**
     * Each lock branch checks the connection, then VerifyTaskOffline, then chooses a command from
     * substrings of Constants.MACNAME. VerifyTaskOffline also fills MACNAMES, TASKNAME and
     * TASKAREA, which updateLog writes later.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.bt_bluetooth_search) {//连接
            bleConnect();
        } else if (viewId == R.id.bt_lockinfo) {//拧紧度
            // The lock is only read while the Bluetooth client reports STATE_CONNECTED for
            // Constants.MAC; otherwise just a toast is shown.
            if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                showWaitDialog();
                if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                    Constants.mState = READ_LOCK_INFO_JINJI;
                    instructionUtil.readLockInfo();
                }
            } else {
                toast("");
            }
        } else if (viewId == R.id.bt_task) {//同步任务
            showWaitDialog();
            // The sync window runs from now to ten minutes later, both formatted with the same
            // formatter. For example, a tap at 14:00 sends 14:00 and 14:10 with
            // Constants.lockIdOffLine and the MAC.
            SimpleDateFormat sdf = new SimpleDateFormat("");
            String startTime = sdf.format(new Date());
            Date d = new Date();
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(d);
            calendar.add(calendar.MINUTE, 10);//把日期往后增加10分钟
            d = calendar.getTime();
            String endTime = sdf.format(d);
            Log.i(TAG, "startTime=" + startTime);
            Log.i(TAG, "endTime=" + endTime);
            Constants.mState = INSTRUCT_SYNC_KEYS_JINJI;
            instructionUtil.licensekeyStringL(userId, Constants.lockIdOffLine, startTime, endTime, Constants.MAC);
        } else if (viewId == R.id.bt_task_lock) {//开锁
            // This rejects only when the MAC resolves to a remote device that is not connected. If
            // getRemoteDevice returns null, the code goes on to the task check.
            if (BluetoothUtils.getRemoteDevice(Constants.MAC) != null && BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                toast("");
                return;
            }
            // Without a matching offline task no command is sent, so a lock missing from the
            // cached tasks can't be opened from this screen.
            if (!VerifyTaskOffline()) {
                toast("该锁未下发离线任务");
                return;
            }
            // The name checks run in order and the first match wins, so reordering them changes
            // which command a given lock name gets.
            if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK-02")) {
                showWaitDialog();
                Constants.mState = INSTRUCT_RED_LOCK_INFO;
                instructionUtil.readLockInfo();
            } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK03")) {
                Constants.mState = ST_GET_SECURE_LOCK_INFO_OPEN;
                instructionUtil.getSecureInfo();
            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
                // Clearing unlock_type and setting the state before lbopenLock keeps the earlier
                // branches' state from being left in place for this command.
                Constants.unlock_type = "";
                Constants.mState = LB_OPNE_LOCK_OFFLINE;
                instructionUtil.lbopenLock();
            } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                Constants.GPRSSTATUS = "OPEN";
                instructionUtil.openGpsLock("open", userId);
            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains("")
                    || Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
                Constants.NB_UNLOCK_TYPE = "bluetooth";
                Constants.mState = LB_OPNE_LOCK;
                instructionUtil.lbopenLock();
            } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                Constants.mState = GET_NB_LOCKINFO;
                instructionUtil.getNBInfo();
            }
        } else if (viewId == R.id.bt_task_lock_log) {//日志
            Intent intent = new Intent(TaskOfflineActivity.this, OfflineLogListActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if (viewId == R.id.bt_task_lock_close) {//关锁
            // Close uses the same connection and task checks as open, but only one name branch
            // sends a close command; other names do nothing after the checks pass.
            if (BluetoothUtils.getRemoteDevice(Constants.MAC) != null && BaseApplication.mClient.getConnectStatus(Constants.MAC) != BluetoothProfile.STATE_CONNECTED) {
                toast("");
                return;
            }
            if (!VerifyTaskOffline()) {
                toast("该锁未下发离线任务");
                return;
            }
            if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
                Constants.unlock_type = "";
                Constants.mState = LB_CLOSE_LOCK_OFFLINE;
                instructionUtil.lbcolseLock();
            }
        } else if (viewId == R.id.bt_task_lock_otgo) {//OTG开锁
            // In USB mode VerifyTaskOffline matches otgLockId, so the OTG buttons work only after
            // the ID reply from the polling thread has set it.
            if (!VerifyTaskOffline()) {
                toast("该锁未下发离线任务");
                return;
            }
            // USBCONNECT becomes true only after openDevice claims the interface; a detach
            // broadcast or onDestroy sets it back to false.
            if (Constants.USBCONNECT) {
                Constants.unlock_type = "";
                openOtgDoor();
            } else {
                toast("");
            }
        } else if (viewId == R.id.bt_task_lock_otgc) {//OTG关锁
            if (!VerifyTaskOffline()) {
                toast("该锁未下发离线任务");
                return;
            }
            if (Constants.USBCONNECT) {
                Constants.unlock_type = "";
                closeOtgDoor();
            } else {
                toast("");
            }
        } else if (viewId == R.id.bt_lizhan) {
            // The sensor confirmation is sent only for a lock that has an offline task, and the
            // command depends on the lock name as in the open branch.
            if (VerifyTaskOffline()) {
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
            } else {
                toast("该锁未下发离线任务");
            }
        }
    }

    /**
     * Walks every task and its locks and returns true at the first match, setting
     * Constants.MACNAMES, TASKNAME and TASKAREA from that task and lock. An empty task list
     * returns false and leaves those fields unchanged.
     */
    public boolean VerifyTaskOffline() {
        for (int i = 0; i < mTaskOfflineList.size(); i++) {
            List<TasksInfo.TasksBean.TaskLocks0Bean> task_locks_0 = mTaskOfflineList.get(i).getTask_locks_0();
            // USB mode compares otgLockId with each lock entry's unique id. Bluetooth mode
            // compares Constants.MAC with the lock code, the lock's MAC address, or
            // Constants.LOCKCODE.
            if (Constants.USBCONNECT) {
                for (int j = 0; j < task_locks_0.size(); j++) {
                    List<TasksInfo.TasksBean.TaskLocks0Bean.LockInfoBean> lockInfo = task_locks_0.get(j).getLockInfo();
                    for (int k = 0; k < lockInfo.size(); k++) {
                        if (TextUtils.equals(otgLockId, lockInfo.get(k).getUnique_id())) {
                            Constants.MACNAMES = task_locks_0.get(j).getLocks_name();
                            Constants.TASKNAME = mTaskOfflineList.get(i).getTask_name();
                            Constants.TASKAREA = task_locks_0.get(j).getArea_name();
                            return true;
                        }
                    }
                }
            } else {
                for (int j = 0; j < task_locks_0.size(); j++) {
                    MyLog.i(TAG, "MAC_ADDRESS：" + task_locks_0.get(j).getMac_address());
                    // The LOCKCODE comparison doesn't depend on the lock, so when MAC equals
                    // LOCKCODE the first lock of the first task with any locks matches.
                    if (TextUtils.equals(Constants.MAC, task_locks_0.get(j).getLocks_code())
                            || TextUtils.equals(Constants.MAC, Constants.LOCKCODE)
                            || TextUtils.equals(Constants.MAC, task_locks_0.get(j).getMac_address())) {
                        Constants.MACNAMES = task_locks_0.get(j).getLocks_name();
                        Constants.TASKNAME = mTaskOfflineList.get(i).getTask_name();
                        Constants.TASKAREA = task_locks_0.get(j).getArea_name();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * If the current MAC is connected, this shows one confirmation dialog to disconnect; otherwise
     * it goes to getGps(false) to choose a device.
     */
    private void bleConnect() {
        initBluetooth();
        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
            // The null check on dialogkey stops repeated taps from stacking dialogs; both buttons
            // clear it so the next tap can show the dialog again.
            if (dialogkey == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.key_connet, null);
                TextView textView = (TextView) view.findViewById(R.id.key_connet);
                textView.setText("" + Constants.MACNAME + "设备，是否要断开？");
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("").setContentView(view).setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialogkey = null;
                    }
                }).setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseApplication.mClient.disconnect(Constants.MAC);
                        toast("");
                        // The previous player is stopped and released before a new one is created,
                        // so no MediaPlayer is left holding resources; every sound in this screen
                        // follows this pattern.
                        if (keyconnetmp3 != null) {
                            keyconnetmp3.stop();
                            keyconnetmp3.release();
                        }
                        keyconnetmp3 = MediaPlayer.create(TaskOfflineActivity.this, R.raw.bluetoothfal);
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
     * Both SDK branches run the same steps: Bluetooth must be enabled, both the network and GPS
     * providers must be on, and location permission must be held before a screen opens. If a
     * permission request is started, nothing continues after it, so the user has to tap again.
     */
    public void getGps(boolean scan) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mBluetoothAdapter.isEnabled()) {
                Log.e("David", "网络定位是否打开 " + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
                Log.e("David", "" + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
                boolean isOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (isOpen) {
                    if (!AndPermission.hasPermissions(this, Permission.Group.LOCATION)) {
                        AndPermission.with(this).runtime().permission(Permission.Group.LOCATION).start();
                    } else {
                        // With scan true, the QR camera screen opens with request code 1 and the
                        // current lock is disconnected; with scan false, BluetoothListActivity
                        // opens to pick a lock.
                        if (scan) {
                            startActivityForResult(new Intent(TaskOfflineActivity.this, CameraActivity.class), 1);
                            if (!TextUtils.isEmpty(Constants.MAC) && BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                                BaseApplication.mClient.disconnect(Constants.MAC);
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(TaskOfflineActivity.this, BluetoothListActivity.class);
                            intent.putExtra("userId", userId);
                            startActivity(intent);
                        }
                    }
                } else {
                    requestLocationPermission("");
                }
            } else {
                // mBluetoothAdapter.enable() is called inside the toast expression, so showing the
                // message also asks the adapter to turn on, and the text depends on what that call
                // returns.
                toast("尝试打开蓝牙" + (!mBluetoothAdapter.enable() ? "" : "") + "!");
            }
        } else {
            if (mBluetoothAdapter.isEnabled()) {
                Log.e("David", "网络定位是否打开 " + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
                Log.e("David", "" + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
                boolean isOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (isOpen) {
                    if (!AndPermission.hasPermissions(this, Permission.Group.LOCATION)) {
                        AndPermission.with(this).runtime().permission(Permission.Group.LOCATION).start();
                    } else {
                        if (scan) {
                            startActivityForResult(new Intent(TaskOfflineActivity.this, CameraActivity.class), 1);
                            if (!TextUtils.isEmpty(Constants.MAC) && BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
                                BaseApplication.mClient.disconnect(Constants.MAC);
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(TaskOfflineActivity.this, BluetoothListActivity.class);
                            intent.putExtra("userId", userId);
                            startActivity(intent);
                        }
                    }
                } else {
                    requestLocationPermission("");
                }
            } else {
                toast("尝试打开蓝牙" + (!mBluetoothAdapter.enable() ? "" : "") + "!");
            }
        }
    }

    /**
     * Handles USB attach, the permission result for ACTION_USB_PERMISSION, and detach for the
     * whole activity.
     */
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    toast("");
                    // A newly attached key goes through the same discovery as at launch, so the
                    // token handshake starts again.
                    initUsb();
                    break;
                case "com.pritaza.jganzhiyun.security_activity.USB_PERMISSION":
                    synchronized (this) {
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // Only a granted permission with a device extra opens Interface2, which
                        // getDeviceInterface set during the earlier initUsb call.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (device != null) {
                                //call method to set up device communication
                                openDevice(Interface2);
                            }
                        } else {
                            toast("用户拒绝了USB的权限！");
                        }
                    }
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    toast("");
                    // Detaching clears the USB flag and stops polling, but myDeviceConnection is
                    // left as it is until onDestroy or the next successful openDevice.
                    Constants.USBCONNECT = false;
                    if (executorServicequerySql != null) {
                        executorServicequerySql.shutdown();
                    }
                    break;
            }
        }
    };

    /**
     * The USB receiver is registered with the system and the Bluetooth receiver with
     * LocalBroadcastManager; onDestroy unregisters each from the same place.
     */
    private void receiveBroadCast() {
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mUsbReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(BluetoothStatusChangeReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Each broadcast obtains one Message, but only the disconnect and visible cases send it; the
     * other cases do their work here on the main thread.
     */
    private BroadcastReceiver BluetoothStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = Message.obtain();
            switch (intent.getAction()) {
                // A successful lock-info read moves Constants.mState to INSTRUCT_CREA_LOG_LIXIAN
                // and plays the read-success sound.
                case "com.example.onlock.application.REDLOCKINFOJINJI":
                    hideWaitDialog();
                    toast("");
                    Constants.mState = INSTRUCT_CREA_LOG_LIXIAN;
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(TaskOfflineActivity.this, R.raw.readsuccess);
                    keyconnetmp3.start();
                    break;
                // The open window runs from now to five minutes later; a broadcast at 09:00 sends
                // 09:00 and 09:05 with the lock numbers and key from Constants. The other name
                // family is authenticated instead, and the wait dialog closes in both cases.
                case "com.example.onlock.application.BLUETOOTH_OFFLINE_LOCK_WINDOWS":
                    // Constants.MACNAME is read without a null check here, unlike in onClick.
                    if (Constants.MACNAME.contains("JGLOCK-02")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("");
                        String startTime = sdf.format(new Date());
                        Date d = new Date();
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTime(d);
                        calendar.add(calendar.MINUTE, 5);//把日期往后增加5分钟.整数往后推,负数往前移动
                        d = calendar.getTime();
                        String endTime = sdf.format(d);
                        Log.i(TAG, "sTime=" + startTime);
                        Log.i(TAG, "eTime=" + endTime);
                        Log.i(TAG, "userId=" + userId);
                        Log.i(TAG, "NblockId=" + Constants.NblockId);
                        Constants.mState = INSTRUCT_OPEN_DOOR;
                        instructionUtil.openCloseDoor(userId, Constants.mLocks_nos, startTime, endTime, Constants.key_keys);
                    } else if (Constants.MACNAME.contains("JGLOCK03")) {
                        Constants.mState = ST_LOCK_AUTTHENTICATE;
                        instructionUtil.setLockAutthenticate();
                    }
                    hideWaitDialog();
                    break;
                case "com.example.onlock.application.PASSWORDVERIFICATION":
                    hideWaitDialog();
                    break;
                // A confirmed offline task push moves to the log-creation state and plays the
                // task-success sound.
                case "com.example.onlock.application.LIXIANTASK":
                    hideWaitDialog();
                    toast("任务下发成功");
                    Constants.mState = INSTRUCT_CREA_LOG_LIXIAN;
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(TaskOfflineActivity.this, R.raw.tasksuceess);
                    keyconnetmp3.start();
                    break;
                case "com.example.onlock.application.BLUETOOTH_DISCONNECT":
                    message.what = DIS_CONNECT;
                    mHandler.sendMessage(message);
                    break;
                case "com.example.onlock.application.VISIBLE_BT":
                    message.what = MSG_VISIBLE_BT;
                    mHandler.sendMessage(message);
                    break;
                // When the lock MAC reported through the broadcast differs from jyMac, the shared
                // offline flag is cleared.
                case "com.example.onlock.application.JL_ST_MAC":
                    if (!jyMac.equals(Constants.MAC)) {
                        Constants.offlineStatus = false;
                    }
                    break;
            }
        }
    };

    /**
     * The seven actions here must match the cases in BluetoothStatusChangeReceiver; an action
     * missing from this filter never reaches the receiver.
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
        return intentFilter;
    }

    /**
     * Shows the buttons that fit the connected device. USB mode shows only the OTG pair, and each
     * Bluetooth name family gets its own set. Some branches also send a first command (IMEI read,
     * token read or GPS lock read), so this call has side effects beyond visibility.
     */
    private void keyorlock() {
        if (VerifyTaskOffline()) {
            if (Constants.USBCONNECT) {  //OTG钥匙另加
                btLockinfo.setVisibility(View.GONE);
                btTask.setVisibility(View.GONE);
                btLockOpen.setVisibility(View.GONE);
                btTaskLockClose.setVisibility(View.GONE);
                btTaskOtgOpen.setVisibility(View.VISIBLE);
                btTaskOtgClose.setVisibility(View.VISIBLE);
            } else {
                if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                    btTaskLockClose.setVisibility(View.GONE);
                    btLizhan.setVisibility(View.GONE);
                    btLockinfo.setVisibility(View.VISIBLE);
                    btTask.setVisibility(View.VISIBLE);
                    btLockOpen.setVisibility(View.GONE);
                } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK-02")) {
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
                    btTaskLockClose.setVisibility(View.GONE);
                    btLizhan.setVisibility(View.VISIBLE);
                    btLockinfo.setVisibility(View.GONE);
                    btTask.setVisibility(View.GONE);
                    btLockOpen.setVisibility(View.VISIBLE);
                } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                    // The IMEI request is sent as soon as the lock is shown, so the buttons are
                    // usable before its reply arrives.
                    Constants.mState = ST_GET_SECURE_LOCK_IMEI_CONNECT_OFFLINE;
                    instructionUtil.getNBImei();
                    btTaskLockClose.setVisibility(View.VISIBLE);
                    btLizhan.setVisibility(View.VISIBLE);
                    btLockinfo.setVisibility(View.GONE);
                    btTask.setVisibility(View.GONE);
                    btLockOpen.setVisibility(View.VISIBLE);
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
                    Constants.mState = LB_GET_TOKEN_OFFLINE;
                    instructionUtil.getToken();
                    btTaskLockClose.setVisibility(View.VISIBLE);
                    btLizhan.setVisibility(View.GONE);
                    btLockinfo.setVisibility(View.GONE);
                    btTask.setVisibility(View.GONE);
                    btLockOpen.setVisibility(View.VISIBLE);
                } else if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
                    instructionUtil.readGpsLocks();
                    btTaskLockClose.setVisibility(View.VISIBLE);
                    btLizhan.setVisibility(View.GONE);
                    btLockinfo.setVisibility(View.GONE);
                    btTask.setVisibility(View.GONE);
                    btLockOpen.setVisibility(View.VISIBLE);
                } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("") || Constants.MACNAME.contains("")
                        || Constants.MACNAME.contains("") || Constants.MACNAME.contains(""))) {
                    btTaskLockClose.setVisibility(View.VISIBLE);
                    btLizhan.setVisibility(View.GONE);
                    btLockinfo.setVisibility(View.GONE);
                    btTask.setVisibility(View.GONE);
                    btLockOpen.setVisibility(View.VISIBLE);
                }
            }
        } else {
            toast("该锁未下发离线任务");
        }
    }

    /**
     * Bound to the main looper, so the USB polling thread and the receivers can post UI work here
     * safely. onDestroy clears its queue and sets it to null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case TOAST_OFFLINE_MSG:
                    toast(msg.obj.toString());
                    // A successful OTG close opens one confirmation dialog; confirming writes the
                    // close log. The isFinishing check keeps the dialog from showing on an
                    // activity that is being torn down.
                    if ("OTG关锁指令成功".equals(msg.obj.toString())) {
                        if (dialogtips == null) {
                            View view = LayoutInflater.from(TaskOfflineActivity.this).inflate(R.layout.key_connet, null);
                            TextView textView = (TextView) view.findViewById(R.id.key_connet);
                            textView.setText("请确认锁梁是否关闭(连接状态)，并点击确定生成关锁日志");
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(TaskOfflineActivity.this);
                            builder.setTitle("").setContentView(view).setPositiveButton("", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    updateLog("");
                                    dialog.dismiss();
                                    dialogtips = null;
                                }
                            });
                            dialogtips = builder.create();
                            if (!isFinishing()) {
                                dialogtips.show();
                            }
                        }
                    } else if ("".equals(msg.obj.toString())) {
                        updateLog("");
                    }
                    break;
                // The token reply has arrived and otgTokenOffline is set, so the ID request can be
                // sent.
                case GET_OTG_ID_FIRST_OFFLINE:
                    getOtgId();
                    break;
                // The ID reply has set otgLockId, so keyorlock can now match the key against the
                // tasks and show the OTG buttons.
                case GEt_OTG_ID:
                    toast(msg.obj.toString());
                    keyorlock();
                    break;
                // Starts the handshake: a fixed 16-byte request is AES-encrypted and its first 16
                // bytes are written to bulk-out with a 5000 ms timeout. The reply is read by the
                // polling runnable, not here.
                case SEND_TOKEN_OFFLINE:
                    if (myDeviceConnection == null) {
                        toast("");
                        return;
                    }
                    byte[] bytes = {0x06, 0x01, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
                    byte[] tokenDate = AES.Encrypt(bytes);
                    byte[] tokenId = new byte[16];
                    //将tokenDate的数组内容复制到tokenId子数组中
                    System.arraycopy(tokenDate, 0, tokenId, 0, 16);
                    // bulkTransfer returns the number of bytes sent or a negative value on
                    // failure; only the -1 case skips the log.
                    int tokenResult = myDeviceConnection.bulkTransfer(epBulkOut, tokenId, tokenId.length, 5000);
                    if (tokenResult != -1) {
                        Log.i(TaskOfflineActivity.this.TAG, "获取令牌指令已经发送!");
                    }
                    break;
                case DIS_CONNECT:
                    idBleName.setText("");
                    idBleMac.setText("");
                    idBleTask.setText("");
                    tvConnect.setVisibility(View.VISIBLE);
                    break;
                // Unlike VerifyTaskOffline, this scan doesn't stop at the first match, so when
                // several locks match, the last one's name, MAC and task stay on screen. keyorlock
                // then refreshes the buttons.
                case MSG_VISIBLE_BT:
                    for (int i = 0; i < mTaskOfflineList.size(); i++) {
                        List<TasksInfo.TasksBean.TaskLocks0Bean> task_locks_0 = mTaskOfflineList.get(i).getTask_locks_0();
                        String task_name = mTaskOfflineList.get(i).getTask_name();
                        for (int j = 0; j < task_locks_0.size(); j++) {
                            MyLog.i(TaskOfflineActivity.this.TAG, "MAC_ADDRESS：" + task_locks_0.get(j).getMac_address());
                            if (TextUtils.equals(Constants.MAC, task_locks_0.get(j).getLocks_code())
                                    || TextUtils.equals(Constants.MAC, Constants.LOCKCODE)
                                    || TextUtils.equals(Constants.MAC, task_locks_0.get(j).getMac_address())) {
                                idBleName.setText("" + task_locks_0.get(j).getLocks_name());
                                idBleMac.setText("" + Constants.MAC);
                                idBleTask.setText("" + task_name);
                                MyLog.i(TaskOfflineActivity.this.TAG, "locks_code " + task_locks_0.get(j).getLocks_code());
                                MyLog.i(TaskOfflineActivity.this.TAG, "mac_address " + task_locks_0.get(j).getMac_address());
                            }
                        }
                    }
                    tvConnect.setVisibility(View.GONE);
                    keyorlock();
                    break;
            }
        }
    };

    /**
     * Writes one local offline log: the time formatted as yyyy-MM-dd HH:mm:ss, the OTG user id,
     * the lock, task and area names left by the last successful VerifyTaskOffline, and otgLockId
     * as the lock code. It is appended through SPUtil under "logOffLineInfo".
     */
    @SuppressLint("SimpleDateFormat")
    private void updateLog(String logs) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(new Date());
        LogOffLineInfo offLineInfo = new LogOffLineInfo();
        offLineInfo.setOperation_time(date);
        offLineInfo.setUser_id(Constants.OTGUSERID);
        offLineInfo.setLogs_task_type(logs);
        offLineInfo.setKey_code("");
        offLineInfo.setLock_name(Constants.MACNAMES);
        offLineInfo.setTask_name(Constants.TASKNAME);
        offLineInfo.setTask_area(Constants.TASKAREA);
        // userInfo is read from shared preferences in onCreate, and this line calls a method on
        // it.
        offLineInfo.setUser_name(userInfo.getUg_name());
        offLineInfo.setLockcode(otgLockId);
        offLineInfo.setLogs_status("");
        offLineInfo.setLogsType(1);
        offLineInfo.setLock_open_type(0);
        SPUtil.addStringList("logOffLineInfo", offLineInfo);
        if (keyconnetmp3 != null) {
            keyconnetmp3.stop();
            keyconnetmp3.release();
        }
        // The log type decides both the toast and the sound: one branch gives the open sound and
        // the other the close sound.
        if (logs.contains("")) {
            toast("离线开锁，日志保存本地");
            keyconnetmp3 = MediaPlayer.create(TaskOfflineActivity.this, R.raw.lixianlog);

        } else {
            toast("离线关锁，日志保存本地");
            keyconnetmp3 = MediaPlayer.create(TaskOfflineActivity.this, R.raw.lixiancolse);
        }
        keyconnetmp3.start();
    }

    /**
     * Scans attached USB devices for the one matching vendor/product pair, keeps it in usbDevice,
     * then finds its interfaces and endpoints and opens it. Any exception, such as the
     * IllegalArgumentException from assignEndpoint, is caught and shown as a toast.
     */
    private void initUsb() {
        try {
            //获取USB设备
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                Log.i("device", "" + device.getVendorId() + "   pid:" + device.getProductId() + "   " + device.getDeviceName());
                int pid = 394;
                int vid = 10473;  // Vendor and Product Id
                //判断是否是我们需要的设备
                if (vid == device.getVendorId() && pid == device.getProductId()) {
                    usbDevice = device;
                    // Permission is requested here only when hasPermission is already true;
                    // without permission, openDevice below makes the request and returns early.
                    if (usbManager.hasPermission(device)) {    //判断是否有权限
                        usbManager.requestPermission(device, pendingIntent);//请求访问USB设备
                    }
                    getDeviceInterface();
                    assignEndpoint(Interface2);
                    openDevice(Interface2);
                }
            }
            // usbDevice is a field, so a device found in an earlier call keeps this check from
            // logging even when the current scan found nothing.
            if (usbDevice == null) {
                Log.e(TAG, "没有获取到设备");
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast("");
        }
    }

    /**
     * Copies interface 0 into Interface1 and interface 1 into Interface2 and ignores higher
     * indices. With a single interface, Interface2 keeps its old value, which is null on the first
     * scan.
     */
    private void getDeviceInterface() {
        if (usbDevice != null) {
            for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                UsbInterface Interfacei = usbDevice.getInterface(i);
                if (i == 0) {
                    Interface1 = Interfacei;
                    Log.i(TAG, "成功获得设备接口:" + Interface1.getId());
                }
                if (i == 1) {
                    Interface2 = Interfacei;
                    Log.i(TAG, "成功获得设备接口:" + Interface2.getId());
                }
            }
        } else {
            Log.e(TAG, "");
        }
    }

    /**
     * Sorts the interface's endpoints into bulk in/out, control and interrupt in/out fields, where
     * a later endpoint of a kind overwrites an earlier one. It throws only when all five fields
     * are null. Because the fields persist, endpoints found on an earlier device also count.
     */
    private UsbEndpoint assignEndpoint(UsbInterface mInterface) {
        for (int i = 0; i < mInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = mInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) { //批量传输端点
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {   //输出端点
                    epBulkOut = ep;
                } else {   //输入端点
                    epBulkIn = ep;
                }
            }
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_CONTROL) {//控制传输端点
                epControl = ep;
            }
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {    //中断输出端点
                    epIntEndpointOut = ep;
                }
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {   //中断输入端点
                    epIntEndpointIn = ep;
                }
            }
        }
        if (epBulkOut != null || epBulkIn != null || epControl != null || epIntEndpointOut != null || epIntEndpointIn != null) {
            // The return value is the interrupt-in endpoint and may be null even when bulk
            // endpoints were found; initUsb ignores it.
            return epIntEndpointIn;
        } else {
            throw new IllegalArgumentException("not endpoint is founded!");
        }
    }

    /**
     * Opens the device only with permission; otherwise it requests permission and returns, and the
     * permission broadcast calls this again. The interface is claimed with force=true, which
     * detaches any kernel driver bound to it.
     */
    public void openDevice(UsbInterface mInterface) {
        if (mInterface != null) {
            UsbDeviceConnection connection = null;
            // 在open前判断是否有连接权限；对于连接权限可以静态分配，也可以动态分配权限
            if (usbManager.hasPermission(usbDevice)) {
                connection = usbManager.openDevice(usbDevice);
            } else {
                usbManager.requestPermission(usbDevice, pendingIntent);
            }

            if (connection == null) {
                return;
            }
            // On a successful claim the old connection is closed and replaced. Polling starts
            // before the token request is posted, so the reply is read; then USBCONNECT is set.
            if (connection.claimInterface(mInterface, true)) {
                if (myDeviceConnection != null) {
                    myDeviceConnection.close();
                }
                myDeviceConnection = connection;
                Log.i(TAG, "打开设备成功");
                StartThread();
                Constants.USBCONNECT = true;
                Message msg = Message.obtain();
                msg.what = SEND_TOKEN_OFFLINE;
                mHandler.sendMessage(msg);
            } else {
                Log.e(TAG, "无法打开连接通道");
                // A failed claim closes the new connection, so no connection is left open, and the
                // stored one is kept.
                connection.close();
            }
        }
    }

    private ScheduledExecutorService executorServicequerySql;

    /**
     * Replaces any earlier poller so at most one reads the endpoint. It uses a single thread with
     * a 100 ms initial delay and period.
     */
    public void StartThread() {
        if (executorServicequerySql != null) {
            executorServicequerySql.shutdown();
        }
        executorServicequerySql = Executors.newScheduledThreadPool(1);
        //每100毫秒轮询一次USB返回数据
        executorServicequerySql.scheduleAtFixedRate(runnableSetServicequerySql, 100, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Each tick does a bulk read of up to 5000 ms. A fixed-rate task never overlaps itself, so a
     * slow read just delays the next tick. The reply is AES-decrypted, turned into spaced hex, and
     * routed by its leading bytes.
     */
    Runnable runnableSetServicequerySql = new Runnable() {
        @Override
        public void run() {
            byte[] receiverTokenData = new byte[16];
            byte[] receiverTokenDatastr;
            String receiverTokenStr;
            Message message = Message.obtain();
            // With no connection, every tick posts a toast, about ten a second, until the poller
            // is shut down.
            if (myDeviceConnection == null) {
                message.what = TOAST_OFFLINE_MSG;
                message.obj = "";
                mHandler.sendMessage(message);
                return;
            }
            int TransferInStatus = myDeviceConnection.bulkTransfer(epBulkIn, receiverTokenData, receiverTokenData.length, 5000);
            // Any result other than -1, including a short read, is decrypted as a whole 16-byte
            // block.
            if (TransferInStatus != -1) {
                receiverTokenDatastr = AES.Decrypt(receiverTokenData);
                receiverTokenStr = StringUitl.byte2hex(receiverTokenDatastr);
                Log.i(TAG, "receiverTokenDatastr=" + receiverTokenStr);
                // Token reply: decrypted bytes 3 to 6 become otgTokenOffline, and the main thread
                // is asked to send the ID request, which makes up the second step of the
                // handshake.
                if (receiverTokenStr.startsWith("06 02")) {
                    System.arraycopy(receiverTokenDatastr, 3, otgTokenOffline, 0, 4);
                    String otgTOKEN = StringUitl.byte2hex(otgTokenOffline);
                    message.what = GET_OTG_ID_FIRST_OFFLINE;
                    mHandler.sendMessage(message);
                    Log.i(TAG, "" + otgTOKEN);
                } else if (receiverTokenStr.startsWith("05 02")) {
                    // Status replies are reported only when Constants.unlock_type matches this
                    // command's type, which onClick sets before sending it.
                    if ("".equals(Constants.unlock_type)) {
                        message.what = TOAST_OFFLINE_MSG;
                        if (receiverTokenDatastr[3] == 0x00) {
                            message.obj = "";
                        } else {
                            message.obj = "";
                        }
                        mHandler.sendMessage(message);
                    }
                } else if (receiverTokenStr.startsWith("")) {

                } else if (receiverTokenStr.startsWith("")) {
                    if ("".equals(Constants.unlock_type)) {
                        // Byte 3 of the decrypted reply is the status: 0x00 gives the success text
                        // that mHandler turns into the close-log dialog, and any other value gives
                        // the failure toast.
                        if (receiverTokenDatastr[3] == 0x00) {
                            String msg = "OTG关锁指令成功";
                            Log.i(TAG, msg);
                            message.what = TOAST_OFFLINE_MSG;
                            message.obj = msg;
                        } else {
                            message.what = TOAST_OFFLINE_MSG;
                            message.obj = "关锁指令发送失败";
                        }
                        mHandler.sendMessage(message);
                    }
                } else if (receiverTokenStr.startsWith("09 02")) { //获取锁id
                    System.arraycopy(receiverTokenDatastr, 4, id, 0, 12);
                    String lockID = StringUitl.byte2hex(id);
                    otgLockId = lockID.replace(" ", "");
                    Log.i(TAG, "" + otgLockId);
                    message.what = GEt_OTG_ID;
                    message.obj = "设备连接成功";
                    mHandler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Builds the ID request from the session token with StringUitl.addBytes, encrypts it, and
     * sends the first 16 encrypted bytes on bulk-out with a 5000 ms timeout. The answer arrives
     * through the polling runnable as the "09 02" reply.
     */
    private void getOtgId() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] noDateArray = StringUitl.addBytes(new byte[]{}, otgTokenOffline);
        byte[] getDate = StringUitl.addBytes(noDateArray, new byte[]{});
        byte[] idDate = AES.Encrypt(getDate);
        byte[] id = new byte[16];
        //将idDate的数组内容复制到id子数组中
        System.arraycopy(idDate, 0, id, 0, 16);
        Log.i(TAG, "idDate=" + id.length);
        int TransferOutStatus = myDeviceConnection.bulkTransfer(epBulkOut, id, id.length, 5000);
        if (TransferOutStatus != -1) {
            Log.i(TAG, "已经发送获取ID" + TransferOutStatus);
        } else {
            toast("");
            Log.e(TAG, "" + TransferOutStatus);
        }
    }

    /**
     * Builds the open payload from the session token in the same way as getOtgId and sends it.
     * Success or failure comes back through the polling runnable, which only reports it when
     * unlock_type matches.
     */
    private void openOtgDoor() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] noDateArray = StringUitl.addBytes(new byte[]{}, otgTokenOffline);
        byte[] getDate = StringUitl.addBytes(noDateArray, new byte[]{});
        byte[] openDate = AES.Encrypt(getDate);
        byte[] open = new byte[16];
        //将openDate的数组内容复制到open子数组中
        System.arraycopy(openDate, 0, open, 0, 16);
        Log.i(TAG, "openDate=" + open.length);
        int TransferOutStatus = myDeviceConnection.bulkTransfer(epBulkOut, open, open.length, 5000);
        if (TransferOutStatus != -1) {
            Log.i(TAG, "已经发送开锁" + TransferOutStatus);
        } else {
            toast("");
        }
    }

    /**
     * Builds the close payload from the token and sends it on bulk-out. A successful status reply
     * opens the close-log dialog in mHandler.
     */
    private void closeOtgDoor() {
        if (myDeviceConnection == null) {
            toast("");
            return;
        }
        byte[] noDateArray = StringUitl.addBytes(new byte[]{}, otgTokenOffline);
        byte[] getDate = StringUitl.addBytes(noDateArray, new byte[]{});
        byte[] colseDate = AES.Encrypt(getDate);
        byte[] colse = new byte[16];
        //将colseDate的数组内容复制到colse子数组中
        System.arraycopy(colseDate, 0, colse, 0, 16);
        Log.i(TAG, "colseDate=" + colse.length);
        int TransferOutStatus = myDeviceConnection.bulkTransfer(epBulkOut, colse, colse.length, 5000);
        if (TransferOutStatus != -1) {
            Log.i(TAG, "已经发送关锁" + TransferOutStatus);
        } else {
            toast("");
        }
    }

    /**
     * Stops the poller, closes the USB connection, and clears the handler queue, in that order. It
     * then resets the shared static flags so the next screen doesn't see a stale USB or offline
     * state, disconnects the Bluetooth lock, and unregisters both receivers added in
     * receiveBroadCast.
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
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        Constants.offlineStatus = false;
        Constants.USBCONNECT = false;
        jyMac = "";
        BaseApplication.mClient.disconnect(Constants.MAC);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(BluetoothStatusChangeReceiver);
        unregisterReceiver(mUsbReceiver);
    }
}
