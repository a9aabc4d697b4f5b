package com.pritaza.jganzhiyun.module.smart_breaker.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.pritaza.jganzhiyun.module.smart_breaker.entity.DevicePushEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/** The breaker's UDP frames: a request's header and data, and the events a breaker pushes in one frame. */
@RunWith(RobolectricTestRunner.class)
public class UDPUtilsTest {

    @Test
    public void configurationRequestCarriesItsPageAfterTheMessageCode() {
        byte[] order = UDPUtils.getDeviceConfiguration(7, 0, (byte) 2);
        assertEquals((byte) 0xF1, order[0]);
        assertEquals(MessageId.GET_DEVICE_CONFIGURATION, order[1]);
        assertEquals(0, order[2]);
        assertEquals(2, order[3]);
    }

    /** Renaming nodes: each node's number and then its new name, with nothing ahead of the first. */
    @Test
    public void renamedNodesAreSentEachBeforeItsName() {
        byte[] order = UDPUtils.controlDeviceC1(0, 7, new byte[]{1, 2}, new String[]{"A", "BC"});
        byte[] data = {1, 'A', 2, 'B', 'C'};
        assertEquals(data.length, order[5]);
        assertArrayEquals(data, Arrays.copyOfRange(order, 8, 8 + data.length));
    }

    /** Two events after their count: each is read from its own 27 bytes, and a count above what came reads no event twice. */
    @Test
    public void pushedEventsAreEachReadFromTheirOwnBytes() {
        List<DevicePushEvent> events = UDPUtils.devicePushEvent(frame(2, event(11, 1), event(12, 2))).getDevicePushEvents();
        assertEquals(2, events.size());
        assertEquals(11, events.get(0).getEventNumber());
        assertEquals(1, events.get(0).getDeviceNode());
        assertEquals(12, events.get(1).getEventNumber());
        assertEquals(2, events.get(1).getDeviceNode());

        assertEquals(1, UDPUtils.devicePushEvent(frame(2, event(11, 1))).getDevicePushEvents().size());
    }

    /** Serial number, code E1, event id 0x30, level, result, node, user id, time and 12 spare bytes. */
    private static byte[] event(int number, int node) {
        return ByteBuffer.allocate(27).putShort((short) number).put((byte) 0xE1).put((byte) 0x30).put((byte) 1)
                .put((byte) 0).put((byte) node).putInt(5).putInt(1700000000).array();
    }

    /** A push frame: the 16-byte header and the event count before the events. */
    private static byte[] frame(int count, byte[]... events) {
        ByteBuffer data = ByteBuffer.allocate(1 + 27 * events.length).put((byte) count);
        for (byte[] e : events) {
            data.put(e);
        }
        return ByteBuffer.allocate(16 + data.capacity()).put((byte) 0xF1).put((byte) 0xC1).put((byte) 0xE1).put((byte) 0)
                .putShort((short) data.capacity()).putShort((short) 1).put(new byte[8]).put(data.array()).array();
    }
}
