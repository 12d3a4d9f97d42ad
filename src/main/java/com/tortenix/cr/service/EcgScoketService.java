/*
 * Keeps one TCP link to a fixed server and turns its byte stream into decoded messages. start()
 * runs a ConnectThread that connects and, on failure, retries through connectionFailed(). On
 * success it hands the socket to a ConnectedThread, which appends every read into the shared
 * m_arrData buffer. A consumer then calls getECGData(), which, under the same buffer lock, finds
 * framed packets and passes each body to decode12BitFormat(). That method fills the caller's lead
 * array or stores the device type, pressure and status values read by the getters. State changes
 * and events are posted to the Handler given to the constructor.
 */
package com.tortenix.cr.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.ecgmonitorhd.ecglib.utils.ByteHelp;
import com.ecgmonitorhd.ecglib.utils.KMPUtils;
import com.ecgmonitorhd.ecglib.utils.SFLMemoryUtils;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.remote.MsgPack;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

import org.apache.log4j.Logger;
import org.msgpack.MessagePack;
import org.msgpack.template.Template;
import org.msgpack.template.Templates;
import org.msgpack.unpacker.Unpacker;

public class EcgScoketService {
    private static final String TAG = "EcgScoketService";

    public static Logger log = Logger.getLogger(EcgScoketService.class);

    /**
     * Offset from a found header to its 4-byte length field; a frame is header, little-endian body
     * length, then a MessagePack body of that length.
     */
    private static final int Packet_Pattern_Size = 3;
    /**
     * Capacity of m_arrData; an append that would pass it restarts the buffer at zero.
     */
    private static final int Raw_Buffer_Size = 40960;

    public static final int STATE_NONE = 0; // we're doing nothing
    public static final int STATE_LISTEN = 1; // now listening for incoming
    // connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing
    // connection
    public static final int STATE_CONNECTED = 3; // now connected to a remote
    // device

    // Member fields
    private final Handler mHandler;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;

    /**
     * Read and written only inside methods synchronized on this instance (setState, getState,
     * start, stop, write).
     */
    private int mState = STATE_NONE;


    /**
     * End of valid bytes in m_arrData; the reader thread moves it on append and getECGData moves
     * it when compacting, both while holding the m_arrData lock.
     */
    private int m_nDataTail;
    /**
     * Bytes skipped while looking for a valid frame since the last decoded one; reset to zero
     * after each good packet.
     */
    private int m_nLostBytes;


    KMPUtils mKMPUtils;
    /**
     * Set by startWbp() and cleared by the reader thread once it has sent the request byte.
     */
    boolean isStartWbp = false;
    byte[] m_arrData = new byte[Raw_Buffer_Size];


    /**
     * Smallest buffered byte count worth scanning; fewer bytes end the parse loop in getECGData.
     */
    int Packet_Min_Size = 16;

    public EcgScoketService(Context context, Handler handler) {
        mHandler = handler;
        mKMPUtils = new KMPUtils(MsgPack.ecgHead);
    }

