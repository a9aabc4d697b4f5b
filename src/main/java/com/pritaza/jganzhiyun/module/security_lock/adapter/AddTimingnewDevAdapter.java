/*
 * Shows device nodes in a ListView, each with a checked or unchecked background, and keeps the
 * check state in a static map from list position to Boolean. The constructor seeds that map from a
 * comma-separated string of node numbers, setSelection flips one position on a tap, and getView
 * only reads the map to pick the background. Because the map is static, every instance and any
 * other class see the same entries, and each new instance overwrites positions 0 to size minus
 * one.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.DeviceNodeStatusInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddTimingnewDevAdapter extends BaseAdapter {
    /**
     * Position-to-checked state; getView and setSelection unbox its values, so every position they
     * read needs an entry, which the constructor supplies.
     */
    public static Map<Integer, Boolean> map = new HashMap<>();
    private Context context;

    private List<DeviceNodeStatusInfo.ListDeviceNodeStatusBean> listDeviceNodeStatus;
    /**
     * Last tapped position; -1 matches no row, so before the first tap only the map decides
     * backgrounds.
     */
    private int selection = -1;
    private LayoutInflater inflater;
    /**
     * Node numbers to pre-check, comma-separated; when null or empty nothing starts checked and
     * getView skips its first background pass.
     */
    private String deviceNodeNumbersi;


    public AddTimingnewDevAdapter(Context context, List<DeviceNodeStatusInfo.ListDeviceNodeStatusBean> listDeviceNodeStatus, String deviceNodeNumbersi) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.deviceNodeNumbersi = deviceNodeNumbersi;
        this.listDeviceNodeStatus = listDeviceNodeStatus;
        Boolean isCheck = false;
        for (int i = 0; i < listDeviceNodeStatus.size(); i++) {
            if (!TextUtils.isEmpty(deviceNodeNumbersi)) {
                // Whole comma-separated entries are matched: with "12,30", only nodes numbered 12
                // and 30 start checked.
                if (("," + deviceNodeNumbersi + ",").contains("," + String.valueOf(listDeviceNodeStatus.get(i).getDeviceNodeNumber()) + ",")) {
                    map.put(i, true);
                } else {
                    map.put(i, isCheck);
                }
            } else {
                map.put(i, isCheck);
            }
        }
    }

    /**
     * Expects selection to be a seeded position; a position with no map entry makes the unboxing
     * throw a NullPointerException.
     */
    public void setSelection(int selection) {
        this.selection = selection;
        map.put(selection, !map.get(selection)); // a tap flips the tick once; drawing only shows it
    }

    @Override
    public int getCount() {
        return listDeviceNodeStatus.size();
    }

    @Override
    public Object getItem(int position) {
        return listDeviceNodeStatus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored as the tag.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_add_new_timing, null);
            holder.tvRoad = (TextView) convertView.findViewById(R.id.tv_road);
            holder.tvVoltage = (TextView) convertView.findViewById(R.id.tv_voltage);
            holder.imgType = (ImageView) convertView.findViewById(R.id.img_type);
            holder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tvRoad.setText(listDeviceNodeStatus.get(position).getLineName());
        listDeviceNodeStatus.get(position).getDeviceNodeNumber();

        if (!TextUtils.isEmpty(deviceNodeNumbersi)) {

            if (map.get(position)) {
                holder.llBg.setBackgroundResource(R.drawable.switch_deadline_off_bg);//选中的背景

            } else {
                holder.llBg.setBackgroundResource(R.drawable.switch_deadline_bg);
            }
        }

        boolean res = map.get(position);
        // The selected position shows its tick as setSelection left it, however often it is drawn.
        if (selection == position) {

            if (res) {
                holder.llBg.setBackgroundResource(R.drawable.switch_deadline_off_bg);
            } else {
                holder.llBg.setBackgroundResource(R.drawable.switch_deadline_bg);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvRoad;
        TextView tvVoltage;
        ImageView imgType;
        LinearLayout llBg;
    }
}
