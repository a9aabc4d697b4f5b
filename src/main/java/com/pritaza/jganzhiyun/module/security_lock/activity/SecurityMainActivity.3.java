package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.new_work.entity.LockTypeBean;
import com.pritaza.jganzhiyun.module.security_lock.adapter.SecurityLockListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockStatus;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CommomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main screen of the security-lock module. The feature grid is driven by label text. Each tapped
 * item is dispatched on its lock name, and the connected device is identified by substring tests
 * on Constants.MACNAME.
 */
public class SecurityMainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, DialogInterface.OnKeyListener {
    private RecyclerView mRecyclerView;
    /**
     * Static, so its value is shared by every instance of this screen and survives a new one being
     * created. The "锁具信息" branch clears it before starting a query.
     */
    public static boolean isConnetLock = false;
    private TextView tvCount, tvConnect, tvKeyNum, tvKeyName, tvKeyUser, tvKeyMac, tvKeyVersion, tvLockName, tvLockArea, tvLockVersion, tvLockMac;
    private ImageView ivElectricity, icon_lock;
    private LinearLayout llKey, llLock;
    private RelativeLayout rlElectricity, rlBle;
    private TextView refreshElectricity;
    /**
     * Static, and read when "OTG开关锁" is tapped, where it is copied into LOCKID before testTask
     * runs.
     */
    public static String otgLockId = "";
    private String LOCKID;
    private String scanMac;
    private CustomDialog dialoge;
    private CustomDialogSingle dialogts;
    private CustomDialogSingle dialogin;
    private MediaPlayer keyconnetmp3;
    private volatile boolean schedule;
    private boolean firstStatus;
    private int ugId;
    private int cID;
    private int userId;
    private UserInfo.UserBean userBean;
    private int electricityUpdate;
    private List<String> funs;
    private SecurityLockListAdapter mAdapter;
    private UsbManager usbManager;
    private PendingIntent pendingIntent;
    private LocationManager locationManager;

    private LockNameInfo lockInfoById;
    Handler mHandler;