    /**
     * Every call posts MESSAGE_STATE_CHANGE with the new state as arg1, even when the value does
     * not change.
     */
    private synchronized void setState(int state) {
        log.debug(TAG + "setState() " + mState + " -> " + state);
        mState = state;
        mHandler.obtainMessage(Constant.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * A new ConnectThread is created only if none is pending, so repeated calls do not open
     * parallel connections; the state becomes STATE_LISTEN either way.
     */
    public synchronized void start() {
        log.debug(TAG + "start");
        if (mConnectThread == null) {
            mConnectThread = new ConnectThread();
            mConnectThread.start();
        }
        setState(STATE_LISTEN);
    }


    /**
     * Only raises a flag; the byte is sent by the reader thread, so it goes out after that
     * thread's blocking read next returns.
     */
    public void startWbp() {
        isStartWbp = true;
    }

    /**
     * Called from ConnectThread after it has cleared mConnectThread; starts the reader on the
     * socket and then reports STATE_CONNECTED.
     */
    public synchronized void connected(Socket socket) {
        log.debug("connected, Socket");

        // Start the thread to manage the connection and perform transmissions
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        setState(STATE_CONNECTED);

    }

    /**
     * Each thread is cancelled and its reference cleared within this one locked call, so a
     * ConnectThread whose connect then fails sees itself replaced when it checks under the same
     * lock, and does not retry.
     */
    public synchronized void stop() {
        log.info("stop");

        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        setState(STATE_NONE);
    }

    /**
     * The thread reference is taken under the lock but written to outside it, so a slow socket
     * does not block start, stop or getState; bytes are dropped silently unless connected.
     */
    public void write(byte[] out) {

        ConnectedThread r;

        synchronized (this) {
            if (mState != STATE_CONNECTED)
                return;
            r = mConnectedThread;
        }

        r.write(out);
    }

    /**
     * Runs with the service lock already held by ConnectThread; stop() followed by start() gives a
     * fresh socket and a new attempt at once.
     */
    private void connectionFailed() {
        stop();

        EcgScoketService.this.start();
    }


    /**
     * Only notifies the handler with an empty bundle; the state, the threads and the socket are
     * left as they are.
     */
    private void connectionLost() {
        Message msg = mHandler.obtainMessage(Constant.MESSAGE_CONN_LOST);
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Makes one blocking connect on its own socket; each retry uses a new instance because a
     * failed socket is closed.
     */
    private class ConnectThread extends Thread {

        private final Socket mmSocket;


        public ConnectThread() {
            Socket tmp = null;
            try {
                tmp = new Socket();

            } catch (Exception e) {
            }
            mmSocket = tmp;
        }

        public void run() {
            log.info("BEGIN mConnectThread ");

            try {
                // This is a blocking call and will only return on a
                // socket  connection or an exception
                mmSocket.connect(new InetSocketAddress(Constant.REMOTE_SERVER_SOCKET_ADDRESS, Constant.REMOTE_SERVER_SOCKET_PORT));
            } catch (Exception e) {

                // Close the socket
                try {
                    mmSocket.close();
                } catch (IOException e2) {
                    log.error("unable to close() socket during connection failure", e2);
                }
                try {
                    // Only the current connect thread retries; one that stop() replaced ends.
                    synchronized (EcgScoketService.this) {
                        if (mConnectThread == this) {
                            connectionFailed();
                        }
                    }
                } catch (Exception e1) {
                    log.error("connectionFailed failure", e1);
                }
                return;
            }


            // Reset the ConnectThread because we're done
            synchronized (EcgScoketService.this) {
                // Cleared before the handover so a later stop() does not cancel this thread and
                // close the socket the ConnectedThread now reads.
                mConnectThread = null;
            }
            connected(mmSocket);
        }

        /**
         * Closing the socket makes a pending connect() throw, which ends run() through its catch
         * path.
         */
        public void cancel() {
            try {
                mmSocket.close();
            } catch (Exception e) {
                log.error("close() of connect  socket failed", e);
            }
        }
    }


    /**
     * Owns the connected socket: it reads into m_arrData until the peer stops sending or an error
     * occurs, and it writes outgoing bytes.
     */
    private class ConnectedThread extends Thread {
        // Consecutive empty reads; too many are treated as a lost connection
        private int noReadCount = 0;
        private final Socket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        /**
         * If getting the streams fails they stay null; the first read then throws, and run()
         * reports the connection lost.
         */
        public ConnectedThread(Socket socket) {
            log.debug("create ConnectedThread");
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the socket input and output streams
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                log.error("temp sockets not created", e);
            }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
            log.info("BEGIN mConnectedThread");
            byte[] buffer = new byte[1024];
            int bytes;
            // Keep listening to the InputStream while connected
            try {
                // isConnected() stays true after a close, so the loop normally ends through an
                // exception from read once cancel() closes the stream.
                while (null != mmSocket && mmSocket.isConnected()) {

                    bytes = mmInStream.read(buffer);
                    // Checked after every read, data or not, so the single byte 1 is written only
                    // once a read returns.
                    if (isStartWbp) {
                        mmOutStream.write(1);
                        mmOutStream.flush();
                        mHandler.sendEmptyMessage(Constant.MESSAGE_send_RBP);
                        isStartWbp = false;
                    }
                    if (bytes > 0) {
                        noReadCount = 0;
                        synchronized (m_arrData) {
                            // An append that would overrun discards all unread bytes: with
                            // m_nDataTail at 40500 and 1024 new bytes, 41524 > 40960, so the copy
                            // restarts at index 0.
                            if ((m_nDataTail + bytes) > Raw_Buffer_Size) {
                                m_nDataTail = 0;
                            }
                            System.arraycopy(buffer, 0, m_arrData, m_nDataTail, bytes);
                            m_nDataTail += bytes;
                        }
                    } else {
                        // A read that returns -1 at end of stream also lands here; 501 consecutive
                        // empty reads, with about 1.5 s spent in 3 ms sleeps, are reported as a
                        // lost connection.
                        noReadCount++;
                        if (noReadCount > 500) {
                            connectionLost();
                            return;
                        }
                        sleep(3);
                    }
                }
                connectionLost();
            } catch (Exception e) {
                log.error("disconnected", e);
                connectionLost();
            }
        }

        /**
         * Write to the connected OutStream.
         *
         * @param buffer The bytes to write
         */
        public void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
            } catch (Exception e) {
                log.error("Exception during write", e);
            }
        }

        /**
         * Closing the input stream unblocks a pending read, so run() exits through its catch.
         */
        public void cancel() {
            try {
                mmInStream.close();
                mmSocket.close();
            } catch (Exception e) {
                log.error("close() of connect socket failed", e);
            }
        }
    }

