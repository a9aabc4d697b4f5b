package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.new_work.entity.LockTypeBean;
import com.pritaza.jganzhiyun.module.security_lock.adapter.SecurityLockListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.mqtt.MqService;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Main security-lock screen: builds the function menu, checks a device's tasks with the server,
 * and uploads inspection logs, keeping failed logs locally.
 */
public class SecurityMainActivity extends BaseActivity implements View.OnClickListener , AMapLocationListener, DialogInterface.OnKeyListener {

    private int userId;

    private String times;
    private UserInfo.UserBean userBean;
    private SecurityLockListAdapter mAdapter;
    private MediaPlayer keyconnetmp3;
    private CustomDialogSingle dialogts;

    private List<LogOffLineInfo> logInfooffline;
    private List<LogOffLineInfo> logInfo;
    private List<String> funs;


    @Override
    public void initData() {
        showWaitDialog("正在加载");
        requestDm083bList();
        requestKeyList();

        // Each index maps to one fixed group builder, 0 to 4. Names past index 4 get no entry, so
        // the list holds at most five groups. lockType.get(i) is valid only because each earlier
        // index added exactly one element.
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

        // Groups with no permitted function (their list filtered by funs) are dropped so the menu
        // shows only non-empty groups. An iterator is used because removing inside a for-each loop
        // throws ConcurrentModificationException.
        Iterator<LockTypeBean> iterator = lockType.iterator();
        while (iterator.hasNext()) {
            LockTypeBean personRecord = iterator.next();
            if (personRecord.getLockBeanList().isEmpty()) {
                iterator.remove();
            }
        }

        mAdapter.setNewData(lockType);
    }

    private final ServiceConnection connection;

    /**
     * BIND_AUTO_CREATE starts MqService if it is not running. The binding keeps it alive until the
     * connection is unbound.
     */
    private void initMqService() {
        Intent bindIntent = new Intent(this, MqService.class);
        bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Asks the server for this user's tasks on deviceId and decides whether unlocking may go
     * ahead. The key MAC is sent only when the connected device name contains "JGKEY"; otherwise
     * an empty string is sent.
     */
    private void testTask(String deviceId, boolean isOpenLock) {
        showWaitDialog("正在校验...");
        MyLog.i(TAG, "获取指定任务");
        String ble2ExTaskMac = "";
        if (Constants.MACNAME != null && Constants.MACNAME.contains("JGKEY")) {
            ble2ExTaskMac = Constants.MAC;
        }
        // A one-element array lets the anonymous listener both read and reset the start time. A
        // plain local would have to be effectively final.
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

                        // Codes: 1 means tasks were returned; 1000 means the login expired and the
                        // app exits; 2, 3 and any other code show the server's messageText in a
                        // dialog. Every branch sets Constants.isMSG, and it stays true only for
                        // code 1.
                        if (info.getMessage() == 1) {
                            Constants.isMSG = true;
                            // The full task list is stored globally before any task is chosen.
                            Constants.bluetoothTaskList = info.getTasks();
                            List<String> messageText = new ArrayList<>();
                            timeIn[0] = System.currentTimeMillis();
                            MyLog.i(TAG, "遍历任务开始 " + timeIn[0]);
                            // The first task with status 3 and expiry status 0 wins.
                            // showUnlockInfo gets its index, and no other task is reported.
                            for (int i = 0; i < info.getTasks().size(); i++) {
                                if (info.getTasks().get(i).getTask_status() == 3) {
                                    if (info.getTasks().get(i).getExpried_status() == 0) {
                                        MyLog.i(TAG, "遍历任务结束 " + (System.currentTimeMillis() - timeIn[0]));
                                        showUnlockInfo(info, i, isOpenLock);
                                        return;
                                    }
                                }
                            }
                            // Reached only when no task is usable. Time reasons for status-3 tasks
                            // are listed first (-1 not yet started, 1 expired), then status
                            // reasons. Any other status or expiry value adds nothing, so
                            // messageText can be empty.
                            for (int i = 0; i < info.getTasks().size(); i++) {
                                if (info.getTasks().get(i).getTask_status() == 3) {
                                    if (info.getTasks().get(i).getExpried_status() == -1) {
                                        messageText.add("【" + info.getTasks().get(i).getTask_name() + "】任务时间未到，开始时间为" + info.getTasks().get(i).getStart_time());
                                    } else if (info.getTasks().get(i).getExpried_status() == 1) {
                                        messageText.add("【" + info.getTasks().get(i).getTask_name() + "】任务已过期，结束时间为" + info.getTasks().get(i).getEnd_time());
                                    }
                                }
                            }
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
                            // The previous dialog is closed before its reference is replaced, so
                            // it does not stay on screen unreachable.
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
                            // Showing a dialog from a finishing activity fails with a window token
                            // error, so the show is skipped.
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

        sTlogOffLineInfo.setOperation_time(times);
        sTlogOffLineInfo.setUser_id(userId);
        sTlogOffLineInfo.setLogs_task_type("巡检");
        sTlogOffLineInfo.setLock_name(Constants.MACNAMES);
        sTlogOffLineInfo.setUser_name(userBean.getUg_name());
        sTlogOffLineInfo.setKey_code("");
        if (Constants.lgLock) {
            sTlogOffLineInfo.setLockcode(Constants.mLgLogId);
        } else {
            sTlogOffLineInfo.setLockcode(lOCKID);
        }
        sTlogOffLineInfo.setLockcode(lOCKID);
        sTlogOffLineInfo.setLogs_status("操作成功");
        sTlogOffLineInfo.setLogsType(1);
        sTlogOffLineInfo.setLock_open_type(0);
        // Clearing first makes the upload carry exactly this one entry.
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
                    // The earlier player is stopped and released before a new one is created, so
                    // native audio resources are not held twice.
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.inspectionsuccess);
                    keyconnetmp3.start();
                } else if (info.message == 1000) {
                    // The log is saved locally before exit so the record survives the forced
                    // logout.
                    logInfooffline.add(sTlogOffLineInfo);
                    // The whole offline list is rewritten under "logOffLineInfos" each time, not
                    // just the new entry.
                    SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                    toast("登录信息过时，请重新登录");
                    BaseApplication.getInstance().exit();

                } else {

                    logInfooffline.add(sTlogOffLineInfo);
                    SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                    toast("巡检日志上传失败,日志保存本地");
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error a new log with the same field values is built and appended to
                // the offline list, then persisted like the server-failure path.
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
                logInfooffline.add(logOffLineInfo);
                SPUtil.setStringList2("logOffLineInfos", logInfooffline);
                toast("巡检日志上传失败,日志保存本地");


            }

        });


    }


}
