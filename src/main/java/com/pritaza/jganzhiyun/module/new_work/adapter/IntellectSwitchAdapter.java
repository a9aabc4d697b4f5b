/*
 * Binds two-gang switch rows. Each node button's background reflects that node's status. Both
 * buttons are registered as child click targets, so the adapter's item-child click listener gets
 * the clicks and can tell which node was pressed by view id.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.entity.IntellectSwitchBean;

public class IntellectSwitchAdapter extends BaseQuickAdapter<IntellectSwitchBean.DataBean, BaseViewHolder> {

    public IntellectSwitchAdapter() {
        super(R.layout.item_intellect_switch);
    }

    @Override
    protected void convert(BaseViewHolder holder, IntellectSwitchBean.DataBean item) {
        holder.setText(R.id.tv_intellect_name, item.getDeviceName());
        holder.setText(R.id.tv_intellect_status, 1 == item.getDeviceOnlineStatus() ? "状态：在线" : "状态：离线");
        holder.setText(R.id.id_intellect_device, "设备号：" + item.getDeviceId());
        // Status 1 selects shap_btn_loginl; 0 or any other value selects shap_btn_green. The same
        // rule applies to node two.
        holder.setBackgroundRes(R.id.tv_switch_one, 1 == item.getDoubleSwitchNodeOneStatus() ? R.drawable.shap_btn_loginl : R.drawable.shap_btn_green);
        holder.setBackgroundRes(R.id.tv_switch_two, 1 == item.getDoubleSwitchNodeTwoStatus() ? R.drawable.shap_btn_loginl : R.drawable.shap_btn_green);
        holder.addOnClickListener(R.id.tv_switch_one);
        holder.addOnClickListener(R.id.tv_switch_two);
    }
}
