/*
 * Shows a paged list of lock-operation logs that the server filters by date range, department,
 * applicant and task, and lets the user attach a photo to any log. Every filter change writes
 * shared fields (beginTime, endTime, dept_id, applicant_id, taskId), resets page to 1 and calls
 * requsetLogList, which replaces the adapter data for page 1 and appends it for later pages.
 * Departments come from a three-level picker and applicants from a dropdown popup; both are
 * fetched from the server when their field is tapped. Intent extras can preselect a task and a
 * lock log, whose detail dialog then opens by itself once the list loads. The photo path runs
 * showLog (sets logId and mLogsBean), then requestWritePermission, initPermissionGranted (camera
 * into temp.png), onActivityResult (compress) and uploadImage, in that order.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.adapter.ApplicantAdapter;
import com.pritaza.jganzhiyun.module.security_lock.adapter.LogListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.ApplicantInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.DepartmentInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AppUtils;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DateUtil;
import com.pritaza.jganzhiyun.util.DeviceUtils;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.RuntimeRationale;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.FileProvider;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志管理界面
 */
public class LogManagementrActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Account id read from the "userId" extra (0 when absent) and sent with the log, department
     * and photo-upload requests.
     */
    private int userId;

    private RadioGroup rgLog;

    private RadioButton rbAll;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView mRecyclerView;

    private LogListAdapter mAdapter;

    /**
     * Page number sent with every log request; filters and pull-to-refresh reset it to 1,
     * load-more adds 1, and the response handler uses it to choose between replacing and appending
     * the adapter data.
     */
    private int page = 1;

    /**
     * Log whose detail dialog was opened last; uploadImage writes the new image URL into this
     * object after a successful upload.
     */
    private LogInfo.LogsBean mLogsBean;

    /**
     * Filter fields shown as text: when a field has text it gets a delete icon on its right, and a
     * tap while that icon is shown clears the filter.
     */
    private TextView btnDepartment, btnApplicant;
    private DepartmentInfo mDepartmentInfo;
    /**
     * Last successful applicant response, kept when the applicant dropdown is built.
     */
    private ApplicantInfo mApplicantInfo;
    private ApplicantAdapter applicantAdapter;

    //部门选择窗口
    private OptionsPickerView<String> pvOptions;

    /**
     * Names of first-level departments, the first picker column; index i here matches index i in
     * areaList2 and areaList3 and in the server response, which lets a selection be mapped back.
     */
    List<String> areaList1 = new ArrayList<>();       // 一级列表

    /**
     * For each first-level department, the names of its second-level departments, each reduced to
     * the part after the last "/".
     */
    List<List<String>> areaList2 = new ArrayList<>();       // 二级列表

    /**
     * For each first-level and second-level pair, the names of the third-level departments,
     * reduced the same way.
     */
    List<List<List<String>>> areaList3 = new ArrayList<>();       // 三级列表

    /**
     * Scratch lists used while building the picker data; each loop pass assigns a new list, so
     * lists already added to areaList2 and areaList3 are not changed afterwards.
     */
    List<String> area2, area3;

    List<List<String>> area3s;

    // 自定义弹出框的listview
    private ListView listview;
    /**
     * The applicant click handler dismisses and clears this popup when it is non-null, and
     * otherwise fetches applicants and creates a new one.
     */
    private PopupWindow selectPopupWindow;
    //筛选传递的参数
    private String beginTime, endTime;
    /**
     * -1 stands for no applicant or no department filter; both start at -1 and the clear taps on
     * the two fields set them back to -1.
     */
    private int applicant_id = -1, dept_id = -1;
    /**
     * Picker positions stored on each department confirm; the picker itself is still opened at
     * positions 0, 0, 0.
     */
    private int mOptions1 = 0, mOptions2 = 0, mOptions3 = 0;

    // 当前日志id，上传图片时使用
    private int logId;
    /**
     * Log detail dialog; showLog cancels an earlier instance before building the next one.
     */
    private CustomDialogSingle dialogs;

    /**
     * Session-expired dialog shared by the log, department and applicant handlers; it is built on
     * the first response with message 1000 and reused after that.
     */
    private CustomDialogSingle dialogin;
    /**
     * Task filter from the "taskId" extra, -1 when absent; pull-to-refresh sets it back to -1
     * together with the lock fields below.
     */
    private int taskId = -1;
    /**
     * Lock MAC address, operation time and lock name from the launching intent; while lockId is
     * non-empty, each successful load calls showAlarmLog, which opens the log whose three values
     * all equal these.
     */
    private String lockId = "";
    private String time = "";
    private String date = "";
    private String lockName = "";
    private static final int SHOW_ALARM = 0x01;
    /**
     * Request code for the camera capture; onActivityResult acts only on results that carry this
     * code together with RESULT_OK.
     */
    private int REQ_CODE = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_log_managementr;
    }

    /**
     * The toolbar menu item opens a year-month-day picker; the chosen day becomes a whole-day
     * range from 00:00:00 to 23:59:59 and page 1 is loaded again.
     */
    @Override
    protected void onClickMenu() {
        showDatePicker(new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // clearCheck calls onCheckedChanged with -1, which matches no case there, so the
                // only request sent is the one below.
                rgLog.clearCheck();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.MONTH counts from 0, hence the +1; month and day are not zero-padded
                // here, unlike the yyyy-MM-dd strings from getTime and getTimes.
                String dates = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                beginTime = dates + " 00:00:00";
                endTime = dates + " 23:59:59";
                page = 1;
                requsetLogList();
            }
        });
    }

    /**
     * Builds a dialog-style wheel picker that shows only year, month and day, opens on the current
     * date within the startDate and endDate range, and hands the chosen Date to listener when
     * listener is not null.
     */
    private void showDatePicker(OnTimeSelectListener listener) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months count from 0, so these arguments are read by Calendar in that zero-based
        // way.
        startDate.set(1900, 1, 1, 0, 0, 0);
        endDate.set(2100, 11, 31, 23, 59, 59);

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (listener != null)
                    listener.onTimeSelect(date, v);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText(getString(R.string.common_cancel))//取消按钮文字
                .setSubmitText(getString(R.string.common_confirm))//确认按钮文字
                .isAlphaGradient(true)//透明度
                .setOutSideColor(ContextCompat.getColor(this, R.color.gray))
                .setTitleText(getString(R.string.str_choose_time))//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(ContextCompat.getColor(this, R.color.bg))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this, R.color.gray))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色 Night mode
                .setBgColor(Color.WHITE)//滚轮背景颜色 Night mode
                .setDividerType(WheelView.DividerType.FILL)
                .setDividerColor(ContextCompat.getColor(this, R.color.gray))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.bg))
                .setTextColorOut(ContextCompat.getColor(this, R.color.gray))
                .setTextXOffset(-10, 0, 10, 0, 0, 0)
                .setLineSpacingMultiplier(2.2f)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)//是否显示为对话框样式
                .build();

        // The dialog window is centered and its width is the screen width minus twice dp2px(20f);
        // if dp2px returns 60 on a 1080-pixel screen, the width is 1080 - 120 = 960.
        Window window = pvTime.getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = AppUtils.getScreenWidth(this) - AppUtils.dp2px(this, 20f) * 2;
            window.setAttributes(lp);
        }
        pvTime.show();
    }

    /**
     * Same whole-day filter as onClickMenu, but it uses the platform DatePickerDialog in the holo
     * light theme, opened on today's date.
     */
    private void showDateDailog() {
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(LogManagementrActivity.this,
                AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                rgLog.clearCheck();
                // The listener gets a month from 0 to 11, so 1 is added before the string is
                // built.
                String date = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(dayOfMonth);
                beginTime = date + " 00:00:00";
                endTime = date + " 23:59:59";
                page = 1;
                requsetLogList();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Wires the date radio group, the two filter fields with their clear and select behaviour, and
     * the log list with load-more and pull-to-refresh; no request is sent here, initData sends the
     * first one.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.bt_log_manager));
        setTbMenuTitle(getString(R.string.log_search_time));
        rgLog = findViewById(R.id.rg_log);
        rbAll = findViewById(R.id.rb_all);
        rgLog.setOnCheckedChangeListener(this);
        //刷选部门和员工
        btnDepartment = findViewById(R.id.tv_department);
        btnApplicant = findViewById(R.id.tv_applicant);
        refreshLayout = findViewById(R.id.id_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mRecyclerView = findViewById(R.id.id_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new LogListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Registers this activity as the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        // Pull-to-refresh also drops the task and lock extras, so the refreshed list is no longer
        // limited to the launching task and no log detail opens by itself; the date, department
        // and applicant filters stay as they are.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            taskId = -1;
            lockId = "";
            time = "";
            lockName = "";
            requsetLogList();
        });

        // Shows the delete icon while the field has non-blank text and removes it when the field
        // is cleared; the touch handler below checks for this icon.
        btnApplicant.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(btnApplicant.getText().toString().trim())) {
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so the
                    // bounds are set to the drawable's minimum size first.
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_delete);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnApplicant.setCompoundDrawables(null, null, drawable, null);
                    btnApplicant.setSelected(true);
                } else {
                    btnApplicant.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On finger-up anywhere on the field while the right drawable (index 2 in left, top,
        // right, bottom order) is shown, the applicant name and id are cleared; the event is then
        // still passed to the view's own onTouchEvent.
        btnApplicant.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (btnApplicant.getCompoundDrawables()[2] != null) {
                        //清除数据
                        btnApplicant.setText("");
                        // Only the stored id is reset; the list is not reloaded until another
                        // filter action.
                        applicant_id = -1;
                    }
                }
                return btnApplicant.onTouchEvent(event);
            }
        });
        // Tapping the field closes an existing popup; otherwise it fetches the applicant list and
        // opens a new dropdown when the response succeeds.
        btnApplicant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPopupWindow != null) {
                    selectPopupWindow.dismiss();
                    selectPopupWindow = null;
                } else {
                    //获取申请人的列表数据
                    AccountRequest.getApplicantInfo(dept_id, new Response.Listener<ApplicantInfo>() {
                        @Override
                        public void onResponse(ApplicantInfo response) {
                            if (response == null) {
                                toast("数据错误");
                                return;
                            }
                            // Message 1 is success, 1000 shows the "login expired" dialog, and any
                            // other code shows a failure toast.
                            if (response.getMessage() == 1) {
                                mApplicantInfo = response;
                                showPopupWindow(mApplicantInfo);
                            } else if (response.getMessage() == 1000) {
                                if (dialogin == null) {
                                    View outerView = LayoutInflater.from(LogManagementrActivity.this).inflate(R.layout.key_connet, null);
                                    TextView key_connet = outerView.findViewById(R.id.key_connet);
                                    key_connet.setText("登录信息已失效，请重新登录");
                                    CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LogManagementrActivity.this);
                                    builder.setTitle("提示")
                                            .setContentView(outerView)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Confirming the expired-login dialog calls exit()
                                                    // on the application object.
                                                    BaseApplication.getInstance().exit();
                                                }
                                            });
                                    dialogin = builder.create();
                                }
                                dialogin.show();
                            } else {
                                toast("请求失败");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            toast("请求失败");
                        }
                    });
                }
            }
        });
        btnDepartment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(btnDepartment.getText().toString().trim())) {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_delete);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnDepartment.setCompoundDrawables(null, null, drawable, null);
                    btnDepartment.setSelected(true);
                } else {
                    btnDepartment.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same clearing as the applicant field, but returning true consumes the event, so
        // onTouchEvent never sees this finger-up and the click listener that fetches departments
        // does not run for this tap.
        btnDepartment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (btnDepartment.getCompoundDrawables()[2] != null) {
                        btnDepartment.setText("");
                        dept_id = -1;
                        return true;
                    }
                }
                return btnDepartment.onTouchEvent(event);
            }
        });
        btnDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Departments are fetched again on every tap; on success the three name lists are
                // cleared before showDepartmentSelector refills them, otherwise each opening would
                // append a second copy of every entry.
                AccountRequest.getDepartmentInfo(userId, new Response.Listener<DepartmentInfo>() {
                    @Override
                    public void onResponse(DepartmentInfo response) {
                        if (response == null) {
                            toast("数据错误");
                            return;
                        }
                        if (response.getMessage() == 1) {
                            areaList1.clear();
                            areaList2.clear();
                            areaList3.clear();

                            showDepartmentSelector(response);
                        } else if (response.getMessage() == 1000) {
                            if (dialogin == null) {
                                View outerView = LayoutInflater.from(LogManagementrActivity.this).inflate(R.layout.key_connet, null);
                                TextView key_connet = outerView.findViewById(R.id.key_connet);
                                key_connet.setText("登录信息已失效，请重新登录");
                                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LogManagementrActivity.this);
                                builder.setTitle("提示")
                                        .setContentView(outerView)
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
                        } else {
                            toast("请求失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        toast("请求失败");
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // Reads the launch extras, then shows the wait dialog and loads page 1 with whatever task
        // filter the intent gave.
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getIntExtra("userId", 0);
            taskId = intent.getIntExtra("taskId", -1);
            // getStringExtra returns null when an extra is absent; requsetLogList checks lockId
            // for null and empty before it calls showAlarmLog.
            lockId = intent.getStringExtra("lockId");
            time = intent.getStringExtra("time");
            lockName = intent.getStringExtra("lockName");
            MyLog.i(TAG, " lockId --- " + lockId + " lockName ---" + lockName + " time ---" + time);
        }
        showWaitDialog();
        requsetLogList();
    }

    /**
     * Builds the three-level department picker and shows it; the confirm callback turns the chosen
     * names back into a department id, writes the label into the field and reloads the list.
     */
    private void showDepartmentSelector(DepartmentInfo response) {
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                mOptions1 = option1;
                mOptions2 = option2;
                mOptions3 = option3;

                // A level is null when the level above has no children; for example, choosing a
                // first-level department with no second-level ones gives dpName2 and dpName3 as
                // null, so the first-level id is used.
                String dpName1 = areaList1.get(option1);
                String dpName2 = areaList2.get(option1).isEmpty() ? null : areaList2.get(option1).get(option2);
                String dpName3 = dpName2 == null || areaList3.get(option1).get(option2).isEmpty() ? null : areaList3.get(option1).get(option2).get(option3);

                MyLog.i(TAG, "dpName1=" + dpName1);
                MyLog.i(TAG, "dpName2=" + dpName2);
                MyLog.i(TAG, "dpName3=" + dpName3);

                // Matches by name rather than by position: the loop looks for the first
                // first-level department named dpName1 and then for the deepest chosen level; when
                // no name matches, dept_id keeps its old value and nothing reloads.
                int i;
                for (i = 0; i < response.getData().size(); i++) {
                    //第一步遍历出对应的一级部门，在分别判断二级三级部门
                    if (response.getData().get(i).getDp_name().equals(dpName1)) {
                        //判断二级三级部门是否为null
                        if (dpName2 == null && dpName3 == null) {
                            dept_id = response.getData().get(i).getDp_id();
                            btnDepartment.setText(dpName1);
                            refreshList();
                            return;
                        } else {
                            int j;
                            for (j = 0; j < response.getData().get(i).getSecond_departments().size(); j++) {
                                //字符串转换
                                String[] da = response.getData().get(i).getSecond_departments().get(j).getDp_name().split("/");
                                String dpName_2 = da[da.length - 1];
                                //三级部门为空时
                                if (dpName3 == null && dpName_2.equals(dpName2)) {
                                    dept_id = response.getData().get(i).getSecond_departments().get(j).getDp_id();
                                    btnDepartment.setText(dpName1 + "/" + dpName2);
                                    refreshList();
                                    return;
                                } else if (dpName_2.equals(dpName2)) {
                                    //三级存在的情况
                                    for (int z = 0; z < response.getData().get(i).getSecond_departments().get(j).getThird_departments().size(); z++) {
                                        //字符串的转换
                                        String[] da_3 = response.getData().get(i).getSecond_departments().get(j).getThird_departments().get(z).getDp_name().split("/");
                                        String dpName_3 = da_3[da_3.length - 1];
                                        if (dpName_3.equals(dpName3)) {
                                            dept_id = response.getData().get(i).getSecond_departments().get(j).getThird_departments().get(z).getDp_id();
                                            btnDepartment.setText(dpName1 + "/" + dpName2 + "/" + dpName3);
                                            refreshList();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
                .setCyclic(false, false, false)
                .build();

        // Fills the three lists in server order so that picker positions line up with indices in
        // response.getData(); each second-level entry gets its own third-level list, which is
        // empty when it has no children.
        for (int a = 0; a < response.getData().size(); a++) {
            areaList1.add(response.getData().get(a).getDp_name());
            area2 = new ArrayList<>();
            area3s = new ArrayList<>();
            for (int b = 0; b < response.getData().get(a).getSecond_departments().size(); b++) {
                // A name without "/" splits into one part, so da[da.length - 1] is the whole name.
                String[] da = response.getData().get(a).getSecond_departments().get(b).getDp_name().split("/");
                String db = da[da.length - 1];
                area2.add(db);
                area3 = new ArrayList<>();
                for (int c = 0; c < response.getData().get(a).getSecond_departments().get(b).getThird_departments().size(); c++) {
                    String[] dd = response.getData().get(a).getSecond_departments().get(b).getThird_departments().get(c).getDp_name().split("/");
                    String dc = dd[dd.length - 1];
                    area3.add(dc);
                }
                area3s.add(area3);
            }
            areaList3.add(area3s);
            areaList2.add(area2);
        }

        // Linked three-level data: the second and third columns show the lists at the selected
        // first and second positions.
        pvOptions.setPicker(areaList1, areaList2, areaList3);//三级选择器
        pvOptions.setSelectOptions(0, 0, 0);
        // The picker container's bottom margin is set to DeviceUtils.getNavigationBarHeight before
        // the picker is shown.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pvOptions.getDialogContainerLayout().getLayoutParams();
        params.bottomMargin = DeviceUtils.getNavigationBarHeight(this);
        pvOptions.getDialogContainerLayout().setLayoutParams(params);
        pvOptions.show();
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Reloads page 1 with a wait dialog; it runs after a department or applicant is chosen.
        page = 1;
        showWaitDialog();
        requsetLogList();
    }

    /**
     * Scans only the logs already loaded and opens the first one whose lock name, MAC address and
     * operation time all equal the extras, storing it as mLogsBean; a match on a page not yet
     * loaded is not found.
     */
    private void showAlarmLog() {
        List<LogInfo.LogsBean> getData = mAdapter.getData();
        if (getData.size() > 0) {
            for (LogInfo.LogsBean log : getData) {
                // Since requsetLogList calls this after every successful load while lockId is
                // non-empty, a matching log already loaded is shown again after each later page.
                if (lockName.equals(log.getLogs_locks_name()) && lockId.equals(log.getMac_address()) && time.equals(log.getOperation_time())) {
                    mLogsBean = log;
                    showLog(log);
                    MyLog.i(TAG, " getMac --- " + log.getMac_address() + " getLogs_locks_name() ---" + log.getLogs_locks_name() + " getOperation_time() ---" + log.getOperation_time());
                    break;
                }
            }
        }

    }

    /**
     * Builds a popup of dp2px(200) by dp2px(300) that lists the applicants and anchors it below
     * the applicant field, shifted by -50 and 15 pixels; picking a row stores the name and user
     * id, closes the popup and reloads page 1.
     */
    private void showPopupWindow(ApplicantInfo response) {
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.options, null, false);
        //创建PopupWindow实例，宽200dp，高300dp
        selectPopupWindow = new PopupWindow(popupWindow_view);
        selectPopupWindow.setWidth(AppUtils.dp2px(LogManagementrActivity.this, 200));
        selectPopupWindow.setHeight(AppUtils.dp2px(LogManagementrActivity.this, 300));

        listview = (ListView) popupWindow_view.findViewById(R.id.list);
        applicantAdapter = new ApplicantAdapter(this, response.getData());
        listview.setAdapter(applicantAdapter);

        selectPopupWindow.showAsDropDown(btnApplicant, -50, 15);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
        listview.setOnItemClickListener((parent, view, position, id) -> {
            btnApplicant.setText(response.getData().get(position).getUser_name());
            applicant_id = response.getData().get(position).getUser_id();
            selectPopupWindow.dismiss();
            refreshList();
        });
    }

    /**
     * Sends all current filters with the current page and handles the result; the same method
     * serves the first load, filter changes, pull-to-refresh and load-more.
     */
    private void requsetLogList() {
        AccountRequest.findLogs(userId, page, dept_id, applicant_id, beginTime, endTime, taskId, new Response.Listener<LogInfo>() {
            @Override
            public void onResponse(LogInfo response) {
                // The wait dialog is hidden on every response, also for calls that never showed
                // it, such as load-more and the date filters.
                hideWaitDialog();
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                if (response.getMessage() == 1) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    List<LogInfo.LogsBean> resultList = response.getLogs();
                    // For pages after the first, a null or empty result ends load-more and returns
                    // before the lock check below; page keeps its raised value.
                    if (page > 1) {
                        if (resultList == null || resultList.size() <= 0) {
                            mAdapter.loadMoreEnd();
                            toast("无更多内容");
                            return;
                        }
                    }
                    // Page 1 replaces the adapter data, since a new filter or refresh has started;
                    // later pages are appended and loadMoreComplete lets the adapter request the
                    // next page.
                    if (page > 1) {
                        mAdapter.addData(resultList);
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.setNewData(resultList);
                    }
                    if (lockId != null && !lockId.isEmpty()) {
                        showAlarmLog();
                    }
                } else if (response.getMessage() == 1000) {
                    if (dialogin == null) {
                        View outerView = LayoutInflater.from(LogManagementrActivity.this).inflate(R.layout.key_connet, null);
                        TextView key_connet = outerView.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LogManagementrActivity.this);
                        builder.setTitle("提示")
                                .setContentView(outerView)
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
                } else {
                    toast("请求失败");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(TAG, "请求失败！");
                toast("请求失败");
                hideWaitDialog();
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Each option sets a range counted back from today; for example, rb_2_4 runs from 00:00:00
     * four days ago to 23:59:59 two days ago, three whole days. rb_earlier has no start and ends
     * at 00:00:00 eight days ago, and the -1 from clearCheck matches no case.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_yesterday:
                beginTime = getTime(1);
                endTime = getTimes(1);
                page = 1;
                requsetLogList();
                break;
            case R.id.rb_2_4:
                beginTime = getTime(4);
                endTime = getTimes(2);
                page = 1;
                requsetLogList();
                break;
            case R.id.rb_5_7:
                beginTime = getTime(7);
                endTime = getTimes(5);
                page = 1;
                requsetLogList();
                break;
            case R.id.rb_earlier:
                beginTime = "";
                endTime = getTime(8);
                page = 1;
                requsetLogList();
                break;
            case R.id.rb_all:
                // The request is sent only when rb_all is checked.
                if (rbAll.isChecked()) {
                    beginTime = "";
                    endTime = "";
                    page = 1;
                    requsetLogList();
                }
                break;

        }
    }

    /**
     * Returns 00:00:00 of the day that lies `day` days before today, formatted as "yyyy-MM-dd
     * 00:00:00"; Calendar.add moves across month and year ends, so one day before the first of a
     * month gives the last day of the month before.
     */
    private String getTime(int day) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -day);
        Date dt = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String DATE = sdf.format(dt) + " 00:00:00";
        MyLog.i(TAG, "DATE=" + DATE);
        return DATE;
    }

    /**
     * Same as getTime but ends the day at 23:59:59, which makes the upper bounds of the radio
     * ranges cover the whole day.
     */
    private String getTimes(int day) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -day);
        Date dt = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String DATE = sdf.format(dt) + " 23:59:59";
        MyLog.i(TAG, "DATE=" + DATE);
        return DATE;
    }

    /**
     * Stores the tapped log as mLogsBean, so a later upload updates this item, then opens its
     * detail dialog.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LogInfo.LogsBean logBean = (LogInfo.LogsBean) adapter.getItem(position);
        mLogsBean = logBean;
        if (logBean != null) {
            showLog(logBean);
        }
    }

    /**
     * Fills the detail view; the day code, department, area and key rows are made visible only
     * when their value is non-empty. It also sets logId for the upload and offers "上传照片" when the
     * log has no image URL, or "重新上传" when it has one.
     */
    private void showLog(LogInfo.LogsBean logBean) {
        View outerView = LayoutInflater.from(this).inflate(R.layout.log_info_dialog, null);
        TextView tvTaskExecutor = outerView.findViewById(R.id.tv_task_executor);
        TextView tv_task_name = outerView.findViewById(R.id.tv_task_name);
        TextView tv_dp_name = outerView.findViewById(R.id.tv_dp_name);
        TextView tv_area_name = outerView.findViewById(R.id.tv_area_name);
        TextView tvLockName = outerView.findViewById(R.id.tv_lock_name);
        TextView tv_key_name = outerView.findViewById(R.id.tv_key_name);
        TextView tvOperationType = outerView.findViewById(R.id.tv_operation_type);
        TextView tv_state = outerView.findViewById(R.id.tv_state);
        TextView tvOperationTime = outerView.findViewById(R.id.tv_operation_time);
        TextView tvUploadTime = outerView.findViewById(R.id.tv_upload_time);
        RelativeLayout rl_day_code = outerView.findViewById(R.id.rl_day_code);
        RelativeLayout rl_key_info = outerView.findViewById(R.id.rl_key_info);
        RelativeLayout rl_dp_info = outerView.findViewById(R.id.rl_dp_info);
        RelativeLayout rl_area_info = outerView.findViewById(R.id.rl_area_info);
        TextView id_day_code = outerView.findViewById(R.id.id_day_code);

        boolean task_day_number = !TextUtils.isEmpty(logBean.getTask_day_number());
        if (task_day_number) {
            rl_day_code.setVisibility(View.VISIBLE);
            id_day_code.setText(logBean.getTask_day_number());
        }
        tvTaskExecutor.setText(logBean.getLogs_user_name());
        tv_task_name.setText(logBean.getTask_Name());
        boolean dp_name = !TextUtils.isEmpty(logBean.getDp_name());
        if (dp_name) {
            rl_dp_info.setVisibility(View.VISIBLE);
            tv_dp_name.setText(logBean.getDp_name());
        }
        boolean logs_area_name = !TextUtils.isEmpty(logBean.getLogs_area_name());
        if (logs_area_name) {
            rl_area_info.setVisibility(View.VISIBLE);
            tv_area_name.setText(logBean.getLogs_area_name());
        }
        tvLockName.setText(logBean.getLogs_locks_name());
        boolean logs_keys_name = !TextUtils.isEmpty(logBean.getLogs_keys_name());
        if (logs_keys_name) {
            rl_key_info.setVisibility(View.VISIBLE);
            tv_key_name.setText(logBean.getLogs_keys_name());
        }
        tvOperationType.setText(logBean.getLogs_task_type());
        tv_state.setText(logBean.getLogs_status());
        tvOperationTime.setText(logBean.getOperation_time());
        tvUploadTime.setText(logBean.getLogs_upload_time());
        String imgUrl = logBean.getImg_url();
        logId = logBean.getLogs_id();

        String taskStartTime = logBean.getTask_start_time();
        String taskEndTime = logBean.getTask_end_time();

        MyLog.i(TAG, "taskStartTime  ----" + taskStartTime + "taskEndTime" + taskEndTime);

        // Cancels the earlier dialog so that dialogs only ever holds the dialog built below.
        if (dialogs != null) {
            dialogs.cancel();
        }
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
        builder.setTitle("日志详情")
                .setContentView(outerView)
                .setPositiveButton("关 闭", (dialog, which) -> dialog.dismiss())
                .setNegativeButton(TextUtils.isEmpty(imgUrl) ? "上传照片" : "重新上传", (dialog, which) -> {

                    // 任务验证
                    if (!Constants.MSGISVERVITY) {
                        if (TextUtils.isEmpty(taskStartTime) || TextUtils.isEmpty(taskEndTime)) {
                            toast("任务时间错误");
                            return;
                        }
                        String currentDate = DateUtil.getCurrentDate();
                        int startResult = DateUtil.compareDate(currentDate, taskStartTime);
                        if (-1 == startResult) {
                            toast("任务未开始");
                            return;
                        }
                        int endResult = DateUtil.compareDate(currentDate, taskEndTime);
                        if (1 == endResult) {
                            toast("任务已过期");
                            return;
                        }
                    }
                    // 获取文件操作权限
                    requestWritePermission();
                    dialog.dismiss();
                });
        dialogs = builder.create();
        // Showing a dialog for an activity that is finishing can throw a BadTokenException; this
        // matters because showAlarmLog can call showLog from a network callback.
        if (!this.isFinishing()) {
            dialogs.show();
        }
    }

    /**
     * Called by the adapter at the end of the list; it asks for the next page with all current
     * filters.
     */
    @Override
    public void onLoadMoreRequested() {
        page = page + 1;
        requsetLogList();
    }

    /**
     * 获取上传文件权限
     */
    private void requestWritePermission() {
        // Asks at runtime for storage read, storage write and camera permissions, with
        // RuntimeRationale as the rationale; when they are granted it continues in
        // initPermissionGranted, and when they are denied it shows a toast.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        initPermissionGranted(permissions);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        toast("权限申请失败");
                    }
                })
                .start();
    }

    /**
     * Starts the camera with EXTRA_OUTPUT set, so the full-size photo is written to temp.png
     * rather than returned in the result; the read grant flag lets the camera app use a content
     * Uri, and resolveActivity avoids an ActivityNotFoundException when no camera app exists.
     */
    @Override
    public void initPermissionGranted(List<String> permissions) {
        Uri imageUri = getUriForFile(this);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        MyLog.i(TAG, "图片路径：" + imageUri.toString());
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQ_CODE);
        }
    }

    private Uri getUriForFile(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        Uri fileUri = null;
        File file = new File(Environment.getExternalStorageDirectory(), "/temp.png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context.getApplicationContext(), getPackageName() + ".provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * When a capture from REQ_CODE succeeds, it compresses temp.png with Compressor's default
     * settings into a new file and uploads that file; a cancelled capture does nothing, and an
     * IOException only hides the wait dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQ_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            showWaitDialog("正在上传图片...");
            try {
                String file = Environment.getExternalStorageDirectory() + "/temp.png";
                MyLog.i(TAG, "图片：" + file);
                File compressedImageFile = new Compressor(this).compressToFile(new File(file));
                uploadImage(compressedImageFile.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                hideWaitDialog();
            }
        }
    }

    /**
     * Uploads the image for logId on behalf of userId. On message "1" the returned img_url is
     * stored in mLogsBean, so the next detail dialog for that log offers "重新上传"; other codes show
     * messageText. A failed call only hides the wait dialog, and a JSON error is only printed.
     */
    private void uploadImage(String path) {
        AccountRequest.uploadLogImg(userId, logId, path, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideWaitDialog();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                hideWaitDialog();
                // The response body can be read only once, so its text is kept in json and parsed
                // from there.
                String json = response.body().string();
                MyLog.i(TAG, "JSON：" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (TextUtils.equals("1", jsonObject.getString("message"))) {
                        // getString returns text for both a nested object and a JSON string, so
                        // reparsing the text works whichever form "data" arrives in.
                        String dataStr = jsonObject.getString("data");
                        JSONObject object = new JSONObject(dataStr);
                        String img_url = object.getString("img_url");
                        mLogsBean.setImg_url(img_url);
                        toast("上传成功");
                    } else {
                        toast(jsonObject.getString("messageText"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_ALARM:

                    break;
            }
        }
    };

}
