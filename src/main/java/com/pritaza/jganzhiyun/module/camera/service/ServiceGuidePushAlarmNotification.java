/*
 * Registers with FunSDK as a result receiver when created and unregisters in onDestroy, so alarms
 * arrive through OnFunSDKResult for as long as the service lives. Each MC_ON_ALARM message's
 * payload is turned into a string, parsed as JSON and posted as its own notification. Other
 * messages and payloads that fail to parse are dropped. On Android 8 and later a high-importance
 * channel is created first, since notifications there need a channel.
 */
package com.pritaza.jganzhiyun.module.camera.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * While running, shows a notification for each alarm the camera SDK pushes for linked devices
 * (FunSupport.mpsLinkDevice).
 */
public class ServiceGuidePushAlarmNotification extends Service implements IFunSDKResult {
    private static final String CHANNEL_ID = "camera_alarm";
    private int mUserHandle;
    private int mNotificationId = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // The handle is kept so onDestroy can unregister this same receiver.
        mUserHandle = FunSDK.RegUser(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "摄像头报警", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself is not read.
        return START_STICKY;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != EUIMSG.MC_ON_ALARM) return 0;
        JSONObject alarm;
        try {
            // A payload that throws while parsing, or parses to null, returns before any
            // notification is posted.
            alarm = JSON.parseObject(G.ToString(ex.pData));
        } catch (JSONException e) {
            return 0;
        }
        if (alarm == null) return 0;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id grows by one per alarm, so each alarm gets its own notification instead of
        // replacing the last one.
        manager.notify(mNotificationId++, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("摄像头报警 " + alarm.getString("SN"))
                .setContentText(alarm.getString("Event") + " " + alarm.getString("StartTime"))
                .setAutoCancel(true)
                .build());
        return 0;
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(mUserHandle);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only when started.
        return null;
    }
}
