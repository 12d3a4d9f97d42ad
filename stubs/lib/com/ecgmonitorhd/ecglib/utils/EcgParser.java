// Stand-in for the ECG device maker's library (ecglib): the parser of the ECG device's data frames.
// It keeps the samples, the device state and the heart rate that it computes from the R peaks.
package com.ecgmonitorhd.ecglib.utils;

import com.ecgmonitorhd.ecglib.constant.UtilConstants;

/**
 * Parses the frames the ECG device sends (BluetoothLeService hands every notification to
 * {@link #addData(byte[])}) and keeps what the app reads through the getters.
 * <p>
 * Frame (all numbers little-endian):
 * <pre>
 * 0    0xA5
 * 1    0x5A
 * 2    sequence number, +1 per frame (mod 256)
 * 3    device code (170 phone device, 196 pad device)
 * 4    bit status; bits 1-3: lead set (0 single lead, 1 eight leads, 2 twelve leads)
 * 5    lead-off bits (bit 0 RA, bit 1 LA)
 * 6    battery percent
 * 7    n, samples per lead in this frame
 * 8    n time points, each one signed short per lead
 * last checksum: sum of the bytes from index 2 up to the checksum, low 8 bits
 * </pre>
 * Samples are in units of 1/200 mV, 250 per second.
 */
public class EcgParser {

    private static final int HEAD_SIZE = 8;
    private static final int SAMPLE_RATE = UtilConstants.smple_rate;
    /** Samples kept per lead until the app reads them: 8 seconds. */
    private static final int CAPACITY = SAMPLE_RATE * 8;
    private static final int MAX_LEADS = UtilConstants.max_lead_count;
    /** No R peak closer than 200 ms to the last one. */
    private static final int REFRACTORY = SAMPLE_RATE / 5;
    /** No R peak for 3 s: no heart rate. */
    private static final int NO_BEAT = SAMPLE_RATE * 3;
    /** Lowest R threshold, 0.2 mV. */
    private static final int MIN_THRESHOLD = 40;
    private static final int RR_COUNT = 8;

    private static final byte[] pending = new byte[4096];
    private static int pendingLen = 0;

    private static final short[][] ring = new short[MAX_LEADS][CAPACITY];
    private static int ringHead = 0;   // index of the oldest unread point
    private static int ringCount = 0;  // unread points
    private static int leads = 1;

    private static int lastSeq = -1;
    private static int lostCount = 0;
    private static int devType = 0;
    private static byte bitStatus = 0;
    private static short leadOff = 0;
    private static int volt = 0;

    // R peak detection on lead 0
    private static long sampleNo = 0;
    private static int maxCur = 0;
    private static int maxPrev = 0;
    private static boolean inPeak = false;
    private static int peakValue = 0;
    private static long peakAt = 0;
    private static long lastPeak = -1;
    private static final int[] rr = new int[RR_COUNT];
    private static int rrCount = 0;
    private static int rrNext = 0;
    private static int heartRate = 0;

    /** Forgets everything of the previous connection. */
    public static synchronized void reset() {
        pendingLen = 0;
        ringHead = 0;
        ringCount = 0;
        leads = 1;
        lastSeq = -1;
        lostCount = 0;
        devType = 0;
        bitStatus = 0;
        leadOff = 0;
        volt = 0;
        sampleNo = 0;
        maxCur = 0;
        maxPrev = 0;
        inPeak = false;
        lastPeak = -1;
        rrCount = 0;
        rrNext = 0;
        heartRate = 0;
    }

    /** Bytes as they came from the device; frames may be split or joined across calls. */
    public static synchronized void addData(byte[] data) {
        if (data == null) {
            return;
        }
        if (pendingLen + data.length > pending.length) {
            // garbage that never formed a frame
            lostCount += pendingLen / 2;
            pendingLen = 0;
        }
        System.arraycopy(data, 0, pending, pendingLen, Math.min(data.length, pending.length));
        pendingLen += Math.min(data.length, pending.length);

        int index = 0;
        while (pendingLen - index >= HEAD_SIZE + 1) {
            if ((pending[index] & 0xff) != 0xA5 || (pending[index + 1] & 0xff) != 0x5A) {
                index++;
                continue;
            }
            int n = pending[index + 7] & 0xff;
            int frameLeads = leadsOf(pending[index + 4]);
            int size = HEAD_SIZE + n * frameLeads * 2 + 1;
            if (pendingLen - index < size) {
                break;
            }
            int sum = 0;
            for (int i = index + 2; i < index + size - 1; i++) {
                sum += pending[i] & 0xff;
            }
            if ((sum & 0xff) != (pending[index + size - 1] & 0xff)) {
                index++;
                continue;
            }
            takeFrame(index, n, frameLeads);
            index += size;
        }
        System.arraycopy(pending, index, pending, 0, pendingLen - index);
        pendingLen -= index;
    }

