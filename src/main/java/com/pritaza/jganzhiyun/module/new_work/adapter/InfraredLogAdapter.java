/*
 * Binds infrared and switch log rows: who acted, when, what was done, and on which device. The
 * action text is chosen by device type. Its colour follows operateType for every type.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.entity.InfraredLogBean;

public class InfraredLogAdapter extends BaseQuickAdapter<InfraredLogBean.DataBean, BaseViewHolder> {

    public InfraredLogAdapter() {
        super(R.layout.item_infrared);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfraredLogBean.DataBean item) {
        holder.setText(R.id.tv_execeutive, item.getUserName());
        holder.setText(R.id.tv_operating_time, item.getCreateTime());
        // For type 19, logicNum 1 shows switch 1 and any other value switch 2; types other than 19
        // and 15 show an empty log text.
        if (19 == item.getDeviceType()) {
            String out = 1 == item.getLogicNum() ? "开关1：" : "开关2：";
            // operateType 1 reads as on; any other value reads as off. For example, type 19 with
            // logicNum 2 and operateType 0 gives "开关2：关".
            String in = 1 == item.getOperateType() ? "开" : "关";
            holder.setText(R.id.tv_log_type, out + in);
        } else if (15 == item.getDeviceType()) {
            holder.setText(R.id.tv_log_type, item.getCommandName());
        } else {
            holder.setText(R.id.tv_log_type, "");
        }
        // The colour applies even when the text is empty: operateType 1 uses the theme colour,
        // anything else red.
        holder.setTextColor(R.id.tv_log_type, 1 == item.getOperateType() ? mContext.getResources().getColor(R.color.theme_color) : mContext.getResources().getColor(R.color.red));
        holder.setText(R.id.tv_log_lock, item.getDeviceName());
    }
}
