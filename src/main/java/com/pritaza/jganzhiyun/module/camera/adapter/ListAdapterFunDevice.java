package com.pritaza.jganzhiyun.module.camera.adapter;

import android.widget.BaseAdapter;

import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;

/**
 * Adapter of a camera-SDK device list whose rows offer per-device actions; a screen that shows
 * such rows implements OnFunDeviceItemClickListener.
 */
public abstract class ListAdapterFunDevice extends BaseAdapter {

    public interface OnFunDeviceItemClickListener {
        void onFunDeviceRenameClicked(FunDevice funDevice);

        void onFunDeviceConnectClicked(FunDevice funDevice);

        void onFunDeviceAlarmClicked(FunDevice funDevice);

        void onFunDeviceTransComClicked(FunDevice funDevice);

        void onFunDeviceRemoveClicked(FunDevice funDevice);

        void onFunDeviceControlClicked(FunDevice funDevice);

        void onFunDevice433Control(FunDevice funDevice);

        void onFunDevice433AddSub(FunDevice funDevice);
    }
}
