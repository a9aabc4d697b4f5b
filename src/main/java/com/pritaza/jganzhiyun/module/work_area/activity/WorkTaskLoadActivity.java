/*
 * Shows the read-only details of one work task, which the starting screen passes in as a
 * serialized bean. initView binds the views and routes clicks on the lock and switch rows to this
 * activity. initData then reads the intent extras and calls showView, which fills the texts from
 * the bean, so the views from initView must already be bound. Tapping the lock or switch row
 * passes the same bean on to a detail screen, but only when that list has entries.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkTaskInfo;

public class WorkTaskLoadActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvId, tvName, tvFoundTime, tvFoundOperator, tvAuditOperator,
            tvTaskOperator, taskType, tvKey, tvStartTime, tvEndTime, tvLock, tvSwitch;
    private EditText etInpuTime;

    private LinearLayout rlLock, rlSwitch;

    /**
     * Read from the "userId" extra in initData; it falls back to 0 when the extra is absent.
     */
    private int userId;

    /**
     * Task bean taken from the "wTaskInfo" extra. showView and onClick call its getters directly,
     * so the starting intent must carry this extra. It is passed on unchanged to the lock and
     * switch detail screens.
     */
    private WorkTaskInfo.TasksBean wTaskInfo;

    private RelativeLayout rlOrderStatus, rlFoundOperator, rlAuditOperator, rlInputTime;
    private TextView orderNum,
            operationStatus,
            tvStatus;
    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.task_info));
        tvId = (TextView) findViewById(R.id.tv_id);
        tvName = (TextView) findViewById(R.id.tv_task_name);
        tvFoundTime = (TextView) findViewById(R.id.tv_found_time);
        tvFoundOperator = (TextView) findViewById(R.id.tv_found_operator);
        tvAuditOperator = (TextView) findViewById(R.id.tv_audit_operator);
        tvTaskOperator = (TextView) findViewById(R.id.tv_task_operator);
        taskType = (TextView) findViewById(R.id.tv_task_type);
        tvKey = (TextView) findViewById(R.id.tv_key);
        tvStartTime = (TextView) findViewById(R.id.tv_task_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_start_time);
        tvLock = (TextView) findViewById(R.id.tv_lock);
        tvSwitch = (TextView) findViewById(R.id.tv_switch);
        rlLock = (LinearLayout) findViewById(R.id.rl_lock);
        rlSwitch = (LinearLayout) findViewById(R.id.rl_switch);

        rlOrderStatus = (RelativeLayout) findViewById(R.id.rl_order_status);
        orderNum = (TextView) findViewById(R.id.order_num);
        operationStatus = (TextView) findViewById(R.id.operation_status);
        rlFoundOperator = (RelativeLayout) findViewById(R.id.rl_found_operator);
        rlAuditOperator= (RelativeLayout) findViewById(R.id.rl_audit_operator);
        rlInputTime = (RelativeLayout) findViewById(R.id.rl_input_time);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        etInpuTime = (EditText) findViewById(R.id.et_input_time);
        // Only these two rows get click handling here, and onClick switches on their ids.
        rlLock.setOnClickListener(this);
        rlSwitch.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_work_task_load;
    }

    @Override
    public void initData() {
        userId = getIntent().getIntExtra("userId", 0);
        wTaskInfo = (WorkTaskInfo.TasksBean) getIntent().getSerializableExtra("wTaskInfo");
        showView();
    }

    /**
     * Only one of the audit and creator rows is made visible here: the audit row when a checker
     * name is present, otherwise the creator row with the creator's name.
     */
    private void showView() {
        if (!TextUtils.isEmpty(wTaskInfo.getCheck_user_name())){
            rlAuditOperator.setVisibility(View.VISIBLE);
            tvAuditOperator.setText(wTaskInfo.getCheck_user_name());
        }else {
            rlFoundOperator.setVisibility(View.VISIBLE);
            tvFoundOperator.setText(wTaskInfo.getCreate_user_name());
        }

        // Builds a short lock summary from at most the first two lock names. A single lock shows
        // just its name. With two or more locks the slash follows index 0 and " 等" is appended at
        // index 1, so both A, B and A, B, C give "A/B 等". A missing or empty list sets the text to
        // empty.
        if (wTaskInfo.getTask_locks_0() != null && wTaskInfo.getTask_locks_0().size() > 0) {
            for (int i = 0; i < wTaskInfo.getTask_locks_0().size(); i ++) {
                if (i < 2) {
                    if (wTaskInfo.getTask_locks_0().size() == 1) {
                        tvLock.append(wTaskInfo.getTask_locks_0().get(i).getLocks_name());
                    } else {
                            tvLock.append(wTaskInfo.getTask_locks_0().get(i).getLocks_name());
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
        tvKey.setText(wTaskInfo.getKeys_name());
        tvId.setText(wTaskInfo.getTask_id() + "");
        tvName.setText(wTaskInfo.getTask_name());
        tvFoundTime.setText(wTaskInfo.getTask_createtime());
        tvTaskOperator.setText(wTaskInfo.getUser_name());
        taskType.setText(wTaskInfo.getTask_type_name());
        // Start and end times are written as two parallel newline-separated columns from the same
        // task_time list, so line n of each view belongs to the same period. Two periods give two
        // lines in each view. Appending assumes both views start empty.
        for (int i = 0; i < wTaskInfo.getTask_time().size(); i ++) {
            if (i > 0) {
                tvStartTime.append("\n");
            }
            tvStartTime.append(wTaskInfo.getTask_time().get(i).getStart_time());
        }
        for (int i = 0; i < wTaskInfo.getTask_time().size(); i ++) {
            if (i > 0) {
                tvEndTime.append("\n");
            }
            tvEndTime.append(wTaskInfo.getTask_time().get(i).getEnd_time());
        }
        // Lists every smart switch's device name, one per line; unlike the lock summary, this list
        // is not shortened.
        for (int i = 0; i < wTaskInfo.getSmart_switch().size(); i ++) {
            if (i > 0) {
                tvSwitch.append("\n");
            }
            tvSwitch.append(wTaskInfo.getSmart_switch().get(i).getDevicename());
        }
    }

    @Override
    public void onClick(View v) {
        // Base-class click handling runs before the row-specific cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_lock:
                // With no locks there is nothing to show, so the tap returns early and no detail
                // screen opens.
                if (wTaskInfo.getTask_locks_0() == null || wTaskInfo.getTask_locks_0().size() == 0){
                    return;
                }
                Intent intent = new Intent(this, WorkLockInfoActivity.class);
                intent.putExtra("wTaskInfo", wTaskInfo);
                startActivity(intent);
                break;
            case R.id.rl_switch:
                // Same early return when the switch list is empty.
                if (wTaskInfo.getSmart_switch().size() == 0){
                    return;
                }
                // Reuses the intent variable declared in the lock case, because both cases share
                // one switch scope.
                intent = new Intent(this, WorkSwitchInfoActivity.class);
                intent.putExtra("wTaskInfo", wTaskInfo);
                startActivity(intent);
                break;
        }
    }
}
