// Stand-in for the ECG device maker's library (ecglib): the header of a .ecg file.
package com.ecgmonitorhd.ecglib.utils;

import com.ecgmonitorhd.ecglib.constant.UtilConstants;

import java.util.Calendar;

/**
 * Header of a .ecg file. The writer puts the fields one after the other in this order (numbers
 * little-endian through ByteHelp), then the samples follow as little-endian shorts (channels
 * interleaved per time point):
 * <pre>
 * offset size field
 *   0     4   head           "ECG" and 0
 *   4     7   date_time      year (2 bytes), month 1-12, day, hour, minute, second of the record start
 *  11     1   chs            channel count
 *  12     1   ch_len         bytes per sample (2)
 *  13    20   name           patient name, UTF-8, zero padded
 *  33     1   sex
 *  34     1   age
 *  35     2   event_size     number of events used in event
 *  37     2   dat_per_mV     sample units per millivolt
 *  39     2   sample_fre     samples per second
 *  41     4   total_duration seconds recorded
 *  45     4   total_dots     sample points recorded
 *  49    16   dev_sn         device serial number
 *  65    16   reverse        reserved
 *  81     8   t              record start, milliseconds since 1970
 *  89     4   version        header version (1)
 *  93    64   remarks
 * 157   400   event          up to 100 event positions (sample points), 4 bytes each
 * 557         samples
 * </pre>
 */
public class CFileHead {

    private static final int MAX_EVENTS = 100;

    public byte[] head = new byte[]{'E', 'C', 'G', 0};
    public byte[] date_time = new byte[7];
    public byte chs = 1;
    public byte ch_len = 2;
    public byte[] name = new byte[20];
    public byte sex = 0;
    public byte age = 0;
    public short event_size = 0;
    public short dat_per_mV = 200;
    public short sample_fre = UtilConstants.smple_rate;
    public int total_duration = 0;
    public int total_dots = 0;
    public byte[] dev_sn = new byte[16];
    public byte[] reverse = new byte[16];
    public byte[] t = new byte[8];
    public int version = 1;
    public byte[] remarks = new byte[64];
    public byte[] event = new byte[MAX_EVENTS * 4];

    /** A header for a record starting now. */
    public CFileHead() {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        int year = c.get(Calendar.YEAR);
        date_time[0] = (byte) (year & 0xff);
        date_time[1] = (byte) ((year >> 8) & 0xff);
        date_time[2] = (byte) (c.get(Calendar.MONTH) + 1);
        date_time[3] = (byte) c.get(Calendar.DAY_OF_MONTH);
        date_time[4] = (byte) c.get(Calendar.HOUR_OF_DAY);
        date_time[5] = (byte) c.get(Calendar.MINUTE);
        date_time[6] = (byte) c.get(Calendar.SECOND);
        for (int i = 0; i < 8; i++) {
            t[i] = (byte) ((now >> (8 * i)) & 0xff);
        }
    }

    public void setTotal_duration(int total_duration) {
        this.total_duration = total_duration;
    }

    public void setTotal_dots(int total_dots) {
        this.total_dots = total_dots;
    }

    /**
     * Marks an event at the given sample point. Events past the hundredth are not kept, so the
     * header keeps its size.
     */
    public void addEvent(int position) {
        if (event_size >= MAX_EVENTS) {
            return;
        }
        System.arraycopy(ByteHelp.intToByteArray(position), 0, event, event_size * 4, 4);
        event_size++;
    }
}
