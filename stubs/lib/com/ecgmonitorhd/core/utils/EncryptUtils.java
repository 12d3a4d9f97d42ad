// Stand-in for the maker's library com.ecgmonitorhd.core (digests), written from the app's calls.
package com.ecgmonitorhd.core.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /** strSrc 的摘要(encName 如 SHA-256)，小写十六进制 */
    public static String sha256(String strSrc, String encName) {
        try {
            MessageDigest md = MessageDigest.getInstance(encName);
            return bytes2Hex(md.digest(strSrc.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String bytes2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
