/*
 * Lists tasks in a RecyclerView with the task name, the first lock's name and the first time
 * window. The click listener set on the adapter is handed to each new holder, and a tap on a row
 * calls it with the row's current layout position. The task list is kept by reference, so changes
 * to that list show once the adapter is notified.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.util.OnItemClickListener;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;

import java.util.List;

public class BluetoothLockAdapter extends RecyclerView.Adapter<BluetoothLockAdapter.RecyclerViewViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener mListener;
    private List<TasksInfo.TasksBean> taskList;

    /*
     * 创建adapter的构造函数
     */
    public BluetoothLockAdapter(Context context, List<TasksInfo.TasksBean> taskList) {
        this.context = context;
        this.taskList = taskList;
        this.inflater = LayoutInflater.from(context);
    }

    /*
     * 创建ViewHolder对象，被LayoutManager 所使用
     */

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the row take the parent's layout params
        // while RecyclerView does the attaching.
        View view = inflater.inflate(R.layout.bluetooth_task, parent, false);
        return new RecyclerViewViewHolder(view,mListener);
    }

    /*
     * iteViewItem点击响应
     */
    public void setOnItemClickListener(OnItemClickListener mListener) {
        // Must be set before any row is tapped; onClick calls the field without a null check.
        this.mListener = mListener;

    }

    /*
     * 绑定viewholdview，被LayoutManager所使用
     */
    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, int position) {
        holder.lockName.setText(taskList.get(position).getTask_name());
        // An empty lock or time list shows blank text instead of indexing into it.
        holder.lockType.setText((taskList.get(position).getTask_locks_0().isEmpty() == true) ? "" : taskList.get(position).getTask_locks_0().get(0).getLocks_name());
        holder.bluetoothStart.setText((taskList.get(position).getTask_time().isEmpty() == true) ? "" : taskList.get(position).getTask_time().get(0).getStart_time());
        holder.bluetoothEnd.setText((taskList.get(position).getTask_time().isEmpty() == false) ? taskList.get(position).getTask_time().get(0).getEnd_time() : "");
    }

    /*
     * 获取数据的数量
     */
    @Override
    public int getItemCount() {
        return taskList.size();
    }

    class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView lockName, lockType, bluetoothStart, bluetoothEnd;
        /*
         * 创建viewhold构造函数，用findViewById获得view对象
         */
        public RecyclerViewViewHolder(View view,OnItemClickListener mListener) {
            super(view);
            // Writes back the value onCreateViewHolder read from this same field, so the field
            // keeps its value.
            BluetoothLockAdapter.this.mListener=mListener;
            // The whole row is the click target.
            view.setOnClickListener(this);
            lockName = (TextView) view.findViewById(R.id.tv_bluetooth_name);
            lockType = (TextView) view.findViewById(R.id.tv_lock_type);
            bluetoothStart = (TextView) view.findViewById(R.id.tv_bluetooth_start);
            bluetoothEnd = (TextView) view.findViewById(R.id.tv_bluetooth_end);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition reports where the row sits in the current layout, which may differ
            // from the adapter position while updates are pending.
            mListener.onItemClick(v,getLayoutPosition());

        }
    }
}
