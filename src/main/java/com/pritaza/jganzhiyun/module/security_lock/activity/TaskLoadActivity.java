/*
 * Shows one task's details from the launching intent and lets the user issue it, download its
 * attached file or picture, or mark it for offline use. Issuing starts with a server check of the
 * command number. For a named key with kl_type_id 1, a worker thread then sends one authorization
 * per lock and time window to the connected key and waits for a LOCK_SYNC_* local broadcast; every
 * other task goes straight to the server issue call. All asynchronous results, including download
 * progress, arrive in mHandler on the main looper as integer codes. After a successful issue the
 * task lists in Constants are reloaded, refresh broadcasts are sent, a sound plays and the screen
 * finishes.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DateUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能：任务详情发布
 */
public class TaskLoadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The two INSTRUCT_ values are written into the shared Constants.mState around key traffic:
     * INSTRUCT_SYNC_KEYS while authorizations are sent, INSTRUCT_CREA_LOG after a successful
     * issue.
     */
    private final int INSTRUCT_CREA_LOG = 2;
    private final int INSTRUCT_SYNC_KEYS = 7;// 同步数据给钥匙盒
    /**
     * These are message codes for mHandler. TASK_FAILURE equals 1, and the download uses the
     * literal codes 0 and 11 to 14, so a new code must not reuse any of these numbers.
     */
    private final int TASK_FAILURE = 0x001;
    private final int SYNC_SUCCESS = 2;
    private final int SYNC_DEFEATED = 3;
    private final int CODE_SUCCESS = 4;
    private final int CODEST_SUCCESS = 5;
    private TextView tvLockCommand;
    private TextView tvName;
    private TextView tvFoundTime;
    private TextView tvArea;
    private TextView tvFoundOperator;
    private TextView tvAuditOperator;
    private TextView tvTaskOperator;
    private TextView task_type;
    private TextView tvLock;
    private TextView tvKey;
    private TextView tvStatus;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private Button btLoad;
    private Button btLoaded;
    private Button btOpenFile;
    private Button openPic;
    private RelativeLayout rlTaskResponse;
    private TextView tvTaskResponse;
    private RelativeLayout rl_found_operator;
    private RelativeLayout rl_audit_operator;
    private RelativeLayout rl_input_time;//输入日期
    private EditText etInpuTime;//输入开始时间

    /**
     * Task passed in the "data" extra. Every view and request on this screen reads from it, and
     * the offline action changes it and hands it back to the caller.
     */
    private TasksInfo.TasksBean taskInfo;
    /**
     * Sent with the task-list reload and with each key authorization instruction; it is 0 when the
     * extra is absent.
     */
    private int userId;
    /**
     * Set by taskRequset(2) to the current time formatted as yyyyMMddHHmmss and parsed to a long,
     * so later times compare as larger numbers.
     */
    private long crtime;
    /**
     * Captured when the load button is pressed and read later by the handler's downloadTask calls,
     * so those handler cases depend on that click having happened first.
     */
    private int task_Id;
    /**
     * Written by downFile on the download thread and read by openfiless to build the view intent.
     */
    private String filePath;
    /**
     * Progress dialog created fresh by each downLoads call; the handler's download codes update or
     * dismiss the most recent one.
     */
    private ProgressDialog adialog;

    private LinearLayout rlLock;
    private TextView tvGateLock;
    private LinearLayout rlGate;
    private TextView tvOrderLock;
    private LinearLayout rlOrder;

    private RelativeLayout rlOrderStatus;
    private TextView orderNum;
    private TextView operationStatus;
    /**
     * Session-expired dialog built on the first reply of 1000 and reused after that; its button
     * exits the whole application.
     */
    private CustomDialogSingle dialogin;
    private MediaPlayer keyconnetmp3;//钥匙连接的声音
    /**
     * Releases a sound player once it has finished, and clears keyconnetmp3 only if the field
     * still refers to that same player, so a newer player started in the meantime is kept and the
     * field never points at a released player.
     */
    private final MediaPlayer.OnCompletionListener releaseOnCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
            if (keyconnetmp3 == mp) {
                keyconnetmp3 = null;
            }
        }
    };
    /**
     * Launch flag from the "show" extra. Only when it is true can an issued task that is not yet
     * offline show the offline-issue button.
     */
    private boolean show;

    @Override
    protected int getLayout() {
        return R.layout.activity_task_load;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.task_info));
        rlDayCode = findViewById(R.id.rl_day_code);
        idDayCode = findViewById(R.id.id_day_code);

        idOfflineLoad = (LinearLayout) this.findViewById(R.id.id_offline_load);//离线发布
        btLoad = findViewById(R.id.load);
        btLoaded = findViewById(R.id.loaded);
        btOpenFile = findViewById(R.id.open_file);
        openPic = findViewById(R.id.open_pic);
        tvLockCommand = findViewById(R.id.tv_lock_command);
        tvName = findViewById(R.id.tv_task_name);
        tvFoundTime = findViewById(R.id.tv_found_time);
        tvArea = findViewById(R.id.tv_task_area);
        tvFoundOperator = findViewById(R.id.tv_found_operator);
        tvAuditOperator = findViewById(R.id.tv_audit_operator);
        tvTaskOperator = findViewById(R.id.tv_task_operator);
        task_type = findViewById(R.id.tv_task_type);
        tvKey = findViewById(R.id.tv_key);
        tvStartTime = findViewById(R.id.tv_task_start_time);
        tvEndTime = findViewById(R.id.tv_end_start_time);
        tvLock = findViewById(R.id.tv_lock);
        tvGateLock = findViewById(R.id.tv_gate_lock);
        tvOrderLock = findViewById(R.id.tv_order_lock);
        rlLock = findViewById(R.id.rl_lock);
        rlGate = findViewById(R.id.rl_gate);
        rlOrder = findViewById(R.id.rl_order);

        rlOrderStatus = findViewById(R.id.rl_order_status);
        orderNum = findViewById(R.id.order_num);
        operationStatus = findViewById(R.id.operation_status);
        rlTaskResponse = findViewById(R.id.rl_task_response);
        tvTaskResponse = findViewById(R.id.tv_task_response);
        rl_found_operator = findViewById(R.id.rl_found_operator);
        rl_audit_operator = findViewById(R.id.rl_audit_operator);
        rl_input_time = findViewById(R.id.rl_input_time); //输入日期
        tvStatus = findViewById(R.id.tv_status);
        etInpuTime = findViewById(R.id.et_input_time);
        btLoad.setOnClickListener(this);
        btOpenFile.setOnClickListener(this);
        openPic.setOnClickListener(this);
        rlLock.setOnClickListener(this);
        rlGate.setOnClickListener(this);
        rlOrder.setOnClickListener(this);
        idOfflineLoad.setOnClickListener(this);//离线发布
        // The receiver is registered here and unregistered in onDestroy, so key-sync results are
        // received only while this screen exists.
        receiveBroadCast();
    }

    //离线发布
    private LinearLayout idOfflineLoad;
    private RelativeLayout rlDayCode;
    private TextView idDayCode;


    @Override
    public void initData() {
        Intent intent = getIntent();
        // The caller must pass the task as the "data" extra, because every line below dereferences
        // taskInfo.
        taskInfo = (TasksInfo.TasksBean) intent.getSerializableExtra("data");
        userId = intent.getIntExtra("userId", 0);
        show = getIntent().getBooleanExtra("show", false);
        // The attachment buttons are hidden when the task has no stored path, so downLoads is only
        // reached with a non-empty path.
        if (TextUtils.isEmpty(taskInfo.getTask_file_path())) {
            btOpenFile.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(taskInfo.getPic_path())) {
            openPic.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(taskInfo.getTask_leading_name())) { //任务发起人 设置信息，有数据显示
            rlTaskResponse.setVisibility(View.VISIBLE);
            tvTaskResponse.setText(taskInfo.getTask_leading_name());
        }
        // When a reviewer name exists, only the reviewer row is shown; otherwise only the creator
        // row is shown.
        if (!TextUtils.isEmpty(taskInfo.getCheck_user_name())) {
            rl_audit_operator.setVisibility(View.VISIBLE);
            tvAuditOperator.setText(taskInfo.getCheck_user_name());
        } else {
            rl_found_operator.setVisibility(View.VISIBLE);
            tvFoundOperator.setText(taskInfo.getCreate_user_name());
        }
        if (taskInfo.getTask_type_id() == 1) {
            // Shows at most the first two lock names. One lock gives "A". Two locks give "A/B 等",
            // because the suffix is added when i reaches 1. Three or more give the same "A/B 等",
            // since later names are skipped by the i < 2 test.
            if (taskInfo.getTask_locks_0() != null && taskInfo.getTask_locks_0().size() > 0) {
                for (int i = 0; i < taskInfo.getTask_locks_0().size(); i++) {
                    if (i < 2) {
                        if (taskInfo.getTask_locks_0().size() == 1) {
                            tvLock.append(taskInfo.getTask_locks_0().get(i).getLocks_name());
                        } else {
                            tvLock.append(taskInfo.getTask_locks_0().get(i).getLocks_name());
                            if (i == 0) {
                                tvLock.append("/");
                            }
                        }
                    }
                    if (i == 1) {
                        tvLock.append(" 等");
                    }
                }
            } else {
                tvLock.setText("");
            }
            rlGate.setVisibility(View.GONE);
            rlOrder.setVisibility(View.GONE);
        } else {
            if (taskInfo.getTask_locks_0() != null && taskInfo.getTask_locks_0().size() > 0) {
                for (int i = 0; i < taskInfo.getTask_locks_0().size(); i++) {
                    if (i < 2) {
                        if (taskInfo.getTask_locks_0().size() == 1) {
                            tvGateLock.append(taskInfo.getTask_locks_0().get(i).getLocks_name());
                        } else {
                            tvGateLock.append(taskInfo.getTask_locks_0().get(i).getLocks_name());
                            if (i == 0) {
                                tvGateLock.append("/");
                            }
                        }
                    }
                    if (i == 1) {
                        tvGateLock.append(" 等");
                    }
                }
            }
            // The ordered-lock summary follows the same two-name rule. Here the size test sits
            // outside the i < 2 test, but one, two or more names produce the same text as above.
            if (taskInfo.getTask_locks_1() != null && taskInfo.getTask_locks_1().size() > 0) {
                for (int i = 0; i < taskInfo.getTask_locks_1().size(); i++) {
                    if (taskInfo.getTask_locks_1().size() == 1) {
                        tvOrderLock.append(taskInfo.getTask_locks_1().get(i).getLocks_name());
                    } else {
                        if (i < 2) {
                            tvOrderLock.append(taskInfo.getTask_locks_1().get(i).getLocks_name());
                            if (i == 0) {
                                tvOrderLock.append("/");
                            }
                        }
                    }
                    if (i == 1) {
                        tvOrderLock.append(" 等");
                    }
                }
            }

            rlLock.setVisibility(View.GONE);
            rlOrderStatus.setVisibility(View.VISIBLE);

            orderNum.setText(taskInfo.getSort_index() + "");
            // A locks_status of 1 is shown as open and 2 as closed; any other value is shown as
            // not yet operated.
            if (taskInfo.getLocks_status() == 1) {
                operationStatus.setText("开");
            } else if (taskInfo.getLocks_status() == 2) {
                operationStatus.setText("关");
            } else {
                operationStatus.setText("【未操作】");
            }

        }
        // The day-code row stays hidden unless the task carries a day number.
        if (!TextUtils.isEmpty(taskInfo.getTask_day_number())) {
            rlDayCode.setVisibility(View.VISIBLE);
            idDayCode.setText(taskInfo.getTask_day_number());
        }
        tvKey.setText(taskInfo.getKeys_name());
        tvLockCommand.setText(taskInfo.getTask_number());
        tvName.setText(taskInfo.getTask_name());
        tvFoundTime.setText(taskInfo.getTask_createtime());
        tvArea.setText("");
        tvTaskOperator.setText(taskInfo.getUser_name());
        task_type.setText(taskInfo.getTask_type_name());
        // Each time window adds one line to the start column and one to the end column, so line n
        // of both columns belongs to the same window.
        for (int i = 0; i < taskInfo.getTask_time().size(); i++) {
            if (i > 0) {
                tvStartTime.append("\n");
            }
            tvStartTime.append(taskInfo.getTask_time().get(i).getStart_time());
        }
        for (int i = 0; i < taskInfo.getTask_time().size(); i++) {
            if (i > 0) {
                tvEndTime.append("\n");
            }
            tvEndTime.append(taskInfo.getTask_time().get(i).getEnd_time());
        }
        //任务下发下载按钮判断状态
        int task_status = taskInfo.getTask_status();
        if (task_status == 1) {
            tvStatus.setText("待审核");
            tvStatus.setTextColor(Color.RED);
            btLoaded.setText("待审核");
            btLoaded.setVisibility(View.GONE);
            rl_input_time.setVisibility(View.GONE);
        } else if (task_status == 2) {
            tvStatus.setText("未下发");
            tvStatus.setTextColor(Color.RED);
            btLoad.setVisibility(View.VISIBLE);
            rl_input_time.setVisibility(View.VISIBLE);
        } else if (task_status == 3) {
            tvStatus.setText("已下发");
            tvStatus.setTextColor(Color.BLACK);
            btLoaded.setText("已下发");
            btLoaded.setVisibility(View.GONE);
            rl_input_time.setVisibility(View.GONE);
            if (taskInfo.isTask_offline()) {//当前任务是否是离线发布
                idOfflineLoad.setVisibility(View.GONE);
            } else {
                if (show) {
                    idOfflineLoad.setVisibility(View.VISIBLE);
                }
            }
        } else if (task_status == 4) {
            tvStatus.setText("已驳回");
            tvStatus.setTextColor(Color.RED);
            btLoaded.setText("已驳回");
            btLoaded.setVisibility(View.GONE);
            rl_input_time.setVisibility(View.GONE);
        }

        // A nonzero cc_task_id hides the load button and the time input even when the status is 2.
        if (taskInfo.getCc_task_id() != 0) {
            btLoad.setVisibility(View.GONE);
            rl_input_time.setVisibility(View.GONE);
        }
    }

    private void receiveBroadCast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(TaskChangeReceiver, taskUpdateIntentFilter());
    }

    private static IntentFilter taskUpdateIntentFilter() {
        // Only the two key-sync outcome actions are listened for; TaskChangeReceiver turns each of
        // them into a handler message.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.LOCK_SYNC_SUCCESS");
        intentFilter.addAction("com.example.onlock.application.LOCK_SYNC_DEFEAT");
        return intentFilter;
    }


    /**
     * Collects issued tasks from the ordinary reload. The same list object is handed to
     * Constants.bluetoothList, so anything added here is also visible there.
     */
    private List<TasksInfo.TasksBean> ordinaryTasklist = new ArrayList<>();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_offline_load://离线发布
                // Only the end time of the first window is checked. A compareDate result of 1 is
                // treated as an expired task, and the task is then left unchanged.
                int compareDate = DateUtil.compareDate(DateUtil.getCurrentDate(), taskInfo.getTask_time().get(0).getEnd_time());
                if (1 == compareDate) {
                    toast("任务已过期");
                    return;
                }
                // Nothing is sent to the server here. The caller receives the changed task, with
                // its offline flag set, in the "data" extra of the result.
                taskInfo.setTask_offline(true);
                toast("离线任务下发成功");
                Intent data = new Intent();
                data.putExtra("data", taskInfo);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.load:
                showWaitDialog();
                // A missing or empty lock list ends the screen before any request is made, because
                // there would be no lock to authorize.
                if (taskInfo.getTask_locks_0() == null) {
                    hideWaitDialog();
                    toast("锁具不存在或已删除");
                    finish();
                    return;
                }
                if (taskInfo.getTask_locks_0() != null) {
                    if (taskInfo.getTask_locks_0().size() < 1) {
                        toast("锁具不存在或已删除");
                        finish();
                        return;
                    }
                }
                // The start time typed by the user is passed as typed to the command-number check.
                String time = etInpuTime.getText().toString();
                task_Id = taskInfo.getTask_id();
                List<String> dataListPW = new ArrayList<>();
                List<String> endUniqueIds = new ArrayList<>();
                List<String> uniqueIdsPW = new ArrayList<>();
                // Start and end times lose their '-', ':' and spaces, so the pattern yyyy-MM-dd
                // HH:mm:ss becomes yyyyMMddHHmmss. Index i in both lists stays the same window,
                // which downloadTasks relies on when it pairs sList.get(j) with eList.get(j).
                for (int i = 0; i < taskInfo.getTask_time().size(); i++) {
                    dataListPW.add(taskInfo.getTask_time().get(i).getStart_time().replace("-", "").replace(":", "").replace(" ", "").trim());
                    endUniqueIds.add(taskInfo.getTask_time().get(i).getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim());
                }
                // Collects the unique id of every lock entry in every lock of the task. Their
                // count is stored in Constants.mStatus for other code to read.
                for (int i = 0; i < taskInfo.getTask_locks_0().size(); i++) {
                    for (int j = 0; j < taskInfo.getTask_locks_0().get(i).getLockInfo().size(); j++) {
                        uniqueIdsPW.add(taskInfo.getTask_locks_0().get(i).getLockInfo().get(j).getUnique_id());
                    }
                }
                Constants.mStatus = uniqueIdsPW.size();
                // Only a named key with kl_type_id 1 takes the key-sync path, and only if the
                // connected device name contains "JGKEY-01". Every other case uses the server-only
                // path in downloadTaskSt.
                if (TextUtils.isEmpty(taskInfo.getKeys_name())) {
                    downloadTaskSt(time, task_Id);
                } else {// 有钥匙名称
                    if (taskInfo.getKl_type_id() == 2) {
                        downloadTaskSt(time, task_Id);
                    } else if (taskInfo.getKl_type_id() == 1) {
                        if (Constants.MACNAME != null && Constants.MACNAME.contains("JGKEY-01")) {// 是钥匙连接了
                            String keysCode = taskInfo.getKeys_code();
                            downloadTasks(time, task_Id, keysCode, uniqueIdsPW, dataListPW, endUniqueIds);
                        } else {
                            hideWaitDialog();
                            toast("钥匙未连接");
                            return;
                        }
                    } else {
                        downloadTaskSt(time, task_Id);
                    }
                }
                break;
            case R.id.open_file: //打开文件
                fileType = FileType.FILE;
                // The attachment URL joins the configured server address and port with the stored
                // relative path; downLoads encodes it.
                String url1 = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + "/" + taskInfo.getTask_file_path();
                downLoads(url1, fileType);
                break;
            case R.id.open_pic: //打开图片
                fileType = FileType.PICTURE;
                String url2 = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + "/" + taskInfo.getPic_path();
                downLoads(url2, fileType);
                break;
            case R.id.rl_lock:
            case R.id.rl_gate:
                // The plain lock row and the gate row both open the lock list as "taskLock"; the
                // ordered row opens it as "orderLock".
                Intent intent = new Intent(this, LockInfoActivity.class);
                intent.putExtra("data", taskInfo);
                intent.putExtra("type", "taskLock");
                startActivity(intent);
                break;
            case R.id.rl_order:
                Intent intent1 = new Intent(this, LockInfoActivity.class);
                intent1.putExtra("data", taskInfo);
                intent1.putExtra("type", "orderLock");
                startActivity(intent1);
                break;
        }
    }

    //校验命令号
    private void downloadTaskSt(String time, int taskId) {
        // Asks the server to check the command number for this task and start time. Reply 1 posts
        // CODEST_SUCCESS so the handler makes the issue request. Reply 1000 shows the
        // session-expired dialog. Any other reply, or a network error, hides the wait dialog with
        // a toast and keeps the screen open.
        AccountRequest.checkNumber(taskId, time, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo resultCodeInfo) {
                if (resultCodeInfo == null) {
                    toast("数据错误");
                    hideWaitDialog();
                    return;
                }
                if (resultCodeInfo.message == 1) {
                    sendMessage(CODEST_SUCCESS);
                } else if (resultCodeInfo.message == 1000) {
                    if (dialogin == null) {
                        View viewin = LayoutInflater.from(TaskLoadActivity.this).inflate(R.layout.key_connet, null);
                        TextView tvMsgin = viewin.findViewById(R.id.key_connet);
                        tvMsgin.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builderin = new CustomDialogSingle.Builder(TaskLoadActivity.this);
                        builderin.setTitle("提示").setContentView(viewin)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builderin.create();
                    }
                    dialogin.show();
                } else {
                    toast("命令号校验失败");
                    hideWaitDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideWaitDialog();
                toast("网络异常");
            }
        });
    }

    //校验命令号后将授权同步给钥匙
    private void downloadTasks(String time, int taskId, String keysCode, List<String> lList, List<String> sList, List<String> eList) {
        // Makes the same check as downloadTaskSt, but on success sends the key authorizations
        // instead of issuing directly. Here a mismatch or a network error also closes the screen.
        AccountRequest.checkNumber(taskId, time, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo resultCodeInfo) {
                if (resultCodeInfo == null) {
                    toast("数据错误");
                    hideWaitDialog();
                    return;
                }
                if (resultCodeInfo.message == 1) {//校验成功
                    MyLog.i(TAG, "授权钥匙串同步给钥匙扣");
                    // Runs on a worker thread because it sleeps 800 ms between instructions. For
                    // every lock id it sends one instruction per time window, counting them in
                    // Constants.mFalg; 3 ids and 2 windows give 6 sends and about 4.8 s of pauses.
                    // Nothing is sent while keysCode is empty. The outcome arrives later as a
                    // LOCK_SYNC_* broadcast.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Constants.mState = INSTRUCT_SYNC_KEYS;
                            Constants.mFalg = 0;
                            for (int i = 0; i < lList.size(); i++) {//发送指令
                                for (int j = 0; j < sList.size(); j++) {
                                    // A null lock id stops the whole sync. TASK_FAILURE is posted,
                                    // shown as an uncoded lock, and the screen closes;
                                    // instructions already sent for earlier ids stay sent.
                                    if (lList.get(i) != null) {
                                        if (!TextUtils.isEmpty(keysCode)) {
                                            // Each instruction carries userId, the lock id, the
                                            // start and end of window j, and the key code.
                                            instructionUtil.licensekeyString(userId, lList.get(i), sList.get(j), eList.get(j), keysCode);
                                            Constants.mFalg++;
                                            try {
                                                Thread.sleep(800);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {

                                        hideWaitDialog();
                                        Message msg = Message.obtain();
                                        msg.what = TASK_FAILURE;
                                        // mHandler is read once into a local variable because
                                        // onDestroy sets the field to null on the main thread.
                                        Handler handler = mHandler;
                                        if (handler != null) {
                                            handler.sendMessage(msg);
                                        }
                                        finish();
                                        return;
                                    }
                                }
                            }
                        }
                    }).start();
                } else if (resultCodeInfo.message == 1000) {
                    if (dialogin == null) {
                        View viewin = LayoutInflater.from(TaskLoadActivity.this).inflate(R.layout.key_connet, null);
                        TextView tvMsgin = viewin.findViewById(R.id.key_connet);
                        tvMsgin.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builderin = new CustomDialogSingle.Builder(TaskLoadActivity.this);
                        builderin.setTitle("提示").setContentView(viewin)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builderin.create();
                    }
                    dialogin.show();
                } else {
                    hideWaitDialog();
                    toast("命令号不匹配");
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideWaitDialog();
                toast("网络异常");
                finish();
            }
        });
    }

    private void taskRequset(final int type_id) {
        // Reloads the issued tasks of the given type after a successful issue. Type 2 keeps only
        // the newest issued task in Constants.orderTasklist; any other type appends all issued
        // tasks to ordinaryTasklist. It then broadcasts the matching refresh actions, plays the
        // success sound and finishes.
        AccountRequest.findOrderTask(userId, null, type_id, 0, new Response.Listener<TasksInfo>() {
            @Override
            public void onResponse(TasksInfo tasksInfo) {
                hideWaitDialog();
                if (tasksInfo.getMessage() == 1) {
                    if (type_id == 2) {
                        SimpleDateFormat dateForma = new SimpleDateFormat("yyyyMMddHHmmss");
                        String crtimeS = dateForma.format(new Date());
                        crtime = Long.parseLong(crtimeS);
                        if (tasksInfo.getTask() != null && tasksInfo.getTask().size() > 0) {
                            // Uses two passes. The first finds the largest task_id among status-3
                            // tasks; the second stores that task. With issued ids 5 and 9 and a
                            // status-2 task 12, only task 9 is kept. If no task has status 3,
                            // nothing is stored.
                            int tempTaskTd = 0;
                            for (int j = 0; j < tasksInfo.getTask().size(); j++) {
                                if (tasksInfo.getTask().get(j).getTask_status() == 3 && tasksInfo.getTask().get(j).getTask_id() > tempTaskTd) {
                                    tempTaskTd = tasksInfo.getTask().get(j).getTask_id();
                                }
                            }
                            for (int j = 0; j < tasksInfo.getTask().size(); j++) {
                                if (tasksInfo.getTask().get(j).getTask_status() == 3 && tasksInfo.getTask().get(j).getTask_id() == tempTaskTd) {
                                    BluetoothListActivity.taskNumStatus = 1;
                                    // The list is cleared before each add, so exactly one task
                                    // remains even if two issued tasks share the largest id.
                                    Constants.orderTasklist.clear();
                                    Constants.orderTasklist.add(tasksInfo.getTask().get(j));
                                    MyLog.i(TAG, "五防任务本地存入");
                                }
                            }
                        }
                    } else {
                        if (tasksInfo.getTask() != null && tasksInfo.getTask().size() > 0) {
                            for (int j = 0; j < tasksInfo.getTask().size(); j++) {
                                if (tasksInfo.getTask().get(j).getTask_status() == 3) {
                                    ordinaryTasklist.add(tasksInfo.getTask().get(j));
                                }
                            }
                            Constants.bluetoothList = ordinaryTasklist;
                            MyLog.i(TAG, "钥匙任务本地存入");
                        }
                    }
                    toast("任务下发成功");
                    // Type 1 refreshes the general list and the not-issued list, type 2 refreshes
                    // the order list, and other types send no broadcast.
                    if (type_id == 1) {
                        //广播刷任务列表的界面
                        //广播更改界面视图自己的
                        broadcastUpdates("com.example.onlock.application.REFRESHVIEW_TASK");
                        broadcastUpdates("com.example.onlock.application.REFRESHVIEW_NOT_ISSUED");
                    } else if (type_id == 2) {
                        broadcastUpdates("com.example.onlock.application.REFRESHVIEW_ORDERTASK");
                    }
                    // Any earlier player is stopped and released before a new one is created;
                    // releaseOnCompletion then releases this one when it ends.
                    if (keyconnetmp3 != null) {
                        keyconnetmp3.stop();
                        keyconnetmp3.release();
                    }
                    keyconnetmp3 = MediaPlayer.create(TaskLoadActivity.this, R.raw.tasksuceess);
                    keyconnetmp3.setOnCompletionListener(releaseOnCompletion);
                    keyconnetmp3.start();
                    tvStatus.setText("已下发");
                    finish();
                } else if (tasksInfo.getMessage() == 1000) {
                    if (dialogin == null) {
                        View viewin = LayoutInflater.from(TaskLoadActivity.this).inflate(R.layout.key_connet, null);
                        TextView tvMsgin = viewin.findViewById(R.id.key_connet);
                        tvMsgin.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builderin = new CustomDialogSingle.Builder(TaskLoadActivity.this);
                        builderin.setTitle("提示").setContentView(viewin)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builderin.create();
                    }
                    dialogin.show();
                } else {
                    toast("请求失败");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyLog.i(TAG, "请求失败！");
                hideWaitDialog();
                toast("请求失败，下发失败！");
            }
        });
    }

    /**
     * Selects which stored path downLoads uses as the local name. The code and label arguments are
     * not kept, and NONE matches no case in downLoads, so nothing is downloaded for it.
     */
    private enum FileType {
        NONE(-1, "无"), PICTURE(0, "图片"), FILE(1, "文件");
        FileType(int code, String label) {
        }
    }

    private FileType fileType = FileType.NONE;

    private void downLoads(final String urls, final FileType fileType) {
        adialog = new ProgressDialog(this);
        adialog.setMessage("0%");
        adialog.setInverseBackgroundForced(false);
        adialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = URLEncoder.encode(urls, "utf-8").replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/");
                    switch (fileType) {
                        case PICTURE:
                            downFile(url, taskInfo.getPic_path());
                            break;
                        case FILE:
                            // Only the text after the first '-' of the stored path is used as the
                            // local name, so "x-dir/name.pdf" is saved as "dir/name.pdf". A path
                            // with no '-' throws here and is caught below, where a download
                            // failure is reported.
                            downFile(url, taskInfo.getTask_file_path().split("-")[1]);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(14);
                }
            }
        }.start();
    }

    //0-文件夹；1-文件名
    private void downFile(String url, String fileName) {
        // Runs on the download thread. It checks that the name stays inside AnZhiYunDownLoad under
        // the media path, creates its folder and file, and streams the response body into the file
        // while posting progress codes. An existing file whose size already equals the reported
        // length is opened without downloading again.
        final int READ_TIME_OUT = 3000;
        final int CONNECT_TIME_OUT = 3000;
        final String catalogue = "/AnZhiYunDownLoad/";
        final String oldPath = getMediaPath(TaskLoadActivity.this) + catalogue;
        try {
            File baseFolder = new File(oldPath);
            String[] parts = fileName.split("/");
            // Makes three canonical-path checks: the full name, its first segment, and the first
            // two segments joined. A name such as "../x/y.pdf" resolves outside the base folder
            // and is refused with code 13, as is any IOException raised while resolving the paths.
            if (!isInsideFolder(baseFolder, new File(oldPath + fileName))
                    || !isInsideFolder(baseFolder, new File(oldPath + parts[0]))
                    || (parts.length > 1 && !isInsideFolder(baseFolder, new File(oldPath + parts[0] + File.separator + parts[1])))) {
                sendMessage(13);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            sendMessage(13);
            return;
        }
        try {
            // The folder is created with its download folder, and the empty target file is
            // created before the download.
            File catalogueFile = new File(oldPath + fileName.split("/")[0]);
            if (!catalogueFile.exists()) {
                boolean mkdir = catalogueFile.mkdirs();
                MyLog.i(TAG, " 创建目录 catalogue " + mkdir + " " + catalogueFile.getPath() + " --- " + catalogueFile.getAbsolutePath());
            }
            File downloadFiles = new File(catalogueFile + File.separator + fileName.split("/")[1]);
            if (!downloadFiles.exists()) {
                boolean files = downloadFiles.createNewFile();//创建文件
                MyLog.i(TAG, " createNewFile files " + files + " " + downloadFiles.getPath() + " --- " + downloadFiles.getAbsolutePath());
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            sendMessage(13);
        }
        HttpURLConnection conn = null;
        FileInputStream fis = null;
        InputStream is = null;
        FileOutputStream fos = null;
        filePath = getMediaPath(TaskLoadActivity.this) + catalogue + fileName; // 获取下载的文件路径
        MyLog.i(TAG, "    文件的保存路径 --- " + filePath);
        try {
            File file = new File(filePath);
            // fileLength is reset to 0, so the Range header is always "bytes=0-" and the output
            // stream below opens without append, overwriting the file.
            fileLength = 0;
            URL getUrl = new URL(url);
            conn = (HttpURLConnection) getUrl.openConnection();
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            String bytes = "bytes=" + fileLength + "-";
            conn.setRequestProperty("RANGE", bytes);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.connect();
            contentLength = conn.getContentLength();
            // The file was created above, so it can be opened for reading even before any byte is
            // downloaded; available() serves as its current size.
            fis = new FileInputStream(file);
            MyLog.i(TAG, " fis.available() " + fis.available() + "---" + contentLength);

            // contentLength is -1 when the server sends no length, and the expression turns that
            // into 1 so the 0 < 1 test still starts a download. When the sizes already match, the
            // existing copy is opened directly.
            if (file.exists() && (fis.available()) == contentLength) {
                fis.close();
                adialog.dismiss();
                openfiless();//判断文件是否下载完成,下载完成直接打开文件
            } else if (fileLength < (contentLength < 0 ? 1 : contentLength)) {// 断点续传
                is = conn.getInputStream();
                fos = new FileOutputStream(filePath, fileLength > 0);
                byte[] buffer = new byte[1024];
                int len;
                // Each read of up to 1024 bytes adds to fileLength and posts code 11. With 512000
                // of 1024000 bytes read, the handler shows 50%.
                while ((len = is.read(buffer)) > 0) {// 写缓存到文件
                    fos.write(buffer, 0, len);
                    fileLength += len; // 记录文件长度
                    sendMessage(11);
                }
                fos.flush();
                // sync forces the data to storage before code 12 offers to open it, so the viewer
                // reads the complete file.
                fos.getFD().sync();
                fos.close();
                is.close();
                sendMessage(12);
            }
        } catch (IOException e) {
            e.printStackTrace();
            sendMessage(14);
        } finally {
            // These calls close any stream left open when an exception skipped the normal closes;
            // any IOException from close is ignored.
            closeQuietly(fis);
            closeQuietly(is);
            closeQuietly(fos);
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    private static boolean isInsideFolder(File base, File target) throws IOException {
        // Compares canonical paths, which resolve ".." segments. The base path gets a trailing
        // separator before the prefix test, so for base /sd/AnZhiYunDownLoad a sibling such as
        // /sd/AnZhiYunDownLoadX is refused. The base itself is accepted through the equals test.
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Both fields are written by the download thread and read by mHandler to compute the
     * percentage. contentLength holds the value from the last response.
     */
    private long fileLength = 0;
    private int contentLength;

    private void sendMessage(int mag) {
        // Posts a bare code to mHandler. Once onDestroy has cleared the handler, the code is
        // dropped.
        Message ms = Message.obtain();
        ms.what = mag;
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(ms);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void openfiles() {//文件下载后处理
        // Runs on the main thread for code 12. It closes the progress dialog and asks before
        // opening; a file that was already complete skips this prompt.
        adialog.dismiss();
        toast("下载完成");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("下载完成，是否打开？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openfiless();
            }
        });
        builder.show();
    }

    private void openfiless() {//文件下载后打开文件
        // Opens filePath with whichever app handles its MIME type. From Android N it uses a
        // FileProvider content URI with authority packageName + ".provider" and a read grant,
        // because plain file URIs cannot be shared with other apps there. Older versions pass the
        // file URI.
        Intent intent = new Intent();
        File file = new File(filePath);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = getMIMEType(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            intent.setDataAndType(uriForFile, type);

        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
        startActivity(intent);
    }

    /**
     * 根据文件后缀名匹配对应文件类型
     */
    public static String getMIMEType(File f) {
        String end = f.getName();
        int i = end.lastIndexOf('.');
        String type = "*/*";
        if (i < 0) {
            return type;
        }
        end = end.substring(i).toLowerCase();
        if (TextUtils.isEmpty(end)) {
            return type;
        }
        for (String[] strings : Constants.MIME_MapTable) {// MIME_MapTable是所有文件的后缀名所对应的MIME类型
            if (end.equals(strings[0])) {
                type = strings[1];
            }
        }
        return type;
    }

    /**
     * 获取SD卡路径
     */
    private String getMediaPath(Context context) {
        // Prefers the shared external storage root when it is mounted, even read-only, or when its
        // state is null. Otherwise it uses the app's external files folder, then its internal
        // files folder. If all are missing it returns "", and download paths then start at
        // "/AnZhiYunDownLoad/".
        String dir = "";
        String state = Environment.getExternalStorageState();
        File dirFile;
        if (state == null || state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {//   has sdcard
            dirFile = Environment.getExternalStorageDirectory();
        } else {
            dirFile = context.getExternalFilesDir(null);
        }
        if (dirFile == null) {
            dirFile = context.getFilesDir();
        }
        if (dirFile != null) {
            dir = dirFile.getAbsolutePath();
        }
        return dir;
    }

    /**
     * 自己定义的Handler
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    // Case 0 shows the raw content length in the dialog text rather than a
                    // percentage.
                    adialog.setMessage("" + contentLength + "%");
                    MyLog.i("********文件长度-:", contentLength + "");
                    break;
                case 11:
                    long i = fileLength * 100 / contentLength;
                    adialog.setMessage(i + "%");
                    break;
                case 12:
                    openfiles();
                    break;
                case 13:
                    adialog.dismiss();
                    toast("创建失败");// 创建文件失败
                    break;
                case 14:
                    adialog.dismiss();
                    toast("下载失败");
                    break;
                case TASK_FAILURE:
                    toast("任务中有锁具未编码，任务下发失败！");
                    break;
                case SYNC_SUCCESS:
                    // The key has confirmed the sync, so the server is asked to mark the task
                    // issued. On reply 1 the screen refreshes the lists, plays the sound, sets
                    // Constants.mState to INSTRUCT_CREA_LOG, reloads ordinary tasks and finishes;
                    // other replies are handled as in the command-number check.
                    AccountRequest.downloadTask(task_Id, new Response.Listener<ResultCodeInfo>() {
                        @Override
                        public void onResponse(ResultCodeInfo resultCodeInfo) {
                            if (resultCodeInfo == null) {
                                toast("数据错误");
                                hideWaitDialog();
                                return;
                            }
                            if (resultCodeInfo.message == 1) {
                                hideWaitDialog();
                                toast("任务下发成功");
                                // 创建更新数据的广播
                                broadcastUpdates("com.example.onlock.application.REFRESHVIEW_TASK");
                                broadcastUpdates("com.example.onlock.application.REFRESHVIEW_NOT_ISSUED");
                                if (keyconnetmp3 != null) {
                                    keyconnetmp3.stop();
                                    keyconnetmp3.release();
                                }
                                keyconnetmp3 = MediaPlayer.create(TaskLoadActivity.this, R.raw.tasksuceess);
                                keyconnetmp3.setOnCompletionListener(releaseOnCompletion);
                                keyconnetmp3.start();
                                tvStatus.setText("已下发");
                                Constants.mState = INSTRUCT_CREA_LOG;
                                taskRequset(1);
                                finish();
                            } else if (resultCodeInfo.message == 1000) {
                                if (dialogin == null) {
                                    View viewin = LayoutInflater.from(TaskLoadActivity.this).inflate(R.layout.key_connet, null);
                                    TextView tvMsgin = viewin.findViewById(R.id.key_connet);
                                    tvMsgin.setText("登录信息已失效，请重新登录");
                                    CustomDialogSingle.Builder builderin = new CustomDialogSingle.Builder(TaskLoadActivity.this);
                                    builderin.setTitle("提示").setContentView(viewin)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                    BaseApplication.getInstance().exit();
                                                }
                                            });
                                    dialogin = builderin.create();
                                }
                                dialogin.show();
                            } else {
                                hideWaitDialog();
                                toast("任务下发失败");
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            hideWaitDialog();
                            toast("网络异常");
                            finish();
                        }
                    });
                    break;
                case SYNC_DEFEATED:
                    // The key reported a failed sync. No issue request is made, and the screen
                    // closes.
                    hideWaitDialog();
                    toast("任务下发失败，任务中有未编码锁具");
                    finish();
                    break;
                case CODEST_SUCCESS://命令号校验成功
                    // Issue request after a server-only command check. On reply 1,
                    // Constants.isTaskMode picks the reload type: 2 for order tasks, 1 otherwise.
                    // taskRequset then reports the result and finishes. On this path a network
                    // error keeps the screen open, unlike the key-sync path.
                    AccountRequest.downloadTask(task_Id, new Response.Listener<ResultCodeInfo>() {
                        @Override
                        public void onResponse(ResultCodeInfo resultCodeInfo) {
                            if (resultCodeInfo == null) {
                                toast("数据错误");
                                hideWaitDialog();
                                return;
                            }
                            if (resultCodeInfo.message == 1) {
                                if (Constants.isTaskMode) {
                                    taskRequset(2);
                                } else {
                                    taskRequset(1);
                                }
                            } else if (resultCodeInfo.message == 1000) {
                                if (dialogin == null) {
                                    View viewin = LayoutInflater.from(TaskLoadActivity.this).inflate(R.layout.key_connet, null);
                                    TextView tvMsgin = viewin.findViewById(R.id.key_connet);
                                    tvMsgin.setText("登录信息已失效，请重新登录");
                                    CustomDialogSingle.Builder builderin = new CustomDialogSingle.Builder(TaskLoadActivity.this);
                                    builderin.setTitle("提示").setContentView(viewin)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                    BaseApplication.getInstance().exit();
                                                }
                                            });
                                    dialogin = builderin.create();
                                }
                                dialogin.show();
                            } else {
                                hideWaitDialog();
                                toast("任务下发失败");
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            hideWaitDialog();
                            toast("网络异常");
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Turns the two sync broadcasts into SYNC_SUCCESS or SYNC_DEFEATED messages, so they are
     * handled in mHandler like every other result.
     */
    private BroadcastReceiver TaskChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            Message msg = Message.obtain();
            if (action.equals("com.example.onlock.application.LOCK_SYNC_SUCCESS")) {
                msg.what = SYNC_SUCCESS;
                mHandler.sendMessage(msg);
            }
            if (action.equals("com.example.onlock.application.LOCK_SYNC_DEFEAT")) {
                msg.what = SYNC_DEFEATED;
                mHandler.sendMessage(msg);
            }

        }
    };

    /**
     * Sends a local broadcast carrying only an action, so receivers inside this app can refresh
     * their own views.
     */
    private void broadcastUpdates(final String ACTION_UPDATES) {
        // 创建更新数据的广播
        Intent intent = new Intent(ACTION_UPDATES);
        LocalBroadcastManager.getInstance(TaskLoadActivity.this).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.unregisterReceiver(TaskChangeReceiver);
    }

}
