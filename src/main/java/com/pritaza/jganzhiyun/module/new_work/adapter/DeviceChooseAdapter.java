/*
 * Binds each device-type choice to a row showing its name, image and background.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.entity.DeviceChooseBean;

public class DeviceChooseAdapter extends BaseQuickAdapter<DeviceChooseBean, BaseViewHolder> {

    public DeviceChooseAdapter() {
        super(R.layout.item_device_type);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceChooseBean item) {
        holder.setText(R.id.id_device_type, item.getDevice_name());
        // getDevice_image and getBg_color are used as resource ids, so the bean must hold resource
        // ids, not raw colour values.
        holder.setImageResource(R.id.id_image, item.getDevice_image());
        holder.setBackgroundRes(R.id.id_device_bg,item.getBg_color());
    }
}
