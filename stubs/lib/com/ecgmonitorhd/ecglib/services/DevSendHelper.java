// Stand-in for the ECG device maker's library (ecglib): commands to the WBP-02 blood pressure monitor.
package com.ecgmonitorhd.ecglib.services;

/**
 * WBP-02 frames: 0xBE 0xB0, command, payload, then the XOR of all bytes before it. Replies carry
 * the command they answer at index 2 (0x10 handshake, 0x11 login finished, 0x31 battery, 0x30
 * reading: systolic and diastolic as big-endian shorts at 3-4 and 5-6, pulse at 7).
 */
public class DevSendHelper {

    static final int CMD_HANDSHAKE = 0x10;
    static final int CMD_LOGIN_FINISH = 0x11;
    static final int CMD_START_MEASURE = 0x40;
    static final int REPLY_BATTERY = 0x31;
    static final int REPLY_READING = 0x30;

    /** The handshake. */
    public static byte[] getConnectInfo() {
        return frame(CMD_HANDSHAKE);
    }

    /** Ends the log-in after the handshake; the monitor may measure from then on. */
    public static byte[] getGetLonginFinishInfo() {
        return frame(CMD_LOGIN_FINISH);
    }

    static byte[] frame(int command, int... payload) {
        byte[] data = new byte[4 + payload.length];
        data[0] = (byte) 0xBE;
        data[1] = (byte) 0xB0;
        data[2] = (byte) command;
        for (int i = 0; i < payload.length; i++) {
            data[3 + i] = (byte) payload[i];
        }
        byte x = 0;
        for (int i = 0; i < data.length - 1; i++) {
            x ^= data[i];
        }
        data[data.length - 1] = x;
        return data;
    }
}
