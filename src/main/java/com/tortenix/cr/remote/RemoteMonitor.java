/*
 * Keeps one socket open to the monitoring server. start opens it on a background thread, which
 * sends a register frame, starts a sender thread, and then reads incoming frames until the socket
 * is replaced or fails. Only a register_ack with result 1 sets the registered flag, and the
 * heart-status and ECG methods build frames only while that flag is set. Those frames go into a
 * bounded queue that the sender thread drains to the socket. Each reader thread checks whether the
 * shared field still holds its own socket, so an old thread cannot reset a newer connection's
 * state; the handler is messaged on every ack and when the connection ends.
 */
package com.tortenix.cr.remote;

import android.os.Handler;

import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.tortenix.cr.common.Constant;

import org.apache.log4j.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 远程监护：连接监护服务器(Constant.REMOTE_SERVER_SOCKET_ADDRESS:REMOTE_SERVER_SOCKET_PORT)，
 * 注册后发送心率状态和心电数据帧(格式见 MsgPack)。
 * 注册应答或连接失败后向 handler 发送消息 3。
 */
public class RemoteMonitor {

    public static Logger log = Logger.getLogger(RemoteMonitor.class);

    /**
     * Milliseconds allowed for connect before it fails into the catch block.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * At most 200 packed frames can wait in the queue; offer in send drops any beyond that.
     */
    private static final int SEND_QUEUE_SIZE = 200;

