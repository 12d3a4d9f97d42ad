// Stand-in for the ECG device maker's library (ecglib): commands to the BP60 blood pressure monitor.
package com.ecgmonitorhd.ecglib.services;

/**
 * BP60 frames. To the monitor: 0xA0, command, 0x00, checksum. From the monitor: event code (a
 * signed byte, handed to the app as BP60_CODE: -30 handshake, -28 asks to unlink, -27 unlinked,
 * -26 fault, -25 reply), kind, payload, checksum; replies: 0x19 status (mode at 14: 0x0A key
 * mode; ready at 15), 0x0C measuring started (0x02 at 11), 0x3C reading (systolic at 35, mean at
 * 36, diastolic at 37, pulse at 38). Checksum: low 8 bits of the sum of all bytes before it.
 */
public class BP60SendHelper {

    /** Answer to the monitor's handshake. */
    public static final int RPL_BP_OPRING = 0x1E;
    /** Ask for the monitor's status. */
    public static final int REQ_BP_STATU = 0x19;
    /** Put the monitor in key mode: a measurement starts with its key. */
    public static final int APP_SET_BP_KEY_MODE = 0x1A;
    /** Answer to the monitor asking to unlink. */
    public static final int RPL_BP_OFF_LNK = 0x1C;
    /** Confirms a reading. */
    public static final int RPL_BP_CNFM = 0x3D;

    static final int CODE_HANDSHAKE = -30;
    static final int CODE_REPLY = -25;
    static final int KIND_STATUS = 0x19;
    static final int KIND_STARTED = 0x0C;
    static final int KIND_READING = 0x3C;

    public static byte[] getSendComm(int command) {
        byte[] data = new byte[]{(byte) 0xA0, (byte) command, 0x00, 0x00};
        data[3] = checksum(data, 3);
        return data;
    }

    static byte checksum(byte[] data, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += data[i] & 0xff;
        }
        return (byte) sum;
    }

    /** Upper-case hex of the bytes, without separators. */
    public static String byte2hex(byte[] data) {
        return RBPSendHelper.byte2hex(data);
    }
}
