/*
 * Plays a breaker on UDP port 5918 to check that the breaker home finds admin's first breaker on
 * the LAN, and that the lines screen then reads its lines and sends the switch command there
 * rather than over the server. A daemon thread receives each frame, records it in a thread-safe
 * list and answers three message ids at once; the test thread waits on that list through heard,
 * which also checks each frame's CRC-32 trailer. startBreaker must run before the home opens,
 * because the home's search goes out as soon as it starts.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.StringUitl;

import org.junit.After;
import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

/**
 * Finding the current breaker on the LAN and controlling it there. The breaker is outside the
 * app: this test plays it on UDP 5918 (F1 frames, 16-byte header on its answers).
 */
public class LanControlTest extends BreakerTest {
    /**
     * The same bytes as MAC1 of BreakerTest, so the breaker found on the LAN is admin's online
     * breaker.
     */
    private static final byte[] MAC = {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6};
    /**
     * Written by the receiver thread while the test thread streams over it, so a copy-on-write
     * list avoids concurrent modification.
     */
    private final List<DatagramPacket> heard = new CopyOnWriteArrayList<>();
    private DatagramSocket breaker;
    private SmartBreakerActivity home;
    private EquipmentControlActivity lines;

    @After
    public void leave() {
        if (lines != null) {
            close(lines);
        }
        if (home != null) {
            close(home);
        }
        // Closing the socket makes the blocked receive throw, which ends the receiver thread and
        // frees port 5918 for the next run.
        breaker.close();
    }

