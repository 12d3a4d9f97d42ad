/*
 * Stand-in for the remote monitoring server (the socket server behind Constant.REMOTE_SERVER_SOCKET_ADDRESS
 * and REMOTE_SERVER_SOCKET_PORT) and for the Wi-Fi ECG device whose frames it relays.
 * Frames: 3-byte header A5 5A EC, 4-byte little-endian body length, msgpack map of string keys to raw
 * bytes with a "cmd" entry.
 * - A client that sends frames (the app's RemoteMonitor) is a monitored patient: every frame is decoded
 *   and kept; a "register" is acknowledged with {cmd: register_ack, result: 1} when it carries its
 *   devtype and a patientid, with result 0 otherwise.
 * - A client that sends nothing within LISTEN_WAIT_MS after connecting (the app's EcgScoketService) is a
 *   listener: it gets the frames of a simulated Wi-Fi single-lead ECG device (register, status every
 *   second, ecg every 100 ms at 250 samples a second, a blood pressure measurement (updateRbp) after one
 *   second); any byte the listener sends asks the device for another measurement.
 */
package com.tortenix.stub.monitor;

import org.msgpack.MessagePack;
import org.msgpack.template.Template;
import org.msgpack.template.Templates;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorServer {

    static final byte[] HEAD = {(byte) 0xA5, (byte) 0x5A, (byte) 0xEC};
    static final int LISTEN_WAIT_MS = 500;
    static final int SAMPLE_RATE = 250;
    static final int SAMPLES_PER_FRAME = 25;

    private static final Template<Map<String, byte[]>> MAP = Templates.tMap(Templates.TString, Templates.TByteArray);

    private final ServerSocket serverSocket;
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
    private final List<Map<String, byte[]>> received = new CopyOnWriteArrayList<Map<String, byte[]>>();
    private volatile boolean running = true;
    /** heart rate of the simulated Wi-Fi ECG device */
    private volatile int deviceHeartRate = 75;

    private MonitorServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "MonitorServer-accept");
        t.setDaemon(true);
        t.start();
    }

    public static MonitorServer start(int port) throws IOException {
        return new MonitorServer(port);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
        for (Socket s : clients) {
            close(s);
        }
    }

    /** frames received from monitored clients, decoded, in arrival order */
    public List<Map<String, byte[]>> received() {
        return new ArrayList<Map<String, byte[]>>(received);
    }

    /** received frames whose cmd is the given one */
    public List<Map<String, byte[]>> received(String cmd) {
        List<Map<String, byte[]>> list = new ArrayList<Map<String, byte[]>>();
        for (Map<String, byte[]> m : received) {
            if (cmd.equals(new String(m.get("cmd")))) {
                list.add(m);
            }
        }
        return list;
    }

    public void setDeviceHeartRate(int heartRate) {
        deviceHeartRate = heartRate;
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket s = serverSocket.accept();
                clients.add(s);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                }, "MonitorServer-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            s.setSoTimeout(LISTEN_WAIT_MS);
            int first;
            try {
                first = in.read();
            } catch (SocketTimeoutException e) {
                s.setSoTimeout(0);
                streamDevice(s);
                return;
            }
            s.setSoTimeout(0);
            if (first < 0) {
                return;
            }
            DataInputStream din = new DataInputStream(in);
            OutputStream out = s.getOutputStream();
            int pending = first;
            while (running) {
                Map<String, byte[]> map = readFrame(din, pending);
                pending = -1;
                received.add(map);
                if ("register".equals(new String(map.get("cmd")))) {
                    Map<String, byte[]> ack = newMap("register_ack");
                    byte[] patientId = map.get("patientid");
                    boolean registered = map.get("devtype") != null && patientId != null && patientId.length > 0;
                    ack.put("result", intLe(registered ? 1 : 0));
                    synchronized (out) {
                        out.write(frame(ack));
                        out.flush();
                    }
                }
            }
        } catch (IOException e) {
            // client gone
        } finally {
            clients.remove(s);
            close(s);
        }
    }

    /** simulated Wi-Fi ECG device, single lead (devtype 1) */
    private void streamDevice(final Socket s) throws IOException {
        final OutputStream out = s.getOutputStream();
        final int[] bpRequests = {0};
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = s.getInputStream();
                    while (in.read() >= 0) {
                        synchronized (bpRequests) {
                            bpRequests[0]++;
                        }
                    }
                } catch (IOException e) {
                }
            }
        }, "MonitorServer-device-in");
        reader.setDaemon(true);
        reader.start();
        try {
            Map<String, byte[]> reg = newMap("register");
            reg.put("devtype", intLe(1));
            out.write(frame(reg));
            int sample = 0;
            int index = 0;
            long next = System.currentTimeMillis();
            while (running && !s.isClosed()) {
                // one write a tick, so that a tick's frames arrive together
                ByteArrayOutputStream tick = new ByteArrayOutputStream();
                if (index % (SAMPLE_RATE / SAMPLES_PER_FRAME) == 0) {
                    Map<String, byte[]> status = newMap("status");
                    status.put("hr", intLe(deviceHeartRate));
                    status.put("spo2", intLe(98));
                    status.put("volt", intLe(80));
                    tick.write(frame(status));
                }
                byte[] data = new byte[SAMPLES_PER_FRAME * 2 + 4];
                for (int i = 0; i < SAMPLES_PER_FRAME; i++) {
                    short v = ecgSample(sample++, deviceHeartRate);
                    data[i * 2] = (byte) v;
                    data[i * 2 + 1] = (byte) (v >> 8);
                }
                index++;
                System.arraycopy(intLe(index), 0, data, data.length - 4, 4);
                Map<String, byte[]> ecg = newMap("ecg");
                ecg.put("data", data);
                tick.write(frame(ecg));
                synchronized (bpRequests) {
                    // the device measures once a second after it starts, and again on each request
                    if (bpRequests[0] > 0 || index == SAMPLE_RATE / SAMPLES_PER_FRAME) {
                        bpRequests[0] = 0;
                        Map<String, byte[]> bp = newMap("updateRbp");
                        bp.put("systolic", intLe(122));
                        bp.put("diastolic", intLe(78));
                        tick.write(frame(bp));
                    }
                }
                out.write(tick.toByteArray());
                out.flush();
                next += 1000 * SAMPLES_PER_FRAME / SAMPLE_RATE;
                long wait = next - System.currentTimeMillis();
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (IOException e) {
            // listener gone
        } finally {
            clients.remove(s);
            close(s);
        }
    }

    /** one beat per 60/hr seconds: a small P wave, a sharp QRS spike and a T wave */
    static short ecgSample(int n, int hr) {
        int period = SAMPLE_RATE * 60 / Math.max(30, hr);
        int p = n % period;
        double v;
        if (p < 20) {
            v = 60 * Math.sin(Math.PI * p / 20);
        } else if (p >= 30 && p < 35) {
            v = -80 * (p - 30) / 5.0;
        } else if (p >= 35 && p < 40) {
            v = -80 + 900 * (p - 35) / 5.0;
        } else if (p >= 40 && p < 46) {
            v = 820 - 960 * (p - 40) / 6.0;
        } else if (p >= 46 && p < 50) {
            v = -140 + 140 * (p - 46) / 4.0;
        } else if (p >= 80 && p < 120) {
            v = 150 * Math.sin(Math.PI * (p - 80) / 40);
        } else {
            v = 0;
        }
        return (short) v;
    }

    private static Map<String, byte[]> newMap(String cmd) {
        Map<String, byte[]> map = new LinkedHashMap<String, byte[]>();
        map.put("cmd", cmd.getBytes());
        return map;
    }

    static byte[] intLe(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    static byte[] frame(Map<String, byte[]> map) throws IOException {
        byte[] body = new MessagePack().write(map, MAP);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(HEAD);
        out.write(intLe(body.length));
        out.write(body);
        return out.toByteArray();
    }

    /** reads up to the next header, then the length and the body; firstByte is an already read byte or -1 */
    private static Map<String, byte[]> readFrame(DataInputStream in, int firstByte) throws IOException {
        int matched = 0;
        int b = firstByte;
        while (matched < HEAD.length) {
            if (b < 0) {
                b = in.readUnsignedByte();
            }
            if ((byte) b == HEAD[matched]) {
                matched++;
            } else {
                matched = ((byte) b == HEAD[0]) ? 1 : 0;
            }
            b = -1;
        }
        byte[] len = new byte[4];
        in.readFully(len);
        int n = (len[0] & 0xff) | ((len[1] & 0xff) << 8) | ((len[2] & 0xff) << 16) | ((len[3] & 0xff) << 24);
        byte[] body = new byte[n];
        in.readFully(body);
        return new MessagePack().read(body, MAP);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
        }
    }
}
