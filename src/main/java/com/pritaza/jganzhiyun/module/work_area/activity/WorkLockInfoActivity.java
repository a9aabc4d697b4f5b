/*
 * Shows the locks of one work task in a vertical list. The task object arrives serialized in the
 * "wTaskInfo" extra and is handed whole to WorkTaskLockInfoAdapter, which builds the rows.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.work_area.adapter.WorkTaskLockInfoAdapter;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkTaskInfo;

public class WorkLockInfoActivity extends BaseActivity {

    private WorkTaskInfo.TasksBean wTaskInfo;

    @Override
    protected int getLayout() {
        return R.layout.activity_work_lock_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle("任务锁具列表");
        // The cast requires the extra to be a WorkTaskInfo.TasksBean; all setup happens here in
        // initView.
        wTaskInfo = (WorkTaskInfo.TasksBean) getIntent().getSerializableExtra("wTaskInfo");
        RecyclerView rv_lock_info = (RecyclerView) findViewById(R.id.rlv_lock_info);
        rv_lock_info.setLayoutManager(new LinearLayoutManager(this));
        WorkTaskLockInfoAdapter workTaskLockInfoAdapter = new WorkTaskLockInfoAdapter(this, wTaskInfo);
        rv_lock_info.setAdapter(workTaskLockInfoAdapter);
    }
}
