/*
 * Shows the details of one open/close operation task passed in through the "data" extra, and lets
 * a user whose task user type is 1 approve it while it is still unreviewed. initView binds the
 * views and click handlers, and initData fills them from the task bean. onClick either sends the
 * approval request or opens OpenCloseOperationListActivity with the same bean and user id. Results
 * from that screen can replace the held bean or close this screen, and onBackPressed always hands
 * result code 1 back to the caller.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.CommonInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskListInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;

/**
 * 开关闸操作
 */

public class OpenCloseOperationActivity extends BaseActivity {

    /**
     * Task being shown. It is replaced when the list screen returns result 1, and its status is
     * set to "2" locally after a successful approval.
     */
    private TaskListInfo.DataBean mData;
    private TextView idTaskInfo;
    private TextView idTaskVerify;
    private TextView idTaskStatus;
    private TextView idTaskCustodyPerson;
    private TextView idTaskOperationPerson;
    private TextView idTaskOperation;
    private TextView idTaskOperationTime;
    private TextView idTaskStartTime;
    private TextView idCommandTime;
    private TextView idTaskBearPerson;
    private TextView idTaskCommandPerson;
    private TextView idTaskCode;
    private TextView idTaskCompany;
    /**
     * User id from the "userId" extra, defaulting to 0. It is sent with the approval request and
     * forwarded to the list screen.
     */
    private int mUserId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.security_lock_open_close_detail));

        idTaskInfo = findViewById(R.id.id_task_info);
        idTaskVerify = findViewById(R.id.id_task_verify);
        idTaskStatus = findViewById(R.id.id_task_status);
        idTaskCustodyPerson = findViewById(R.id.id_task_custody_person);
        idTaskOperationPerson = findViewById(R.id.id_task_operation_person);
        idTaskOperation = findViewById(R.id.id_task_operation);
        idTaskOperationTime = findViewById(R.id.id_task_operation_time);
        idTaskStartTime = findViewById(R.id.id_task_start_time);
        idCommandTime = findViewById(R.id.id_command_time);
        idTaskBearPerson = findViewById(R.id.id_task_bear_person);
        idTaskCommandPerson = findViewById(R.id.id_task_command_person);
        idTaskCode = findViewById(R.id.id_task_code);
        idTaskCompany = findViewById(R.id.id_task_company);

        // Only the approval button and the task-info row get listeners here, though onClick also
        // answers the toolbar_back_all id.
        idTaskVerify.setOnClickListener(this);
        idTaskInfo.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // The "data" extra must hold a TaskListInfo.DataBean; if it were absent, mData would be
        // null and the first getter below would throw.
        mData = (TaskListInfo.DataBean) getIntent().getSerializableExtra("data");
        mUserId = getIntent().getIntExtra("userId", 0);
        idTaskCompany.setText(mData.getOrganization());
        idTaskCode.setText(mData.getTaskNo());
        idTaskCommandPerson.setText(getString(R.string.security_lock_command_people) + mData.getSendCommandUserName());
        idTaskBearPerson.setText(getString(R.string.security_lock_bear_people) + mData.getReceiverCommandUserName());
        idCommandTime.setText(mData.getCreateTime());
        idTaskStartTime.setText(mData.getStartTime());
        idTaskOperationTime.setText(mData.getEndTime());
        // The operation text is the prefix, the place name, a space, then the cabinet name joined
        // directly to the task name.
        idTaskOperation.setText(getString(R.string.security_lock_operation) + mData.getElectricityPlaceName() + " " + mData.getDeviceCabinetName() + mData.getTask_name());
        idTaskOperationPerson.setText(getString(R.string.security_lock_operation_person) + mData.getOperatorUserName());
        idTaskCustodyPerson.setText(getString(R.string.security_lock_custody_person) + mData.getReviewerUserName());
        // Status "1" reads unreviewed and "2" reviewed; any other value, null included since
        // TextUtils.equals accepts null, reads completed.
        if (TextUtils.equals("1", mData.getStatus())) {
            idTaskStatus.setText("状态：未审核");
        } else if (TextUtils.equals("2", mData.getStatus())) {
            idTaskStatus.setText("状态：已审核");
        } else {
            idTaskStatus.setText("状态：已完成");
        }
        // The approval button shows only when the task user type is 1 and the status is "1"; every
        // other combination hides it.
        if (1 == mData.getTaskUserType()) {
            //1：未审核 2：已审核  3：已完成
            idTaskVerify.setVisibility(TextUtils.equals("1", mData.getStatus()) ? View.VISIBLE : View.GONE);
        } else {
            idTaskVerify.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_task_verify:
                //任务审核
                updateCheckTask(mUserId, mData.getId());
                break;
            case R.id.id_task_info:
                // Task info opens the list screen with the same bean and user id; request code 0
                // is what onActivityResult matches.
                Intent intent = new Intent(this, OpenCloseOperationListActivity.class);
                intent.putExtra("data", mData);
                intent.putExtra("userId", mUserId);
                startActivityForResult(intent, 0);
                break;
            case R.id.toolbar_back_all:
                onBackPressed();
                break;
        }
    }

    /**
     * 任务审核
     */
    public void updateCheckTask(int userId, int id) {
        showWaitDialog();
        // Message 1 means approved, 1000 means the login has expired, and anything else is a
        // generic failure; the wait dialog is hidden on every path.
        AccountRequest.updateCheckTask(userId, id, new Response.Listener<CommonInfo>() {
            @Override
            public void onResponse(CommonInfo info) {
                hideWaitDialog();
                if (info.getMessage() == 1) {
                    idTaskVerify.setVisibility(View.GONE);
                    // Marking the held bean "2" makes the label below read reviewed and keeps the
                    // bean in step if it is later passed to the list screen.
                    mData.setStatus("2");
                    idTaskStatus.setText((TextUtils.equals("1", mData.getStatus()) ? "状态：未审核" : "状态：已审核"));
                    toast("任务审核成功！");
                } else if (info.getMessage() == 1000) {
                    toast("登录信息失效，请重新登录");
                } else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络请求异常");
                hideWaitDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent is ignored even for result code 2, so the list screen must supply
        // an Intent for either outcome to take effect.
        if (data == null) {
            return;
        }
        if (requestCode == 0 && 1 == resultCode) {
            // Result 1 replaces the held bean with the returned one; only status "3" changes the
            // label, and other statuses leave the text as it was.
            mData = (TaskListInfo.DataBean) data.getSerializableExtra("data");
            if (TextUtils.equals("3", mData.getStatus())) {
                //已完成
                idTaskStatus.setText("状态：已完成");
            }
        } else if (requestCode == 0 && 2 == resultCode) {
            // Result 2 closes this screen as well, which in turn reports result 1 to its own
            // caller.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The result carries a non-null, empty Intent with code 1, so a caller that skips null
        // data, as onActivityResult here does, still acts on it.
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_open_close_operation;
    }

}
