/*
 * Shows one task awaiting review, built from the AuditTaskInfo.TaskBean passed in the starting
 * Intent, and lets the user approve or reject it, or confirm it with a command number and a time
 * window. Every server call goes through AccountRequest. Each one ends the same way: on success it
 * posts a RefreshEvent, sends a local refresh broadcast and finishes; on code 1000 it shows a
 * re-login dialog that exits the app. The attached file or picture is downloaded on a worker
 * thread that reports progress through integer messages to mHandler on the main thread. The
 * download then opens the saved file through another app.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.entity.AuditTaskInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.work_area.event.RefreshEvent;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AppUtils;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DateUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.CustomProgressDialog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 审核任务详情
 *
 */
public class AuditInfoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlDayCode, rlTaskResponse;
    private TextView idDayCode, tvTaskResponse;
    /**
     * position and userId come from the starting Intent, with a default of 0. position is only
     * forwarded to LockInfoActivity, and userId is only sent with confirmTask.
     */
    private int position, userId, viewId;
    private AuditTaskInfo.TaskBean auditTaskInfo;
    private List<String> funs;
    /**
     * Set by the open_file and open_pic clicks just before a download starts.
     */
    private FileType fileType = FileType.NONE;
    /**
     * The constructor arguments are not stored, so only the constant identity matters.
     */
    private enum FileType {
        NONE(-1, "无"), PICTURE(0, "图片"), FILE(1, "文件");
        FileType(int type, String name){
        }
    }

    /**
     * Recreated for every download, and dismissed by the handler or by downFile.
     */
    private ProgressDialog dialog;
    /**
     * Written by the download thread from the HTTP Content-Length and read by mHandler to compute
     * progress. It can be -1 when the server sends no length.
     */
    private int contentLength;
    /**
     * Bytes written so far in the current download. It is reset to 0 at the start of each
     * downFile.
     */
    private long fileLength = 0;
    /**
     * Local path of the last download, set by downFile and read by openfiless, so opening must
     * follow a download.
     */
    private String filePath;
    /**
     * Cached dialogs, built lazily on first click. Only their own two buttons set the field back
     * to null, so the next click after a button press builds a fresh dialog.
     */
    private CustomDialog dialogc,dialogr,confirm;
    private CustomDialogSingle dialogin;
    private CustomProgressDialog progressDialog;
    /**
     * Bound to the main looper so the download thread can update dialog and open the result
     * without touching views itself. Codes: 0 shows contentLength as a percentage, 1 shows
     * progress, 2 means done, 3 means the local file could not be prepared, 4 means the download
     * failed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.setMessage(contentLength + "%");
                    MyLog.i("********文件长度-:" , String.valueOf(contentLength));
                    break;
                case 1:
                    // Long arithmetic on fileLength. For example, 51200 of 204800 bytes gives
                    // 5120000 / 204800 = 25, shown as "25%".
                    long l = fileLength * 100 / contentLength;
                    String s = l + "%";
                    dialog.setMessage(s);
                    break;
                case 2:
                    openfiles();
                    break;
                case 3:
                    dialog.dismiss();
                    toast("创建失败");
                    break;
                case 4:
                    dialog.dismiss();
                    toast("下载失败");
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_audit_info;
    }

    /**
     * Reads the task and the user lists, wires the buttons, and fills the labels. Optional rows
     * such as command number, person in charge and day code appear only when their value is
     * non-empty.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.task_info));
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        userId = intent.getIntExtra("userId", 0);
        auditTaskInfo = (AuditTaskInfo.TaskBean) intent.getSerializableExtra("auditTaskInfo");
        // Constants.specila_needs is overwritten here from stored preferences, so other screens
        // reading it see this load.
        funs = SPUtil.getFunsList("user_info_funs");
        Constants.specila_needs = SPUtil.getSpecilaNeedsList("specila_needs");
        rlDayCode = findViewById(R.id.rl_day_code);
        idDayCode = findViewById(R.id.id_day_code);
        Button load = findViewById(R.id.load);
        Button refuse = findViewById(R.id.refuse);
        Button confirm = findViewById(R.id.confirm);
        Button openFile = findViewById(R.id.open_file);
        Button openPic = findViewById(R.id.open_pic);
        TextView tvTaskName = findViewById(R.id.tv_task_name);//任务名称
        TextView tvFoundTime = findViewById(R.id.tv_found_time);//创建时间
        TextView tvTaskOperator = findViewById(R.id.tv_task_operator);//任务操作人
        TextView tvTaskType = findViewById(R.id.tv_task_type);//任务类型
        TextView tvKey = findViewById(R.id.tv_key);
        TextView tvTaskStartTime = findViewById(R.id.tv_task_start_time);//任务开始时间
        TextView tvEndStartTime = findViewById(R.id.tv_end_start_time);//任务结束时间
        TextView tvLock  = findViewById(R.id.tv_lock);
        TextView tvStatus = findViewById(R.id.tv_status);//审核状态
        TextView tvOrderLock =  findViewById(R.id.tv_order_lock);
        LinearLayout rlLock = findViewById(R.id.rl_lock);
        LinearLayout rlOrder = findViewById(R.id.rl_order);
        RelativeLayout rlCommand = findViewById(R.id.rl_command);
        rlTaskResponse = findViewById(R.id.rl_task_response);
        tvTaskResponse = findViewById(R.id.tv_task_response);
        TextView tvLockCommand = findViewById(R.id.tv_lock_command);

        load.setOnClickListener(this);
        refuse.setOnClickListener(this);
        confirm.setOnClickListener(this);
        rlLock.setOnClickListener(this);
        openFile.setOnClickListener(this);
        openPic.setOnClickListener(this);

        // The command row is hidden in the layout by default and is shown only when the task
        // carries a number.
        if (!TextUtils.isEmpty(auditTaskInfo.getTask_number())){
            rlCommand.setVisibility(View.VISIBLE);
            tvLockCommand.setText(auditTaskInfo.getTask_number());
        }

       // With app_ganshen_flag the approve and reject buttons are removed. The confirm button
       // appears only when task_confirm_number is non-null but empty, so a task that already has a
       // number, or has none at all, shows no confirm action.
       if (Constants.specila_needs.contains("app_ganshen_flag")){
           load.setVisibility(View.GONE);
           refuse.setVisibility(View.GONE);
           if (auditTaskInfo.getTask_confirm_number()!=null &&
                   auditTaskInfo.getTask_confirm_number().isEmpty()){
               confirm.setVisibility(View.VISIBLE);
           }
       }
       if (TextUtils.isEmpty(auditTaskInfo.getTask_file_path())){
           openFile.setVisibility(View.GONE);
       }
        if (TextUtils.isEmpty(auditTaskInfo.getPic_path())){
            openPic.setVisibility(View.GONE);
        }
       if (!TextUtils.isEmpty(auditTaskInfo.getTask_leading_name())){
            rlTaskResponse.setVisibility(View.VISIBLE);
            tvTaskResponse.setText(auditTaskInfo.getTask_leading_name());
        }
        if (!TextUtils.isEmpty(auditTaskInfo.getTask_day_number())){
            rlDayCode.setVisibility(View.VISIBLE);
            idDayCode.setText(auditTaskInfo.getTask_day_number());
        }
        tvKey.setText(auditTaskInfo.getKeys_name());
        // Lists at most two lock names. For example, [A] gives "A", while [A, B] and [A, B, C]
        // both give "A/B 等". The " 等" is appended whenever a second entry exists, and entries from
        // index 2 on are skipped.
        if (auditTaskInfo.getTask_locks_0() != null && auditTaskInfo.getTask_locks_0().size()>0){
            for (int i=0;i<auditTaskInfo.getTask_locks_0().size();i++){
                if (i<2){
                    if (auditTaskInfo.getTask_locks_0().size()==1){
                        tvLock.append(auditTaskInfo.getTask_locks_0().get(i).getLocks_name());
                    }else {
                        tvLock.append(auditTaskInfo.getTask_locks_0().get(i).getLocks_name());
                        if (i==0)
                        tvLock.append("/");
                    }
                }
                if (i==1){
                    tvLock.append(" "+"等");
                }
            }
        }else {
            tvLock.setText("");
        }
        tvTaskName.setText(auditTaskInfo.getTask_name());
        tvFoundTime.setText(auditTaskInfo.getTask_createtime());
        tvTaskOperator.setText(auditTaskInfo.getUser_name());
        tvTaskType.setText(auditTaskInfo.getTask_type_name());
        tvStatus.setText("待审核");
        // Each start time goes on its own line. The next loop puts end times in the same order, so
        // line n of both labels belongs to the same time slot.
        for (int i = 0; i < auditTaskInfo.getTask_time().size(); i++) {
            if (i>0){
                tvTaskStartTime.append("\n");
            }
            tvTaskStartTime.append(auditTaskInfo.getTask_time().get(i).getStart_time());
        }
        for (int i = 0; i < auditTaskInfo.getTask_time().size(); i++) {
            if (i>0){
                tvEndStartTime.append("\n");
            }
            tvEndStartTime.append(auditTaskInfo.getTask_time().get(i).getEnd_time());
        }
    }
    /**
     * super.onClick runs first so BaseActivity can handle its own views, such as the toolbar,
     * before the ids below are matched.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_lock:
                Intent intent = new Intent(this,LockInfoActivity.class);
                intent.putExtra("auditTaskInfo", auditTaskInfo);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            // Confirm collects a command number and a start and end time in a dialog and sends
            // them only after all three are present and ordered.
            case R.id.confirm:
                if (auditTaskInfo == null){
                    toast("数据错误");
                    return;
                }
                // The dialog and its input views are built once and kept in confirm. The pickers
                // write straight into the TextViews captured here.
                if(confirm == null){
                    View view = LayoutInflater.from(this).inflate(R.layout.task_comfirm_input,null);
                    TextView tvStartTime = view.findViewById(R.id.et_start_time);
                    TextView tvEndTime = view.findViewById(R.id.et_end_time);
                    EditText et_task_command = view.findViewById(R.id.et_task_command);
                    // The date is formatted with seconds cleared by DateUtil, matching the picker,
                    // which hides the seconds wheel.
                    tvStartTime.setOnClickListener(clicked->{
                        showDatePicker((date, v1) -> {
                            String time = String.valueOf(date.getTime());
                            MyLog.i(TAG, " tvStartTime " + time);
                            tvStartTime.setText(DateUtil.formatDate(DateUtil.timeSecondsMakeZero(date), "yyyy-MM-dd HH:mm:ss"));
                        });
                    });
                    tvEndTime.setOnClickListener(clicked->{
                        showDatePicker((date, v1) -> {
                            tvEndTime.setText(DateUtil.formatDate(DateUtil.timeSecondsMakeZero(date), "yyyy-MM-dd HH:mm:ss"));
                        });
                    });
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle("内容确定")
                            .setContentView(view)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    confirm = null;
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String taskCode = et_task_command.getText().toString().trim();
                                    String tvStart = tvStartTime.getText().toString().trim();
                                    String tvEnd = tvEndTime.getText().toString().trim();
                                    // Each failed check returns before dialog.dismiss(), so the
                                    // dialog stays open with its input for correction.
                                    if (taskCode.isEmpty()){
                                        toast("命令号不能为空");
                                        return;
                                    }
                                    if (tvStart.isEmpty()){
                                        toast("开始时间不能为空");
                                        return;
                                    }
                                    if (tvEnd.isEmpty()){
                                        toast("结束时间不能为空");
                                        return;
                                    }
                                    // A result of 1 from compareDate is treated as start after
                                    // end. Equal times and start before end both pass.
                                    if (1 == DateUtil.compareDate(tvStart,tvEnd)){
                                        toast("开始时间不能大于结束时间");
                                        return;
                                    }
                                    confirmTask(userId,auditTaskInfo.getTask_id(),taskCode,tvStart,tvEnd);
                                    dialog.dismiss();
                                    confirm = null;
                                }
                            });
                    confirm = builder.create();
                }
                confirm.show();
                break;

            case R.id.load:
                if (auditTaskInfo == null){
                    toast("数据错误");
                    return;
                }
                // Approve and reject use the same confirmation layout and differ only in the text
                // and in the status string sent, "confirm" or "refuse".
                if(dialogc == null){
                    View view = LayoutInflater.from(this).inflate(R.layout.key_connet,null);
                    TextView textView = view.findViewById(R.id.key_connet);
                    textView.setText("请再次确认对任务的审核操作");
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle("提示")
                            .setContentView(view)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dialogc = null;
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // auditRequst shows the wait dialog itself before the request
                                    // starts.
                                    auditRequst("confirm");
                                    dialog.dismiss();
                                    dialogc = null;
                                }
                            });
                    dialogc = builder.create();
                }
                dialogc.show();

                break;
            case R.id.refuse:
                if (auditTaskInfo == null){
                    toast("数据错误");
                    return;
                }
                if(dialogr == null){
                    View view = LayoutInflater.from(this).inflate(R.layout.key_connet,null);
                    TextView textView = view.findViewById(R.id.key_connet);
                    textView.setText("请再次确认对任务的驳回操作");
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle("提示")
                            .setContentView(view)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dialogr = null;
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The wait dialog is shown here and again inside auditRequst,
                                    // and hideWaitDialog in the callbacks closes it.
                                    showWaitDialog();
                                    auditRequst("refuse");
                                    dialog.dismiss();
                                    dialogr = null;
                                }
                            });
                    dialogr = builder.create();
                }
                dialogr.show();
                break;
            case R.id.open_file:
                fileType = FileType.FILE;
                downLoads("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + "/" + auditTaskInfo.getTask_file_path(), fileType);
                break;
            case R.id.open_pic:
                fileType = FileType.PICTURE;
                downLoads("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + "/" +auditTaskInfo.getPic_path(), fileType);
                break;
        }
    }

    /**
     * 任务确定
     */
    private void confirmTask(int userId, int taskId, String taskCode, String startTime, String endTime) {
        // Sends the confirmation and reacts to ResultCodeInfo.message: 1 is success, 1000 is an
        // expired login, and anything else is a failure toast. Network errors only log, hide the
        // wait dialog and show a toast.
        showWaitDialog();
        AccountRequest.gsConfirmTask(userId,taskId,taskCode,startTime,endTime,new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo resultCodeInfo) {
                hideWaitDialog();
                if (resultCodeInfo == null) {
                    toast("数据错误");
                    return;
                }
                // On success the list screens are told to reload twice, through EventBus and
                // through a LocalBroadcastManager action, before this screen closes.
                if (resultCodeInfo.message == 1) {
                    toast("确认成功");
                    EventBus.getDefault().post(new RefreshEvent());
                    broadcastUpdates("com.example.onlock.application.REFRESHVIEW_AUDITASK");
                    finish();
                }else if (resultCodeInfo.message == 1000){
                    if(dialogin == null){
                        View view = LayoutInflater.from(AuditInfoActivity.this).inflate(R.layout.key_connet,null);
                        TextView textView = view.findViewById(R.id.key_connet);
                        textView.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(AuditInfoActivity.this);
                        builder.setTitle("提示")
                                .setContentView(view)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    dialogin.show();
                }else {
                    toast("确认失败!");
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

    /**
     * 日期时间选择器
     */
    private void showDatePicker(OnTimeSelectListener l) {
        // Opens a year-to-minute picker that starts at the current time and passes the chosen Date
        // to l. A null l makes the selection a no-op.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        //系统时间
        selectedDate.setTime(new Date(System.currentTimeMillis()));

        // Calendar months are zero-based, hence 1 - 1 and 12 - 1. The range is 1900-01-01 00:00:00
        // through 2100-12-31 23:59:59.
        startDate.set(1900, 1 - 1, 1, 0, 0, 0);
        endDate.set(2100, 12 - 1, 31, 23, 59, 59);
        TimePickerView pvTime = new TimePickerBuilder(this,new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v ) {//选中事件回调
                if (l != null){
                    l.onTimeSelect(date,v);
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})//显示年月日时分，不显示秒
                .setCancelText(getString(R.string.common_cancel))//取消按钮文字
                .setSubmitText(getString(R.string.common_confirm))//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .isAlphaGradient(true)
                .setOutSideColor(ContextCompat.getColor(this,R.color.gray))
                .setTitleText(getString(R.string.str_choose_time))//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)
                .setSubmitColor(ContextCompat.getColor(this,R.color.bg))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this,R.color.gray))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDividerType(WheelView.DividerType.FILL)
                .setDividerColor(ContextCompat.getColor(this,R.color.gray))
                .setTextColorCenter(ContextCompat.getColor(this,R.color.bg))
                .setTextColorOut(ContextCompat.getColor(this,R.color.gray))
                .setTextXOffset(10, 0, 0,  0, 0, 0)
                .setLineSpacingMultiplier(1.5F)
                .setDate(selectedDate)//默认选中当前系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(true)//是否显示为对话框样式
                .build();
        // isDialog(true) makes the picker live in a dialog window. It is pinned to the bottom and
        // sized to the screen minus 20dp in width and 30dp in height.
        Window window=pvTime.getDialog().getWindow();
        if(window != null){
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams params=window.getAttributes();
            params.width= AppUtils.getScreenWidth(this)- AppUtils.dp2px(this,20);
            params.height=AppUtils.getScreenHeight(this)- AppUtils.dp2px(this,30);
            window.setAttributes(params);
        }

        pvTime.show();
    }
    /**
     * Shows a progress dialog starting at "0%", then encodes the URL and downloads on a plain
     * background thread. Any exception on that thread, such as an encoding error or a path without
     * '-', is reported as message 4.
     */
    private void downLoads(String fileUrl, FileType fileType ){

        dialog = new ProgressDialog(this);
        dialog.setMessage("0%");
        dialog.setInverseBackgroundForced(false);
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    String urls = URLEncoder.encode(fileUrl, "utf-8")
                            .replaceAll("\\+", "%20")
                            .replaceAll("%3A", ":")
                            .replaceAll("%2F", "/");
                    switch (fileType){
                        case PICTURE:
                            downFile(urls, auditTaskInfo.getPic_path());
                            break;
                        case FILE:
                            // The local name is the segment between the first and second '-'. For
                            // example, "upload-docs/a.pdf" gives "docs/a.pdf", which downFile
                            // splits into folder "docs" and file "a.pdf".
                            String path = auditTaskInfo.getTask_file_path().split("-")[1];
                            downFile(urls, path);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(4);
                }
            }
        }.start();
    }

    private void downFile(String url, String filename){
        // Files land under AnZhiYunDownLoad in the directory chosen by getMediaPath. filename is
        // expected as "folder/file" with exactly one folder level.
        String path = getMediaPath(this) + "/AnZhiYunDownLoad/";
        // Refuses any name whose canonical path leaves the download folder, for example one
        // containing "../", and reports message 3 before anything is created.
        if (!isInsideFolder(new File(path), new File(path + filename))) {
            sendMessage(3);
            return;
        }
        File file = null;
        try {
            // mkdir creates only this last folder level, and its result is just logged. If the
            // folder still does not exist, createNewFile below throws and message 3 is sent.
            file = new File(path+filename.split("/")[0]);
            if (!file.exists()) {
                boolean mkdir = file.mkdir(); // 创建文件夹
                MyLog.i(TAG, " 创建目录 catalogue " + mkdir + " " +file.getPath() + " --- " + file.getAbsolutePath());
            }
            // Only the part after the first '/' is used as the file name. A name without '/'
            // throws ArrayIndexOutOfBoundsException here, which is caught and reported as message
            // 3.
            file = new File(file + File.separator + filename.split("/")[1]);
            if (!file.exists()) {
                boolean newFile = file.createNewFile();
                MyLog.i(TAG, " createNewFile files " + newFile + " " +file.getPath() + " --- " + file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(3);
            return;
        }
        HttpURLConnection connection = null;
        FileInputStream fis = null;
        InputStream is = null;
        FileOutputStream fos = null;
        filePath = getMediaPath(this)+"/AnZhiYunDownLoad/" + filename;
        MyLog.i(TAG, "   文件的保存路径 --- "+filePath);
        try {
            File file1 = new File(filePath);
            // Starting from 0 means the Range header always asks for the whole file ("bytes=0-"),
            // and the output stream below opens in overwrite mode.
            fileLength = 0;
            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setReadTimeout(3 * 1000);
            connection.setConnectTimeout(3 * 1000);
            // The 3-second connect and read timeouts make a stalled server fail quickly as an
            // IOException, reported as message 4.
            connection.setRequestProperty("RANGE", "bytes=" + fileLength +"-");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.connect();
            // getContentLength returns -1 when the server sends no usable length.
            contentLength = connection.getContentLength();
            fis = new FileInputStream(file1);
            MyLog.i(TAG, " fis.available() " + fis.available() + "---"+contentLength);
            // If the local file already holds exactly contentLength bytes, it is opened directly
            // and nothing is downloaded. available() on a file stream reports its remaining size.
            if (file1.exists() && fis.available() == contentLength){
                dialog.dismiss();
                openfiless();
            }else {
                // An unknown length (-1) is replaced by 1, so with fileLength at 0 the download
                // still runs and the loop ends at end of stream.
                if (fileLength < (contentLength < 0 ? 1 : contentLength)) {
                    is = connection.getInputStream();
                    // The append flag is true only when fileLength > 0, which after the reset
                    // above means overwrite.
                    fos = new FileOutputStream(filePath,fileLength > 0);
                    byte[] buffer = new byte[1024];
                    int len;
                    while((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                        fileLength+=len;
                        // A message is posted for every 1024-byte chunk. The handler recomputes
                        // the percentage from the shared fields rather than from the message.
                        sendMessage(1);
                    }
                    fos.flush();
                    // flush and sync push the bytes to storage before message 2 lets another app
                    // open the file.
                    fos.getFD().sync();
                    fos.close();
                    is.close();
                    // Message 2 makes the main thread call openfiles, which dismisses the progress
                    // dialog and asks whether to open the file.
                    sendMessage(2);
                }
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
            sendMessage(4);
        } finally {
            closeQuietly(fis);
            closeQuietly(is);
            closeQuietly(fos);
        }
        // Disconnect runs after the finally block, on both the success and the IOException paths.
        if (connection != null) {
            connection.disconnect();
        }
    }
    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath();
            String child = target.getCanonicalPath();
            // A trailing separator is added so that a sibling such as ".../AnZhiYunDownLoadX/f"
            // does not match the base ".../AnZhiYunDownLoad".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return child.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Closes c if it is non-null and only logs an IOException, so the finally block in downFile
     * can close all three streams even if some are already closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Takes a pooled Message from Message.obtain and hands it to the main-thread handler. This is
     * the only way the download thread talks to the UI.
     */
    private void sendMessage(int what){
        Message message = Message.obtain();
        message.what = what;
        mHandler.sendMessage(message);
    }
    /**
     * 审核请求/驳回请求
     */
    private void auditRequst(String status) {
        // Sends "confirm" (approve) or "refuse" (reject) for the current task id. The response
        // handling mirrors confirmTask, with toasts chosen by status.
        showWaitDialog();
        AccountRequest.examineTask(auditTaskInfo.getTask_id(), status, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo resultCodeInfo) {
                hideWaitDialog();
                if (resultCodeInfo == null) {
                    toast("数据错误");
                    return;
                }
                // Code 1 is success and 1000 is an expired login. Every other code, including an
                // unknown one, shows the failure toast for the chosen action.
                if (resultCodeInfo.message == 1) {
                    if (status.equals("confirm"))
                        toast("审核成功!");
                    else
                        toast("驳回成功!");
                    EventBus.getDefault().post(new RefreshEvent());
                    broadcastUpdates("com.example.onlock.application.REFRESHVIEW_AUDITASK");
                    finish();
                }else if (resultCodeInfo.message == 1000){
                    if(dialogin == null){
                        View view = LayoutInflater.from(AuditInfoActivity.this).inflate(R.layout.key_connet,null);
                        TextView textView = view.findViewById(R.id.key_connet);
                        textView.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(AuditInfoActivity.this);
                        builder.setTitle("提示")
                                .setContentView(view)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    dialogin.show();
                }else {
                    if (status.equals("confirm"))
                        toast("审核失败!");
                    else
                        toast("驳回失败!");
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

    /**
     * Runs on the main thread after message 2 and lets the user choose whether to open the
     * downloaded file now.
     */
    private void openfiles() {
        dialog.dismiss();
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

    /**
     * Opens filePath in whatever app handles its MIME type.
     */
    private void openfiless() {
        Intent intent = new Intent();
        File file = new File(filePath);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置标记
        String type = getMIMEType(file);
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file); // 适配 Android 7.0
            intent.setDataAndType(contentUri, type);//设置intent的data和Type属性。
        }else {
            intent.setDataAndType(Uri.fromFile(file), type); // 设置intent的data和Type属性。
        }
        startActivity(intent); // 启动另外一个activity
    }
    /**
     * 根据文件后缀名获得对应的MIME类型。
     *
     */
    public static String getMIMEType(File file) {
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex < 0) {
            return "*/*";
        }
        // The suffix keeps its leading dot and is lowercased, so table keys in
        // Constants.MIME_MapTable must be in the same form, for example ".pdf".
        String end = fileName.substring(dotIndex).toLowerCase();
        if (TextUtils.isEmpty(end)) {
            return "*/*";
        }
        String type = "*/*";
        for (String[] aMIME_MapTable : Constants.MIME_MapTable) {
            if (end.equals(aMIME_MapTable[0])) {
                type = aMIME_MapTable[1];
            }
        }
        return type;
    }

    /*
     * 生成多媒体文件保存路径
     */
    private String getMediaPath(Context context) {
        // Prefers the shared external storage root when its state is mounted, mounted read-only or
        // null. Otherwise it uses the app's external files directory, and the internal files
        // directory as a last fallback.
        File mediaDir = null;
        String state = Environment.getExternalStorageState();
        // A read-only mount is also accepted here.
        if (state == null || state.equals(Environment.MEDIA_MOUNTED)
                || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            mediaDir = Environment.getExternalStorageDirectory();
        } else {
            mediaDir = context.getExternalFilesDir(null);
        }
        if (mediaDir == null) {
            mediaDir = context.getFilesDir(); // 这个路径下的文件别的应用是无法访问的，也包括系统的多媒体扫描仪
        }
        String filepath = mediaDir.getAbsolutePath();
        if (filepath == null || "".equals(filepath)) {
            return "";
        } else {
            return filepath;
        }
    }
    /**
     * 发广播，实时监听界面刷新
     */
    private void broadcastUpdates(String action) {
        // LocalBroadcastManager delivers the action only to receivers registered inside this app
        // process.
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Pending progress and result messages are removed so none of them reach dialog after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

}
