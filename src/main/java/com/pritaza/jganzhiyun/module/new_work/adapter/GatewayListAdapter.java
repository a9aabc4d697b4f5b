/*
 * Binds a two-level list of gateways (level 0 headers) and their infrared devices (level 1 rows).
 * Each level gets its own layout. convert casts by item type, so level-0 items must be
 * InfraredBean and level-1 items InfraredChildBean, or a ClassCastException is thrown.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.entity.InfraredBean;
import com.pritaza.jganzhiyun.module.new_work.entity.InfraredChildBean;

import java.util.List;

public class GatewayListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These values must match what each entity's getItemType returns; both are registered with a
     * layout in the constructor.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    public GatewayListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_gateway_group);
        addItemType(TYPE_LEVEL_1, R.layout.item_gateway_device);
    }


    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // An item whose type is neither constant falls through with nothing bound.
        switch (item.getItemType()) {
            case TYPE_LEVEL_0:
                InfraredBean infraredBean = (InfraredBean) item;
                holder.setText(R.id.id_title_group, infraredBean.getGatewayName());
                break;
            case TYPE_LEVEL_1:
                InfraredChildBean infraredChildBean = (InfraredChildBean) item;
                holder.setText(R.id.tv_infrared_name, infraredChildBean.getDeviceName());
                // Only status 1 shows online; any other value shows offline.
                holder.setText(R.id.tv_infrared_status, 1 == infraredChildBean.getDeviceOnlineStatus() ? "状态：在线" : "状态：离线");
                holder.setText(R.id.id_infrared_device, "设备号：" + infraredChildBean.getDeviceId());

                break;

        }
    }
}
