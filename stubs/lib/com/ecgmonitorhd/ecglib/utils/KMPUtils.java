// Stand-in for the ECG device maker's library (ecglib): Knuth-Morris-Pratt search of a frame header.
package com.ecgmonitorhd.ecglib.utils;

/**
 * Finds a fixed byte pattern (a frame header) in a byte buffer.
 */
public class KMPUtils {

    private final byte[] pattern;
    private final int[] next;

    public KMPUtils(byte[] pattern) {
        this.pattern = pattern;
        this.next = new int[pattern.length];
        int k = 0;
        for (int i = 1; i < pattern.length; i++) {
            while (k > 0 && pattern[i] != pattern[k]) {
                k = next[k - 1];
            }
            if (pattern[i] == pattern[k]) {
                k++;
            }
            next[i] = k;
        }
    }

    /**
     * Returns the index of the first occurrence of the pattern that lies wholly in
     * data[start, end), or -1.
     */
    public int search(byte[] data, int start, int end) {
        if (pattern.length == 0) {
            return start;
        }
        int k = 0;
        for (int i = start; i < end && i < data.length; i++) {
            while (k > 0 && data[i] != pattern[k]) {
                k = next[k - 1];
            }
            if (data[i] == pattern[k]) {
                k++;
            }
            if (k == pattern.length) {
                return i - pattern.length + 1;
            }
        }
        return -1;
    }
}
