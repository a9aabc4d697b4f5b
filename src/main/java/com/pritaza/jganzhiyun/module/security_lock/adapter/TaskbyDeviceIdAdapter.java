/*
 * Backs a ListView of plain strings with task_cause rows, numbering each entry from 1, and reuses
 * rows through a ViewHolder kept in the view tag.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;

import java.util.List;

@SuppressWarnings("all")
public class TaskbyDeviceIdAdapter extends BaseAdapter {

    private List<String> list;
    private LayoutInflater inflater;
    private Context context;

    public TaskbyDeviceIdAdapter(Context context, List<String> stringList) {
        this.context = context;
        this.list = stringList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids are unique only within the current list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A fresh row is inflated and its holder stored as the tag; a recycled row hands back that
        // holder, avoiding another findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.task_cause, null);
            holder.tvCause = view.findViewById(R.id.tv_cause);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (list.size() > 0) {
            // i + 1 is summed as an int before concatenation, so position 0 with text "rusty"
            // shows "1.rusty".
            holder.tvCause.setText(i + 1 + "." + list.get(i));
        }
        return view;
    }

    class ViewHolder {
        TextView tvCause;
    }
}
