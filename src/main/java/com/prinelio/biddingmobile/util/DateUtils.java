/*
 * Static date helpers built on Calendar, SimpleDateFormat and millisecond arithmetic: formatting
 * and parsing with a caller-supplied pattern, the first or last day of a month, inclusive range
 * checks, and a relative "days ago" label. formatTimeAgo chains parseDate and daysBetween, so its
 * handling of bad input comes from those two methods. Every formatting method builds a new
 * SimpleDateFormat per call, so no formatter state is shared between threads.
 */
package com.prinelio.biddingmobile.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */

public class DateUtils {

    /**
     * 两个时间之间相差的天数
     *
     * @param from 从某天开始
     * @param to   到某天结束
     * @return 相差的天数
     */
    public static long daysBetween(Date from, Date to) {

        if (from == null || to == null) return 0;

        // The result is from minus to in whole days, so it is positive when from is the later
        // date. Integer division truncates toward zero: 36 hours apart gives 1, and -12 hours
        // gives 0.
        return (from.getTime() - to.getTime()) / (60 * 60 * 24 * 1000);
    }

    /**
     * 当月的第一天
     *
     * @param format 时间格式
     * @param date   需要设置的时间
     * @return 返回当月的第一天的时间字符串
     */
    public static String formatFirstDayOfMonth(String format, Date date) {

        if (TextUtils.isEmpty(format) || date == null)
            return "";

        // This formatter uses the default locale, unlike formatDate and parseDate, which fix
        // Locale.CHINA.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, 0);
        // Only the day changes; the time of day from the input is kept in the output.
        c.set(Calendar.DAY_OF_MONTH,1);

        return dateFormat.format(c.getTime());
    }

    /**
     * 将时间转化为格式字符串
     * @param date 时间
     * @param parttern 格式化模式
     * @return 时间格式化后的字符串
     */
    public static String formatDate(Date date, String parttern) {

        if (date == null) {
            return "";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(parttern, Locale.CHINA);

        return dateFormat.format(date);
    }

    /**
     * 解析时间格式字符串为时间类型
     * @param src 源字符串
     * @param parttern 格式化模式
     * @return 返回时间
     */
    public static Date parseDate(String src, String parttern) {

        if (TextUtils.isEmpty(src)) {
            return null;
        }

        Date date = null;
        // On a null pattern SimpleDateFormat throws; only an empty source is guarded above.
        SimpleDateFormat dateFormat = new SimpleDateFormat(parttern, Locale.CHINA);

        try {
            // Every 'T' is turned into a space, so an ISO-style value with a T separator can be
            // parsed with a pattern that uses a space. A parse failure is logged and the method
            // returns null.
            date = dateFormat.parse(src.replace('T', ' '));
        } catch (ParseException e) {
            Log.e("tag", e.getMessage());
        }

        return date;
    }

    /**
     * 当前时间是否在[from, to]时间之内
     * @param curr 当前时间
     * @param from 开始时间
     * @param to 结束时间
     */
    public static boolean isInRange(Date curr, Date from, Date to) {

        // Both bounds are inclusive, and a null bound leaves that side open; e.g. only from set
        // means "curr is at or after from".
        if (curr == null) {
            return false;
        }

        if (from == null && to == null) {
            return true;
        }

        if (from != null && to != null) {
            return isNotAfter(from, curr) && isNotAfter(curr, to);
        }

        if (from != null) {
            return  isNotAfter(from, curr);
        }

        return  isNotAfter(curr, to);
    }

    /**
     * 某个时间是否在另一个时间之后，若时间相同也认为是不在之后
     * @param from 起始时间
     * @param to 结束时间
     * @return 返回是否在之后，若时间相同也认为是不在之后
     */
    public static boolean isAfter(Date from, Date to) {

        if (from == null || to == null) {
            return false;
        }

        // Equal times give false, so this is a strict "later than" test; null on either side also
        // gives false.
        return from.getTime() - to.getTime() > 0;
    }

    private static boolean isNotAfter(Date from, Date to) {

        // Null gives true here, the opposite of isAfter.
        if (from == null || to == null) {
            return true;
        }

        return from.getTime() - to.getTime() <= 0;
    }

    /**
     * 格式化时间为"xx天前"、"xx年前"或"今天"
     * @param date 需要格式化的时间
     * @param parttern 格式化模式
     * @return 返回需要格式化的时间
     */
    public static String formatTimeAgo(String date, String parttern) {

        if (TextUtils.isEmpty(date)) {
            return "";
        }

        Date now = new Date();
        Date from = parseDate(date, parttern);
        if (from == null) return "";
        // daysBetween(now, from) is positive for past dates; anything less than a full day away,
        // in either direction, truncates to 0 and shows as today.
        long day = DateUtils.daysBetween(now, from);

        if (day > 0) {

            long year;

            // A whole year is counted as 365 days: 400 days gives "1年前", 200 days gives "200天前".
            if ((year = day / 365) > 0) {
                return year + "年前";
            } else {
                return day + "天前";
            }

        } else if (day == 0) {

            return "今天";
        }

        // Reached only for dates at least a full day in the future.
        return "";
    }

    /**
     * 当前月的最后一天
     * @param format 时间格式
     * @param date   需要转化的时间
     * @return 返回字符串形式的时间
     */
    public static String formatLastDayOfMonth(String format, Date date) {

        if (TextUtils.isEmpty(format) || date == null) return "";

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, 1);
        // Day 0 of the next month rolls back, on the default lenient Calendar, to the last day of
        // the input month: January 31 plus one month clamps to the end of February, and day 0 then
        // lands on January 31.
        c.set(Calendar.DAY_OF_MONTH, 0);

        return dateFormat.format(c.getTime());
    }
}
