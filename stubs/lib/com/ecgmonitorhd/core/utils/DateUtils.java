// Stand-in for the maker's library com.ecgmonitorhd.core (date helpers), written from the app's calls.
package com.ecgmonitorhd.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /** 当前时间按 format 格式化 */
    public static String getCurrentDate(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    public static String convertDateWithFormat(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String convert2DateString(Date date) {
        return convertDateWithFormat(date, DATE_TIME_FORMAT);
    }

    /** 服务器时间 yyyy-MM-ddTHH:mm:ss(.SSS) 转为 Date，不能解析时为 null */
    public static Date convertServerDate(String serverDate) {
        if (serverDate == null) {
            return null;
        }
        String s = serverDate.trim().replace("T", " ");
        int dot = s.indexOf('.');
        if (dot > 0) {
            s = s.substring(0, dot);
        }
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 时长 HH:mm:ss (或 mm:ss、秒数) 转为秒数 */
    public static int getTimes(String length) {
        if (length == null || length.trim().isEmpty()) {
            return 0;
        }
        int seconds = 0;
        for (String part : length.trim().split(":")) {
            seconds = seconds * 60 + StringUtils.toInt(part, 0);
        }
        return seconds;
    }

    /** 毫秒时长显示为 HH:mm:ss */
    public static String getDateFormat4(long millis) {
        long total = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", total / 3600, (total % 3600) / 60, total % 60);
    }

    /** 今天 {年, 月, 日}，月从 1 开始 */
    public static int[] getDate() {
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** 日期选择的年月日转为 yyyy-MM-dd */
    public static String convertDatePickDateString(String year, String month, String day) {
        return String.format(Locale.US, "%04d-%02d-%02d",
                StringUtils.toInt(year, 0), StringUtils.toInt(month, 0), StringUtils.toInt(day, 0));
    }

    /** 由生日 yyyy-MM-dd(可带时间) 算周岁，不能解析时为 0 */
    public static int getAge(String birthday) {
        if (birthday == null || birthday.trim().length() < 10) {
            return 0;
        }
        Date birth;
        try {
            birth = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(birthday.trim().substring(0, 10));
        } catch (ParseException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(age, 0);
    }
}
