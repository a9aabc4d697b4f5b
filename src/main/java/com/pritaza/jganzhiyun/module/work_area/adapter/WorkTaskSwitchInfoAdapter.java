/*
 * Fills a RecyclerView with one task's smart switches, one row per entry of getSmart_switch,
 * showing the switch's device name. Every row shows the same task-level dp_name in its second
 * column.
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

public class WorkTaskSwitchInfoAdapter extends RecyclerView.Adapter<WorkTaskSwitchInfoAdapter.RecyclerViewViewHolder>{

    private LayoutInflater inflater;
    private Context context;
    private WorkTaskInfo.TasksBean wTaskInfo;

    public WorkTaskSwitchInfoAdapter(Context context, WorkTaskInfo.TasksBean wTaskInfo){
        this.context = context;
        this.wTaskInfo = wTaskInfo;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerViewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.wtask_switch_info, parent, false);
        return new RecyclerViewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewViewHolder holder, int position) {
        // The holder keeps lock-named fields, but here they hold the switch's device name and the
        // task's dp_name.
        holder.lockName.setText(wTaskInfo.getSmart_switch().get(position).getDevicename());
        holder.lockArea.setText(wTaskInfo.getDp_name());
    }


    @Override
    public int getItemCount() {
        // The count comes from the same switch list the bind indexes, which keeps each position in
        // range.
        return wTaskInfo.getSmart_switch().size();
    }

    /**
     * Finds the two text views once per created row, and each bind reuses them.
     */
    class RecyclerViewViewHolder extends RecyclerView.ViewHolder{
        TextView lockName, lockArea;
        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            lockName = (TextView) itemView.findViewById(R.id.tv_lock_name);
            lockArea = (TextView) itemView.findViewById(R.id.tv_lock_area);
        }
    }
}
