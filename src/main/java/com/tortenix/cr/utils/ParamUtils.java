/*
 * Builds identifier strings and storage object keys: a 20-character key from a timestamp plus
 * random characters, a 20-character code cut from that key's SHA-256 text, a 32-character group
 * code padded with digits, and slash-separated zip paths under "ecg/", "ecgpng/" and "access/".
 */
package com.tortenix.cr.utils;

import com.ecgmonitorhd.core.utils.DateUtils;
import com.ecgmonitorhd.core.utils.EncryptUtils;

import java.security.SecureRandom;
import java.util.Date;

public class ParamUtils {

    private static final String PAD_DIGITS = "01234567890123456789";

    private static final SecureRandom RANDOM = new SecureRandom();


    /**
     * 获取vkey
     */
    public static String getVKey() {
        String temp = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);
        // A 14-character timestamp plus 6 random characters is exactly 20 long, so it is returned
        // unchanged; the digit padding only applies if the date string comes out shorter.
        return temp.length() >= 20 ? temp.substring(0, 20) : temp + PAD_DIGITS.substring(0, 20 - temp.length());
    }

    /**
     * 生成随机字符
     */
    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(62) spans indexes 0–61 of the 62-character alphabet; a length of zero or
            // less yields an empty string.
            int num = RANDOM.nextInt(62);
            buf.append(str.charAt(num));
        }
        return buf.toString();
    }

    /**
     * 获取vcode
     */
    public static String getVCode(String vKey) {
        String vcode = EncryptUtils.sha256(vKey, "SHA-256");
        // Keeps characters 0–9 and 20–29 of the hash text, giving 20 characters; the hash string
        // must be at least 30 long or substring throws.
        return vcode.substring(0, 10) + vcode.substring(20, 30);
    }


    /**
     * 获取GroupCode，不足32位时用数字补齐
     */
    public static String getRandomGroupCode() {
        String temp = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);
        // The 20-character base gets the first 12 digits of PAD_DIGITS, "012345678901", to reach
        // 32.
        return temp.length() >= 32 ? temp.substring(0, 32) : temp + PAD_DIGITS.substring(0, 32 - temp.length());
    }

    /**
     * oss 数据存储key
     */
    public static String getOssKey(Date collectTime, String userId, String headMd5, long fileLength) {
        String s = DateUtils.convertDateWithFormat(collectTime, "yyyy/MM/dd/");
        String s1 = userId + "_";
        String s2 = headMd5 + "_";
        String s3 = fileLength + "_";

        // Yields "ecg/<yyyy/MM/dd/><userId>_<headMd5>_<fileLength>_<yyyyMMdd_HHmmss>.zip", so the
        // date folders and the name stamp both come from collectTime.
        return "ecg/" + s + s1 + s2 + s3 + DateUtils.convertDateWithFormat(collectTime, "yyyyMMdd_HHmmss") + ".zip";
    }

    /**
     * oss 图片存储key
     */
    public static String getPngOssKey(Date collectTime, String userId, String headMd5, long fileLength) {
        String s = DateUtils.convertDateWithFormat(collectTime, "yyyy/MM/dd/");
        String s1 = userId + "_";
        String s2 = headMd5 + "_";
        String s3 = fileLength + "_";

        return "ecgpng/" + s + s1 + s2 + s3 + DateUtils.convertDateWithFormat(collectTime, "yyyyMMdd_HHmmss") + ".zip";
    }


    /**
     * oss 访问
     */
    public static String getAccessOssKey(Date collectTime, String userId) {

        return "access/" + userId + DateUtils.convertDateWithFormat(collectTime, "yyyyMMdd_HHmmss") + ".zip";
    }
}
