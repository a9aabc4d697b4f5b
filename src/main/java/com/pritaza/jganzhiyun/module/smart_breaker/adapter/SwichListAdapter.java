/*
 * Shows a selection list of smart switches and highlights the one whose MAC equals the mac passed
 * to the constructor. Each row shows the device name with its status in brackets, with the
 * device's MAC below it. The mac is fixed at construction, so highlighting a different switch
 * needs a new adapter.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SmartBrekerListInfo;

import java.util.List;

/**
 * @描述:智能开关列表选择适配器
 */

public class SwichListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SmartBrekerListInfo.ListSmartSwitchBean> list;

    private Context context;
    /**
     * MAC of the highlighted switch. Each row's MAC is compared with it by exact, case-sensitive
     * string equality.
     */
    private String mac;

    public SwichListAdapter(Context context, List<SmartBrekerListInfo.ListSmartSwitchBean> list, String mac) {
        this.context = context;
        this.list = list;
        this.mac = mac;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
            convertView = inflater.inflate(R.layout.swich_listview_item, null);
            viewHolder.tvNmae = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvMac = (TextView) convertView.findViewById(R.id.tv_mac);
            viewHolder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            convertView.setTag(viewHolder);
        } else {
          viewHolder = (ViewHolder) convertView.getTag();
        }
        String status = list.get(position).getDeviceStatus();
        // The title joins name and status, so name "Hall" with status "online" reads
        // "Hall(online)".
        viewHolder.tvNmae.setText(list.get(position).getDeviceName()+"("+ status+")");
        viewHolder.tvMac.setText(list.get(position).getMac());
        // Highlighting runs only when mac is non-empty. The matching row gets the smartbg
        // background with white text, and every other row gets a white background with smartbg
        // text. When mac is null or empty, no row's background or text colour is set here.
        if (!TextUtils.isEmpty(mac)) {
            if (mac.equals(list.get(position).getMac())) {
                viewHolder.llBg.setBackgroundResource(R.color.smartbg);
                viewHolder.tvNmae.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.tvMac.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.llBg.setBackgroundResource(R.color.white);
                viewHolder.tvNmae.setTextColor(context.getResources().getColor(R.color.smartbg));
                viewHolder.tvMac.setTextColor(context.getResources().getColor(R.color.smartbg));
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvNmae, tvMac;
        LinearLayout llBg;
    }

}
