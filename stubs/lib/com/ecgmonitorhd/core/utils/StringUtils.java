// Stand-in for the maker's library com.ecgmonitorhd.core (string helpers), written from the app's calls.
package com.ecgmonitorhd.core.utils;

import java.util.Locale;

public class StringUtils {

    /** null、空串或只有空白时为 true */
    public static boolean isEmpty(CharSequence input) {
        if (input == null) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            if (!Character.isWhitespace(input.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** 转为整数，不能转换时返回 defValue */
    public static int toInt(String str, int defValue) {
        if (str == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** 转为整数，不能转换时返回 0 */
    public static int toInt(String str) {
        return toInt(str, 0);
    }

    /** 米转为公里，两位小数 */
    public static String formatToKM(float distance) {
        return String.format(Locale.US, "%.2f", distance / 1000f);
    }

    /** 配速：每公里用时 分'秒" */
    public static String formatToPS(int sumTimes, float distance) {
        if (distance <= 0) {
            return "0'00\"";
        }
        int secondsPerKm = Math.round(sumTimes / (distance / 1000f));
        return String.format(Locale.US, "%d'%02d\"", secondsPerKm / 60, secondsPerKm % 60);
    }

    /** 消耗热量(千卡) = 体重(kg) × 距离(km) × 1.036 */
    public static String formatToKL(String weight, float distance) {
        int kg = toInt(weight, 0);
        return String.format(Locale.US, "%.1f", kg * (distance / 1000f) * 1.036f);
    }

    /** 秒转为分钟数 */
    public static String formatToMinis(int seconds) {
        return String.valueOf(seconds / 60);
    }
}
