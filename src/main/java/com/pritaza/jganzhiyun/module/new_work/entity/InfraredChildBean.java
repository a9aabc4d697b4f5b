/*
 * A device row shown under its gateway row, holding the device's name, id and online status.
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Device row below an InfraredBean gateway row.
 */
public class InfraredChildBean implements MultiItemEntity {

    /**
     * Ties the row to its parent gateway; the setters copy the values in from the list response.
     */
    private String gatewayDeviceId;
    private int id;
    private String deviceName;
    private String deviceId;
    /**
     * The online status is kept as the number the list response delivers.
     */
    private int deviceOnlineStatus;

    public void setGatewayDeviceId(String gatewayDeviceId) {
        this.gatewayDeviceId = gatewayDeviceId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceOnlineStatus() {
        return deviceOnlineStatus;
    }

    public void setDeviceOnlineStatus(int deviceOnlineStatus) {
        this.deviceOnlineStatus = deviceOnlineStatus;
    }

    @Override
    public int getItemType() {
        // Type 1 tells these rows apart from gateway rows, which are type 0.
        return 1;
    }
}
