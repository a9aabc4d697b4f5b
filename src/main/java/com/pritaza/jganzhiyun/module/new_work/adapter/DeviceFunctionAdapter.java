/*
 * Binds device-function entries to a grid item showing an icon and a name.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.entity.DeviceChooseBean;

public class DeviceFunctionAdapter extends BaseQuickAdapter<DeviceChooseBean, BaseViewHolder> {

    public DeviceFunctionAdapter() {
        super(R.layout.item_work_function);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceChooseBean item) {
        // getDevice_image is used as a drawable resource id, not as a URL or bitmap.
        holder.setImageResource(R.id.id_device_image, item.getDevice_image());
        holder.setText(R.id.id_device_name, item.getDevice_name());
    }
}
