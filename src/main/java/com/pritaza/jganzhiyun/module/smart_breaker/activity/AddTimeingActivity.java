/*
 * Lets the user create or edit a timed on/off action for nodes under the relay identified by
 * swichMac. Values of an existing timer arrive as intent extras and are shown by updataView. The
 * relay's node list is fetched and bound to a grid, and which nodes are checked lives in the
 * static map of AddTimingnewDevAdapter. Status and repeat are picked in a two-option dialog held
 * in dialogSwich, and the time comes from a date picker. Save reads the time text, the checked
 * nodes, repeat and status, and submits them through timingControlA6; the shared map is cleared
 * when the screen is destroyed.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.security_lock.adapter.AddTimingnewDevAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.DeviceNodeStatusInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.DeviceUtils;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddTimeingActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener, AdapterView.OnItemClickListener {
    /**
     * Decided at save time from the serial number, then read in the save response callback to
     * choose between the edit and the add success message.
     */
    private boolean isUpdate;
    private String swichMac;
    /**
     * The fields ending in i hold the intent extras of the timer being edited; missing int and
     * long extras come back as 0 and missing strings as null.
     */
    private String deviceNodeNumbersi;
    private int timingSerialNumberi;
    private String repeati;
    private long timestampi;
    private int opcodei;

    private TextView tvRepeat, tvTime, tvStatus;
    private GridView gv;
    private AddTimingnewDevAdapter adapter;
    /**
     * The same pattern shapes what the picker writes into tvTime and what save parses back, so the
     * time shown is the time submitted.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private int userId;
    private String repeat = "0";//0：为单次循环
    private int status = 0xA1;//0xA1：开，0xA2：关
    /**
     * Refers to whichever choice dialog was created last; each option listener cancels it, and at
     * that moment it is the dialog just created and shown.
     */
    private CustomDialogSingle dialogSwich;
    /**
     * Starts empty and is replaced only by a successful, non-empty node fetch; its size sets how
     * many map entries save checks.
     */
    private List<DeviceNodeStatusInfo.ListDeviceNodeStatusBean> listDeviceNodeStatus = new ArrayList();
    /**
     * Last grid position tapped, handed to the adapter's setSelection.
     */
    private int clickPosition = -1;

    @Override
    protected int getLayout() {
        return R.layout.activity_add_timeing;
    }

    @Override
    public void initData() {
        // updataView below writes to views found in initView, so this method relies on initView
        // having run first.
        Intent intent = getIntent();
        userId = intent.getIntExtra("userId", 0);
        swichMac = intent.getStringExtra("swichMac");
        deviceNodeNumbersi = intent.getStringExtra("deviceNodeNumbers");
        timingSerialNumberi = intent.getIntExtra("timingSerialNumber", 0);
        repeati = intent.getStringExtra("repeat");
        timestampi = intent.getLongExtra("timestamp", 0);
        opcodei = intent.getIntExtra("opcode", 0);

        updataView();

        //获取继电器下面的所有节点
        AccountRequest.getlistDeviceNodeStatus(swichMac, userId,
                new Response.Listener<DeviceNodeStatusInfo>() {
                    @Override
                    public void onResponse(DeviceNodeStatusInfo deviceNodeStatusInfo) {
                        // Message 1 is success and 1000 an expired login, per the toasts; a
                        // success with a null or empty list keeps the empty list and leaves the
                        // adapter unset.
                        if (deviceNodeStatusInfo.getMessage() == 1) {
                            if (deviceNodeStatusInfo.getListDeviceNodeStatus() == null || deviceNodeStatusInfo.getListDeviceNodeStatus().size() < 1) {
                                toast("无数据");
                                return;
                            }
                            listDeviceNodeStatus = deviceNodeStatusInfo.getListDeviceNodeStatus();
                            // The adapter gets the fetched list together with the node numbers
                            // string from the intent.
                            adapter = new AddTimingnewDevAdapter(AddTimeingActivity.this, deviceNodeStatusInfo.getListDeviceNodeStatus(), deviceNodeNumbersi);
                            gv.setAdapter(adapter);
                        } else if (deviceNodeStatusInfo.getMessage() == 1000) {
                            toast("登录信息失效，请重新登录");
                        } else {
                            toast(deviceNodeStatusInfo.getMessageText());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        toast("网络异常");
                    }
                });

        // The picker range runs from now to now plus 315360000000 ms, which is 3650 days of
        // 86,400,000 ms each; results come back through onDateSet because this activity is the
        // callback.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + 315360000000L)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
    }

    /**
     * Applies intent values only where present: an empty repeat keeps the default "0", an opcode
     * other than 0xA1 or 0xA2 (0 when absent) keeps status 0xA1 and leaves tvStatus untouched, and
     * a zero timestamp shows the current time.
     */
    private void updataView() {
        if (!TextUtils.isEmpty(repeati)) {
            repeat=repeati;
            if (repeati.equals("0")) {
                tvRepeat.setText("单次循环");
            } else {
                tvRepeat.setText("重复循环");
            }
        }

        if (opcodei == 0xA1) {
            tvStatus.setText("开");
            status = 0xA1;
        } else if (opcodei == 0xA2) {
            tvStatus.setText("关");
            status = 0xA2;
        }

        if (timestampi > 0) {
            // A stored timestamp is formatted by StringUitl.stampToDate, and save later parses
            // this label with the yyyy-MM-dd HH:mm pattern.
            tvTime.setText(StringUitl.stampToDate(timestampi));
        } else {
            String date = sf.format(new Date());
            tvTime.setText(date);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle("新添定时");
        Button save = findViewById(R.id.save);
        Button cancle = findViewById(R.id.cancle);
        gv = findViewById(R.id.gv_timing_dev);
        tvRepeat = findViewById(R.id.repeat);
        tvTime = findViewById(R.id.time);
        tvStatus = findViewById(R.id.status);
        RelativeLayout rlRepeat = findViewById(R.id.rl_repeat);
        RelativeLayout rlTime = findViewById(R.id.rl_time);
        RelativeLayout rlStatus = findViewById(R.id.rl_status);

        save.setOnClickListener(this);
        cancle.setOnClickListener(this);
        rlRepeat.setOnClickListener(this);
        rlTime.setOnClickListener(this);
        rlStatus.setOnClickListener(this);

        gv.setOnItemClickListener(this);

    }

    private TimePickerDialog mDialogAll;

    @Override
    public void onClick(View view) {
        // BaseActivity's handling runs before the ids below are checked.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_status:
                // A fresh two-row dialog is built on every tap; a row writes its choice into
                // tvStatus and status, while the negative button dismisses without changing
                // anything.
                LayoutInflater inflater5 = LayoutInflater.from(this);
                View layout5 = inflater5.inflate(R.layout.layout_check_button, null);
                RelativeLayout rlOne5 = (RelativeLayout) layout5.findViewById(R.id.rl_one);
                RelativeLayout rlTwo5 = (RelativeLayout) layout5.findViewById(R.id.rl_two);
                TextView tvOne5 = (TextView) layout5.findViewById(R.id.tv_one);
                TextView tvTwo5 = (TextView) layout5.findViewById(R.id.tv_two);
                tvOne5.setText("开");
                tvTwo5.setText("关");
                rlOne5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvStatus.setText("开");
                        status = 0xA1;
                        dialogSwich.cancel();
                    }
                });
                rlTwo5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvStatus.setText("关");
                        status = 0xA2;
                        dialogSwich.cancel();
                    }
                });
                CustomDialogSingle.Builder builder5 = new CustomDialogSingle.Builder(this);
                builder5.setTitle("选择状态")
                        .setContentView(layout5)
                        .setNegativeButton("取 消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                dialogSwich = builder5.create();
                // Showing is skipped once the activity is finishing.
                if (!isFinishing()) {
                    dialogSwich.show();
                }
                break;
            case R.id.rl_repeat:
                // The same two-row dialog for repeat: the first row stores "0", the second stores
                // the list "1,2,3,4,5,6,7", and tvRepeat gets the matching label.
                LayoutInflater inflater4 = LayoutInflater.from(this);
                View layout4 = inflater4.inflate(R.layout.layout_check_button, null);
                RelativeLayout rlOne4 = (RelativeLayout) layout4.findViewById(R.id.rl_one);
                RelativeLayout rlTwo4 = (RelativeLayout) layout4.findViewById(R.id.rl_two);
                TextView tvOne4 = (TextView) layout4.findViewById(R.id.tv_one);
                TextView tvTwo4 = (TextView) layout4.findViewById(R.id.tv_two);
                tvOne4.setText("单次循环");
                tvTwo4.setText("重复循环");
                rlOne4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvRepeat.setText("单次循环");
                        repeat = "0";
                        dialogSwich.cancel();
                    }
                });
                rlTwo4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvRepeat.setText("重复循环");
                        repeat = "1,2,3,4,5,6,7";
                        dialogSwich.cancel();
                    }
                });
                CustomDialogSingle.Builder builder4 = new CustomDialogSingle.Builder(this);
                builder4.setTitle("选择类型")
                        .setContentView(layout4)
                        .setNegativeButton("取 消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                dialogSwich = builder4.create();
                if (!isFinishing()) {
                    dialogSwich.show();
                }
                break;
            case R.id.rl_time:
                // The chosen time arrives later through onDateSet; "all" is the fragment tag.
                mDialogAll.show(getSupportFragmentManager(), "all");
                break;
            case R.id.cancle:
                finish();
                break;
            case R.id.save:
                // The submitted time comes from the label rather than a stored number, so whatever
                // updataView or onDateSet last wrote is what gets parsed.
                String time = tvTime.getText().toString();
                List list = new ArrayList();
                if (listDeviceNodeStatus == null) {
                    toast("操作节点不能为空");
                    return;
                }
                // Node numbers are 1-based, so map index i is sent as i + 1. Example: with three
                // nodes and indexes 0 and 2 checked, list holds 1 and 3.
                for (int i = 0; i < listDeviceNodeStatus.size(); i++) {
                    if (AddTimingnewDevAdapter.map.get(i) == true) {
                        list.add(i + 1);
                    }
                }
                if (list.isEmpty()) {
                    toast("操作节点不能为空");
                    return;
                }
                // Joins the node numbers with commas.
                StringBuffer buffer = new StringBuffer();
                // Continuing the example, the loop appends "1" and then ",3", giving "1,3".
                for (int i = 0; i < list.size(); i++) {
                    if (i != 0) {
                        buffer.append(",");
                    }
                    buffer.append("" + list.get(i));
                }

                // StringUitl.date2TimeStamp returns the timestamp as a string, which is parsed to
                // a long before sending.
                long timeStamp = Long.parseLong(StringUitl.date2TimeStamp(time, "yyyy-MM-dd HH:mm"));
                String nodeNumbers = buffer.toString();

                //序号为-1表示新添，按0提交
                int serialNumber = timingSerialNumberi;
                // The flag set here picks the success message in the response; a serial of 3, for
                // example, is sent unchanged and reported as 修改成功.
                if (serialNumber != -1) {
                    isUpdate = true;
                } else {
                    isUpdate = false;
                    serialNumber = 0;
                }

                // Sends device id, relay, user, repeat, timestamp, status code, joined node
                // numbers and serial number. The screen closes only on message 1; otherwise it
                // stays open and shows the server or network message.
                AccountRequest.timingControlA6(DeviceUtils.getUniqueId(this), swichMac, userId,
                        1, repeat, timeStamp, status, nodeNumbers, serialNumber,
                        new Response.Listener<ResultCodeInfo>() {
                            @Override
                            public void onResponse(ResultCodeInfo resultCodeInfo) {
                                if (resultCodeInfo.message == 1) {
                                    if (isUpdate) {
                                        toast("修改成功");
                                    } else {
                                        toast("添加成功");
                                    }
                                    finish();
                                } else if (resultCodeInfo.message == 1000) {
                                    toast("登录信息失效，请重新登录");
                                } else {
                                    toast(resultCodeInfo.messageText);
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                toast("网络异常");
                            }
                        });
                break;
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerview, long millseconds) {
        String text = getDateToString(millseconds);
        tvTime.setText(text);
    }

    public String getDateToString(long time) {
        return sf.format(new Date(time));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the tapped position goes to the adapter; save later reads the checked nodes from
        // the adapter's static map.
        clickPosition = position;
        adapter.setSelection(clickPosition);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is static, so clearing it here stops checked states from one visit carrying into
        // the next screen that uses the adapter.
        if (AddTimingnewDevAdapter.map != null) {
            AddTimingnewDevAdapter.map.clear();
        }
    }
}
