/*
 * Fills a RecyclerView with one task's lock list (getTask_locks_0), one row per lock showing its
 * name, its lock type's name and its area; the row count and every bind read the same list.
 */
package com.pritaza.jganzhiyun.module.work_area.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkTaskInfo;

public class WorkTaskLockInfoAdapter extends RecyclerView.Adapter<WorkTaskLockInfoAdapter.RecyclerViewViewHolder>{

    private LayoutInflater inflater;
    private Context context;
    private WorkTaskInfo.TasksBean wTaskInfo;

    public WorkTaskLockInfoAdapter(Context context, WorkTaskInfo.TasksBean wTaskInfo){
        this.context = context;
        this.wTaskInfo = wTaskInfo;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerViewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the RecyclerView sizes and attaches the
        // row itself.
        View itemView = inflater.inflate(R.layout.wtask_lock_info, parent, false);
        return new RecyclerViewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewViewHolder holder, int position) {
        // The position indexes the same list that getItemCount sizes, so it is always in range;
        // the type text comes from the lock's nested LockType object.
        holder.lockName.setText(wTaskInfo.getTask_locks_0().get(position).getLocks_name());
        holder.lockType.setText(wTaskInfo.getTask_locks_0().get(position).getLockType().getLock_type_name());
        holder.lockArea.setText(wTaskInfo.getTask_locks_0().get(position).getArea_name());
    }

    @Override
    public int getItemCount() {
        return wTaskInfo.getTask_locks_0().size();
    }

    /**
     * Looks up the three text views once per created row, and recycled rows reuse them when they
     * are bound again.
     */
    class RecyclerViewViewHolder extends RecyclerView.ViewHolder{
        TextView lockName, lockType, lockArea;
        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            lockName = (TextView) itemView.findViewById(R.id.tv_lock_name);
            lockType = (TextView) itemView.findViewById(R.id.tv_lock_type);
            lockArea = (TextView) itemView.findViewById(R.id.tv_lock_area);
        }
    }
}
