/*
 * Plays the monitoring server with a loopback ServerSocket and checks that a frame written in two
 * pieces yields no samples until its last bytes arrive, then exactly its four.
 */
package com.tortenix.cr.service;

import android.os.Handler;
import android.os.Looper;

import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.remote.MsgPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The Wi-Fi ECG device's frames as EcgScoketService reads them from the monitoring server.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgScoketServiceTest {

    @Test
    public void frameSplitAcrossReadsIsDecodedOnceWhole() throws Exception {
        UtilConstants.DEVICE_TYPE = 1;
        // Four little-endian samples 10, 20, 30, 40 followed by a 4-byte field holding 1.
        byte[] data = new byte[]{10, 0, 20, 0, 30, 0, 40, 0, 1, 0, 0, 0};
        Map<String, byte[]> map = MsgPack.newMap("ecg");
        map.put("data", data);
        byte[] frame = MsgPack.pack(map);

        // Port 0 picks a free port, and backlog 1 is enough for the single service connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Constant.REMOTE_SERVER_SOCKET_ADDRESS = "127.0.0.1";
            Constant.REMOTE_SERVER_SOCKET_PORT = server.getLocalPort();
            EcgScoketService service = new EcgScoketService(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
            service.start();
            try (Socket device = server.accept()) {
                OutputStream out = device.getOutputStream();
                short[] leads = new short[256];

                // Everything except the last 3 bytes, so the frame cannot be complete.
                out.write(Arrays.copyOf(frame, frame.length - 3));
                out.flush();
                // Half a second lets the reader consume the partial frame before checking that
                // nothing was decoded.
                Thread.sleep(500);
                assertEquals(0, service.getECGData(leads, 256));

                out.write(Arrays.copyOfRange(frame, frame.length - 3, frame.length));
                out.flush();
                int count = 0;
                // Polls every 50 ms for up to 2.5 s.
                for (int i = 0; i < 50 && count == 0; i++) {
                    Thread.sleep(50);
                    count = service.getECGData(leads, 256);
                }
                assertEquals(4, count);
                // Only the sample part of data is returned; the trailing field is not.
                assertArrayEquals(new short[]{10, 20, 30, 40}, Arrays.copyOf(leads, 4));
            } finally {
                service.stop();
            }
        }
    }
}
