/*
 * Binds each task from a TasksInfo list into an item_task_audit row, showing the task name, the
 * executor, the key name with a label prefix, and the start and end of the first time window. The
 * numeric task_status picks a status label and a colour: red for the states still needing action,
 * black for reviewed.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;

public class TaskManagerAdapter extends BaseQuickAdapter<TasksInfo.TasksBean, BaseViewHolder> {

    public TaskManagerAdapter() {
        super(R.layout.item_task_audit);
    }

    @Override
    protected void convert(BaseViewHolder helper, TasksInfo.TasksBean item) {
        helper.setText(R.id.tv_task_name, item.getTask_name());
        helper.setText(R.id.tv_task_key, mContext.getString(R.string.tv_task_key_name) + item.getKeys_name());
        // setGone shows the key line only when keys_name is non-empty, so the prefix is never
        // shown on its own.
        helper.setGone(R.id.tv_task_key, !TextUtils.isEmpty(item.getKeys_name()));
        // Only the first entry of task_time is shown; an empty list gives blank start and end
        // text.
        helper.setText(R.id.tv_task_start_time, item.getTask_time().isEmpty() ? "" : item.getTask_time().get(0).getStart_time());
        helper.setText(R.id.tv_task_end_time, item.getTask_time().isEmpty() ? "" : item.getTask_time().get(0).getEnd_time());
        helper.setText(R.id.tv_task_execeutive, item.getUser_name());

        //1审核阶段 2未下发阶段 3已审核阶段 4已驳回阶段
        int task_status = item.getTask_status();
        if (task_status == 1){
            helper.setText(R.id.tv_task_status, "待审核");
            helper.setTextColor(R.id.tv_task_status, Color.RED);
        }else if (task_status == 2){
            helper.setText(R.id.tv_task_status, "未下发");
            helper.setTextColor(R.id.tv_task_status, Color.RED);
        }else if (task_status == 3){
            helper.setText(R.id.tv_task_status, "已审核");
            helper.setTextColor(R.id.tv_task_status, Color.BLACK);
        }else if (task_status == 4){
            helper.setText(R.id.tv_task_status, "已驳回");
            helper.setTextColor(R.id.tv_task_status, Color.RED);
        }else {
            helper.setText(R.id.tv_task_status, "");
        }
    }
}
