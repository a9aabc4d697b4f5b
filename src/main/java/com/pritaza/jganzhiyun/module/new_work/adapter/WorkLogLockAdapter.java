/*
 * Binds lock operation log entries into wlog_list_item rows, showing the operation type, the user,
 * the lock name and the operation time.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkAreaLockLogInfo;

public class WorkLogLockAdapter extends BaseQuickAdapter<WorkAreaLockLogInfo.LogsBean, BaseViewHolder> {
    public WorkLogLockAdapter() {
        super(R.layout.wlog_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, WorkAreaLockLogInfo.LogsBean item) {
        holder.setText(R.id.tv_log_type, item.getLogs_task_type());
        // Types containing "开" (open) use the theme colour; every other type, such as a close, is
        // shown in red.
        holder.setTextColor(R.id.tv_log_type, item.getLogs_task_type().contains("开") ? mContext.getResources().getColor(R.color.theme_color) : mContext.getResources().getColor(R.color.red));
        holder.setText(R.id.tv_execeutive, item.getLogs_user_name());
        holder.setText(R.id.tv_log_lock, item.getLogs_locks_name());
        holder.setText(R.id.tv_operating_time, item.getOperation_time());
    }
}
