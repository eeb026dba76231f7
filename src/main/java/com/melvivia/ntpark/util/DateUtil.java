/*
 * Formats and parses dates with fixed patterns in Locale.CHINA, and trims server time strings by
 * length. All formatting goes through one private helper.
 */
package com.melvivia.ntpark.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * A new SimpleDateFormat is built for each call, so no formatter instance is shared between
     * threads.
     */
    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 今天, yyyy-MM-dd */
    public static String getTodayDate() {
        return format(new Date(), "yyyy-MM-dd");
    }

    /** 现在, yyyy-MM-dd HH:mm:ss */
    public static String getTodayDateTime() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /** 本月, yyyy-MM */
    public static String getCurMonth() {
        return format(new Date(), "yyyy-MM");
    }

    public static String getDate(Calendar calendar) {
        return format(calendar.getTime(), "yyyy-MM-dd");
    }

    /** 解析 yyyy-MM-dd HH:mm; 格式不符时为 null */
    public static Date getDate(String time) {
        try {
            // parse ignores trailing text, so a value with seconds appended also parses, to the
            // minute.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 服务器时间 (yyyy-MM-dd HH:mm:ss 或 yyyy-MM-ddTHH:mm:ss...) 的日期部分 */
    public static String formatDateStr(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // For example, a 19-character "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd"; strings of 10
        // characters or fewer pass unchanged.
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    /** 服务器时间到分钟: yyyy-MM-dd HH:mm */
    public static String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // For example, "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm" after the replace and the
        // cut to 16 characters.
        time = time.replace('T', ' ');
        return time.length() > 16 ? time.substring(0, 16) : time;
    }

    /** 今天加 days 天, yyyy-MM-dd HH:mm:ss */
    public static String getAddTime(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the month and year over as needed, negative days move backwards, and
        // the current time of day is kept.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
    }
}
