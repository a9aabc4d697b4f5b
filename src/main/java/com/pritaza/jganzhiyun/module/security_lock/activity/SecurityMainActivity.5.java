package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.adapter.TaskbyDeviceIdAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.KeysInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DateUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.ImgDialog;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SecurityMainActivity extends BaseActivity implements View.OnClickListener,
        AMapLocationListener, DialogInterface.OnKeyListener {
    private MediaPlayer keyconnetmp3;
    private List<LogOffLineInfo> logInfo;
    private List<LogOffLineInfo> logInfooffline;
    private LockNameInfo lockInfoById;
    private NotificationManager manager;
    private Runnable offSiteLog;
    Handler mHandler;

    /**
     * Uploads one "蓝牙关锁" offsite log. The server result decides whether the entry is also kept in
     * the local offline list under "logOffLineInfos".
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
        // The upload list is cleared first, so each call sends exactly this one entry.
        logInfo.clear();
        logInfo.add(offLinelog);

        AccountRequest.insertListLogs(logInfo, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo info) {
                hideWaitDialog();
                if (info == null) {
                    toast("数据错误");
                    return;
                }
                // A message of 1 is the only success code. The handler gets what=105 with the MAC
                // and log time 100 ms later.
                if (info.message == 1) {
                    Message msg = Message.obtain();
                    msg.what = 105;
                    Bundle bundle = new Bundle();
                    bundle.putString("lockId", Constants.MAC);
                    bundle.putString("time", Constants.mLgLogTime);
                    msg.obj = bundle;
                    mHandler.sendMessageDelayed(msg, 100);
                    logInfo.clear();
                    toast("离站日志上传成功");
                    // The previous prompt player is stopped and released before a new one is
                    // created, so prompts never overlap and each old player is freed.
                    if(keyconnetmp3!=null){
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.lizhansuccess);
                    keyconnetmp3.start();
                }else if(info.message==1000){
                    logInfooffline.add(offLinelog);
                    SPUtil.setStringList2("logOffLineInfos", SecurityMainActivity.this.logInfooffline);
                    toast("登录信息过时，请重新登录");
                    BaseApplication.getInstance().exit();
                }
                else {
                    // The offline list only grows. The new entry is appended and the whole list is
                    // written back, so earlier unsent logs are kept.
                    logInfooffline.add(offLinelog);
                    SPUtil.setStringList2("logOffLineInfos", SecurityMainActivity.this.logInfooffline);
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
                hideWaitDialog();
                // On a network error the entry is rebuilt with the current clock time and
                // Constants.NblockId as key code. This differs from the success path, which uses
                // Constants.mLgLogTime and an empty key code.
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
                logInfooffline.add(log);
                SPUtil.setStringList2("logOffLineInfos", SecurityMainActivity.this.logInfooffline);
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


    private ImgDialog dialounlock;
    /**
     * Builds the "校验通过" dialog. When oneTask is true it is shown at once. Otherwise only a toast
     * is given and what=41 is posted to mHandler instead of showing it.
     */
    private void showUnlockInfo(final  TaskByDeviceIdInfo info,final int position,boolean oneTask){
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
        // A USB connection takes precedence over the device name. Names containing "JGKEY" get the
        // key layout with a link to LockInfoActivity, and all others get the lock layout.
        if(Constants.USBCONNECT){
            dialogLock.setVisibility(View.VISIBLE);
            btClock.setVisibility(View.VISIBLE);
            tvTitles.setText("请保持数据线连接进行操作。");
        }
        else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGKEY")) {
            dialogKey.setVisibility(View.VISIBLE);
            tvTitles.setText("请保持蓝牙连接进行操作。");
            btShowLock.setOnClickListener(v -> {
                Intent intent=new Intent(this,LockInfoActivity.class);
                intent.putExtra("taskbydeviceidinfo", (Serializable) info.getTasks().get(position));
                intent.putExtra("position",position);
                startActivity(intent);
                // dialounlock is assigned near the end of this method, before the dialog can be
                // shown. It is therefore set by the time any click runs.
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
        // The close button is shown only for USB, or for a non-null MACNAME containing "JGGSS" or
        // "JG-GS03C". Because of this, the BLE close path below can read MACNAME without a null
        // check.
        if (Constants.MACNAME!=null && (Constants.MACNAME.contains("JGGSS")||Constants.MACNAME.contains("JG-GS03C"))){
            btClock.setVisibility(View.VISIBLE);
        }
        getTaskMessage();
        btUnlock.setOnClickListener(v -> {
            //开锁
            if (Constants.USBCONNECT) {
                // OTG open needs "open_otg_lock" and BLE open needs "bluetooth_open_lock". Either
                // way the dialog is closed afterwards, even when permission is missing.
                if (!funs.contains("open_otg_lock")) {
                    toast("无OTG开锁权限");
                } else {
                    // The transport is recorded in Constants.unlock_type before the time request
                    // starts.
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
        btClock.setOnClickListener(v -> {
            //关锁
            if (Constants.USBCONNECT) {
                // OTG close is gated by the same "open_otg_lock" permission as OTG open.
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
                    // For BLE, a name matching neither condition makes the close click do nothing
                    // except close the dialog.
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
        dialounlock = builder.create();
        if (!isFinishing()) {
            if (!dialounlock.isShowing()) {
                if(oneTask)
                    dialounlock.show();
                if (!oneTask) {
                    Message msg = Message.obtain();
                    msg.what = 41;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    private ImgDialog dialono;
    private UserInfo.UserBean userBean;
    private int userId;
    private List<String> funs;
    /**
     * An empty list means the device has no task, and the hint text depends on the create/apply
     * permissions. A non-empty list means verification failed, and its entries are listed.
     */
    private void showDialogs(List<String> info){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_img_content, null);
        ListView lvContent = (ListView) view.findViewById(R.id.lv_content);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvTitles = (TextView) view.findViewById(R.id.tv_titles);
        Button btTask = (Button) view.findViewById(R.id.bt_tasking);
        Button btCreateTask = (Button) view.findViewById(R.id.bt_createtask);
        Button btApplyTask = (Button) view.findViewById(R.id.bt_applytask);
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

        // Any entry containing "未下发" shows the dispatch button and suppresses both the create and
        // apply buttons.
        boolean ifShowNotOffTask = false;
        for (int i = 0;i<info.size();i++){
            String item = info.get(i);
            if (item.contains("未下发")){
                ifShowNotOffTask = true;
                btTask.setVisibility(View.VISIBLE);
                break;
            }
        }
        if (!ifShowNotOffTask){
            // At most one of apply/create is made visible here, and apply is checked first.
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
                    // keyId and lockId stay 0 unless the device is connected and a matching record
                    // is found. CreateTaskActivity then receives 0.
                    int state = BaseApplication.mClient.getConnectStatus(Constants.MAC);
                    int keyId = 0,lockId = 0;
                    // 2: device connected
                    if (state==2){
                        if (Constants.MACNAME.contains("JGKEY")){
                            // Every key is scanned, so if several share the MAC, the last match
                            // wins.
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
                    // This mirrors the create handler. Only the "type" extra and the required
                    // "apply_task" permission differ.
                    int state = BaseApplication.mClient.getConnectStatus(Constants.MAC);
                    int keyId = 0,lockId = 0;
                    // 2: device connected
                    if (state==2){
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
        // The show is skipped while finishing, so that no dialog is attached to a dying window.
        if (!isFinishing()) {
            dialono.show();
        }
    }

    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //检测设备是否支持蓝牙功能
        if (mBluetoothAdapter == null) {
            toast("手机不支持蓝牙功能！");
            finish();
        }

    }

    private BluetoothAdapter mBluetoothAdapter;
    //排序后显示最新任务信息
    private void getTaskMessage(){
        // An empty list leaves the task display untouched.
        int size = Constants.bluetoothTaskList.size();//从请求接口后设备任务列表获取信息
        if(size>0){
            if(size==1){
                // A single task is used as is, without any date comparison.
                TaskByDeviceIdInfo.TasksBean taskFrist = Constants.bluetoothTaskList.get(0);
                sortTaskMessage(taskFrist);
            }else{
                String currentTime = DateUtil.getCurrentDate();//当前时间
                TaskByDeviceIdInfo.TasksBean taskNewTime = null;
                for(int i=0;i<size;i++){
                    TaskByDeviceIdInfo.TasksBean taskMessage = Constants.bluetoothTaskList.get(i);
                    String startTime = taskMessage.getStart_time();
                    // currentTime is replaced by each chosen start time, so later tasks are
                    // compared with the last pick rather than with now. For example, with now, A
                    // and B: A replaces now if compareDate(now, A) is 1, then B is compared with
                    // A.
                    if(DateUtil.compareDate(currentTime,startTime)==1){
                        currentTime = startTime;
                        taskNewTime = taskMessage;
                    }
                }
                MyLog.i(TAG, "current  Time ----"+(taskNewTime!=null?taskNewTime.getStart_time():"null time"));
                // taskNewTime is still null if no task satisfied the comparison, and
                // sortTaskMessage then receives null.
                sortTaskMessage(taskNewTime);
            }
        }
    }
}
