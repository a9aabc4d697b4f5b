package com.pritaza.jganzhiyun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.LoginActivity;
import com.pritaza.jganzhiyun.mqtt.MqService;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomProgressDialog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/server) and its MQTT broker on
 * this machine: the settings for the fixed addresses point there, and the login screen is given its
 * address and port as a user would type them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    private static AtomicInteger inFlight;

    @BeforeClass
    public static void startServer() throws Exception {
        useServer(StubServer.start(0, 0));
    }

    /** Restarts the stand-in server on its data as change leaves it. */
    protected static void serveData(Consumer<JsonObject> change) throws Exception {
        JsonObject data;
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        change.accept(data);
        Path file = Files.createTempFile("stub-data", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        useServer(StubServer.start(0, 0, file));
    }

    /** Restarts the stand-in server with ten more copies of its task not yet issued (task 3). */
    protected static void serveTenMoreTasksNotIssued() throws Exception {
        serveData(data -> {
            for (int i = 1; i <= 10; i++) {
                JsonObject task = data.getAsJsonArray("tasks").get(2).getAsJsonObject().deepCopy();
                task.addProperty("task_id", 100 + i);
                task.addProperty("task_name", "箱变检修" + i);
                data.getAsJsonArray("tasks").add(task);
            }
        });
    }

    private static void useServer(StubServer started) {
        server = started;
        String http = "http://127.0.0.1:" + server.httpPort();
        System.setProperty("jganzhiyun.update", http);
        System.setProperty("jganzhiyun.download", http);
        System.setProperty("jganzhiyun.spare", http);
        System.setProperty("jganzhiyun.ezviz", http + "/api/lapp");
        System.setProperty("jganzhiyun.mqtt", "tcp://127.0.0.1:" + server.mqttPort());
        System.setProperty("jganzhiyun.debug.ip", "127.0.0.1");
        System.setProperty("jganzhiyun.debug.port", String.valueOf(server.httpPort()));
        System.setProperty("jganzhiyun.ftp", "127.0.0.1");
        Constants.EZVIZ_URL = http + "/api/lapp";
        // The process-wide clients are made once per process; a new server is a new process here.
        BaseApplication.client = null;
        BaseApplication.mClient = null;
    }

    /**
     * A screen binding MqService gets its binder; Robolectric needs it handed over. Tests of the
     * push notifications create the service (and so its MQTT connection) themselves. (The last
     * test's singletons were dropped after it: this test's BaseApplication has registered with
     * the new ones already.)
     */
    @Before
    public void bindMqService() {
        Application app = RuntimeEnvironment.getApplication();
        MqService service = Robolectric.buildService(MqService.class).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqService.class), service.onBind(null));
    }

    /** Each test counts its own requests: one that the last test left is cancelled, and may end in this one. */
    @Before
    public void countRequests() {
        AtomicInteger count = inFlight = new AtomicInteger();
        BaseApplication.mRequestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                count.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                count.decrementAndGet();
            }
        });
    }

    /** Answers still on their way must not reach the next test's screens. */
    @After
    public void stopRequests() throws Exception {
        BaseApplication.mRequestQueue.cancelAll(request -> true);
        BaseApplication.mRequestQueue.stop();
        newProcess();
        // The process ends, and its MQTT connection with it; the next start makes a new client.
        if (BaseApplication.client != null) {
            MqttClient client = ReflectionHelpers.getField(BaseApplication.client, "client");
            if (client != null) {
                try {
                    client.disconnectForcibly(0, 1000);
                } catch (MqttException notConnected) {
                    // nothing to end
                }
                client.close();
            }
            BaseApplication.client = null;
        }
    }

    /**
     * A device starts each run in a new process; here the singletons that hold the last test's
     * settings file and screens' receivers are dropped instead.
     */
    private static void newProcess() {
        ReflectionHelpers.setStaticField(SPUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Both file providers keep the folders of the process they started in.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(com.yanzhenjie.permission.FileProvider.class, "sCache").clear();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 30 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the answers of all requests sent so far have been handled (a list may have asked for its next page). */
    protected static void settle() {
        waitUntil(() -> inFlight.get() == 0);
    }

    /** Android creating the MqService that a screen binds: it listens once the broker has its subscription. */
    protected static void startMqService() {
        int before = server.subscriptions();
        Robolectric.buildService(MqService.class).create();
        waitUntil(() -> server.subscriptions() > before);
    }

    /** A server on this port that takes one connection, stays silent for 3 s and then is gone. */
    protected static ServerSocket silentFor3Seconds(int port) throws IOException {
        ServerSocket silent = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = silent.accept()) {
                Thread.sleep(3000);
                silent.close();
            } catch (Exception e) {
                // the test is over
            }
        }).start();
        return silent;
    }

    /** Whether a screen's wait dialog ("正在加载" and the like) is still shown over it. */
    protected static boolean waitDialogShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog && d.isShowing());
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen the activity asked for, waiting for it if it comes from the network. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The login screen with the policy already accepted, filled in as a user would. */
    protected static LoginActivity loginScreen(String user, String password) {
        SPUtil.setBoolean("policy", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_ip)).setText("127.0.0.1");
        ((EditText) login.findViewById(R.id.et_port)).setText(String.valueOf(server.httpPort()));
        ((EditText) login.findViewById(R.id.et_userName)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        return login;
    }

    /** Logs in through the login screen and returns the screen it opens. */
    protected static Intent login(String user, String password) {
        LoginActivity login = loginScreen(user, password);
        login.findViewById(R.id.bt_login).performClick();
        return nextStarted(login);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
