package com.tortenix.cr.remote;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The monitoring frame: ecgHead, the body length (4 bytes, little-endian), the msgpack map.
 */
public class MsgPackTest {

    @Test
    public void frameIsHeaderLengthAndMap() throws Exception {
        Map<String, byte[]> map = MsgPack.newMap("status");
        map.put("hr", MsgPack.intToBytesLe(300));
        byte[] frame = MsgPack.pack(map);

        assertArrayEquals(MsgPack.ecgHead, Arrays.copyOf(frame, 3));
        int length = (frame[3] & 0xff) | (frame[4] & 0xff) << 8 | (frame[5] & 0xff) << 16 | (frame[6] & 0xff) << 24;
        assertEquals(frame.length - 7, length);
        Map<String, byte[]> body = MsgPack.unpack(Arrays.copyOfRange(frame, 7, frame.length));
        assertEquals("status", new String(body.get("cmd")));
        assertArrayEquals(new byte[]{44, 1, 0, 0}, body.get("hr"));

        // a reader skips what comes before the header
        byte[] stream = new byte[frame.length + 2];
        stream[0] = 1;
        stream[1] = MsgPack.ecgHead[0];
        System.arraycopy(frame, 0, stream, 2, frame.length);
        assertEquals(300, MsgPack.bytesToIntLe(MsgPack.readFrame(new ByteArrayInputStream(stream)).get("hr"), 0));
    }
}
