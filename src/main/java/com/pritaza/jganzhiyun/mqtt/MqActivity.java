/*
 * Base activity that watches connectivity changes and reports each one to subclasses through
 * onNetChange. The receiver is registered in onCreate and removed in onDestroy, so it runs only
 * while the activity exists. Every broadcast is reduced by getNetWorkState to a single int, and
 * subclasses override onNetChange to react, for example by reconnecting MQTT.
 */
package com.pritaza.jganzhiyun.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有界面的基类：监听网络连接变化，通过 onNetChange 通知子类(用于重连 MQTT)。
 */
public class MqActivity extends AppCompatActivity {
    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetChange(getNetWorkState(context));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Must match the registration in onCreate. Unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    /**
     * 网络变化
     *
     * @param netWorkState -1 无网络，否则为 ConnectivityManager 的网络类型(如 TYPE_WIFI、TYPE_MOBILE)
     */
    public void onNetChange(int netWorkState) {
    }

    private static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns -1 both when there is no active network and when one exists but is not
        // connected.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
