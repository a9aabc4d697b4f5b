/*
 * Turns smart-switch records into list rows with the device name, a node count summary and an
 * address-and-status line. A row is inflated only when no recycled view is given, and its views
 * are then reached through a ViewHolder on the view tag.
 */
package com.pritaza.jganzhiyun.module.work_area.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkSwitchInfo;

import java.util.List;

public class SwitchFragemtAdapter extends BaseAdapter {
    private Context context;
    private List<WorkSwitchInfo.SmartSwitchListBean> switchList;
    private LayoutInflater inflater;

    public SwitchFragemtAdapter(Context context, List<WorkSwitchInfo.SmartSwitchListBean> switchList) {
        this.context = context;
        this.switchList = switchList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return switchList.size();
    }

    @Override
    public Object getItem(int position) {
        return switchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // Only a fresh row needs inflating and its holder attached.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_fragment_switch, null);

            viewHolder.switchName = (TextView) convertView.findViewById(R.id.tv_switch_name);
            viewHolder.nodeCount =(TextView) convertView.findViewById(R.id.tv_node_count);
            viewHolder.mAddress = (TextView) convertView.findViewById(R.id.id_address);
            convertView.setTag(viewHolder);

        }
        viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.switchName.setText(switchList.get(position).getDeviceName());
        // The three counts come from separate getters and are joined into one line without any
        // check that they add up. For example, 5 nodes with 3 open and 2 closed give "节点数量：5（开启：3
        // 关闭：2）".
        viewHolder.nodeCount.setText("节点数量：" + switchList.get(position).getAllNodeCount()
                + "（开启："+switchList.get(position).getAllOpenNodeCount()
                 + "   关闭："+switchList.get(position).getAllCloseNodeCount()+"）");
        // The area name and device status share one line, separated by the "状态：" label.
        viewHolder.mAddress.setText("地址："+switchList.get(position).getAreaName() + "  状态：" + switchList.get(position).getDeviceStatus());
        return convertView;
    }

    /**
     * Keeps the row's three text views so recycled rows skip the lookups.
     */
    class ViewHolder {
        TextView switchName,nodeCount,mAddress;
    }
}
