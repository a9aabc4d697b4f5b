/*
 * Binds a list of locks into task_lock_info rows for a RecyclerView, showing each lock's name,
 * type and area. Each constructor stores one of three task shapes and leaves the other two null.
 * onBindViewHolder and getItemCount test them in the same order: audit task first, then device
 * task, then the typeLock string. That way both agree on which list drives the rows. Only the
 * order-lock case also fills the sort-index label.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.AuditTaskInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;

@SuppressWarnings("all")
public class TaskLockInfoAdapter extends RecyclerView.Adapter<TaskLockInfoAdapter.RecyclerViewViewHolder> {



    /**
     * Only the constructor matching the caller's data sets one of these three; a null here is what
     * routes bind and count past that branch.
     */
    private TasksInfo.TasksBean tasksBean;
    private TaskByDeviceIdInfo.TasksBean taskbydeviceidinfo;
    private AuditTaskInfo.TaskBean auditTaskInfo;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Read only when neither other source has a lock list: "orderLock" picks task_locks_1, and for
     * counting any other value falls back to task_locks_0.
     */
    private String typeLock;

    public TaskLockInfoAdapter(Context context, TasksInfo.TasksBean tasksBean,String typeLock) {
        this.context = context;
        this.tasksBean = tasksBean;
        this.typeLock = typeLock;
        inflater = LayoutInflater.from(context);
    }
    public TaskLockInfoAdapter(Context context, AuditTaskInfo.TaskBean auditTaskInfo) {
        this.context = context;
        this.auditTaskInfo = auditTaskInfo;
        inflater = LayoutInflater.from(context);
    }
    public TaskLockInfoAdapter(Context context, TaskByDeviceIdInfo.TasksBean taskbydeviceidinfo) {
        this.context = context;
        this.taskbydeviceidinfo = taskbydeviceidinfo;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerViewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View v = inflater.inflate(R.layout.task_lock_info, parent, false);
        return new RecyclerViewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewViewHolder holder, final int position) {

        // The position indexes whichever list getItemCount sized, so the branch order here must
        // match the order in getItemCount.
        if (auditTaskInfo!=null&&auditTaskInfo.getTask_locks_0()!=null){
            holder.lockName.setText(auditTaskInfo.getTask_locks_0().get(position).getLocks_name());
            holder.lockType.setText(auditTaskInfo.getTask_locks_0().get(position).getLockType().getLock_type_name());
            holder.lockArea.setText(auditTaskInfo.getTask_locks_0().get(position).getArea_name());
        }else if (taskbydeviceidinfo!=null&&taskbydeviceidinfo.getLocks()!=null){
            holder.lockName.setText(taskbydeviceidinfo.getLocks().get(position).getLocks_name());
            holder.lockType.setText(taskbydeviceidinfo.getLocks().get(position).getLocks_type_name());
            holder.lockArea.setText(taskbydeviceidinfo.getLocks().get(position).getArea_name());
        }else if (typeLock.equals("taskLock")){
            holder.lockName.setText(tasksBean.getTask_locks_0().get(position).getLocks_name());
            holder.lockType.setText(tasksBean.getTask_locks_0().get(position).getLockType().getLock_type_name());
            holder.lockArea.setText(tasksBean.getTask_locks_0().get(position).getArea_name());
        }else if (typeLock.equals("orderLock")){
            holder.lockName.setText(tasksBean.getTask_locks_1().get(position).getLocks_name());
            holder.lockType.setText(tasksBean.getTask_locks_1().get(position).getLockType().getLock_type_name());
            holder.lockArea.setText(tasksBean.getTask_locks_1().get(position).getArea_name());
            // Wraps the sort index in brackets, so index 3 is shown as 【顺序：3】.
            holder.lockOrderType.setText("【顺序："+tasksBean.getTask_locks_1().get(position).getSort_index()+"】");
        }
    }

    @Override
    public int getItemCount() {

        if (auditTaskInfo!=null&&auditTaskInfo.getTask_locks_0()!=null){
            return auditTaskInfo.getTask_locks_0().size();
        }else if (taskbydeviceidinfo!=null&&taskbydeviceidinfo.getLocks()!=null){
            return taskbydeviceidinfo.getLocks().size();
        }else if (typeLock.equals("orderLock")){
            return tasksBean.getTask_locks_1().size();
        }else {
            return tasksBean.getTask_locks_0().size();
        }
    }

    /**
     * Looks up the four text views once per inflated row so binding does not repeat findViewById.
     */
    class RecyclerViewViewHolder extends RecyclerView.ViewHolder {

        TextView lockName;
        TextView lockType;
        TextView lockOrderType;
        TextView lockArea;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            lockName = itemView.findViewById(R.id.tv_lock_name);
            lockType = itemView.findViewById(R.id.tv_lock_type);
            lockOrderType = itemView.findViewById(R.id.tv_lock_order_type);
            lockArea = itemView.findViewById(R.id.tv_lock_area);
        }
    }
}