    private static int leadsOf(byte status) {
        int set = (status >> 1) & 0x07;
        if (set == 1) {
            return 8;
        } else if (set == 2) {
            return 12;
        }
        return 1;
    }

    private static void takeFrame(int at, int n, int frameLeads) {
        int seq = pending[at + 2] & 0xff;
        if (lastSeq >= 0) {
            int missed = ((seq - lastSeq) & 0xff) - 1;
            if (missed > 0) {
                lostCount += missed * n;
            }
        }
        lastSeq = seq;
        devType = pending[at + 3] & 0xff;
        bitStatus = pending[at + 4];
        leadOff = (short) (pending[at + 5] & 0xff);
        volt = pending[at + 6] & 0xff;
        if (frameLeads != leads) {
            leads = frameLeads;
            ringCount = 0;
        }
        int p = at + HEAD_SIZE;
        for (int i = 0; i < n; i++) {
            if (ringCount == CAPACITY) {
                // nobody read in time: the oldest point is lost
                ringHead = (ringHead + 1) % CAPACITY;
                ringCount--;
                lostCount++;
            }
            int slot = (ringHead + ringCount) % CAPACITY;
            for (int l = 0; l < frameLeads; l++) {
                ring[l][slot] = ByteHelp.ByteArrayToShort(pending[p], pending[p + 1]);
                p += 2;
            }
            ringCount++;
            detect(ring[0][slot]);
        }
    }

    /** R peak detection: a rise over half of the largest value of the last two seconds. */
    private static void detect(short value) {
        int v = value;
        if (v > maxCur) {
            maxCur = v;
        }
        if (sampleNo % SAMPLE_RATE == 0) {
            maxPrev = maxCur;
            maxCur = v;
        }
        int threshold = Math.max(MIN_THRESHOLD, Math.max(maxPrev, maxCur) / 2);
        if (v > threshold) {
            if (!inPeak || v > peakValue) {
                peakValue = v;
                peakAt = sampleNo;
            }
            inPeak = true;
        } else if (inPeak) {
            inPeak = false;
            if (lastPeak < 0 || peakAt - lastPeak >= REFRACTORY) {
                if (lastPeak >= 0) {
                    int interval = (int) (peakAt - lastPeak);
                    if (interval > NO_BEAT) {
                        rrCount = 0;
                    } else {
                        rr[rrNext] = interval;
                        rrNext = (rrNext + 1) % RR_COUNT;
                        if (rrCount < RR_COUNT) {
                            rrCount++;
                        }
                    }
                }
                lastPeak = peakAt;
                if (rrCount > 0) {
                    int sum = 0;
                    for (int i = 0; i < rrCount; i++) {
                        sum += rr[i];
                    }
                    heartRate = Math.round(60f * SAMPLE_RATE * rrCount / sum);
                }
            }
        }
        sampleNo++;
        if (lastPeak < 0 || sampleNo - lastPeak > NO_BEAT) {
            heartRate = 0;
            rrCount = 0;
        }
    }

    /**
     * Moves up to len unread points into buffer, lead-major: lead l of point i goes to
     * buffer[len * l + i]. Returns the number of points.
     */
    public static synchronized int getEcgData(short[] buffer, int len) {
        int count = Math.min(ringCount, len);
        int usedLeads = Math.min(leads, buffer.length / Math.max(1, len));
        for (int i = 0; i < count; i++) {
            int slot = (ringHead + i) % CAPACITY;
            for (int l = 0; l < usedLeads; l++) {
                buffer[len * l + i] = ring[l][slot];
            }
        }
        ringHead = (ringHead + count) % CAPACITY;
        ringCount -= count;
        return count;
    }

    /** Beats per minute from the mean of the last R-R intervals; 0 without beats. */
    public static synchronized int getHeartRate() {
        return heartRate;
    }

    /** Battery percent the device reported last. */
    public static synchronized int getVolt() {
        return volt;
    }

    /** Lead-off bits the device reported last. */
    public static synchronized short getLeadOff() {
        return leadOff;
    }

    /** Device code the device reported last, 0 before any frame. */
    public static synchronized int getDevType() {
        return devType;
    }

    /** Status bits the device reported last. */
    public static synchronized byte getBitStatus() {
        return bitStatus;
    }

    /** Points lost (missing frames or not read in time) since the last call. */
    public static synchronized int getLostCount() {
        int lost = lostCount;
        lostCount = 0;
        return lost;
    }
}
