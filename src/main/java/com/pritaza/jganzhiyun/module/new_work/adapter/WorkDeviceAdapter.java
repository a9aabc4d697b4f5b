/*
 * Fills item_work_device rows from DeviceChooseBean items, showing the device name, the
 * device_image value as text, and a background taken from bg_color.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.entity.DeviceChooseBean;

public class WorkDeviceAdapter extends BaseQuickAdapter<DeviceChooseBean, BaseViewHolder> {
    public WorkDeviceAdapter() {
        super(R.layout.item_work_device);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceChooseBean item) {
        holder.setText(R.id.id_device_name, item.getDevice_name());
        holder.setText(R.id.id_device_num, String.valueOf(item.getDevice_image()));
        // bg_color must be a drawable or colour resource id, because setBackgroundRes passes it to
        // setBackgroundResource.
        holder.setBackgroundRes(R.id.id_device_num, item.getBg_color());
    }


}
