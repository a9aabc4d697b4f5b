/*
 * Binds each audit task to a row: a fixed status icon, task name, executor, key, the first lock
 * and the first time window.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.AuditTaskInfo;

public class AuditTaskListAdapter extends BaseQuickAdapter<AuditTaskInfo.TaskBean, BaseViewHolder> {
    public AuditTaskListAdapter() {
        super(R.layout.audit_task_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuditTaskInfo.TaskBean item) {
        helper.setImageResource(R.id.iv_task_status, R.drawable.task1);
        helper.setText(R.id.tv_task_name, item.getTask_name());
        helper.setText(R.id.tv_task_execeutive, item.getUser_name());
        helper.setText(R.id.tv_task_key, mContext.getString(R.string.tv_task_key_name) + item.getKeys_name());
        // In this adapter's setGone the flag means visible, so the key line shows only when the
        // key name is non-empty.
        helper.setGone(R.id.tv_task_key, !TextUtils.isEmpty(item.getKeys_name()) ? true : false);//钥匙为空隐藏掉
        // Only the first lock is shown; an empty lock list leaves the label with nothing after it,
        // and the list itself must be non-null.
        helper.setText(R.id.tv_task_lock, mContext.getString(R.string.log_lock) + (item.getTask_locks_0().isEmpty() ? "" : item.getTask_locks_0().get(0).getLocks_name()));
        // Visibility here follows the key name, not the lock list.
        helper.setGone(R.id.tv_task_lock, !TextUtils.isEmpty(item.getKeys_name()) ? true : false);//钥匙为空隐藏掉
        helper.setText(R.id.tv_task_start_time, item.getTask_time().isEmpty() ? "" : item.getTask_time().get(0).getStart_time());
        helper.setText(R.id.tv_task_end_time, item.getTask_time().isEmpty() ? "" : item.getTask_time().get(0).getEnd_time());

    }
}
