/*
 * Owns one Paho MQTT client that connects to HOST and subscribes to a single per-user topic. start
 * can be called again and again: the client and its PushCallback are made once, and after that
 * start disconnects and reconnects if already connected, then subscribes again. The client id is
 * the device's unique id, also stored in Constants.uuid. Any exception is caught and printed, so a
 * failed start does not reach the caller.
 */
package com.pritaza.jganzhiyun.mqtt;

import android.content.Context;

import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DeviceUtils;
import com.pritaza.jganzhiyun.util.MyLog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class ClientMQTT {
    // read when the client is made, so a new start of the app (a new test) sees the setting of its time
    public final String HOST = System.getProperty("jganzhiyun.mqtt", "tcp://203.0.113.10:1883");

    private String userName = "YOUR_MQTT_USERNAME";
    private String passWord = "YOUR_MQTT_PASSWORD";
    private MqttClient client;
    private MqttConnectOptions options;
    private Context context;

    public ClientMQTT(Context context) {
        this.context = context;
    }

    public void start() {
        // The chained assignment also stores the id in Constants.uuid.
        String clientId = Constants.uuid = DeviceUtils.getUniqueId(BaseApplication.getContext());
        try {
            if (client == null) {
                // Made only once; in-flight message state is kept only in memory.
                client = new MqttClient(HOST, clientId, new MemoryPersistence());  // 存内存
                client.setCallback(new PushCallback(context));
            }

            options = getOptions();
            if (!client.isConnected()) {
                // Options are rebuilt on each start, so every connect uses the current user name
                // and password fields.
                client.connect(options);
                System.out.println("MQTT连接成功");
            } else {
                client.disconnect();
                options = getOptions();
                client.connect(options);
                System.out.println("MQTT重连成功");
            }

            // Plain concatenation with no separators, e.g. "h", "80" and "7" give "h807".
            String TOPIC1 = Constants.SERVER_IP + Constants.SERVER_PORT + Constants.user_id;

            MyLog.i("MQTT连接", "TOPIC1 = " + HOST);
            MyLog.i("MQTT连接", "clientid = " + clientId);

            // One QoS per topic, in matching order; 0 means at most once.
            int[] Qos = {0};
            String[] topic1 = {TOPIC1};
            client.subscribe(topic1, Qos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MqttConnectOptions getOptions() {
        MqttConnectOptions options = new MqttConnectOptions();
        // 设置自动重连
        options.setAutomaticReconnect(true);
        // A clean session drops subscriptions on disconnect, which is why start subscribes again
        // after each connect.
        options.setCleanSession(true);
        //mqtt用户名
        options.setUserName(userName);
        //mqtt密码
        options.setPassword(passWord.toCharArray());
        // 设置连接的超时时间
        options.setConnectionTimeout(10);
        // 设置会话心跳时间
        options.setKeepAliveInterval(20);
        return options;
    }

}
