/*
 * Binds each task to an item_task_list row with its name, key name, first lock, first time window,
 * a status label with its color and icon, and a carbon-copy marker. The key line and the marker
 * are shown or hidden per item.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;

public class TaskListAdapter extends BaseQuickAdapter<TasksInfo.TasksBean, BaseViewHolder> {
    public TaskListAdapter() {
        super(R.layout.item_task_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, TasksInfo.TasksBean item) {
        helper.setText(R.id.tv_task_name,item.getTask_name());
        helper.setText(R.id.tv_task_key, mContext.getString(R.string.tv_task_key_name)+item.getKeys_name());
        // In setGone the flag means visible, so the key line shows only when the key name is
        // non-empty. The label text is still set even when the line is hidden.
        helper.setGone(R.id.tv_task_key,!TextUtils.isEmpty(item.getKeys_name()));
        // Only the first lock of task_locks_0 is shown, and an empty list gives a blank lock name.
        helper.setText(R.id.tv_task_lock,item.getTask_locks_0().size()>0?item.getTask_locks_0().get(0).getLocks_name():"");
        // An empty time list blanks both times, otherwise entry 0 supplies the start and end.
        helper.setText(R.id.tv_task_start_time,item.getTask_time().isEmpty()?"":item.getTask_time().get(0).getStart_time());
        helper.setText(R.id.tv_task_end_time,item.getTask_time().isEmpty()?"":item.getTask_time().get(0).getEnd_time());
        int task_status = item.getTask_status();
        // Statuses 1 待审核, 2 未下发 and 4 已驳回 are red with the task1 icon. Only 3 已下发 is black with
        // the task icon.
        if (task_status==1){
            helper.setText(R.id.tv_task_status,"待审核");
            helper.setTextColor(R.id.tv_task_status, Color.RED);
            helper.setImageResource(R.id.iv_task_status,R.drawable.task1);
        }else if (task_status==2){
            helper.setText(R.id.tv_task_status,"未下发");
            helper.setTextColor(R.id.tv_task_status, Color.RED);
            helper.setImageResource(R.id.iv_task_status,R.drawable.task1);
        }else if (task_status==3){
            helper.setText(R.id.tv_task_status,"已下发");
            helper.setTextColor(R.id.tv_task_status, Color.BLACK);
            helper.setImageResource(R.id.iv_task_status,R.drawable.task);

        }else if (task_status==4){
            helper.setText(R.id.tv_task_status,"已驳回");
            helper.setTextColor(R.id.tv_task_status, Color.RED);
            helper.setImageResource(R.id.iv_task_status,R.drawable.task1);
        }else {
            // No text color is set in this branch, so the row keeps whatever color it last had.
            helper.setText(R.id.tv_task_status,"");
            helper.setImageResource(R.id.iv_task_status,R.drawable.task1);
        }
        // The marker shows only when cc_task_id is non-zero, so 0 hides tv_chaosong.
        helper.setGone(R.id.tv_chaosong,item.getCc_task_id() != 0);
    }
}
