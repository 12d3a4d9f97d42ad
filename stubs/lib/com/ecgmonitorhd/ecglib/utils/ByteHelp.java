// Stand-in for the ECG device maker's library (ecglib): byte conversions. All multi-byte values
// are little-endian (low byte first), as in the .ecg file and the device frames.
package com.ecgmonitorhd.ecglib.utils;

public class ByteHelp {

    public static byte[] shortToByteArray(short value) {
        return new byte[]{(byte) (value & 0xff), (byte) ((value >> 8) & 0xff)};
    }

    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value & 0xff), (byte) ((value >> 8) & 0xff),
                (byte) ((value >> 16) & 0xff), (byte) ((value >> 24) & 0xff)};
    }

    /** The first count samples, two bytes each. */
    public static byte[] shortArrayToByteArray(short[] values, int count) {
        byte[] bytes = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            bytes[i * 2] = (byte) (values[i] & 0xff);
            bytes[i * 2 + 1] = (byte) ((values[i] >> 8) & 0xff);
        }
        return bytes;
    }

    /** Two bytes, low byte first, to a signed short. */
    public static short ByteArrayToShort(byte low, byte high) {
        return (short) ((low & 0xff) | ((high & 0xff) << 8));
    }

    /** Four bytes, low byte first, to an int. */
    public static int bytesToIntLe(byte b0, byte b1, byte b2, byte b3) {
        return (b0 & 0xff) | ((b1 & 0xff) << 8) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 24);
    }
}
