/*
 * Plays the breaker's side of moving it to another Wi-Fi: a UDP packet announces it to the search
 * screen, and a loopback HTTP server answers its Wi-Fi list and the change request. The path runs
 * from the add-device screen to the search screen. The announced row there opens the Wi-Fi list
 * screen with the breaker's IP and port, and that screen leads to the password dialog that posts
 * the change. Bodies posted to the change page are kept for checks. The @After step closes the
 * search screen's UDP listener and the HTTP server so the next test can bind again.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.UdpInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.util.UdpReceive;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Moving a breaker to another Wi-Fi. The breaker is outside the app: this test announces it on
 * UDP 9898 as the breaker does and serves its wifis.xml and postctrl.htm from a small HTTP server.
 */
public class WifiSetupTest extends BreakerTest {
    /**
     * Kept so the listener it owns can be closed after the test.
     */
    private SearchDeviceActivity search;
    private HttpServer device;
    /**
     * Holds the bodies of /postctrl.htm requests, added on server threads and read on the test
     * thread, so both sides lock on it.
     */
    private final List<String> posted = new ArrayList<>();
    /**
     * Both fields are written by the test thread and read by the server's threads, hence volatile;
     * changing wifis alters the next list reply.
     */
    private volatile String wifis;
    private volatile String answer;

    @After
    public void stopListening() throws Exception {
        if (search != null) { // the screen never closes its listener (port 9898) itself
            Field f = SearchDeviceActivity.class.getDeclaredField("udpReceive");
            f.setAccessible(true);
            ((UdpReceive) f.get(search)).disConnectSocket();
        }
        if (device != null) {
            // Zero delay stops the server at once; a test that stops the server itself sets device
            // to null first.
            device.stop(0);
        }
    }

    private SearchDeviceActivity searchScreen() {
        AddDevActivity add = open(AddDevActivity.class, new Intent().putExtra("userId", 1));
        add.findViewById(R.id.bt_updatedevnet).performClick();
        // Confirms the dialog the button shows before the search screen is started.
        press("确定");
        Intent next = started(add);
        assertEquals(SearchDeviceActivity.class.getName(), next.getComponent().getClassName());
        // Stored in search so stopListening can close the port.
        return search = open(SearchDeviceActivity.class, next);
    }

    /** The breaker announcing itself, again and again until the screen has taken it. */
    private static void announce(String xml, BooleanSupplier taken) throws Exception {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket()) {
            waitUntil(() -> {
                try {
                    // The packet is sent on each poll, because the screen may bind port 9898 after
                    // the first packets have been lost.
                    s.send(new DatagramPacket(body, body.length, InetAddress.getLoopbackAddress(), 9898));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return taken.getAsBoolean();
            });
        }
    }

    /** The breaker's web server with its two pages: the Wi-Fi list and the change of Wi-Fi. */
    private int serveDevice(String wifis, String answer) throws Exception {
        this.wifis = wifis;
        this.answer = answer;
        // Port 0 picks a free port, which is returned to be put in the announcement.
        device = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        device.createContext("/", ex -> {
            // The body is read on every request, but only the change page keeps it.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Any path other than /wifis.xml gets the change answer.
            String out = ex.getRequestURI().getPath().equals("/wifis.xml") ? this.wifis : this.answer;
            if (ex.getRequestURI().getPath().equals("/postctrl.htm")) {
                synchronized (posted) {
                    posted.add(body);
                }
            }
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            // The known byte length goes in Content-Length before the body is written.
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        device.start();
        return device.getAddress().getPort();
    }

    private DeviceListActivity announcedDevice(int port) throws Exception {
        RecyclerView list = searchScreen().findViewById(R.id.id_recycler_view);
        // The announcement carries the HTTP server's address and port, and the row shows LOGINID.
        announce("<SERVERINFO><IP>127.0.0.1</IP><PORT>" + port + "</PORT><SSID>Office</SSID><MAC>A1B2C3D4E5F6</MAC>"
                + "<LOGINID>Breaker-AP</LOGINID></SERVERINFO>", () -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("Breaker-AP", ((TextView) list.getChildAt(0).findViewById(R.id.id_smart_device)).getText().toString());
        clickRow(list, 0);
        Intent next = started(search);
        // The chosen row's IP is handed on to the Wi-Fi list screen.
        assertEquals("127.0.0.1", ((UdpInfo) next.getSerializableExtra("data")).getIP());
        return open(DeviceListActivity.class, next);
    }

    @Test
    public void withNoBreakerOnTheLanTheSearchListensAndWaits() throws Exception {
        SearchDeviceActivity screen = searchScreen();
        waitUntil(() -> {
            // Binding succeeds only while nothing holds 9898; the socket is closed at once and
            // polling goes on.
            try (DatagramSocket s = new DatagramSocket(9898)) {
                return false;
            } catch (BindException e) {
                return true; // the screen holds port 9898
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // No announcement came, so there are no rows, and the waiting dialog stays up.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.id_recycler_view)).getAdapter().getItemCount());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void announcedBreakerIsMovedToTheChosenWifi() throws Exception {
        int port = serveDevice("{\"code\":\"0\",\"curwifi\":\"Office\",\"data\":[{\"wifi\":\"Office\"},{\"wifi\":\"x00x00\"},{\"wifi\":\"Lab\"}]}",
                "{\"code\":\"0\"}");
        DeviceListActivity wifis = announcedDevice(port);
        RecyclerView list = wifis.findViewById(R.id.id_recycler_view);
        // Three entries give two rows, and the header shows the current Wi-Fi.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Office", text(wifis, R.id.id_internet_name));
        clickRow(list, 1);
        assertEquals("Lab", ((TextView) dialog().findViewById(R.id.id_wifi_name)).getText().toString());
        EditText pwd = dialog().findViewById(R.id.id_wifi_pwd);
        pwd.setText("1234567");
        press("确定");
        // 1234567 has 7 characters, one under the 8 minimum.
        assertEquals("密码不能少于8位或大于18位", lastToast());
        pwd.setText("lab-pass-2024");
        press("确定");
        waitUntil(() -> "设备WIFI更换成功".equals(lastToast()));
        synchronized (posted) {
            assertEquals(1, posted.size());
            // The old SSID and password are sent as named fields too.
            for (String p : new String[]{"CMD=SETWIRELESS", "ssid=Lab", "pwd=lab-pass-2024", "oldssid=", "oldpwd="}) {
                assertTrue(posted.get(0), posted.get(0).contains(p));
            }
        }
    }

    @Test
    public void breakerRefusingTheChangeOrTheListOrGoneIsReported() throws Exception {
        int port = serveDevice("{\"code\":\"0\",\"curwifi\":\"Office\",\"data\":[{\"wifi\":\"Lab\"}]}",
                "{\"code\":\"2\",\"message\":\"密码错误\"}");
        DeviceListActivity screen = announcedDevice(port);
        RecyclerView list = screen.findViewById(R.id.id_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        clickRow(list, 0);
        ((EditText) dialog().findViewById(R.id.id_wifi_pwd)).setText("lab-pass-2024");
        press("确定");
        waitUntil(() -> "密码错误".equals(lastToast()));
        // A list reply with code 1 is reported as a failure to get the Wi-Fi list.
        wifis = "{\"code\":\"1\"}";
        screen.initData();
        waitUntil(() -> "获取WIFI失败".equals(lastToast()));
        device.stop(0);
        // Set to null so stopListening does not stop the server twice; with the server gone, the
        // request fails as a network error.
        device = null;
        screen.initData();
        waitUntil(() -> "网络异常".equals(lastToast()));
    }
}
