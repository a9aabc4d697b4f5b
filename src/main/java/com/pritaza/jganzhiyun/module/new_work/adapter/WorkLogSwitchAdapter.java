/*
 * Binds circuit-breaker log entries into wlog_switch_list_item rows, showing on or off, the user,
 * the affected line, the device name and the response time.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkAreaSwitchLogInfo;

public class WorkLogSwitchAdapter extends BaseQuickAdapter<WorkAreaSwitchLogInfo.LogsBean, BaseViewHolder> {
    public WorkLogSwitchAdapter() {
        super(R.layout.wlog_switch_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, WorkAreaSwitchLogInfo.LogsBean item) {

        // An sw_operator of 0 means off, shown in red; any other value means on, shown in blue.
        holder.setText(R.id.tv_log_type, item.getSw_operator() == 0 ? "关" : "开");
        holder.setTextColor(R.id.tv_log_type, item.getSw_operator() == 0 ? Color.RED : Color.BLUE);
        holder.setText(R.id.tv_execeutive, item.getUser_name());

        TextView textView = holder.getView(R.id.tv_log_switch_node);

        String linename = item.getLinename();

        // Without a line name, the node number builds the label: node 1 becomes "总路" and node 3
        // becomes "线路3".
        if  (TextUtils.isEmpty(linename)){
            if (1 == item.getDevicenodenumber()) {

                textView.setText("总路");

            } else {
                textView.setText("线路" + item.getDevicenodenumber());
            }

        }else{
            textView.setText(linename);
        }

        holder.setText(R.id.tv_log_lock, item.getDevicename());
        holder.setText(R.id.tv_operating_time, item.getResponse_time());
    }
}
