// Stand-in for the maker's library com.ecgmonitorhd.core (.ecg file parser), written from the app's calls.
package com.ecgmonitorhd.core.utils;

import com.ecgmonitorhd.ecglib.utils.CFileHead;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reads a .ecg file written with a CFileHead header: the record start time (the header's t field,
 * milliseconds since 1970, little-endian) and the MD5 of the whole file.
 */
public class ZrqECGFileParser {

    private long recTime;
    private String mMD5;

    /** 解析文件，读不出头时返回 false */
    public boolean ParseFile(File file) {
        recTime = 0;
        mMD5 = null;
        CFileHead layout = new CFileHead();
        // offset of t: the fields written before it, in the order EcgBleBaseActivity writes them
        int offsetT = layout.head.length + layout.date_time.length + 1 + 1 + layout.name.length + 1 + 1
                + 2 + 2 + 2 + 4 + 4 + layout.dev_sn.length + layout.reverse.length;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] start = new byte[offsetT + layout.t.length];
            int startLen = 0;
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    md5.update(buf, 0, n);
                    if (startLen < start.length) {
                        int copy = Math.min(n, start.length - startLen);
                        System.arraycopy(buf, 0, start, startLen, copy);
                        startLen += copy;
                    }
                }
            } finally {
                in.close();
            }
            mMD5 = EncryptUtils.bytes2Hex(md5.digest());
            if (startLen < start.length) {
                return false;
            }
            long t = 0;
            for (int i = layout.t.length - 1; i >= 0; i--) {
                t = (t << 8) | (start[offsetT + i] & 0xff);
            }
            recTime = t;
            return true;
        } catch (IOException e) {
            return false;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 记录开始时间，毫秒 */
    public long getRecTime() {
        return recTime;
    }

    /** 文件的 MD5，小写十六进制 */
    public String getmMD5() {
        return mMD5;
    }
}
