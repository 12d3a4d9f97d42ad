// Stand-in for the ECG device maker's library (ecglib): commands to the POD oximeter.
package com.ecgmonitorhd.ecglib.services;

/**
 * POD frames: 0xAA 0x55, token, length (bytes after it), type, payload, then the low 8 bits of
 * the sum of all bytes before it. Types: 0x00 heartbeat (answered with 0x00), 0x03 version,
 * 0x04 enable parameters (acknowledged with 0x04, then 0x01 parameters each second: SpO2 at
 * index 5, pulse rate at 6, perfusion index at 7).
 */
public class PodSendHelper {

    static final int TYPE_HEARTBEAT = 0x00;
    static final int TYPE_PARAMS = 0x01;
    static final int TYPE_VERSION = 0x03;
    static final int TYPE_ENABLE_PARAMS = 0x04;

    /** The heartbeat that asks the oximeter to identify itself. */
    public static byte[] SendCMDID() {
        return frame(0x0F, TYPE_HEARTBEAT);
    }

    /** Switches the oximeter's parameter reports on. */
    public static byte[] SendCMDEnablePARA() {
        return frame(0x0F, TYPE_ENABLE_PARAMS, 0x01);
    }

    static byte[] frame(int token, int type, int... payload) {
        byte[] data = new byte[6 + payload.length];
        data[0] = (byte) 0xAA;
        data[1] = (byte) 0x55;
        data[2] = (byte) token;
        data[3] = (byte) (payload.length + 2);
        data[4] = (byte) type;
        for (int i = 0; i < payload.length; i++) {
            data[5 + i] = (byte) payload[i];
        }
        int sum = 0;
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i] & 0xff;
        }
        data[data.length - 1] = (byte) sum;
        return data;
    }
}
