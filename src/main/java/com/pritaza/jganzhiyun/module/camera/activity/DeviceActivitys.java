/*
 * A single static helper builds the live-view intent, chooses the screen from the device's type
 * and passes the device id, list row and user as extras.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritaza.jganzhiyun.module.camera.support.model.FunDevType;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;

/**
 * Opens the live view that fits a device: monitors and fisheye lamps get ActivityXmDeviceCamera,
 * other devices ActivityGuideDeviceCamera. position is the row in Constants.devList.
 */
public class DeviceActivitys {

    public static void startDeviceActivity(Context context, FunDevice funDevice, UserInfo.UserBean userInfo, int position) {
        boolean monitor = funDevice.devType == FunDevType.EE_DEV_NORMAL_MONITOR
                || funDevice.devType == FunDevType.EE_DEV_LAMP_FISHEYE;
        // Only the two listed types open ActivityXmDeviceCamera; every other type, unknown ones
        // included, opens ActivityGuideDeviceCamera.
        Intent intent = new Intent(context, monitor ? ActivityXmDeviceCamera.class : ActivityGuideDeviceCamera.class);
        intent.putExtra("FUN_DEVICE_ID", funDevice.getId());
        intent.putExtra("POSITION", position);
        intent.putExtra("userInfo", userInfo);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
