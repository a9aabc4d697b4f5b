/*
 * Binds smart switch rows to name, node counts, area and device status.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkSwitchInfo;

public class SwitchAdapter extends BaseQuickAdapter<WorkSwitchInfo.SmartSwitchListBean, BaseViewHolder> {

    public SwitchAdapter() {
        super(R.layout.item_fragment_switch);
    }

    @Override
    protected void convert(BaseViewHolder holder, WorkSwitchInfo.SmartSwitchListBean item) {
        holder.setText(R.id.tv_switch_name, item.getDeviceName());
        // With 4 nodes, 3 open and 1 closed, the text reads "节点数量：4(开启：3  关闭：1) ". The counts are
        // shown as returned and are not checked to add up.
        holder.setText(R.id.tv_node_count, "节点数量：" + item.getAllNodeCount() + "(开启：" + item.getAllOpenNodeCount() + "  关闭：" + item.getAllCloseNodeCount() + ") ");
        holder.setText(R.id.id_address, "地址：" + item.getAreaName() + " 状态：" + item.getDeviceStatus());
    }
}