    /**
     * Parses every whole frame that is buffered and writes ECG samples into ECGLead, laid out as
     * blocks of buflen shorts per lead. Returns how many samples per lead were added; partial
     * frames stay buffered for the next call.
     */
    public int getECGData(short[] ECGLead, int buflen) {

        int retrieveCount = 0;
        synchronized (m_arrData) {
            int index = 0;
            // Each pass searches for a header between index and m_nDataTail, then checks its
            // length and decodes its body.
            while ((m_nDataTail - index) >= Packet_Min_Size) {
                //帧头在数组中的开始位置
                int head = mKMPUtils.search(m_arrData, index, m_nDataTail);
                if (head == -1) {
                    // 没找到拷完，m_nDataTail-2=index
                    m_nLostBytes += ((m_nDataTail - 2) - index);
                    // Keeps the last two bytes, which could be the start of a header split across
                    // two reads.
                    index = m_nDataTail - 2;
                    break;
                }

                m_nLostBytes += (head - index);

                index = head;

                // A header with too few bytes after it waits for more data; index stays at head,
                // so compaction keeps the header.
                if ((m_nDataTail - head) < Packet_Min_Size) {
                    break;
                }

                // Packet length follows the header
                byte[] tlen = new byte[4];
                for (int i = 0; i < 4; i++) {
                    tlen[i] = m_arrData[head + Packet_Pattern_Size + i];
                }

                // Little-endian: the bytes 16, 0, 0, 0 give a length of 16.
                int PacketSize = ByteHelp.bytesToIntLe(tlen[0], tlen[1], tlen[2], tlen[3]);
                if (PacketSize > 2000) {// implausible length, skip this header
                    index++;
                    m_nLostBytes++;
                    continue;
                }

                //不够读完整包
                if ((m_nDataTail - head) < Packet_Pattern_Size + 4 + PacketSize) {
                    break;
                }

                int decode12BitFormat;

                try {
                    // A negative PacketSize throws when decode12BitFormat allocates its copy; this
                    // catch then skips one byte and searches again.
                    decode12BitFormat = decode12BitFormat(ECGLead, retrieveCount, m_arrData, head + Packet_Pattern_Size + 4, PacketSize, buflen);
                } catch (Exception e) {
                    index++;
                    m_nLostBytes++;
                    continue;
                }
                retrieveCount += decode12BitFormat;

                //检测到长度有问题继续读
                if (PacketSize == 0) {
                    index++;
                    m_nLostBytes++;
                    continue;
                }

                if (m_nLostBytes > 0) {
                }
                m_nLostBytes = 0;
                index += PacketSize;

                if (retrieveCount >= m_arrData.length) {
                    break;
                }
            }

            // Moves the unconsumed bytes to the front: with m_nDataTail 100 and index 60, bytes
            // 60..99 are copied to 0..39 and m_nDataTail becomes 40.
            if (index >= 0 && m_nDataTail > 0) {
                m_nDataTail = m_nDataTail - index;
                if (m_nDataTail < 0) {
                    m_nDataTail = 0;
                }
                if (m_nDataTail > 0) {
                    SFLMemoryUtils.MemoryCopy(m_arrData, index, m_arrData, 0, m_nDataTail);
                }
            }


        }


        return retrieveCount;
    }

