package com.pritaza.jganzhiyun.module.app;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;
import com.pritaza.jganzhiyun.module.security_lock.fragment.LockUnCodeFragment;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.DateUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Screen for key and lock actions. Results of the background clock fetches and of lock updates
 * reach the UI through mHandler with codes 209, 210, 217, 218, 220 and 221.
 */
public class BluetoothListActivity extends BaseActivity implements View.OnClickListener {
    private MediaPlayer keyconnetmp3;
    private int userId;
    String macdaress;
    public static String st_lock_idstr_action;
    private List<LogOffLineInfo> logInfo;
    private List<LogOffLineInfo> logInfooffline;
    private String times;
    private Handler mHandler;

    private void getTaskMessage() {
        List<TaskByDeviceIdInfo.TasksBean> tasks = com.pritaza.jganzhiyun.util.Constants.bluetoothTaskList;
        int size = tasks.size();
        if (size > 0) {
            TaskByDeviceIdInfo.TasksBean  temp = null;
            if (size == 1) {
                // A single task is taken without any start-time check.
                temp = tasks.get(0);
                sortTaskMessage(temp);
            } else {
                String currentTime = DateUtil.getCurrentDate();//当前时间
                for (int i = 0; i < size; i++) {
                    TaskByDeviceIdInfo.TasksBean tasksBean = tasks.get(i);
                    String startTime = tasksBean.getStart_time();
                    // DateUtil decides what a result of 1 means. Once a task matches, its start
                    // time replaces currentTime, so later tasks are compared against that start
                    // time and not against the current time.
                    int compare = DateUtil.compareDate(currentTime, startTime);//比较当前时间和任务的开始时间
                    if (compare == 1) {
                        currentTime=startTime;
                        temp = tasksBean;
                    }
                }
                // If no task compared as 1, temp is still null here and sortTaskMessage leaves
                // TASKNAME and TASKAREA unchanged.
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
                    // Every lock whose MAC equals Constants.MAC overwrites TASKAREA, so the last
                    // match wins. With no match, TASKAREA keeps whatever value it had before.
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
    // macdaress is only refreshed for JGKEY devices. Otherwise the record carries the value from
    // an earlier call, or null.
    if(com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("JGKEY")) {
        macdaress = com.pritaza.jganzhiyun.util.Constants.MAC;
    }
        // Cleared first so that only this one record is uploaded.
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
                    // Stop and release the previous player before creating a new one, so only one
                    // player exists at a time.
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.inspectionsuccess);
                    keyconnetmp3.start();
                } else if (response.message == 1000) {
                    logInfooffline.add(logs);
                    // The whole offline list, including earlier failures, is rewritten under
                    // "logOffLineInfo".
                    SPUtil.setStringList("logOffLineInfo", logInfooffline);
                    toast("登录信息过时，请重新登录");
                    BaseApplication.getInstance().exit();
                } else {
                    logInfooffline.add(logs);
                    SPUtil.setStringList("logOffLineInfo", logInfooffline);
                    toast("巡检日志上传失败,保存本地");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求异常，巡检日志保存本地");
                // This record is built when the error arrives, so it uses the values of times and
                // macdaress at that moment.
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
                logInfooffline.add(logs);
                SPUtil.setStringList("logOffLineInfo", logInfooffline);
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
                    // Only the Date header of the server's reply is used as the clock. The body is
                    // never read.
                    URL urls = new URL("http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);
                    MyLog.i(TAG, "校时服务器：http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);
                    URLConnection uc = urls.openConnection();
                    uc.connect();
                    // URLConnection returns 0 when the reply has no Date header. That formats as
                    // the epoch in the local time zone.
                    long localTime = uc.getDate();
                    Date date = new Date(localTime);
                    // times is written from this worker thread and is read elsewhere. The format
                    // is 14 digits: year, month, day, hour, minute and second.
                    times = sdf.format(date);
                    MyLog.i(TAG, "获取时间times=" + times);
                    msg.what = 220;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // On failure, times keeps its previous value.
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
                    // Only these two lockType strings send a message. Any other value sets times
                    // and notifies nobody.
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
                    // The fallback still sends the same message, so the caller goes ahead with the
                    // device clock.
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
        // The name chooses the lock-number source and the request type. A name that matches
        // neither family still sends the request, with empty type and lock_no.
        if (com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("JGKEY-01")||com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("JGLOCK-02")) {
            lock_no= com.pritaza.jganzhiyun.util.Constants.mLocks_no;
            type="jagon-1";
        }else if (com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("JGKEY-03")||com.pritaza.jganzhiyun.util.Constants.MACNAME.contains("JGLOCK03")) {
            // jagon-2 devices need st_lock_idstr_action to be set already. Without it the update
            // is dropped and nothing is shown to the user.
            if(TextUtils.isEmpty(st_lock_idstr_action)){
                MyLog.i(TAG,"获取锁具信息失败");
                return;
            }
            // All spaces are removed, so a spaced ID string is sent as one token.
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
                    msg.what = 217;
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
        // The broadcast is local, so only receivers in this app process get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
