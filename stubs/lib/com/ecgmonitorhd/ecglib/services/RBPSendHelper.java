// Stand-in for the ECG device maker's library (ecglib): commands to the RBP blood pressure monitor.
package com.ecgmonitorhd.ecglib.services;

/**
 * RBP frames: 0xAA 0x80, direction (0x01 to the monitor, 0x02 from it), length (bytes after it
 * up to the checksum), 0x01, command, payload, then the low 8 bits of the sum of all bytes
 * before it. From the monitor: 01 handshake answer, 05 cuff pressure while measuring, 06 result
 * (systolic big-endian at 13-14, mean at 15, diastolic at 16, pulse at 17).
 */
public class RBPSendHelper {

    /** Connect (handshake). */
    public static final int CONN_COMMD = 0x01;
    /** Start a measurement. */
    public static final int START_MEASURE_COMMD = 0x02;

    static final int REPLY_PRESSURE = 0x05;
    static final int REPLY_RESULT = 0x06;

    public static byte[] getSendComm(int command) {
        return frame(0x01, command, 0x00);
    }

    static byte[] frame(int direction, int command, int... payload) {
        byte[] data = new byte[7 + payload.length];
        data[0] = (byte) 0xAA;
        data[1] = (byte) 0x80;
        data[2] = (byte) direction;
        data[3] = (byte) (payload.length + 2);
        data[4] = 0x01;
        data[5] = (byte) command;
        for (int i = 0; i < payload.length; i++) {
            data[6 + i] = (byte) payload[i];
        }
        int sum = 0;
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i] & 0xff;
        }
        data[data.length - 1] = (byte) sum;
        return data;
    }

    /** Upper-case hex of the bytes, without separators. */
    public static String byte2hex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0f, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0x0f, 16)));
        }
        return sb.toString();
    }
}
