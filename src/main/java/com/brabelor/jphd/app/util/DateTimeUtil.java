/*
 * Converts second-based Unix timestamps and millisecond durations into display strings, and
 * measures elapsed time against the current clock. Each timestamp formatter parses a decimal
 * string of seconds and scales it to milliseconds. It then formats the value through a new
 * SimpleDateFormat set to Asia/Shanghai, so the same input gives the same text on any device.
 * getEndTime builds its chat label by calling these formatters, combining whole-date string
 * equality with day-of-month arithmetic. Every method is static and keeps no state between calls.
 */
package com.brabelor.jphd.app.util;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Helpers that turn second-based Unix timestamps into display strings. The getUnix* and getDate*
 * formatters always use the Asia/Shanghai zone, while getCurrentTime and getEndTime's
 * today-or-yesterday check by day of month use the device's default zone.
 */
public class DateTimeUtil {

    public static String getCurrentTime() {
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date(System.currentTimeMillis())).toString();
    }
    public static String getCurrentTime(String format) {
        // A null format falls back to the same pattern the no-argument overload uses; any other
        // string is handed to DateFormat as is.
        return DateFormat.format(format==null?"yyyy-MM-dd kk:mm:ss":format, new Date(System.currentTimeMillis())).toString();
    }

    /**
     * 获取时间戳,单位:秒
     * @return
     */
    public static long getUnixTimeStamp() {
        // Integer division truncates toward zero, so 12345 ms gives 12.
        return System.currentTimeMillis()/1000;
    }

    /**
     * 获取时间戳,单位:秒
     * @param date
     * @return
     */
    public static long getUnixTimeStamp(Date date) {
        // A null date throws NullPointerException; the sub-second part is dropped as above.
        return date.getTime()/1000;
    }

    /**
     * 获取年龄
     * @param birthday
     * @return
     */
    public static int getAge(long birthday) {
        // birthday is in seconds; the 1000L factor keeps the product in long arithmetic, so large
        // second counts do not overflow an int.
        Date begin=new Date(birthday*1000L);
        Date end=new Date(System.currentTimeMillis());
        // Elapsed milliseconds are reduced to whole days and then divided by 365, truncating
        // toward zero: 730 days gives 2 and 729 gives 1. A birthday in the future gives zero or a
        // negative age.
        return (int)((end.getTime()-begin.getTime())/1000/60/60/24/365L);
    }

    /**
     * 获取到当前时间的秒数
     * @param startSecond
     * @return second
     */
    public static int getSecondToNow(long startSecond) {
        Date begin=new Date(startSecond*1000L);
        Date end=new Date(System.currentTimeMillis());
        // The difference is truncated to whole seconds and cast to int, so a start later than now
        // gives a negative count.
        return (int)((end.getTime()-begin.getTime())/1000);
    }

    /**
     * @param mills 毫秒
     * @return 00:00:00格式字符串
     */
    public static String getDuration(long mills) {
        // The sub-second remainder is dropped before the value is split into fields.
        long s = mills / 1000;
        String theTime = "";
        // Three bands apply: under a minute, under an hour, and an hour or more. For example,
        // 3725000 ms gives s=3725, min=62 and hour=1, and returns 01:02:05.
        if (s >= 60) {
            int min = (int) (s / 60);
            if (min >= 60) {
                int hour = min / 60;
                // Hours are not capped, so 100 hours or more prints three digits in the first
                // field.
                theTime = get0Num(hour) + ":" + get0Num(min % 60) + ":" + get0Num((int) s % 60);
            } else {
                theTime = "00:" + get0Num(min) + ":" + get0Num((int) s % 60);
            }
        } else {
            theTime = "00:00:" + get0Num((int) s);
        }
        return theTime;
    }

    public static String get0Num(int num) {
        // Only single-digit values get one leading zero: 7 becomes 07 and 12 stays 12.
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    /**
     * @param unixtime ，时间戳（秒）
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getUnixLongDate(String unixtime) {
        // Long.parseLong throws NumberFormatException on a null or non-numeric string. Every
        // getUnix* and getDate* formatter below parses its input the same way, so each shares this
        // failure.
        Long timestamp = Long.parseLong(unixtime) * 1000;
        String date = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        // Setting the zone on the formatter, not relying on the default, makes the output
        // independent of the device's zone setting.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * yyyy-MM-dd
     *
     * @param unixtime
     * @return
     */
    public static String getUnixDate(String unixtime) {
        Long timestamp = Long.parseLong(unixtime) * 1000;
        String date = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * MM-dd
     *
     * @param unixtime
     * @return
     */
    public static String getUnixDateSecMin(String unixtime) {
        Long timestamp = Long.parseLong(unixtime) * 1000;
        String date = "MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * @param unixtime
     * @return
     * @Description 获取时间戳的年
     */
    public static String getUnixDateYear(String unixtime) {
        Long timestamp = Long.parseLong(unixtime) * 1000;
        String date = "yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * @param unixtime
     * @return
     * @Description 获取时间戳的月
     */
    public static String getUnixDateMonth(String unixtime) {
        Long timestamp = Long.parseLong(unixtime) * 1000;
        String date = "MM";
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * @param unixtime
     * @return
     * @Description 获取时间戳的日
     */
    public static String getUnixDateDay(String unixtime) {
        Long timestamp = Long.parseLong(unixtime) * 1000;
        String date = "dd";
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * MM-dd HH:mm
     *
     * @param unixtime
     * @return
     */
    public static String getUnixDateMonDayHouMin(String unixtime) {
        Long timestamp = Long.parseLong(unixtime) * 1000;
        String date = "MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * yyyy
     *
     * @param unixtime
     * @return
     */
    public static String getUnixShortDate(String unixtime) {
        // The pattern matches getUnixDateYear, so both methods return the same four-digit year.
        Long timestamp = Long.parseLong(unixtime) * 1000;
        String date = "yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * @param unixtime
     * @return
     * @Description 获取时间的时分秒
     */
    public static String getDate(String unixtime) {
        Long timestamp = Long.parseLong(unixtime) * 1000;
        String date = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * @param unixtime
     * @return
     * @Description 获取时间的时分
     */
    public static String getDateSecMin(String unixtime) {
        Long timestamp = Long.parseLong(unixtime) * 1000;
        String date = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * @param unixtime
     * @return
     * @Description 获取时间的分
     */
    public static String getDateMin(String unixtime) {
        Long timestamp = Long.parseLong(unixtime) * 1000;
        // Lowercase mm is minute of the hour, zero-padded from 00 to 59.
        String date = "mm";
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * @param unixtime
     * @return
     * @Description 获取时间的秒
     */
    public static String getDateSecond(String unixtime) {
        Long timestamp = Long.parseLong(unixtime) * 1000;
        String date = "ss";
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * @param unixtime
     * @return
     * @Description 聊天的时间显示
     */
    public static String getEndTime(String unixtime) {
        // "Today" is judged by the whole date, in the Asia/Shanghai zone like the time itself.
        String nowdDate = getUnixDate(String.valueOf(System.currentTimeMillis() / 1000));
        // The input is parsed here, and again inside each helper called below. A malformed string
        // therefore fails on this line, before any comparison.
        Long timestamp = Long.parseLong(unixtime) * 1000;
        String date = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String dataDate = sdf.format(new Date(timestamp));
        // Both sides are full yyyy-MM-dd strings from the same zone, so equality means the same
        // calendar day there.
        if (nowdDate.equals(dataDate)) {// 相同，今天
            String time = DateTimeUtil.getDateSecMin(unixtime);
            return "今天 " + time;

        } else {

            Calendar now = Calendar.getInstance();// 当前时间
            int NowTime_year = now.get(Calendar.YEAR);// 年
            int NowTime_month = now.get(Calendar.MONTH) + 1;// 月,月的值从0到11，一月的值为0
            int NowTime_day = now.get(Calendar.DAY_OF_MONTH);// 天默认DAY_OF_MONTH

            // Each field parses a zero-padded string from the formatters above, so "07" becomes 7.
            int dataTime_year = Integer.parseInt(DateTimeUtil.getUnixDateYear(unixtime));
            int dataTime_month = Integer.parseInt(DateTimeUtil.getUnixDateMonth(unixtime));
            int dataTime_day = Integer.parseInt(DateTimeUtil.getUnixDateDay(unixtime));

            // Checks run in order: an earlier year, then an earlier month, show month-day;
            // otherwise the day difference picks today or yesterday; any other gap shows month-day
            // too.
            if (NowTime_year > dataTime_year) {
                // 显示月日
                return getUnixDateSecMin(unixtime);
            } else if (NowTime_month > dataTime_month) {

                return getUnixDateSecMin(unixtime);// 显示月日

            } else if (NowTime_day - dataTime_day == 0) {// 今天

                String time = DateTimeUtil.getDateSecMin(unixtime);
                return "今天 " + time;
            } else if (NowTime_day - dataTime_day == 1) {// 昨天

                // For example, a current day of 15 and a message day of 14 in the same year and
                // month give a difference of 1. The result is 昨天 followed by HH:mm.
                String time = DateTimeUtil.getDateSecMin(unixtime);
                return "昨天 " + time;

            } else {
                // This branch is reached for gaps of two or more days in the same month, and when
                // the message day is later than the current day.
                return getUnixDateSecMin(unixtime);// 显示月日
            }
        }
    }
}