    /** The breaker listening on its port; it keeps what it hears and answers searches and status queries at once. */
    private void startBreaker() throws Exception {
        breaker = new DatagramSocket(5918);
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    DatagramPacket p = new DatagramPacket(new byte[512], 512);
                    breaker.receive(p);
                    // The receive buffer is 512 bytes, so only the received length is kept;
                    // otherwise the CRC check would run over trailing zeros.
                    byte[] frame = Arrays.copyOf(p.getData(), p.getLength());
                    heard.add(new DatagramPacket(frame, frame.length, p.getSocketAddress()));
                    // Byte 1 of a frame is its message id, which selects the answer.
                    if (frame[1] == (byte) 0xB1) {
                        byte[] config = new byte[124];
                        config[1] = (byte) 0x88;
                        System.arraycopy(MAC, 0, config, 6, 6);
                        answer(frame, (byte) 0, (byte) 0, config, p.getSocketAddress());
                    } else if (frame[1] == (byte) 0xA1) {
                        // A status answer is a 4-byte timestamp in seconds followed by two 22-byte
                        // line records (1 + 1 + 6 × 2 + 4 + 4 bytes each), 48 bytes in all.
                        ByteBuffer nodes = ByteBuffer.allocate(4 + 44).putInt((int) (System.currentTimeMillis() / 1000));
                        nodes.put((byte) 1).put((byte) 0x84).putShort((short) 230).putShort((short) 3).putShort((short) 1500)
                                .putShort((short) 312).putShort((short) 7).putShort((short) 0).putInt(1 << 30).putInt(0);
                        nodes.put((byte) 2).put((byte) 0x80).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                                .putShort((short) 290).putShort((short) 0).putShort((short) 0).putInt(1 << 16).putInt(0);
                        answer(frame, (byte) 2, (byte) 0, nodes.array(), p.getSocketAddress());
                    } else if (frame[1] == (byte) 0xD3) {
                        // The switch answer echoes the request's byte 2 as its code, carries ack
                        // 0xEB and no data.
                        answer(frame, frame[2], (byte) 0xEB, new byte[0], p.getSocketAddress());
                    }
                }
            } catch (Exception closed) {
                // the test is over
            }
        });
        // A daemon thread cannot keep the JVM alive if the socket is never closed.
        t.setDaemon(true);
        t.start();
    }

    private void answer(byte[] asked, byte code, byte ack, byte[] data, SocketAddress to) throws Exception {
        // Header of 16 bytes: F1, the request's message id, code, ack, data length, bytes 6 and 7
        // of the request echoed, the 6-byte MAC and two zero bytes, then the data; answers carry
        // no CRC trailer.
        ByteBuffer b = ByteBuffer.allocate(16 + data.length).put((byte) 0xF1).put(asked[1]).put(code).put(ack)
                .putShort((short) data.length).put(asked[6]).put(asked[7]).put(MAC).putShort((short) 0).put(data);
        breaker.send(new DatagramPacket(b.array(), b.capacity(), to));
    }

    /** The first frame the breaker heard with this message id; its last 4 bytes are its CRC-32. */
    private DatagramPacket heard(int messageId) {
        // Frames arrive on another thread, so the lookup waits until one with this id has been
        // recorded.
        waitUntil(() -> heard.stream().anyMatch(p -> p.getData()[1] == (byte) messageId));
        DatagramPacket p = heard.stream().filter(f -> f.getData()[1] == (byte) messageId).findFirst().get();
        byte[] frame = p.getData();
        CRC32 crc = new CRC32();
        crc.update(frame, 0, frame.length - 4);
        // The trailer is read big-endian, and the low 32 bits of the CRC are compared, since
        // CRC32.getValue returns them in a long.
        assertEquals((int) crc.getValue(), ByteBuffer.wrap(frame, frame.length - 4, 4).getInt());
        return p;
    }

    @Test
    public void breakerFoundOnTheLanAtTheFirstVisitIsReadAndSwitchedThere() throws Exception {
        startBreaker();
        home = home();
        heard(0xB1); // the home asks every breaker on the LAN for its network settings
        waitUntil(() -> "局域网在线".equals(lastToast()));
        // Finding the breaker on the LAN sets the process-wide status that the lines screen reads
        // next.
        assertTrue(Constants.swichStatus);

        lines = tile(home, 0, EquipmentControlActivity.class);
        GridView grid = lines.findViewById(R.id.gridview);
        // Two lines, from the two records of the status answer, instead of the four the server
        // reports for this breaker.
        waitUntil(() -> grid.getAdapter() != null && grid.getCount() == 2);
        assertFalse(waitDialogShown());
        assertEquals("总路 • ", text(lines, R.id.tv_road));
        assertEquals("已通", text(lines, R.id.tv_status));
        // The first record's 230, 1500 and 312 show as 230V, 1500W and 31.2℃, and its 3 as 3mA.
        assertEquals("230V", text(lines, R.id.tv_voltage));
        assertEquals("1500W", text(lines, R.id.tv_power));
        assertEquals("31.2℃", text(lines, R.id.tv_temperature));
        assertEquals("3mA", text(lines, R.id.tv_leakage_current));

        lines.findViewById(R.id.im_switch).performClick();
        byte[] off = heard(0xD3).getData();
        assertEquals("F1 D3 A2 00 00 02", StringUitl.byte2hex(Arrays.copyOf(off, 6))); // switch off, 2 data bytes
        assertEquals(1, off[8]);
        // The breaker's answer to the switch makes the screen show the remote-control-off warning.
        waitUntil(() -> "因用电报警断电或现场关断，遥控功能关闭。请现场手动送电后恢复遥控功能！".equals(lastToast()));

        clickItem(grid, 1);
        assertEquals("已断", text(lines, R.id.tv_status));
        // Frames heard earlier are dropped so that the earlier D3 frame cannot satisfy the check
        // below.
        heard.clear();
        lines.findViewById(R.id.im_switch).performClick();
        assertEquals("因用电报警断电或现场关断，遥控功能关闭。请现场手动送电后恢复遥控功能！", lastToast());
        // A frame sent by mistake would need time to cross the socket, so the test waits before
        // asserting that no D3 frame arrived.
        Thread.sleep(300);
        assertTrue(heard.stream().noneMatch(p -> p.getData()[1] == (byte) 0xD3));
    }
}
