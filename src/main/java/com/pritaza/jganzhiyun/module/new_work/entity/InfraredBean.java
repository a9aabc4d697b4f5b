/*
 * A gateway row in the two-level infrared list, with its devices as expandable sub items.
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Gateway row of the expandable infrared list; its sub items are the gateway's devices.
 */
public class InfraredBean extends AbstractExpandableItem<InfraredChildBean> implements MultiItemEntity {

    private String gatewayName;
    private String gatewayDeviceId;

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getGatewayDeviceId() {
        return gatewayDeviceId;
    }

    public void setGatewayDeviceId(String gatewayDeviceId) {
        this.gatewayDeviceId = gatewayDeviceId;
    }

    @Override
    public int getItemType() {
        // Type 0 marks gateway rows, while InfraredChildBean rows return 1, so the adapter can
        // pick a layout per row.
        return 0;
    }

    @Override
    public int getLevel() {
        // Level 0 places gateway rows at the top of the tree.
        return 0;
    }
}
