/*
 * Checks that UdpReceive, once started with a main-looper Handler, turns a datagram arriving on
 * UDP port 9898 into a message whose what is 17 and whose obj is the received DatagramPacket. The
 * datagram comes from a throwaway socket to the loopback address, and disConnectSocket runs in a
 * finally block whatever the sends do.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A breaker's announcement on UDP 9898 reaches the screen's handler as message 17. */
@RunWith(RobolectricTestRunner.class)
public class UdpReceiveTest {
    @Test
    public void datagramOnPort9898IsPostedAsMessage17() throws Exception {
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after handleMessage returns, so a copy is kept;
                // holding msg itself could leave its what and obj cleared.
                got.add(Message.obtain(msg));
            }
        };
        UdpReceive receive = new UdpReceive(handler);
        receive.start();
        byte[] body = "<SERVERINFO>".getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket sender = new DatagramSocket()) {
            // Resends up to 50 times, 100 ms apart (about 5 s), because the receiver may not be
            // bound when the first datagram goes out; the loop stops as soon as one message
            // arrives.
            for (int i = 0; i < 50 && got.isEmpty(); i++) {
                sender.send(new DatagramPacket(body, body.length, InetAddress.getLoopbackAddress(), 9898));
                Thread.sleep(100);
                // Robolectric's main looper is paused, so idle() is what runs the posted message
                // and fills got on this thread.
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            receive.disConnectSocket();
        }
        assertEquals(17, got.get(0).what);
        DatagramPacket packet = (DatagramPacket) got.get(0).obj;
        assertEquals("<SERVERINFO>", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
    }
}