    private Handler handler;
    /**
     * Volatile because the caller's thread, the reader and the sender all read it; null means no
     * connection is open or being opened.
     */
    private volatile Socket socket;
    /**
     * Written by the reader thread and read by the threads that produce data.
     */
    private volatile boolean register = false;
    /**
     * Set only after connect succeeds; cancel interrupts it to wake a sender blocked in take.
     */
    private Thread sendThread;
    private final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<byte[]>(SEND_QUEUE_SIZE);
    /**
     * 心电包序号，放在每个心电包数据的最后4个字节
     */
    private int sendIndex = 0;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 连接并注册，已在连接中时不重复连接
     */
    public synchronized void start() {
        // A non-null socket means a connection is open or being opened, so repeated start calls do
        // nothing.
        if (socket != null) {
            return;
        }
        register = false;
        sendQueue.clear();
        sendIndex = 0;
        final Socket s = new Socket();
        // The field is set before the thread starts, so isConn and cancel see this socket
        // immediately; the thread keeps its own reference to compare against later.
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndRead(s);
            }
        }, "RemoteMonitor").start();
    }

    private void connectAndRead(Socket s) {
        try {
            s.connect(new InetSocketAddress(Constant.REMOTE_SERVER_SOCKET_ADDRESS, Constant.REMOTE_SERVER_SOCKET_PORT), CONNECT_TIMEOUT);
            final OutputStream out = s.getOutputStream();
            // The register frame is written directly, before the sender thread exists, and nothing
            // is queued while register is false, so it is the first frame sent.
            out.write(MsgPack.pack(registerMap()));
            out.flush();
            sendThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    sendLoop(out);
                }
            }, "RemoteMonitor-send");
            sendThread.start();
            InputStream in = s.getInputStream();
            // The loop ends once cancel or a newer start has replaced the field; a closed socket
            // ends it through an exception from readFrame.
            while (socket == s) {
                Map<String, byte[]> map = MsgPack.readFrame(in);
                String cmd = new String(map.get("cmd"));
                if ("register_ack".equals(cmd)) {
                    byte[] result = map.get("result");
                    // The result is a four-byte little-endian int; 1 marks the connection as
                    // registered, and any other value or a missing result clears the flag.
                    register = result != null && MsgPack.bytesToIntLe(result, 0) == 1;
                    notifyState();
                }
            }
        } catch (Exception e) {
            log.info("remote monitor closed: " + e.getMessage());
        }
        // 连接失败或断开：注册失效
        closeSocket(s);
        // Only the thread whose socket is still current resets the state; after cancel the field
        // is already null, so no second notification comes from here.
        if (socket == s) {
            socket = null;
            register = false;
            notifyState();
        }
    }

    private void sendLoop(OutputStream out) {
        try {
            // The loop stops once the socket is gone; a sender blocked in take is released by
            // cancel's interrupt, whose InterruptedException lands in the catch.
            while (isConn()) {
                byte[] frame = sendQueue.take();
                out.write(frame);
                out.flush();
            }
        } catch (Exception e) {
            log.info("remote monitor send stopped: " + e.getMessage());
        }
    }

    private void notifyState() {
        if (handler != null) {
            // The same message is sent for an ack and for a lost connection; getRegister and
            // isConn give the state it refers to.
            handler.sendEmptyMessage(3);
        }
    }

    private Map<String, byte[]> registerMap() {
        Map<String, byte[]> map = MsgPack.newMap("register");
        map.put("devtype", MsgPack.intToBytesLe(UtilConstants.DEVICE_TYPE));
        // Without a current user, the frame carries only cmd and devtype.
        if (Constant.users != null) {
            map.put("patientid", String.valueOf(Constant.users.getPatientId()).getBytes());
            map.put("name", String.valueOf(Constant.users.getPatientName()).getBytes());
        }
        return map;
    }

    /**
     * 断开连接
     */
    public synchronized void cancle() {
        Socket s = socket;
        // The field is cleared before closing, so the reader thread sees a different value and
        // skips its own reset and notification.
        socket = null;
        register = false;
        closeSocket(s);
        Thread t = sendThread;
        if (t != null) {
            t.interrupt();
        }
        // Frames still in the queue are dropped, not sent on a later connection.
        sendQueue.clear();
    }

    private void closeSocket(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    public boolean isConn() {
        Socket s = socket;
        // Socket.isConnected stays true after close, so isClosed must be checked as well.
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * 服务器是否已确认注册
     */
    public boolean getRegister() {
        return register;
    }

    /**
     * 每秒上报：心率、紧急标志(0正常 1偏低 2偏高)、血氧、收缩压、舒张压
     */
    public void updateHeart(int heartRate, int emergency, int sp, int systolic, int diastolic) {
        // Nothing is queued until the server has acknowledged registration.
        if (!register) {
            return;
        }
        Map<String, byte[]> map = MsgPack.newMap("status");
        map.put("hr", MsgPack.intToBytesLe(heartRate));
        map.put("emergency", MsgPack.intToBytesLe(emergency));
        map.put("spo2", MsgPack.intToBytesLe(sp));
        map.put("systolic", MsgPack.intToBytesLe(systolic));
        map.put("diastolic", MsgPack.intToBytesLe(diastolic));
        send(map);
    }

    /**
     * 单导心电：每点2字节
     */
    public void putData191(short[] data, int count) {
        if (!register) {
            return;
        }
        // Two bytes per sample plus four trailing bytes for the packet index: 125 samples give 254
        // bytes.
        byte[] bytes = new byte[count * 2 + 4];
        for (int i = 0; i < count; i++) {
            putShort(bytes, i * 2, data[i]);
        }
        sendEcg(bytes);
    }

    /**
     * 4通道心电(导联块 0,1,6,7)：每点8字节
     */
    public void putData194(short[] data, int count) {
        putLeads(data, count, new int[]{0, 1, 6, 7});
    }

    /**
     * 8通道心电(导联块 0,1,6..11)：每点16字节
     */
    public void putData198(short[] data, int count) {
        putLeads(data, count, new int[]{0, 1, 6, 7, 8, 9, 10, 11});
    }

    /**
     * data 按导联分块，每块 smple_rate * buf_size_s 点；按时间点交织各导联
     */
    private void putLeads(short[] data, int count, int[] leads) {
        if (!register) {
            return;
        }
        // Number of samples in each lead block; lead l starts at index block * l in data, so count
        // must not exceed block, or the reads run into the next lead's samples.
        int block = UtilConstants.smple_rate * UtilConstants.buf_size_s;
        byte[] bytes = new byte[count * leads.length * 2 + 4];
        for (int i = 0; i < count; i++) {
            for (int l = 0; l < leads.length; l++) {
                // Samples are interleaved by time: with four leads, sample i of the third entry
                // (block 6) goes to byte (i * 4 + 2) * 2.
                putShort(bytes, (i * leads.length + l) * 2, data[block * leads[l] + i]);
            }
        }
        sendEcg(bytes);
    }

    private void sendEcg(byte[] bytes) {
        // The index is incremented before use, so the first ECG packet after start carries 1.
        sendIndex++;
        // Fills the four bytes left free at the end of the data array.
        System.arraycopy(MsgPack.intToBytesLe(sendIndex), 0, bytes, bytes.length - 4, 4);
        Map<String, byte[]> map = MsgPack.newMap("ecg");
        map.put("data", bytes);
        send(map);
    }

    private static void putShort(byte[] bytes, int pos, short value) {
        // Little-endian with the low byte first: 300 is written as 44, then 1.
        bytes[pos] = (byte) value;
        bytes[pos + 1] = (byte) (value >> 8);
    }

    private void send(Map<String, byte[]> map) {
        try {
            // 队列满时丢弃，不阻塞采集线程
            sendQueue.offer(MsgPack.pack(map));
        } catch (IOException e) {
            // A packing failure is only logged, and that frame is lost.
            log.error("pack error", e);
        }
    }
}
