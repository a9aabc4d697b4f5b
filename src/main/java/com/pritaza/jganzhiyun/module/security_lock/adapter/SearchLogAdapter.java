/*
 * ListView adapter that shows a log entry's id, operation time, task type and lock name in each
 * log_item row. When the list is empty it reports one row and draws item_empty with a no-log
 * notice instead. getCount and getView both branch on logList.size, so the placeholder count and
 * the placeholder view stay in step.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogInfo;

import java.util.List;

public class SearchLogAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept as the caller's reference and read on every call, so changes to that list show up once
     * the adapter is notified. It must not be null, because getCount calls size on it.
     */
    List<LogInfo.LogsBean> logList;

    public SearchLogAdapter(Context context, List<LogInfo.LogsBean> logList) {
        this.context = context;
        this.logList = logList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list still reports 1 so that getView is asked for the placeholder row. A list
        // of 5 entries reports 5.
        return logList.size() != 0? logList.size():1;
    }

    @Override
    public Object getItem(int i) {
        return logList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new ViewHolder is built and stored as the tag when no recycled view carrying a holder
        // is passed in. Otherwise the holder is read back from the tag.
        if (logList.size() != 0) {
            // The tag check matters as well as the null check. The placeholder view carries no
            // tag, so a recycled placeholder is re-inflated as a log row rather than cast to a
            // ViewHolder.
            if (view == null || view.getTag() == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.log_item, null);
                holder.tvId = (TextView) view.findViewById(R.id.tv_show_id);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_show_time);
                holder.tvStatus = (TextView) view.findViewById(R.id.tv_show_status);
                holder.lockName = (TextView) view.findViewById(R.id.lock_name_et);
                view.setTag(holder);
            }
            holder = (ViewHolder) view.getTag();
            // Joining with "" makes each value a String, so setText shows it as text whatever type
            // the getter returns.
            holder.tvId.setText("" + logList.get(position).getLogs_id());
            holder.tvTime.setText("" + logList.get(position).getOperation_time());
            holder.tvStatus.setText("" + logList.get(position).getLogs_task_type());
            holder.lockName.setText(logList.get(position).getLogs_locks_name());
        } else {
            // A fresh placeholder is inflated on every call and is never tagged. This is what lets
            // the branch above tell it apart from a log row.
            view = inflater.inflate(R.layout.item_empty, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_empty);
            textView.setText("该锁具无开关锁日志");
        }
        return view;
    }


    /**
     * Caches the four TextViews of a log_item row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvId;
        TextView tvTime;
        TextView tvStatus;
        TextView lockName;
    }
}
