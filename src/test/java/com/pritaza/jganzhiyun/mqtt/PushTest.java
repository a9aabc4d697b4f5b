package com.pritaza.jganzhiyun.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.StartTest;
import com.pritaza.jganzhiyun.module.app.WelcomeActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.MessageCenterActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Notifications the server pushes over MQTT (MqService → ClientMQTT → PushCallback) to the user
 * logged in to the security-key home, which binds MqService.
 */
public class PushTest extends AppTest {

    /**
     * A new process: the last test's MQTT connection ends with its process, this app start makes
     * its own client (for this test's broker), and the launcher opens the login screen.
     */
    @Before
    public void freshClient() throws Exception {
        Field connection = ClientMQTT.class.getDeclaredField("client");
        connection.setAccessible(true);
        MqttClient last = (MqttClient) connection.get(BaseApplication.client);
        if (last != null) {
            try {
                last.disconnectForcibly(0, 1000);
            } catch (MqttException notConnected) {
                // nothing to end
            }
            last.close();
        }
        BaseApplication.client = new ClientMQTT(RuntimeEnvironment.getApplication());
        assertEquals("tcp://127.0.0.1:" + server.mqttPort(), BaseApplication.client.HOST);
        nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification posted(String text) {
        return shadowOf(notifications()).getAllNotifications().stream()
                .filter(n -> text.equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().orElse(null);
    }

    /** The notification showing this text, once it is posted (a push sent late in the last test may come first). */
    private static Notification shown(String text) {
        waitUntil(() -> posted(text) != null);
        return posted(text);
    }

    /** Logs in to the security-key home; Android creates the MqService it binds then, after the login. */
    private static void securityHome() {
        SPUtil.setString(Constants.select, "2");
        Intent home = login("admin", "Admin1234");
        Robolectric.buildActivity(SecurityMainActivity.class, home).setup();
        startMqService();
    }

    @Test
    public void lockAlarmShowsANotificationThatOpensTheMessages() {
        securityHome();
        server.notify(1, 1, "alarm_message", "notification_unlocked_alarm", "【1号门锁】非法开锁");
        Notification alarm = shown("【1号门锁】非法开锁");
        assertEquals("报警消息", alarm.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(alarm.contentIntent).getSavedIntent();
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("moduleId", 0));
        assertEquals(1, open.getIntExtra("userId", 0));
        MessageCenterActivity messages = Robolectric.buildActivity(MessageCenterActivity.class, open).setup().get();
        RecyclerView list = messages.findViewById(R.id.rv_message_main);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void breakerChangeOnlyRefreshesTheScreens() {
        securityHome();
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("com.example.onlock.application.RETURN_SWICH_STATUS"));
        server.notify(1, 3, null, "notification_smartswitch_changes", "断路器1已合闸");
        waitUntil(() -> !heard.isEmpty());
        assertNull(posted("断路器1已合闸"));
    }

    @Test
    public void lostConnectionIsMadeAgain() throws Exception {
        securityHome();
        // a second connection under the app's client id makes the broker drop the app's one
        MqttClient other = new MqttClient("tcp://127.0.0.1:" + server.mqttPort(), Constants.uuid, new MemoryPersistence());
        other.connect();
        // the app connects again, which drops the other one in turn
        waitUntil(() -> !other.isConnected());
        other.close();
        String push = "{\"all_unread_count\":1,\"message_id\":0,\"message_type\":\"notification_create_task\",\"message_info\":\"新任务\"}";
        waitUntil(() -> {
            if (posted("新任务") == null) {
                server.publish(server.topic(1), push);
                return false;
            }
            return true;
        });
        assertEquals("收到新任务", posted("新任务").extras.getString(Notification.EXTRA_TITLE));
    }

    /** A broker that takes the connection but stays silent for 3 s does not hold the main thread while the service starts. */
    @Test
    public void aSilentBrokerDoesNotHoldTheServiceStart() throws Exception {
        try (ServerSocket silent = silentFor3Seconds(0)) {
            System.setProperty("jganzhiyun.mqtt", "tcp://127.0.0.1:" + silent.getLocalPort());
            BaseApplication.client = new ClientMQTT(RuntimeEnvironment.getApplication());
            System.setProperty("jganzhiyun.mqtt", "tcp://127.0.0.1:" + server.mqttPort());
            long start = System.currentTimeMillis();
            Robolectric.buildService(MqService.class).create();
            assertTrue(System.currentTimeMillis() - start < 2000);
        } finally {
            BaseApplication.client = null; // its connection ends with the silent broker's
        }
    }

    /** The players the app creates (Robolectric's player knows no media of its own). */
    private static List<MediaPlayer> players() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    @Test
    public void environmentAlarmSoundsTheSirenUntilTheMessagesAreOpened() {
        List<MediaPlayer> players = players();
        securityHome();
        server.notify(1, 5, "alarm_message", "notification_environment_alarm", "【机房】温度过高");
        Notification alarm = shown("【机房】温度过高");
        waitUntil(() -> !players.isEmpty() && players.get(0).isPlaying());
        MediaPlayer siren = players.get(0);
        assertTrue(siren.isLooping());
        assertEquals("动环设备报警", alarm.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(alarm.contentIntent).getSavedIntent();
        assertEquals(5, open.getIntExtra("moduleId", 0));
        Robolectric.buildActivity(MessageCenterActivity.class, open).setup();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(siren).getState());
    }

    /** The app started again with the login saved: WelcomeActivity logs in silently and opens the work home, the default. */
    @Test
    public void workHomeAfterASavedLoginGetsPushesAndTheSiren() {
        List<MediaPlayer> players = players();
        StartTest.savedLogin("admin", "Admin1234");
        Constants.user_id = 0;
        Intent home = nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        Robolectric.buildActivity(WorkMainActivity.class, home).setup();
        // the home binds MqService; Android creates it then
        assertEquals(MqService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        startMqService();
        server.notify(1, 5, "alarm_message", "notification_environment_alarm", "【配电室】水浸报警");
        Intent open = shadowOf(shown("【配电室】水浸报警").contentIntent).getSavedIntent();
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
        waitUntil(() -> !players.isEmpty() && players.get(0).isPlaying());
    }
}
