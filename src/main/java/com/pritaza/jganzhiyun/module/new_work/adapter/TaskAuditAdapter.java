/*
 * Binds audit task rows: task name, executor, an optional key line, and start and end times. The
 * key line is shown only when the task has a key name. getTask_time must not be null, since it is
 * dereferenced up to twice per time field.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.AuditTaskInfo;

/**
 * Audit task rows; only entry 0 of getTask_time() is shown, and an empty list leaves the times
 * blank.
 */
public class TaskAuditAdapter extends BaseQuickAdapter<AuditTaskInfo.TaskBean, BaseViewHolder> {

    public TaskAuditAdapter() {
        super(R.layout.item_task_audit);
    }

    @Override
    protected void convert(BaseViewHolder holder, AuditTaskInfo.TaskBean item) {
        holder.setText(R.id.tv_task_name, item.getTask_name());
        holder.setText(R.id.tv_task_execeutive, item.getUser_name());
        // The text is set even for a missing key name; the next line hides the view when the name
        // is null or empty.
        holder.setText(R.id.tv_task_key, mContext.getString(R.string.tv_task_key_name) + item.getKeys_name());
        holder.setGone(R.id.tv_task_key, !TextUtils.isEmpty(item.getKeys_name()));
        holder.setText(R.id.tv_task_start_time, item.getTask_time().isEmpty() ? "" : item.getTask_time().get(0).getStart_time());
        holder.setText(R.id.tv_task_end_time, item.getTask_time().isEmpty() ? "" : item.getTask_time().get(0).getEnd_time());
    }
}
