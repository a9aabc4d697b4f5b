/*
 * Paho callback that turns incoming MQTT messages into local broadcasts and system notifications,
 * and restarts the shared client when the connection drops while a network is up. Each payload is
 * parsed as JSON into MqMessage; smart-switch change messages only send a broadcast. Every other
 * type plays a sound, broadcasts UPDATE_MESSAGE_LIST and posts a notification whose tap opens a
 * screen chosen by message_type. Every notification uses DEFAULT_NOTIFICATION_ID, so a new one
 * replaces the one before.
 */
package com.pritaza.jganzhiyun.mqtt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.activity.AuditTaskActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.LatestMissionActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.MessageCenterActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.TaskManagementrActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.MqMessage;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.SecurityInformationMainActivity;
import com.pritaza.jganzhiyun.module.work_area.activity.WorkHomeActivity;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AppUtils;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.SoundPoolUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class PushCallback implements MqttCallback {
    private final String TAG = PushCallback.class.getSimpleName();
    /**
     * Shared by every notification this class posts, so only the latest stays in the shade.
     */
    public static final int DEFAULT_NOTIFICATION_ID = 1;
    private Context context;

    public PushCallback(Context context) {
        this.context = context;
    }

    @Override
    public void connectionLost(Throwable throwable) {
        //连接断开，可以做重连
        MyLog.e(TAG, "连接断开");
        // Set on every loss, whether or not a restart follows.
        BaseApplication.mqtt_status = true;
        // With no network, no restart is tried here; start then runs on the callback's own thread.
        if (AccountRequest.isWiFiActive(context) || AccountRequest.isNetworkAvailable(context)) {
            BaseApplication.client.start();
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        MyLog.i(TAG, "发送状态：" + iMqttDeliveryToken.isComplete());
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
        MyLog.i(TAG, "接收消息主题: " + topic);
        //提示新消息
        String data = new String(mqttMessage.getPayload());
        Gson gson = new Gson();
        // Malformed JSON throws out of this method; a null result, as from an empty payload, is
        // skipped.
        MqMessage bean = gson.fromJson(data, MqMessage.class);
        if (bean != null) {
            notitycation(bean);
        }
    }

    /**
     * Chooses target screen and title from message_type and posts the notification; userId comes
     * from stored preferences, not from the message.
     */
    private void notitycation(MqMessage bean) {
        Intent intent = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int userId = SPUtil.getInt("userId");
        int messageId = bean.getMessage_id();
        String chanId = "anzhyun";
        String title = "安智云通知";
        // This type returns after the broadcast, without sound, notification or message-list
        // update.
        if (bean.getMessage_type().equals("notification_smartswitch_changes")) {
            //智能开关变化消息 返回广播修改
            broadcastUpdate("com.example.onlock.application.RETURN_SWICH_STATUS");
        } else {
            switch (bean.getMessage_type()) {
                case "notification_apply_task": //申请任务  //审核任务
                    SoundPoolUtils.Start();
                    intent = new Intent(context, AuditTaskActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("messageId", messageId);
                    title = "审核任务";

                    break;
                case "notification_examine_task_success": //任务审核通过
                    SoundPoolUtils.Start();
                    intent = new Intent(context, LatestMissionActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("userId", userId);
                    intent.putExtra("messageId", messageId);
                    title = "任务审核通过";
                    break;
                case "notification_examine_task_refuse"://任务被驳回//任务管理
                    SoundPoolUtils.Start();
                    intent = new Intent(context, TaskManagementrActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("messageId", messageId);
                    title = "任务被驳回";
                    break;
                case "notification_create_task": //新建任务//最新任务
                    SoundPoolUtils.Start();
                    intent = new Intent(context, LatestMissionActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("type", 2);
                    intent.putExtra("messageId", messageId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    title = "收到新任务";
                    break;
                // Both lock alarm types fall through to the same target and title.
                case "notification_nblock_alarm": //NB锁 报警
                case "notification_gprs_lock_alarm": //GPRS锁 报警
                    SoundPoolUtils.Start();
                    intent = new Intent(context, MessageCenterActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("moduleId", 1);
                    title = "报警消息";
                    break;
                case "notification_unlocked_alarm"://开锁告警
                    SoundPoolUtils.Start();
                    intent = new Intent(context, MessageCenterActivity.class);
                    intent.putExtra("moduleId", 1);
                    intent.putExtra("userId", userId);
                    title = "报警消息";
                    break;
                // Both smart-switch alarm types open the same screen and keep the default title.
                case "notification_smartswitch_leakage_check":
                case "notification_smartswitch_alarm"://智能开关告警
                    SoundPoolUtils.Start();
                    intent = new Intent(context, SecurityInformationMainActivity.class);
                    intent.putExtra("userId", userId);
                    break;
                case "notification_camera_alarm"://摄像头告警
                    SoundPoolUtils.Start();
                    intent = new Intent(context, MessageCenterActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("moduleId", 4);
                    title = "摄像头报警";
                    break;
                case "notification_bluetooth_battery_alarm"://蓝牙电量太低告警
                    SoundPoolUtils.Start();
                    intent = new Intent(context, MessageCenterActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("moduleId", 1);
                    title = "低电量报警";
                    break;
                case "notification_environment_alarm"://动环设备报警
                    SoundPoolUtils.Start();
                    broadcastUpdate("com.example.onlock.application.ALARM_SOUND");
                    intent = new Intent(context, MessageCenterActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("moduleId", 5);
                    title = "动环设备报警";
                    break;
                // Unknown types still notify, opening WorkHomeActivity with no extras.
                default:
                    SoundPoolUtils.Start();
                    title = "安智云通知";
                    intent = new Intent(context, WorkHomeActivity.class);
                    break;
            }

            // Read only for logging.
            int hCount = bean.getAll_unread_count();//总消息未读数
            MyLog.i(TAG, "hCount=" + hCount);
            broadcastUpdate("com.example.onlock.application.UPDATE_MESSAGE_LIST");

            // Request code 0 for every message, so notifications aimed at the same activity share
            // one PendingIntent and FLAG_UPDATE_CURRENT puts the newest extras in it.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id is the package name and chanId is only its visible name; the
                // builder below must use the same id.
                NotificationChannel mChannel = new NotificationChannel(AppUtils.getPackageName(context), chanId, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(mChannel);
            }
            // Vibration pattern: start at once, vibrate 1000 ms, pause 1000 ms, vibrate 1000 ms.
            Notification notify = new NotificationCompat.Builder(context, AppUtils.getPackageName(context))
                    .setSmallIcon(R.mipmap.ic_launcher)//设置图标
                    .setContentTitle(title)//设置通知标题
                    .setContentText(bean.getMessage_info())//设置通知内容
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setAutoCancel(true)//设置通知被点击一次是否自动取消
                    .setPriority(Notification.PRIORITY_MAX)
                    .setVibrate(new long[]{0, 1000, 1000, 1000})//震动
                    .setContentIntent(contentIntent)//PendingIntent来定义其操作功能
                    .build();
            notify.flags |= Notification.FLAG_AUTO_CANCEL;
            // ONLY_ALERT_ONCE keeps a replacement of this id from sounding again while the earlier
            // notification is still showing.
            notify.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONLY_ALERT_ONCE;
            notify.defaults |= Notification.DEFAULT_ALL;
            notificationManager.notify(DEFAULT_NOTIFICATION_ID, notify);
        }
    }

    /**
     * Sends an action-only intent within the app; only receivers registered with
     * LocalBroadcastManager get it.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


}