    /**
     * Builds the screen, registers every click path, then loads user ids, USB, logs and the MQ
     * service. The click listeners are registered before userId, ugId and cID are filled in near
     * the end. They read those fields only when tapped, so they see the final values.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setTbVisible(false);
        //透明状态栏
        ImmersionBar.setTitleBar(this, findViewById(R.id.rl_main_title));

        // The user comes from the launching intent if present, otherwise from the object saved in
        // SPUtil. If both are absent, userBean stays null, and the try block further down turns
        // that into the "本地数据异常" toast.
        final Intent intent = getIntent();
        if (intent.getSerializableExtra("userInfo") != null) {
            userBean = (UserInfo.UserBean) intent.getSerializableExtra("userInfo");
        } else {
            userBean = (UserInfo.UserBean) SPUtil.readObject(this, "user_info_sp", "userinfo");
        }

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
        rlBle.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SecurityLockListAdapter();
        mRecyclerView.setAdapter(mAdapter);


        // Runs before the listeners are set, so it does not depend on the adapter's click handler.
        recentTask();


        // Tapping the lock icon starts Bluetooth first and then the GPS check, in that order.
        icon_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBluetooth();
                getGps(true);
            }
        });
        mAdapter.setOnItemClickLister(new SecurityLockListAdapter.OnItemClickLister() {
            @Override
            public void setOnItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The switch below matches labels by exact string. Two different keys, "创建任务" and
                // "创建任务 " with a trailing space, lead to different screens, so the space must be
                // kept.
                LockTypeBean.LockBean item = (LockTypeBean.LockBean) baseAdapter.getItem(position);
                MyLog.i(TAG, "POSITION：" + item.getLock_name());
                switch (item.getLock_name()) {
                    case "蓝牙开关锁":
                        // Throughout this switch, getConnectStatus(...) == 2 is the only value
                        // treated as connected.
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) != 2) {
                            toast("蓝牙未连接");
                            return;
                        }
                        // The scanned MAC is cleared before testTask. A device whose name contains
                        // "JGKEY" is refused here, and the current LOCKID is passed as it stands.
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
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == 2) {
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
                        // Both ids stay 0 unless a device is connected. A key fills key_id, and
                        // any other device fills lockId. So at most one of them is non-zero when
                        // CreateTaskActivity starts.
                        int lockId = 0, key_id = 0;
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == 2) {
                            if (Constants.MACNAME.contains("JGKEY")) {
                                // Every key whose code equals Constants.MAC is visited, so if
                                // several match, the last one wins. If none match, key_id stays 0.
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
                        // Same id rules as "申请任务". Only the "type" extra differs.
                        int lockId2 = 0, key_id2 = 0;
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == 2) {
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
                        // The key must be known to BluetoothUtils and also report status 2 before
                        // any command is sent.
                        if (BluetoothUtils.getRemoteDevice(Constants.MAC) == null || BaseApplication.mClient.getConnectStatus(Constants.MAC) != 2) {
                            toast("钥匙未连接");
                            hideWaitDialog();
                            return;
                        } else {
                            // A null MACNAME is let through here, together with the three named
                            // models.
                            if (Constants.MACNAME == null || Constants.MACNAME.contains("JGLOCK-02") || Constants.MACNAME.contains("JGLOCK03") || Constants.MACNAME.contains("JGKEY-03")) {
                                showWaitDialog("钥匙绑定中");
                                // mState is assigned before every instructionUtil call in this
                                // switch. The write happens only after the state is set.
                                Constants.mState = 5;
                                instructionUtil.writeBoundDate(userId);
                            } else {
                                toast("钥匙未连接");
                                hideWaitDialog();
                            }
                        }
                        break;
                    case "钥匙校时":
                        if (BluetoothUtils.getRemoteDevice(Constants.MAC) == null || BaseApplication.mClient.getConnectStatus(Constants.MAC) != 2) {
                            toast("钥匙未连接");
                            hideWaitDialog();
                            return;
                        } else {
                            if (Constants.MACNAME == null || Constants.MACNAME.contains("JGLOCK-02") || Constants.MACNAME.contains("JGLOCK03") || Constants.MACNAME.contains("JGKEY-03")) {
                                showWaitDialog("正在校时");
                                // Only the wait dialog is shown here. getInternetTimes continues
                                // the time sync.
                                getInternetTimes();
                            } else {
                                toast("钥匙未连接");
                                hideWaitDialog();
                            }
                        }
                        break;
                    case "钥匙脱机":
                        if (BluetoothUtils.getRemoteDevice(Constants.MAC) == null || BaseApplication.mClient.getConnectStatus(Constants.MAC) != 2) {
                            toast("钥匙未连接");
                            hideWaitDialog();
                            return;
                        } else {
                            // This gate accepts a null name or a name containing "JGLOCK". The
                            // dialog's button then chooses its path by "JGKEY-01" or "JGKEY-03".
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
                                // An earlier offline dialog is cancelled first, so tapping twice
                                // does not stack two of them.
                                if (dialogts != null) {
                                    dialogts.cancel();
                                }
                                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
                                builder.setTitle("钥匙脱机")
                                        .setContentView(keyconnetView)
                                        .setNegativeButton("确定", (dialog, which) -> {
                                            dialog.dismiss();
                                            // offlineType is set to "main" before either model
                                            // branch runs.
                                            Constants.offlineType = "main";
                                            if (Constants.MACNAME.contains("JGKEY-01")) {
                                                Constants.mState = 9;
                                                // Only the JGKEY-01 path clears dialoge. The
                                                // JGKEY-03 path leaves it as it is.
                                                instructionUtil.statusKey(0);
                                                if (dialoge != null) {
                                                    dialoge.cancel();
                                                    dialoge = null;
                                                }
                                            } else if (Constants.MACNAME.contains("JGKEY-03")) {
                                                getInternetTimeOffline();
                                            }
                                            // The "istuoji" flag is written after the model
                                            // branches, including when neither model name matched.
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
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) != 2) {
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
                            // A key, or an unknown name, cannot do SMS unlock. lock_open_type is
                            // reset to 0 so no SMS open type is left behind.
                            if (Constants.MACNAME == null || Constants.MACNAME.contains("JGKEY")) {
                                toast("蓝牙锁未连接");
                                Constants.lock_open_type = 0;
                                return;
                            }
                            //短信开锁/NB开锁
                            String timeCurrent = SPUtil.getString("timeCurrent");
                            MyLog.i(TAG, "timeCurrent  " + timeCurrent);
                            // lock_open_type is set to 1 before either certification or opening,
                            // so both paths see it.
                            Constants.lock_open_type = 1;
                            // Without a stored timestamp there is nothing to compare, so
                            // certification always runs first.
                            if (TextUtils.isEmpty(timeCurrent)) {
                                superCertification();
                                return;
                            }
                            // Both times use the yyyyMMddHHmmss form and are compared as plain
                            // numbers, not as seconds. For example, ...120000 to ...120459 gives
                            // 459, which is still valid. But ...125900 to ...130000 gives 4100
                            // after only one minute, which forces a new certification. A stored
                            // value that is not all digits makes Long.parseLong throw.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                            String format = simpleDateFormat.format(new Date());
                            long lTime = Long.parseLong(timeCurrent);
                            long cTime = Long.parseLong(format);
                            long useTime = cTime - lTime;
                            if (useTime > 500) {
                                superCertification();
                                return;
                            }
                            // Even inside the time window, the lock is opened directly only if
                            // MSGISVERVITY is set. Otherwise control is certified again.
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
                        if (isGpsEnable()) {
                            // The authorised list opens for a null name or any non-key device. GPS
                            // must be on first.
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
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == 2) {
                            // Only NB lock names are accepted for a restart.
                            if (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812")) {
                                showWaitDialog("正在重启...");
                                Constants.mState = 127;
                                instructionUtil.returnRegResult();
                                // The wait dialog is closed after a fixed 30000 ms, whatever the
                                // lock replies. The "重启完成" toast is a timeout and does not confirm
                                // anything from the lock.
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
                        if (!Constants.USBCONNECT) {
                            toast("锁具未连接");
                            return;
                        }
                        LOCKID = otgLockId;
                        testTask(LOCKID, true);
                        break;
                    case "巡检":
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == 2) {
                            if (Constants.MACNAME.contains("JGKEY-03")) {
                                Constants.inspection = true;
                                toast("巡检模式设置成功");
                            } else if (Constants.MACNAME.contains("JGKEY-01")) {
                                showWaitDialog();
                                Constants.mState = 30;
                                instructionUtil.readLockInfo();
                            } else {
                                getNetTime("inspection");
                            }
                        } else {
                            toast("蓝牙未连接");
                        }
                        break;
                    case "锁具信息":
                        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == 2) {
                            showWaitDialog("查询锁信息中");
                            // The flag is cleared before the query, so a result left from an
                            // earlier query is not reused.
                            isConnetLock = false;
                            // Each name family has its own query. Only the first matching branch
                            // runs, so if a name fits two families, the earlier test decides.
                            if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-01") || Constants.MACNAME.contains("JGLOCK-02"))) {
                                Constants.mState = 8;
                                instructionUtil.readLockInfo();
                                Timer timer = new Timer();
                                // After 8000 ms, message what=3 is posted to mHandler, whether or
                                // not the lock has answered by then.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Message message = Message.obtain();
                                        message.what = 3;
                                        mHandler.sendMessage(message);
                                    }
                                }, 8000);
                            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGKEY-03") || Constants.MACNAME.contains("JGLOCK03"))) {
                                Constants.mState = 103;
                                instructionUtil.getSecureInfo();
                            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812"))) {
                                Constants.mState = 126;
                                instructionUtil.getNBImei();
                            } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGGPS")) {
                                // Names containing "JGGPS" are looked up by otgSearchLockName, the
                                // same call the OTG path uses, but with the tag "JGGPS".
                                otgSearchLockName("JGGPS");
                            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("XY") || Constants.MACNAME.contains("DM08IV")
                                    || Constants.MACNAME.equals("JG-GS03C") || Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JG4GGS04D") || Constants.MACNAME.contains("JGNBGS04A"))) {
                                // These models are looked up on the server by MAC instead of being
                                // asked over Bluetooth.
                                AccountRequest.queryLockName(Constants.MAC, new Response.Listener<LockNameInfo>() {
                                    @Override
                                    public void onResponse(LockNameInfo response) {
                                        // The wait dialog is closed before the response is
                                        // checked, so every outcome below leaves it hidden.
                                        hideWaitDialog();
                                        if (response == null) {
                                            toast("数据错误");
                                            return;
                                        }
                                        // Message 1 means the lock was found. Message 1000 means
                                        // the login has expired. Any other value is reported as
                                        // the lock not being installed or having been deleted.
                                        if (response.getMessage() == 1) {
                                            String locks_name = "", lock_type_name = "", area_name = "";
                                            if (response.getLocks() != null) {
                                                locks_name = response.getLocks().getLocks_name();
                                            } else {
                                                // If no lock is returned, the name shows a not-found
                                                // text, and the type and area stay empty strings.
                                                locks_name = "未查询到该锁具";
                                            }
                                            if (response.getLocks() != null) {
                                                lock_type_name = response.getLocks().getLockType().getLock_type_name();
                                            }
                                            if (response.getLocks() != null) {
                                                area_name = response.getLocks().getArea_name();
                                            }
                                            // The unlock methods are joined with "/" and no slash
                                            // follows the last one. For example, A, B, C becomes
                                            // "A/B/C".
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
                                            // The dialog is not shown once the activity is
                                            // finishing, so no dialog is attached to a window that
                                            // is going away.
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
                                                                // Confirming the dialog calls BaseApplication.exit,
                                                                // so the user has to start again and log in.
                                                                BaseApplication.getInstance().exit();
                                                            }
                                                        });
                                                dialogin = builder.create();
                                                if (!isFinishing()) {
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
                            }
                        } else if (Constants.USBCONNECT) {
                            otgSearchLockName("OTG");
                        } else {
                            toast("钥匙或锁未连接");
                        }
                        break;
                    case "离线上传":
                        final Intent mUIntent = new Intent(SecurityMainActivity.this, OfflineLogListActivity.class);
                        mUIntent.putExtra("title", "本地日志");
                        mUIntent.putExtra("type", 1);
                        startActivity(mUIntent);
                        break;
                    case "离站确认":
                        // The wait dialog is shown before the checks. Every branch that ends with
                        // a toast hides it again.
                        showWaitDialog("正在加载");
                        // Either condition is enough here: the device is known to BluetoothUtils
                        // or it reports status 2. Other items in this switch require both.
                        if (BluetoothUtils.getRemoteDevice(Constants.MAC) != null || BaseApplication.mClient.getConnectStatus(Constants.MAC) == 2) {
                            if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK-02")) {
                                Constants.mState = 18;
                                instructionUtil.readLockInfo();
                            } else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGLOCK03")) {
                                Constants.mState = 114;
                                instructionUtil.getSensorStatus();
                            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGLOCKNB") || Constants.MACNAME.contains("CMU812"))) {
                                Constants.mState = 1000;
                                instructionUtil.getSensorStatus();
                            } else if (Constants.MACNAME != null && (Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JG4GGS04D") || Constants.MACNAME.contains("JGNBGS04A") || Constants.MACNAME.contains("JG-GS03C"))) {
                                Constants.mState = 18;
                                instructionUtil.searchLockStatus();
                            } else {
                                // DM08IV locks not in macList are checked over HTTP. Those in
                                // macList fall through to the next branch and are read over
                                // Bluetooth, so this test must stay before the macList test.
                                if (Constants.MACNAME != null && Constants.MACNAME.contains("DM08IV") && !Constants.macList.contains(Constants.MAC)) {
                                    Constants.mState = 18;
                                    AccountRequest.getDm08LockStatus(Constants.MAC, new Response.Listener<LockStatus>() {
                                        @Override
                                        public void onResponse(LockStatus response) {
                                            if (response.getData() == null) {
                                                hideWaitDialog();
                                                toast("请求失败");
                                            } else {
                                                // An open value of 0 continues to the network time
                                                // step with tag "offsite". Any other value plays the
                                                // failure clip and keeps the user at the station.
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
                                    Constants.mState = 18;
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

        // The key or lock info panel is shown only if a device is both known and connected when
        // the screen is built. Names that are neither JGKEY nor JGLOCK leave the default layout.
        if (BluetoothUtils.getRemoteDevice(Constants.MAC) != null && BaseApplication.mClient.getConnectStatus(Constants.MAC) == 2) {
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
        // The USB permission intent and receiver are set up before initUsb runs.
        pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.pritaza.jganzhiyun.security_activity.USB_PERMISSION"), 0);
        receiveBroadCast();
        initUsb();  //初始化连接
        // firstStatus starts as true each time the screen is built.
        firstStatus = true;
        Constants.LOGIN_STATUS = "onLine";
        // A null userBean lands in the catch. userId, ugId and cID then stay 0, Constants.user_id
        // is not assigned, and the screen carries on.
        try {
            Constants.user_id = userId = userBean.getUser_id();
            ugId = userBean.getUg_id();
            cID = userBean.getC_id();
        } catch (Exception e) {
            e.printStackTrace();
            toast("本地数据异常");
        }
        // Pending logs are uploaded only when Wi-Fi is active or some network is reported
        // available. Otherwise they wait for a later upload.
        if (AccountRequest.isWiFiActive(this) || AccountRequest.isNetworkAvailable(this)) {
            uploadLog();
        }
        MyLog.i(TAG, " activity thread id " + Thread.currentThread().getId());
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // These two lines only log whether the network and GPS location providers are on. Nothing
        // here depends on their result.
        Log.e("DevLog", "网络定位是否打开 " + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        Log.e("DevLog", "GPS是否打开 " + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        initMqService();
    }

}
