// Stand-in for the management server that the app logs in to (the address and port typed at login),
// together with the hosts the code names apart from it (update and APK host, spare/emergency
// server, file downloads, Ezviz's open API), all on one HTTP port; answers from data.json. It also
// runs a real MQTT broker (moquette) and publishes there the notifications the app's PushCallback
// handles, when the matching event happens here.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StubServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON answer: file, web page or error. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String type, String body) {
            return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final String API = "/azy/app/sign";

    final Store store;
    /** JSESSIONID -> user_id of a logged-in user. */
    final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** Files the app can download, by path without the leading '/'. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final Map<Integer, String> topicPrefix = new ConcurrentHashMap<>();
    private final String host;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Server broker = new Server();
    private final AtomicInteger subscriptions = new AtomicInteger();
    boolean verbose;

    public static StubServer start(int httpPort, int mqttPort) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
            return new StubServer(new String(in.readAllBytes(), StandardCharsets.UTF_8), httpPort, mqttPort);
        }
    }

    public static StubServer start(int httpPort, int mqttPort, Path dataFile) throws IOException {
        return new StubServer(Files.readString(dataFile), httpPort, mqttPort);
    }

    private StubServer(String json, int httpPort, int mqttPort) throws IOException {
        store = new Store(json);
        host = System.getProperty("stubserver.host", "127.0.0.1");
        new AccountApi(this);
        new TaskApi(this);
        new DeviceApi(this);
        new VideoApi(this);
        files.put("android_azy/azy.apk", apk());
        files.put("android_azy/azy_lock_update.bin", firmware());
        prefix("/", r -> {
            String f = r.path.substring(1);
            return files.containsKey(f) ? new Reply(200, type(f), files.get(f)) : null;
        });

        http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        Properties props = new Properties();
        props.setProperty("host", host);
        props.setProperty("port", String.valueOf(mqttPort));
        props.setProperty("persistence_enabled", "false");
        props.setProperty("allow_anonymous", "true");
        try {
            broker.startServer(new MemoryConfig(props));
            broker.addInterceptHandler(new AbstractInterceptHandler() {
                @Override
                public String getID() {
                    return "stub-server";
                }

                @Override
                public void onSubscribe(InterceptSubscribeMessage msg) {
                    subscriptions.incrementAndGet();
                }

                @Override
                public void onSessionLoopError(Throwable error) {
                    // not counted
                }
            });
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
        http.start();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int mqttPort() {
        return broker.getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        broker.stopServer();
    }

    /** How many subscriptions the broker has taken so far. */
    public int subscriptions() {
        return subscriptions.get();
    }

    /** Publishes a message (QoS 0, not retained) on the broker. */
    public void publish(String topic, String json) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(json.getBytes(StandardCharsets.UTF_8))).build(), "stub-server");
    }

    /**
     * The topic the app subscribes for a user: SERVER_IP + SERVER_PORT + user_id, with the address
     * and port the user last logged in with (this server's own when the user has not logged in).
     */
    public String topic(int userId) {
        return topicPrefix.getOrDefault(userId, ("0.0.0.0".equals(host) ? "127.0.0.1" : host) + httpPort()) + userId;
    }

    /**
     * A server event for a user: stores a message (unless largetype is null) and publishes the
     * notification PushCallback reads. Returns the new message_id (0 when none is stored).
     */
    public int notify(int userId, int moduleId, String largetype, String type, String info) {
        synchronized (store) {
            int id = 0;
            String time = Store.now();
            if (largetype != null) {
                id = store.nextId("messages", "message_id");
                JsonObject m = new JsonObject();
                m.addProperty("message_id", id);
                m.addProperty("user_id", userId);
                m.addProperty("module_id", moduleId);
                m.addProperty("message_largetype", largetype);
                m.addProperty("message_type", type);
                m.addProperty("message_info", info);
                m.addProperty("message_time", time);
                m.addProperty("read_flag", 0);
                store.list("messages").add(m);
            }
            JsonObject mq = new JsonObject();
            mq.addProperty("all_unread_count", store.where("messages",
                    m -> Store.i(m, "user_id") == userId && Store.i(m, "read_flag") == 0).size());
            mq.addProperty("message_id", id);
            mq.addProperty("message_type", type);
            mq.addProperty("message_time", time);
            mq.addProperty("message_info", info);
            mq.add("message_map", new JsonObject());
            publish(topic(userId), mq.toString());
            return id;
        }
    }

    void login(Req r, String sid, int userId) {
        sessions.put(sid, userId);
        topicPrefix.put(userId, r.host.contains(":") ? r.host.replace(":", "") : r.host + "80");
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Handler for every path under a prefix; it answers null for a path it does not know. */
    void prefix(String path, Handler h) {
        prefixes.put(path, h);
    }

    private void serve(HttpExchange ex) {
        int status = 500;
        try {
            Req r = new Req(ex, sessions);
            Object out;
            synchronized (store) {
                out = dispatch(r);
            }
            if (out == null) {
                out = Reply.text(404, "text/plain;charset=UTF-8", "Not Found: " + r.path);
            }
            Reply reply = out instanceof Reply ? (Reply) out
                    : Reply.text(200, "application/json;charset=UTF-8", out.toString());
            status = reply.status;
            ex.getResponseHeaders().set("Content-Type", reply.type);
            if (r.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.setCookie + "; Path=/");
            }
            ex.sendResponseHeaders(status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the answer has already started
            }
        } finally {
            ex.close();
            if (verbose) {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            }
        }
    }

    private Object dispatch(Req r) throws Exception {
        if (r.path.equals("/")) {
            // the app reads the server time from the Date header of this answer
            return Reply.text(200, "text/plain;charset=UTF-8", "stub management server");
        }
        Handler h = routes.get(r.path);
        if (h != null) {
            boolean open = r.path.equals(API + "/user/login") || r.path.equals(API + "/appUpdateV2.json");
            if (!open && r.path.startsWith(API) && r.sid != null && r.user == null) {
                return Api.fail(1000, "登录信息已失效，请重新登录");
            }
            return h.handle(r);
        }
        for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
            if (r.path.startsWith(e.getKey())) {
                Object out = e.getValue().handle(r);
                if (out != null) {
                    return out;
                }
            }
        }
        return null;
    }

    private static String type(String f) {
        return f.endsWith(".png") ? "image/png" : f.endsWith(".jpg") ? "image/jpeg" : f.endsWith(".txt") ? "text/plain;charset=UTF-8"
                : f.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    /** Placeholder APK: a small zip with one text entry, not an installable app. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            zip.putNextEntry(new ZipEntry("placeholder.txt"));
            zip.write("placeholder package served by the stand-in server".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bos.toByteArray();
    }

    /** Placeholder lock firmware: 4 KiB of generated bytes, not a real image. */
    private static byte[] firmware() {
        byte[] b = new byte[4096];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (i * 31 + 7);
        }
        return b;
    }

    /** Registers a downloadable file: a generated picture for .png, else a short text. */
    void file(String path) {
        if (path.isEmpty() || files.containsKey(path)) {
            return;
        }
        if (path.endsWith(".png")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(path.hashCode() & 0xffffff));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", bos);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.put(path, bos.toByteArray());
        } else {
            files.put(path, ("placeholder file " + path + " served by the stand-in server\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
