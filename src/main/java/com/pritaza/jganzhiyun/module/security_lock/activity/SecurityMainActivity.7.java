package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;
import com.pritaza.jganzhiyun.module.app.LoginActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.KeysInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.MessagequqeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zbar.lib.CameraActivity;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SecurityMainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
        DialogInterface.OnKeyListener {
    public static String otgLockId = "";
    private int userId;
    private TextView tvLockName, tvLockArea, tvLockMac;

    private TextView tvCount, tvLockVersion, taskName, taskKeyName, taskLockName, taskStartTime, taskEndTime;

    private String LOCKID;

    private LockNameInfo lockInfoById;
    private boolean firstStatus;
    private BluetoothAdapter mBluetoothAdapter;
    private LocationManager locationManager;
    public static volatile int readCount = 0;
    private int cID;
/**
     * 获取蓝牙key列表
     */
    private void requestKeyList() {
        AccountRequest.findKeys(userId, new Response.Listener<KeysInfo>() {
            @Override
            public void onResponse(KeysInfo keysInfo) {
                hideWaitDialog();
                if (keysInfo == null) {
                    toast("数据错误");
                    return;
                }
                // Code 1 stores the keys globally and chains into the task request. Code 1000
                // means the login has expired.
                if (keysInfo.getMessage() == 1) {
                    Constants.keysInfo = keysInfo;
                    requestTaskList();
                }else if (keysInfo.getMessage() == 1000) {
                    // dialogin is created at most once for the activity. Later expiry codes from
                    // any request show nothing more, and it is shown only while the activity is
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
                                        // Confirming ends the whole application, so the user must
                                        // start it again and log in.
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                        if (!isFinishing()) {
                            dialogin.show();
                        }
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

    @Override
    public void onResume() {
        super.onResume();
        // firstStatus skips the refresh on exactly one resume, because it is reset to false below.
        // LOCKID must be non-null here, since isEmpty is called on it.
        if (!firstStatus) {
            // A fresh list is needed because the task response only appends to it. Reusing the old
            // one would duplicate tasks on every resume.
            ordinaryTasklist = new ArrayList<>();
            if (!LOCKID.isEmpty()) {
                requestLock();
            }
            requestTaskList();
        }
        // The read counter starts again from zero on every resume, whether or not the refresh ran.
        readCount = 0;
        firstStatus = false;
    }

    /**
     * 获取锁详情信息
     */
    private void requestLock() {
        AccountRequest.queryLockName(LOCKID, new Response.Listener<LockNameInfo>() {
            @Override
            public void onResponse(LockNameInfo lockNameInfo) {
                if (lockNameInfo == null) {
                    toast("数据错误");
                    return;
                }
                if (lockNameInfo.getMessage() == 1) {
                    // The screen and the global lock fields change only when the lock has at least
                    // one lock-core entry. Otherwise the previous values stay.
                    if (lockNameInfo.getLocks() != null && lockNameInfo.getLocks().getLockInfo() != null && lockNameInfo.getLocks().getLockInfo().size() > 0) {
                        lockInfoById = lockNameInfo;
                        tvLockName.setText(lockNameInfo.getLocks().getLocks_name());
                        tvLockArea.setText(lockNameInfo.getLocks().getArea_name());
                        tvLockVersion.setText(lockNameInfo.getLocks().getType_code());
                        // Over USB the server's MAC is shown, falling back to otgLockId when it is
                        // empty. Otherwise the MAC of the current Bluetooth connection is shown.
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
                        for (int i = 0; i < lockInfo.size(); i++) {
                            // Any lock core whose name contains "NB" sets NblockId. With several
                            // matches, the last one is kept.
                            if (lockInfo.get(i).getLock_core_name().contains("NB")) {
                                Constants.NblockId = lockInfo.get(i).getUnique_id();
                                if (Constants.MACNAME.contains("JGNBGS4A") || Constants.MACNAME.contains("JGNBGS04A") || Constants.MACNAME.contains("JG4GGS04D")) {
                                    // Battery is uploaded only for the listed device names and
                                    // only when a nonzero level has been read.
                                    if (Constants.NblockId != null && Constants.ELECTRICITY != 0) {
                                        AccountRequest.UploadBattery(Constants.NblockId, Constants.ELECTRICITY, info -> {
                                            MyLog.e(TAG, "：" + info.getMessageText());
                                        }, error -> {
                                            // A 404 is logged as an older server version. Errors
                                            // with no HTTP response are not logged at all.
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
                        // The MAC is uploaded only when the server has none for this lock and the
                        // connected device name does not contain "JGKEY".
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
                        if (!isFinishing()) {
                            dialogin.show();
                        }
                    }
                } else {
                    // Any other message code means the lock is not known. The display and the NB
                    // globals are cleared so later uploads do not use another lock's ids.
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

    private CustomDialogSingle dialogin;
    private List<TasksInfo.TasksBean> ordinaryTasklist;//普通任务

    /** 获取任务单
     * */
    private void requestTaskList() {
        AccountRequest.findOrderTask(userId, 1, 1, 3, new Response.Listener<TasksInfo>() {
            @Override
            public void onResponse(TasksInfo tasksInfo) {
                hideWaitDialog();
                // Every branch below starts from cleared task fields, so a failed or empty
                // response leaves the header blank rather than showing a stale task.
                if (tasksInfo == null) {
                    toast("数据错误");
                    return;
                }
                if (tasksInfo.getMessage() == 1) {
                    taskName.setText("");
                    taskKeyName.setText("");
                    taskLockName.setText("");
                    taskStartTime.setText("");
                    taskEndTime.setText("");
                    // The global list is cleared before the new one is built. After one successful
                    // run this is the same object as ordinaryTasklist (see the assignment further
                    // down), so this also empties that list.
                    Constants.bluetoothList.clear();
                    List<TasksInfo.TasksBean> tasksBeanList = SPUtil.getTaskInfoList(SPUtil.TASK_INFO);
                    if (tasksInfo.getTask() != null && tasksInfo.getTask().size() > 0) {
                        for (int i = 0; i < tasksInfo.getTask().size(); i++) {
                            TasksInfo.TasksBean serverTaskBean = tasksInfo.getTask().get(i);
                            if (tasksBeanList != null && tasksBeanList.size() > 0) {
                                for (int j = 0; j < tasksBeanList.size(); j++) {
                                    // Tasks are matched by task_id so the offline flag stored on
                                    // the device survives a refresh from the server. If ids repeat
                                    // in the saved list, the last match wins.
                                    if (tasksBeanList.get(j).getTask_id() == serverTaskBean.getTask_id()) {
                                        serverTaskBean.setTask_offline(tasksBeanList.get(j).isTask_offline());
                                    }
                                }
                            }
                            // Only tasks whose status is 3 count as ordinary tasks and are kept
                            // for the Bluetooth flow.
                            if (serverTaskBean.getTask_status() == 3){
                                    ordinaryTasklist.add(serverTaskBean);
                                }
                            }
                         // This shares the list rather than copying it, so later changes through
                         // either name are seen by both.
                         Constants.bluetoothList = ordinaryTasklist;
                         SPUtil.saveOfflineInfoList("ordinaryTasklist",ordinaryTasklist);
                        MyLog.i(TAG,"普通任务本地存入");


                        // Finds the newest send time, e.g. 1000, 2500 and 1800 give 2500. If any
                        // task has an empty or unparsable send time, the method returns here. The
                        // list is already saved, but the header fields stay blank.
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
                        for (int i = 0; i < ordinaryTasklist.size(); i++) {
                            TasksInfo.TasksBean bean = ordinaryTasklist.get(i);
                            // Every task whose time equals the newest is written to the header, so
                            // on a tie the last one in list order is shown.
                            if (StringUitl.formatTimes(bean.getTask_sendtime()) == currentTaskTime) {
                                taskName.setText(bean.getTask_name());
                                taskKeyName.setText(bean.getKeys_name());
                                // One lock shows its name, two or more show the first two followed
                                // by "等", and none shows an empty string.
                                if (bean.getTask_locks_0().size()==1){
                                    taskLockName.setText(bean.getTask_locks_0().get(0).getLocks_name());
                                }else if(bean.getTask_locks_0().size()>1){
                                    taskLockName.setText(bean.getTask_locks_0().get(0).getLocks_name()+"/"+bean.getTask_locks_0().get(1).getLocks_name()+" 等");
                                }else{
                                    taskLockName.setText("");
                                }

                                // Start and end come only from the first time slot. An empty slot
                                // list shows an empty string.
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
                                        // Here the login screen is started before the application
                                        // exits, unlike the key and lock handlers.
                                        Intent intent = new Intent(SecurityMainActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                        if (!isFinishing()) {
                            dialogin.show();
                        }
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
        // Sent straight after the task request without waiting for its reply, so the two responses
        // can arrive in either order.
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
                    // The label is capped at "99", while the launcher badge gets the full unread
                    // count.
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
                        if (!isFinishing()) {
                            dialogin.show();
                        }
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
    public boolean isGpsEnable() {
        // This assigns locationManager as a side effect. getGps relies on that field being set
        // before it is called.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider state is returned.
        boolean providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return providerEnabled;
    }

    /**
     * Needs Bluetooth on, both network and GPS location on, and the location permission granted,
     * checked in that order. isQR chooses between the QR scanner and the Bluetooth device list.
     * The two SDK branches run the same steps.
     */
    public void getGps(boolean isQR){
        if (Build.VERSION.SDK_INT >= 23) {
            if (mBluetoothAdapter.isEnabled()) {
                boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Log.e("David", "网络定位是否打开 " + networkEnabled);
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Log.e("David", "GPS是否打开 " + gpsEnabled);
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    boolean flag = AndPermission.hasPermissions(this, Permission.Group.LOCATION);
                    // When permission is missing it is only requested here. Nothing continues
                    // after it is granted, so the user has to start the action again.
                    if (!flag) {
                        AndPermission
                                .with(this)
                                .runtime()
                                .permission(Permission.Group.LOCATION)
                                .start();
                    } else {
                        if (isQR) {
                            // The scanner result comes back with request code 1. If a Bluetooth
                            // device is currently connected (status 2), it is disconnected so the
                            // scanned lock can be connected instead.
                            startActivityForResult(new Intent(this, CameraActivity.class), 1);
                            if (!TextUtils.isEmpty(Constants.MAC)) {
                                // 2: device connected
                                if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == 2) {
                                    BaseApplication.mClient.disconnect(Constants.MAC);
                                }
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(this, BluetoothListActivity.class);
                            // The device list receives the user id and cID as extras under these
                            // keys.
                            intent.putExtra("userId", userId);
                            intent.putExtra("cID", cID);
                            startActivity(intent);
                        }
                    }
                } else {
                    // Reached when either location provider is off, not only when both are.
                    requestLocationPermission("");
                }
            } else {
                // If Bluetooth is off, it only tries to turn it on and reports the result. The
                // scan or list is not started, so the user must tap again.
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
                                if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == 2) {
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
}
