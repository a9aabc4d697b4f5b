/*
 * Binds infrared command rows to their command name and number.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.entity.InfraredCommandBean;

public class GatewayControlAdapter extends BaseQuickAdapter<InfraredCommandBean.DataBean, BaseViewHolder> {

    public GatewayControlAdapter() {
        super(R.layout.item_geteway_command);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfraredCommandBean.DataBean item) {
        holder.setText(R.id.tv_infrared_name,item.getCommandName());
        // The number is appended to the label as returned, with no formatting.
        holder.setText(R.id.id_infrared_id,"命令号："+item.getCommandNum());
    }
}
