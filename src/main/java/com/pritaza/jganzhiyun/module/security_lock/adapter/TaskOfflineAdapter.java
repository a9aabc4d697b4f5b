/*
 * Renders task summaries into item_task_manager rows through BaseQuickAdapter. Each row shows the
 * name, the key, the first time window, an offline marker, and a status label with its color and
 * icon. A further marker appears for tasks with a nonzero cc_task_id.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;

@SuppressWarnings("all")
public class TaskOfflineAdapter extends BaseQuickAdapter<TasksInfo.TasksBean, BaseViewHolder> {

    public TaskOfflineAdapter() {
        super(R.layout.item_task_manager);
    }


    @Override
    protected void convert(BaseViewHolder helper, TasksInfo.TasksBean item) {
        helper.setText(R.id.tv_task_name, item.getTask_name());
        // The key text is prefixed by a string resource label, and setGone removes the whole view
        // from layout when the key name is empty.
        helper.setText(R.id.tv_task_key, mContext.getString(R.string.tv_task_key_name) + item.getKeys_name());
        helper.setGone(R.id.tv_task_key, !TextUtils.isEmpty(item.getKeys_name()));
        // Only the first time window is shown; an empty task_time list leaves both start and end
        // blank.
        helper.setText(R.id.tv_task_start_time, (item.getTask_time().isEmpty()?"":item.getTask_time().get(0).getStart_time()));
        helper.setText(R.id.tv_task_end_time, item.getTask_time().isEmpty()?"":item.getTask_time().get(0).getEnd_time());
        // setVisible makes the offline marker invisible while keeping its space, unlike setGone
        // above.
        helper.setVisible(R.id.id_offline,item.isTask_offline());

        int task_status = item.getTask_status();//1待审核  2未下发  3已下发  4已驳回
        // Statuses 1, 2 and 4 share red text and the task1 icon; only 3 uses black text and the
        // task icon.
        if (task_status == 1) {
            helper.setText(R.id.tv_task_status, "待审核");
            helper.setTextColor(R.id.tv_task_status, Color.RED);
            helper.setImageResource(R.id.iv_task_status, R.drawable.task1);
        } else if (task_status == 2) {
            helper.setText(R.id.tv_task_status, "未下发");
            helper.setTextColor(R.id.tv_task_status, Color.RED);
            helper.setImageResource(R.id.iv_task_status, R.drawable.task1);
        } else if (task_status == 3) {
            helper.setText(R.id.tv_task_status, "已下发");
            helper.setTextColor(R.id.tv_task_status, Color.BLACK);
            helper.setImageResource(R.id.iv_task_status, R.drawable.task);
        } else if (task_status == 4) {
            helper.setText(R.id.tv_task_status, "已驳回");
            helper.setTextColor(R.id.tv_task_status, Color.RED);
            helper.setImageResource(R.id.iv_task_status, R.drawable.task1);
        } else {
            helper.setText(R.id.tv_task_status, "");
            helper.setImageResource(R.id.iv_task_status, R.drawable.task1);
        }
        // A nonzero cc_task_id shows the tv_chaosong view, and zero hides it while keeping its
        // space.
        if (item.getCc_task_id() != 0) {
            helper.setVisible(R.id.tv_chaosong, true);
        } else {
            helper.setVisible(R.id.tv_chaosong, false);
        }
    }
}
