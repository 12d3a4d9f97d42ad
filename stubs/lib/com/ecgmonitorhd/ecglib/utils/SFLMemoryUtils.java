// Stand-in for the ECG device maker's library (ecglib): memory copy helpers.
package com.ecgmonitorhd.ecglib.utils;

/**
 * memmove-like copies; source and destination may be the same array and overlap.
 */
public class SFLMemoryUtils {

    public static void MemoryCopy(short[] src, int srcPos, short[] dst, int dstPos, int count) {
        if (count <= 0) {
            return;
        }
        System.arraycopy(src, srcPos, dst, dstPos, count);
    }

    public static void MemoryCopy(byte[] src, int srcPos, byte[] dst, int dstPos, int count) {
        if (count <= 0) {
            return;
        }
        System.arraycopy(src, srcPos, dst, dstPos, count);
    }
}
