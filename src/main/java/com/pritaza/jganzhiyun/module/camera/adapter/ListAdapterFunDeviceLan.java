/*
 * Binds a list of FunDevice objects to rows that show each device's name, serial number and IP
 * address. The adapter keeps the caller's list by reference and reads it on every getCount,
 * getItem and getView call, so edits made to that list appear the next time the view asks for
 * rows. Rows reuse recycled views through a ViewHolder kept in the row's tag.
 */
package com.pritaza.jganzhiyun.module.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;

import java.util.List;

public class ListAdapterFunDeviceLan extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<FunDevice> mListDevs;
    private Context mContext = null;

    public ListAdapterFunDeviceLan(Context ctx,List<FunDevice> listDevs) {
        this.mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        mListDevs = listDevs;
    }

    @Override
    public int getCount() {
        return mListDevs.size();
    }

    @Override
    public Object getItem(int position) {
        return mListDevs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the three TextViews are looked
        // up once and cached in the tag; later binds skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_device_list_item, null);
            holder = new ViewHolder();
            holder.txtDevName = convertView.findViewById(R.id.txtDevName);
            holder.txtDevSn = convertView.findViewById(R.id.txtDevSn);
            holder.txtDevIp = convertView.findViewById(R.id.txtDevIp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FunDevice dev = mListDevs.get(position);
        holder.txtDevName.setText(dev.getDevName());
        holder.txtDevSn.setText(dev.getDevSn());
        holder.txtDevIp.setText(dev.getDevIP());

        return convertView;
    }

    private static class ViewHolder {
        TextView txtDevName;
        TextView txtDevSn;
        TextView txtDevIp;
    }
}
