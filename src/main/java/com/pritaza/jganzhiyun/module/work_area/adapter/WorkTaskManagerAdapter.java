/*
 * Renders each task as a row of the BaseQuickAdapter list, built from the item_wtask_list layout.
 * Each row shows the task name and key name, the first lock, the first smart switch, and the start
 * and end of the first time window. It then maps the numeric task status to a label, a text colour
 * and an icon.
 */
package com.pritaza.jganzhiyun.module.work_area.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkTaskInfo;

public class WorkTaskManagerAdapter extends BaseQuickAdapter<WorkTaskInfo.TasksBean, BaseViewHolder> {

    public WorkTaskManagerAdapter() {
        super(R.layout.item_wtask_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkTaskInfo.TasksBean item) {
        helper.setText(R.id.tv_task_name, item.getTask_name());
        helper.setText(R.id.tv_task_key, item.getKeys_name());
        // An empty lock or switch list shows an empty string, so a task with no locks or no
        // switches still binds.
        helper.setText(R.id.tv_task_lock, item.getTask_locks_0().size()>0?item.getTask_locks_0().get(0).getLocks_name():"");
        helper.setText(R.id.tv_task_switch, item.getSmart_switch().size()>0?item.getSmart_switch().get(0).getDevicename():"");
        // The task_time list is read at index 0 with no size check, so each task is expected to
        // carry at least one time entry.
        helper.setText(R.id.tv_task_start_time, item.getTask_time().get(0).getStart_time());
        helper.setText(R.id.tv_task_end_time, item.getTask_time().get(0).getEnd_time());

        ImageView iv_status = helper.getView(R.id.iv_task_status);
        TextView tv_status = helper.getView(R.id.tv_task_status);
        // Codes 1, 2 and 4 show red text with the task1 icon, and 3 shows black text with the task
        // icon; any other code clears the label and shows task1.
        switch (item.getTask_status()){
            case 1:
                tv_status.setText("待审核");
                tv_status.setTextColor(Color.RED);
                iv_status.setImageResource(R.drawable.task1);
                break;
            case 2:
                tv_status.setText("未下发");
                tv_status.setTextColor(Color.RED);
                iv_status.setImageResource(R.drawable.task1);
                break;
            case 3:
                tv_status.setText("已下发");
                tv_status.setTextColor(Color.BLACK);
                iv_status.setImageResource(R.drawable.task);
                break;
            case 4:
                tv_status.setText("已驳回");
                tv_status.setTextColor(Color.RED);
                iv_status.setImageResource(R.drawable.task1);
                break;
            default:
                tv_status.setText("");
                iv_status.setImageResource(R.drawable.task1);
                break;
        }
    }
}
