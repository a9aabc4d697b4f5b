/*
 * Lists per-line electricity usage for a smart switch. Each row shows a wiring icon, the line
 * label, and this month's, last month's and this year's readings from one power count entry. Rows
 * are built in getView with a ViewHolder cached in the view tag. Only the row's position decides
 * which wiring icon is drawn.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.PowerCountInfo;

import java.util.List;

/**
 * @描述:智能开关电量统计电能适配器
 */

public class SwichEleAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PowerCountInfo.PowerCountBean.DeviceNodePowerCountBean> deviceNodePowerCount;

    private Context context;

    public SwichEleAdapter(Context context, List<PowerCountInfo.PowerCountBean.DeviceNodePowerCountBean> deviceNodePowerCount) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.deviceNodePowerCount = deviceNodePowerCount;
    }

    @Override
    public int getCount() {
        return deviceNodePowerCount.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceNodePowerCount.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.swich_ele_item, null);
            viewHolder.ivEleFz = (ImageView) convertView.findViewById(R.id.iv_ele_fz);
            viewHolder.tvEleRoad = (TextView) convertView.findViewById(R.id.tv_ele_road);
            viewHolder.tvInstDegree = (TextView) convertView.findViewById(R.id.tv_inst_degree);
            viewHolder.tvLastMonthDegree = (TextView) convertView.findViewById(R.id.tv_last_month_degree);
            viewHolder.tvYearDegree = (TextView) convertView.findViewById(R.id.tv_year_degree);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the final row uses ele_wiring2, and every row above it uses ele_wiring1. Both
        // branches set the image, so a recycled row never keeps the other icon. With a single
        // entry, row 0 is also the last and gets ele_wiring2.
        if (deviceNodePowerCount.size()-1 == position){
            viewHolder.ivEleFz.setImageResource(R.drawable.ele_wiring2);
        }else {
            viewHolder.ivEleFz.setImageResource(R.drawable.ele_wiring1);
        }
       // A non-empty line name is shown as it is. Otherwise device node n becomes 线路 followed by
       // n-1, so an unnamed node 4 reads 线路3.
       if (!TextUtils.isEmpty(deviceNodePowerCount.get(position).getLineName())){
           viewHolder.tvEleRoad.setText(deviceNodePowerCount.get(position).getLineName());
       }else{
           viewHolder.tvEleRoad.setText("线路"+(deviceNodePowerCount.get(position).getDeviceNode()-1));
       }

        // Appending to "" turns each reading into a CharSequence whatever type the getter returns.
        // setText then shows the value itself rather than resolving an int as a string resource
        // id.
        viewHolder.tvInstDegree.setText(deviceNodePowerCount.get(position).getThis_month()+"");
        viewHolder.tvLastMonthDegree.setText(deviceNodePowerCount.get(position).getLast_month()+"");
        viewHolder.tvYearDegree.setText(deviceNodePowerCount.get(position).getThis_year()+"");
        return convertView;
    }

    class ViewHolder {
        ImageView ivEleFz;
        TextView tvEleRoad,tvInstDegree,tvLastMonthDegree,tvYearDegree;

    }

}
