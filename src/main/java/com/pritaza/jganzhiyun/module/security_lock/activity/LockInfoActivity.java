/*
 * Shows a vertical list of the locks in one task, drawn by a RecyclerView whose adapter is built
 * from whichever task object the launching Intent carries. initView sets the title and the list
 * layout. initData then reads the extras and attaches the adapter, so it relies on rlvLock being
 * set first.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.security_lock.adapter.TaskLockInfoAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.AuditTaskInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;

/**某次任务锁具列表信息
 *
 */
public class LockInfoActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rlvLock;
    private TasksInfo.TasksBean taskInfo;
    private String typeLock;
    private TaskLockInfoAdapter adapter;
    private AuditTaskInfo.TaskBean auditTaskInfo;
    private TaskByDeviceIdInfo.TasksBean taskbydeviceidinfo;
    @Override
    protected int getLayout() {
        return R.layout.activity_lock_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle("任务锁具列表");
        rlvLock = (RecyclerView) findViewById(R.id.rlv_lock_info);
        // A default LinearLayoutManager stacks items vertically, one per row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rlvLock.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initData() {
        taskInfo = (TasksInfo.TasksBean) getIntent().getSerializableExtra("data");
        typeLock = getIntent().getStringExtra("type");
        auditTaskInfo = (AuditTaskInfo.TaskBean) getIntent().getSerializableExtra("auditTaskInfo");
        taskbydeviceidinfo = (TaskByDeviceIdInfo.TasksBean) getIntent().getSerializableExtra("taskbydeviceidinfo");
        // An audit task with a lock list takes priority. A device task is used only if its lock
        // list is non-null. Otherwise the "data" task and "type" string are passed on, and either
        // may be null if that extra was not sent.
        if (auditTaskInfo!=null && auditTaskInfo.getTask_locks_0()!=null){
            adapter = new TaskLockInfoAdapter(this,auditTaskInfo);
        }else if (taskbydeviceidinfo!=null && taskbydeviceidinfo.getLocks()!=null){
            adapter = new TaskLockInfoAdapter(this,taskbydeviceidinfo);
        }else {
            adapter = new TaskLockInfoAdapter(this, taskInfo, typeLock);
        }
        rlvLock.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Click handling is left to the base class.
        super.onClick(v);
    }


}
