/*
 * Starts the shared BaseApplication.client on a background thread when the service is created and
 * on each later start command, and hands bound callers the service through MqBinder.
 */
package com.pritaza.jganzhiyun.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.util.MyLog;

public class MqService extends Service {
    private final MqBinder mqBinder = new MqBinder();
    /**
     * Set in onCreate so the first onStartCommand after creation does not start a second
     * connection.
     */
    private boolean startedInCreate;

    public class MqBinder extends Binder {
        public MqService getService() {
            return MqService.this;
        }
    }

    @Override
    public void onCreate() {
        MyLog.e("MqService", "  MqService thread id is " + Thread.currentThread().getId());
        // The connection waits for the broker, so it is made off the main thread.
        new Thread(BaseApplication.client::start).start();
        startedInCreate = true;
        MyLog.i(MqService.class.getSimpleName(), "MQTT服务启动-----onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (startedInCreate) {
            startedInCreate = false;
        } else {
            new Thread(BaseApplication.client::start).start();
        }
        MyLog.i(MqService.class.getSimpleName(), "MQTT服务启动-----onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mqBinder;
    }
}
