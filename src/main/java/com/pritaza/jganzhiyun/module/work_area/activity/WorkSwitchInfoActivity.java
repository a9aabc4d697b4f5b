/*
 * Lists the circuit-breaker devices of one task in a vertical RecyclerView. The task bean arrives
 * serialized in the intent and is handed whole to WorkTaskSwitchInfoAdapter.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.work_area.adapter.WorkTaskSwitchInfoAdapter;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkTaskInfo;

/**
 * 任务（智能断路器设备）
 */
public class WorkSwitchInfoActivity extends BaseActivity {
    private WorkTaskInfo.TasksBean wTaskInfo;

    @Override
    protected int getLayout() {
        return R.layout.activity_work_switch_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle("任务断路器列表");
        // The cast expects a WorkTaskInfo.TasksBean under "wTaskInfo"; if the extra is absent, the
        // adapter receives null.
        wTaskInfo = (WorkTaskInfo.TasksBean)getIntent().getSerializableExtra("wTaskInfo");
        RecyclerView rlv_switch_info = findViewById(R.id.rlv_switch_info);
        rlv_switch_info.setLayoutManager(new LinearLayoutManager(this));
        rlv_switch_info.setAdapter(new WorkTaskSwitchInfoAdapter(this,wTaskInfo));
    }
}
