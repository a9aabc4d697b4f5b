/*
 * ListView adapter for tasks shown in task_selector rows with the task name, a first time window,
 * an optional second time window and a status label. The row holder is built when no view is
 * recycled and is then read back from the view's tag. Every field is rewritten on each bind,
 * including the hidden second window and the status, so a recycled row keeps nothing from the
 * previous task.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;

import java.util.List;

public class TaskAdapters extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept as the caller's reference and must not be null. getCount returns its size directly and
     * has no empty placeholder.
     */
    private List<TasksInfo.TasksBean> taskInfo;

    public TaskAdapters(Context context, List<TasksInfo.TasksBean> taskInfo) {
        this.context = context;
        this.taskInfo = taskInfo;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return taskInfo.size();
    }

    @Override
    public Object getItem(int i) {
        return taskInfo.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a null view triggers inflation. Any recycled view passed in is expected to carry
        // the ViewHolder tag set below.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.task_selector, null);
            holder.tvName = (TextView) view.findViewById(R.id.tv_show_name);
            holder.tvStatus = (TextView) view.findViewById(R.id.tv_show_status);
            holder.tvStartTime = (TextView) view.findViewById(R.id.tv_show_start_time);
            holder.tvEndTime = (TextView) view.findViewById(R.id.tv_show_end_time);
            holder.tvStartTime1 = (TextView) view.findViewById(R.id.tv_show_start_time1);
            holder.tvEndTime1 = (TextView) view.findViewById(R.id.tv_show_end_time1);
            holder.ll_time2 = (LinearLayout) view.findViewById(R.id.ll_time2);
            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        holder.tvName.setText(taskInfo.get(position).getTask_name());
        // Only the first time entry fills these two fields. An empty time list leaves them blank,
        // but the list itself must not be null.
        holder.tvStartTime.setText(taskInfo.get(position).getTask_time().isEmpty()?"":taskInfo.get(position).getTask_time().get(0).getStart_time());
        holder.tvEndTime.setText(taskInfo.get(position).getTask_time().isEmpty()?"":taskInfo.get(position).getTask_time().get(0).getEnd_time());
        // The second window appears only with two or more entries, and only indexes 0 and 1 are
        // ever shown. With 3 entries the third is not displayed.
        if (taskInfo.get(position).getTask_time().size()>1) {
            holder.ll_time2.setVisibility(View.VISIBLE);
            holder.tvStartTime1.setText(taskInfo.get(position).getTask_time().get(1).getStart_time());
            holder.tvEndTime1.setText(taskInfo.get(position).getTask_time().get(1).getEnd_time());
        } else {
            // Hiding ll_time2 and clearing its texts stops a recycled row from showing the
            // previous task's second window.
            holder.ll_time2.setVisibility(View.GONE);
            holder.tvStartTime1.setText("");
            holder.tvEndTime1.setText("");
        }
        // Only status 3 writes a label, 已下发. Other statuses clear tvStatus here.
        if (taskInfo.get(position).getTask_status() == 3) {

            holder.tvStatus.setText("已下发");
        } else {
            holder.tvStatus.setText("");
        }
        return view;
    }


    /**
     * Holds the views of one task_selector row. ll_time2 wraps the second window's start and end
     * times so that both can be hidden together.
     */
    class ViewHolder {
        TextView tvName;
        LinearLayout ll_time2;
        TextView tvStatus;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvStartTime1;
        TextView tvEndTime1;
    }
}
