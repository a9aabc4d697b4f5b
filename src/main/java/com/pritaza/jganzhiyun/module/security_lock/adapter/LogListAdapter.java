/*
 * Binds log rows: the log type coloured by whether it contains "开", the executor with an optional
 * day password number, lock, area, department, operation time and upload time.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogInfo;

public class LogListAdapter extends BaseQuickAdapter<LogInfo.LogsBean, BaseViewHolder> {
    public LogListAdapter() {
        super(R.layout.log_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogInfo.LogsBean item) {
        helper.setText(R.id.tv_log_type, item.getLogs_task_type());
        // Type text containing "开" uses the theme colour; anything else, including an empty type,
        // turns red.
        helper.setTextColor(R.id.tv_log_type, item.getLogs_task_type().contains("开") ? mContext.getResources().getColor(R.color.theme_color) : mContext.getResources().getColor(R.color.red));
        // With day number 7 the suffix is two spaces, the label and 7; an empty or null number
        // adds nothing.
        String day_number_str = TextUtils.isEmpty(item.getTask_day_number()) ? "" : "  日口令号：" + item.getTask_day_number();
        helper.setText(R.id.tv_execeutive, item.getLogs_user_name() + day_number_str);//口令号不为空时一并显示
        helper.setText(R.id.tv_log_lock, item.getLogs_locks_name());
        helper.setText(R.id.id_lock_area, mContext.getString(R.string.lock_area) + item.getLogs_area_name());
        // dp_name must be non-null; setVisible(false) makes the view invisible, so it keeps its
        // space rather than collapsing.
        if (!item.getDp_name().isEmpty()) {
            helper.setVisible(R.id.id_department, true);
            helper.setText(R.id.id_department, mContext.getString(R.string.str_department) + item.getDp_name());
        } else {
            helper.setVisible(R.id.id_department, false);
        }
        helper.setText(R.id.tv_operating_time, item.getOperation_time());
        helper.setText(R.id.tv_update_time, item.getLogs_upload_time());
    }
}
