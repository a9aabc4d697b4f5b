// Stand-in for the ball-camera native bindings' ClientJNI (com.cyrevo.omxvideo, a vendor library
// no registry serves). It keeps the server settings and the chosen device; load() only tells
// whether a TCP connection to the configured address can be made (the device protocol is not
// here, so no resources are visited), video brings no frames and no GPS fix is ever received.
package com.cyrevo.omxvideo;

import com.cyrevo.client.Resource;

import java.net.InetSocketAddress;
import java.net.Socket;

public class ClientJNI {
    public static final String NO_GPS = "Did not get to GPRMC";
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static ClientJNI instance;

    private String addr;
    private int port;
    private String user;
    private String pswd;
    private int latency;
    private ResourceCallback resourceCallback;
    /** Device of the requested stream, -1 when none. */
    private volatile int videoId = -1;

    public interface ResourceCallback {
        void onVisitResource(Resource resource);
    }

    public static synchronized ClientJNI getInstance() {
        if (instance == null) {
            instance = new ClientJNI();
        }
        return instance;
    }

    public void setNetConfig(String addr, int port, String user, String pswd, int latency) {
        this.addr = addr;
        this.port = port;
        this.user = user;
        this.pswd = pswd;
        this.latency = latency;
    }

    public void setResourceCallback(ResourceCallback callback) {
        resourceCallback = callback;
    }

    /** True when the configured server accepts a TCP connection. */
    public boolean load() {
        if (addr == null || addr.isEmpty() || port <= 0 || port > 65535) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(addr, port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void startNetVideo(int id, boolean withAudio) {
        videoId = id;
    }

    public void stopNetVideo() {
        videoId = -1;
    }

    int getVideoId() {
        return videoId;
    }

    /** Nothing is connected, so the encoded audio is dropped. */
    public void sendAudio(char[] amr) {
    }

    public String getGPS() {
        return NO_GPS;
    }
}
