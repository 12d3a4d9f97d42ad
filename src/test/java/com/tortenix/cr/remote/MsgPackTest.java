/*
 * Checks the monitoring wire format twice: a frame built and read back in memory, and four-channel
 * ECG sent by RemoteMonitor to a MonitorServer on a free port, stopped in finally.
 */
package com.tortenix.cr.remote;

import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.gbean.Users;
import com.tortenix.stub.monitor.MonitorServer;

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
        // newMap stores the command under "cmd", as the body check below reads it.
        Map<String, byte[]> map = MsgPack.newMap("status");
        // 300 = 1*256 + 44, so its little-endian bytes are {44, 1, 0, 0}.
        map.put("hr", MsgPack.intToBytesLe(300));
        byte[] frame = MsgPack.pack(map);

        assertArrayEquals(MsgPack.ecgHead, Arrays.copyOf(frame, 3));
        // Bytes 3 to 6 hold the length, least significant first; it counts only the map after the
        // 7-byte prefix.
        int length = (frame[3] & 0xff) | (frame[4] & 0xff) << 8 | (frame[5] & 0xff) << 16 | (frame[6] & 0xff) << 24;
        assertEquals(frame.length - 7, length);
        Map<String, byte[]> body = MsgPack.unpack(Arrays.copyOfRange(frame, 7, frame.length));
        assertEquals("status", new String(body.get("cmd")));
        assertArrayEquals(new byte[]{44, 1, 0, 0}, body.get("hr"));

        // a reader skips what comes before the header
        byte[] stream = new byte[frame.length + 2];
        // A stray byte and a lone first header byte come first, so readFrame must resynchronise on
        // the full header.
        stream[0] = 1;
        stream[1] = MsgPack.ecgHead[0];
        System.arraycopy(frame, 0, stream, 2, frame.length);
        assertEquals(300, MsgPack.bytesToIntLe(MsgPack.readFrame(new ByteArrayInputStream(stream)).get("hr"), 0));
    }

    @Test
    public void fourChannelEcgInterleavesLeads0167() throws Exception {
        MonitorServer server = MonitorServer.start(0);
        Constant.REMOTE_SERVER_SOCKET_ADDRESS = "127.0.0.1";
        Constant.REMOTE_SERVER_SOCKET_PORT = server.port();
        Constant.users = new Users(null, 7, "70", "tester", "张三", 1, "1960-05-01", "170", "65", "", "");
        RemoteMonitor monitor = new RemoteMonitor();
        try {
            monitor.start();
            for (int i = 0; i < 100 && !monitor.getRegister(); i++) {
                Thread.sleep(50);
            }
            int block = UtilConstants.smple_rate * UtilConstants.buf_size_s;
            short[] leads = new short[block * UtilConstants.max_lead_count];
            for (int lead = 0; lead < UtilConstants.max_lead_count; lead++) {
                // Only samples 0 and 1 of each lead are set, to 100+lead and 200+lead; the
                // expected values need at least eight leads.
                leads[block * lead] = (short) (100 + lead);
                leads[block * lead + 1] = (short) (200 + lead);
            }
            monitor.putData194(leads, 2);
            for (int i = 0; i < 100 && server.received("ecg").isEmpty(); i++) {
                Thread.sleep(50);
            }
            byte[] data = server.received("ecg").get(0).get("data");
            // The last 4 bytes are not samples; the rest are little-endian 16-bit values.
            short[] samples = new short[(data.length - 4) / 2];
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
            }
            // Sample 0 of leads 0, 1, 6 and 7 comes first, then sample 1 of the same leads.
            assertArrayEquals(new short[]{100, 101, 106, 107, 200, 201, 206, 207}, samples);
            assertEquals(1, MsgPack.bytesToIntLe(data, data.length - 4));
        } finally {
            monitor.cancle();
            server.stop();
        }
    }
}
