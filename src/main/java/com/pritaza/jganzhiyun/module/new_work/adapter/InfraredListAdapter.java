/*
 * Binds infrared devices to rows showing name, online state and device number.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.entity.IntellectSwitchBean;

public class InfraredListAdapter extends BaseQuickAdapter<IntellectSwitchBean.DataBean, BaseViewHolder> {

    public InfraredListAdapter() {
        super(R.layout.item_infrared_device);
    }

    @Override
    protected void convert(BaseViewHolder holder, IntellectSwitchBean.DataBean item) {
            holder.setText(R.id.tv_infrared_name, item.getDeviceName());
            // Only status 1 shows online; 0 or any other value shows offline.
            holder.setText(R.id.tv_infrared_status, 1 == item.getDeviceOnlineStatus() ? "状态：在线" : "状态：离线");
            holder.setText(R.id.id_infrared_device, "设备号：" + item.getDeviceId());
    }
}
