/*
 * Turns lock records into list rows with the lock name, lock type name, status text, log count and
 * area name, plus an on/off icon chosen from a numeric status. Rows are inflated once and recycled
 * through a ViewHolder stored in the view tag, as in the other list adapters.
 */
package com.pritaza.jganzhiyun.module.work_area.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkLockInfo;

import java.util.List;

public class SecurityFragmentAdapter extends BaseAdapter {
    private Context context;
    private List<WorkLockInfo.LocksDataBean> lockList;
    private LayoutInflater inflater;

    public SecurityFragmentAdapter(Context context, List<WorkLockInfo.LocksDataBean> lockList) {
        this.context = context;
        this.lockList = lockList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lockList.size();
    }

    @Override
    public Object getItem(int position) {
        return lockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A new row and holder are built only when no recycled view is passed in.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.security_fragment_list, null);

            viewHolder.lockName = (TextView) convertView.findViewById(R.id.tv_lock_name);
            viewHolder.lockType = (TextView) convertView.findViewById(R.id.tv_lock_type);
            viewHolder.lockCode = (TextView) convertView.findViewById(R.id.tv_code);
            viewHolder.lockAreaName = (TextView) convertView.findViewById(R.id.tv_area_name);
            viewHolder.count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.statusIco = (ImageView) convertView.findViewById(R.id.iv_status_ico);
            convertView.setTag(viewHolder);

        }
        viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.lockName.setText(lockList.get(position).getLocks_name());
        // The type name comes from a nested lock-type object on each record.
        viewHolder.lockType.setText(lockList.get(position).getLockType().getLock_type_name());
        // The view named lockCode shows the lock's status string.
        viewHolder.lockCode.setText(lockList.get(position).getLocks_status());
        // The log count gets the "次" suffix, so 12 is shown as "12次".
        viewHolder.count.setText(lockList.get(position).getLock_logs_count() + "次");
        viewHolder.lockAreaName.setText(lockList.get(position).getArea_name());
        // Only status 1 selects the ton drawable; any other value shows toff. Both branches set an
        // image, so a recycled row never keeps the previous icon.
        if (lockList.get(position).getStatus() == 1) {
            viewHolder.statusIco.setImageResource(R.drawable.ton);
        } else {
            viewHolder.statusIco.setImageResource(R.drawable.toff);
        }

        return convertView;
    }

    /**
     * Caches the five text views and the status icon of one row.
     */
    class ViewHolder {
        TextView lockName, lockType, lockCode, lockAreaName, count;
        ImageView statusIco;
    }
}