    /**
     * Sequence number of the last ecg packet, compared with the next one to log gaps.
     */
    int sendIndx;
    /**
     * Latest values from status and updateRbp messages; set while getECGData decodes and returned
     * unchanged by the getters below.
     */
    int volt;
    int systolic;
    int diastolic;
    int hr;
    int spo2;

    public int getVolt() {
        return volt;
    }

    public int getSystolic() {
        return systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public int getHeartRate() {
        return hr;
    }

    public int getSP() {
        return spo2;
    }

    /**
     * Unpacks one MessagePack map of string keys to byte arrays and dispatches on its cmd entry;
     * integer fields are 4-byte little-endian. Only ecg messages give a nonzero count, and any
     * error is logged, with the count reached so far returned.
     */
    private int decode12BitFormat(short[] ECGData, int ECGOffset, byte[] RawData, int RawOffset, int PacketSize, int len) {
        int count = 0;
        MessagePack pack = new MessagePack();

        byte[] packbyte = new byte[PacketSize];
        SFLMemoryUtils.MemoryCopy(RawData, RawOffset, packbyte, 0, PacketSize);
        try {
            Unpacker unpacker = pack.createUnpacker(new ByteArrayInputStream(packbyte));
            Template<Map<String, byte[]>> mapTemplate = Templates.tMap(Templates.TString, Templates.TByteArray);
            Map<String, byte[]> seMap = unpacker.read(mapTemplate);

            String cmd = new String(seMap.get("cmd"));
            if ("register".equals(cmd)) {
                UtilConstants.DEVICE_TYPE = ByteHelp.bytesToIntLe(seMap.get("devtype")[0], seMap.get("devtype")[1], seMap.get("devtype")[2], seMap.get("devtype")[3]);
                mHandler.sendEmptyMessage(14);
            }else if("updateRbp".equals(cmd)){
                systolic = ByteHelp.bytesToIntLe(seMap.get("systolic")[0], seMap.get("systolic")[1], seMap.get("systolic")[2], seMap.get("systolic")[3]);
                diastolic = ByteHelp.bytesToIntLe(seMap.get("diastolic")[0], seMap.get("diastolic")[1], seMap.get("diastolic")[2], seMap.get("diastolic")[3]);
                mHandler.sendEmptyMessage(Constant.MESSAGE_UPDATE_RBP);
            } else if ("status".equals(cmd)) {
                hr = ByteHelp.bytesToIntLe(seMap.get("hr")[0], seMap.get("hr")[1], seMap.get("hr")[2], seMap.get("hr")[3]);
                spo2 = ByteHelp.bytesToIntLe(seMap.get("spo2")[0], seMap.get("spo2")[1], seMap.get("spo2")[2], seMap.get("spo2")[3]);
                volt = ByteHelp.bytesToIntLe(seMap.get("volt")[0], seMap.get("volt")[1], seMap.get("volt")[2], seMap.get("volt")[3]);
            } else if ("ecg".equals(cmd)) {
                byte[] data = seMap.get("data");
                if (UtilConstants.DEVICE_TYPE == 1) {
                    // Type 1 has one lead and 2 bytes per sample; the last 4 bytes are the
                    // sequence number, so 404 bytes give 200 samples, clamped to fit within the
                    // first buflen block.
                    count = Math.min((data.length - 4) / 2, Math.max(0, len - ECGOffset));
                    for (int i = 0; i < count; i++) {
                        ECGData[ECGOffset + i] = ByteHelp.ByteArrayToShort(data[i * 2], data[i * 2 + 1]);
                    }
                } else if (UtilConstants.DEVICE_TYPE == 3) {
                    // Type 3 packs four channels into 8 bytes per sample and stores them in lead
                    // blocks 0, 1, 6 and 7, where block k starts at len*k; blocks 2 to 5 are
                    // computed, so ECGData needs 8*len shorts.
                    count = Math.min((data.length - 4) / 8, Math.max(0, len - ECGOffset));
                    for (int i = 0; i < count; i++) {
                        ECGData[ECGOffset + i] = ByteHelp.ByteArrayToShort(data[i * 8], data[i * 8 + 1]);
                        ECGData[len + ECGOffset + i] = ByteHelp.ByteArrayToShort(data[i * 8 + 2], data[i * 8 + 3]);
                        ECGData[len * 6 + ECGOffset + i] = ByteHelp.ByteArrayToShort(data[i * 8 + 4], data[i * 8 + 5]);
                        ECGData[len * 7 + ECGOffset + i] = ByteHelp.ByteArrayToShort(data[i * 8 + 6], data[i * 8 + 7]);
                        // Worked example: block 0 = 100 and block 1 = 300 give block 2 = 200,
                        // block 3 = (0-400)>>1 = -200, block 4 = 100-150 = -50 and block 5 =
                        // 300-50 = 250.
                        ECGData[len * 2 + ECGOffset + i] = (short) (ECGData[len + ECGOffset + i] - ECGData[ECGOffset + i]);
                        ECGData[len * 3 + ECGOffset + i] = (short) ((0 - (ECGData[len + ECGOffset + i] + ECGData[ECGOffset + i])) >> 1);
                        ECGData[len * 4 + ECGOffset + i] = (short) (ECGData[ECGOffset + i] - (ECGData[len + ECGOffset + i] >> 1));
                        ECGData[len * 5 + ECGOffset + i] = (short) (ECGData[len + ECGOffset + i] - (ECGData[ECGOffset + i] >> 1));
                    }
                } else if (UtilConstants.DEVICE_TYPE == 5) {
                    // Type 5 packs eight channels into 16 bytes, stored in blocks 0, 1 and 6 to
                    // 11, with the same four computed blocks, so ECGData needs 12*len shorts.
                    count = Math.min((data.length - 4) / 16, Math.max(0, len - ECGOffset));
                    for (int i = 0; i < count; i++) {
                        ECGData[ECGOffset + i] = ByteHelp.ByteArrayToShort(data[i * 16], data[i * 16 + 1]);
                        ECGData[len + ECGOffset + i] = ByteHelp.ByteArrayToShort(data[i * 16 + 2], data[i * 16 + 3]);
                        ECGData[len * 6 + ECGOffset + i] = ByteHelp.ByteArrayToShort(data[i * 16 + 4], data[i * 16 + 5]);
                        ECGData[len * 7 + ECGOffset + i] = ByteHelp.ByteArrayToShort(data[i * 16 + 6], data[i * 16 + 7]);
                        ECGData[len * 8 + ECGOffset + i] = ByteHelp.ByteArrayToShort(data[i * 16 + 8], data[i * 16 + 9]);
                        ECGData[len * 9 + ECGOffset + i] = ByteHelp.ByteArrayToShort(data[i * 16 + 10], data[i * 16 + 11]);
                        ECGData[len * 10 + ECGOffset + i] = ByteHelp.ByteArrayToShort(data[i * 16 + 12], data[i * 16 + 13]);
                        ECGData[len * 11 + ECGOffset + i] = ByteHelp.ByteArrayToShort(data[i * 16 + 14], data[i * 16 + 15]);
                        ECGData[len * 2 + ECGOffset + i] = (short) (ECGData[len + ECGOffset + i] - ECGData[ECGOffset + i]);
                        ECGData[len * 3 + ECGOffset + i] = (short) ((0 - (ECGData[len + ECGOffset + i] + ECGData[ECGOffset + i])) >> 1);
                        ECGData[len * 4 + ECGOffset + i] = (short) (ECGData[ECGOffset + i] - (ECGData[len + ECGOffset + i] >> 1));
                        ECGData[len * 5 + ECGOffset + i] = (short) (ECGData[len + ECGOffset + i] - (ECGData[ECGOffset + i] >> 1));
                    }
                }
                // Runs for every ecg packet whatever the device type; a jump of more than one,
                // such as 7 after 5, is logged as lost data.
                int send = ByteHelp.bytesToIntLe(data[data.length - 4], data[data.length - 3], data[data.length - 2], data[data.length - 1]);
                if ((send - sendIndx) > 1) {
                    log.error("lost data" + sendIndx);
                }

                sendIndx = send;
            }

        } catch (Exception e) {
            log.error("", e);
        }

        return count;
    }

}
