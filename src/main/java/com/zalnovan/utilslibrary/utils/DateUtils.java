/*
 * Converts between timestamps, Date objects and display strings, and formats second counts as
 * clock-style durations. Methods taking a long named time treat it as seconds and multiply by
 * 1000. Methods taking duration, and getCurrentTimes, work in milliseconds. Each formatting or
 * parsing method builds a new SimpleDateFormat with the default locale and time zone, stores it in
 * one of two shared static fields and uses it within the same call, so no pattern carries over
 * between calls. getFormatTime labels a date relative to today by comparing Calendar day fields.
 */
package com.zalnovan.utilslibrary.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化用具类
 **/
public class DateUtils {

    /**
     * 在String转换为Date时使用
     */
    private static SimpleDateFormat simpleDateFormat;
    /**
     * 在Date转换为String时使用
     */
    private static SimpleDateFormat dateFormatter;

    /**
     * 60 × 1000 = 60,000 milliseconds.
     */
    public static final long MILLS_IN_MINUTE = 60 * 1000;

    /**
     * 获取当前的日期时间
     *
     * @return 年月日时分秒 的String 类型
     */

    public static String getCurrentDate() {
        // 取时间
        Date date = new Date();
        dateFormatter = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        // Digits only: a time of 14:05:09 becomes 140509 after the eight date digits.
        return dateFormatter.format(date);
    }

    /**
     * 获取当前的日期时间
     *
     * @return 年-月-日 时:分:秒 的String 类型
     */
    public static String getCurrentDates() {
        // 取时间
        Date date = new Date();
        dateFormatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return dateFormatter.format(date);
    }

    public static String getCurrentMinAndSec(long duration) {
        // 取时间
        Date date = new Date(duration);
        // Formats an instant, not a duration, in the default time zone, so only the minute and
        // second fields appear and an hour or more wraps. In a zone offset by whole hours, both
        // 125,000 ms and 3,725,000 ms give "02:05".
        dateFormatter = new SimpleDateFormat("mm:ss");
        return dateFormatter.format(date);
    }

    /**
     * 获取当前的年
     */
    public static String getCurrentYear() {
        // 取时间
        Date date = new Date();
        dateFormatter = new SimpleDateFormat("yyyy");
        return dateFormatter.format(date);
    }

    /**
     * 获取当前月
     */
    public static String getCurrentMonth() {
        // 取时间
        Date date = new Date();
        dateFormatter = new SimpleDateFormat("MM");
        return dateFormatter.format(date);
    }

    /**
     * 获取当前日
     */
    public static String getCurrentDay() {
        // 取时间
        Date date = new Date();
        dateFormatter = new SimpleDateFormat("dd");
        return dateFormatter.format(date);
    }

    /**
     * 获取当前的时间戳
     *
     * @return 时间戳（秒）
     */
    public static long getCurrentTime() {
        // 取时间
        return new Date().getTime() / 1000;
    }

    /**
     * Returns milliseconds, unlike getCurrentTime, which divides by 1000 to return seconds.
     */
    public static long getCurrentTimes() {
        return new Date().getTime();
    }

    /**
     * 将时间戳（秒）转换为 年月日
     */
    public static String getDateToString(long time) {
        // The input is in seconds and the multiplication turns it into milliseconds, so 86,400 is
        // one day after the epoch.
        Date date = new Date(time * 1000);
        dateFormatter = new SimpleDateFormat("yyyy年MM月dd日");
        return dateFormatter.format(date);
    }

    public static String getDateToString2(long duration) {
        // 取时间
        Date date = new Date(duration);
        // Same output pattern as getDateToString, but the argument is already in milliseconds.
        dateFormatter = new SimpleDateFormat("yyyy年MM月dd日");
        return dateFormatter.format(date);
    }

    /**
     * 将时间戳（秒）转换为 年-月-日 时:分
     */
    public static String getDateToStrings(long time) {
        Date date = new Date(time * 1000);
        // "HH" is the 24-hour clock (00–23).
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormatter.format(date);
    }

    /**
     * 将时间戳转换为年
     */
    public static String getYearFromTime(long time) {
        Date date = new Date(time * 1000);
        dateFormatter = new SimpleDateFormat("yyyy");
        return dateFormatter.format(date);
    }

    /**
     * 将时间戳转换为月
     */
    public static String getMonthFromTime(long time) {
        Date date = new Date(time * 1000);
        dateFormatter = new SimpleDateFormat("MM");
        return dateFormatter.format(date);
    }

    /**
     * 将时间戳转换为日
     */
    public static String getDayFromTime(long time) {
        Date date = new Date(time * 1000);
        dateFormatter = new SimpleDateFormat("dd");
        return dateFormatter.format(date);
    }

    /**
     * String 转时间戳
     *
     * @param dateTime 2016年09月05日 格式
     */
    public static long getStringToDate(String dateTime) {
        // Input must carry the 年, 月 and 日 characters between the numbers. DateFormat.parse may
        // stop before the end of the text, so trailing text is ignored.
        simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, date still holds the moment it was created, so the current time in
        // milliseconds is returned instead of an error.
        return date.getTime();
    }

    /**
     * String 转时间戳
     */
    public static long getStrToDate(String dateTime) {
        // Uses "HH", the 24-hour field. The result is in milliseconds.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Falls back to the current time in milliseconds on a parse failure, as getStringToDate
        // does.
        return date.getTime();
    }

    /**
     * 将时间戳（秒）转换为 年-月-日 时:分
     */
    public static String getMoreYearDataToString(long time) {
        Date date = new Date(time * 1000);
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormatter.format(date);
    }

    /**
     * Same as getMoreYearDataToString but drops the year; the input is in seconds.
     */
    public static String getMoreDayDataToString(long time) {
        Date date = new Date(time * 1000);
        dateFormatter = new SimpleDateFormat("MM-dd HH:mm");
        return dateFormatter.format(date);
    }

    /**
     * 秒数转 时:分:秒
     *
     * @param time Integer 或 String 类型的秒数
     */

    //将秒数变成时分秒字符，并完全显示
    public static String formatTimeSecond(Object time) {
        // Types other than Integer and String leave temp at 0, which gives "00:00:00". A
        // non-numeric String throws NumberFormatException from Integer.valueOf.
        int temp = 0;

        if (time instanceof Integer) {
            temp = ((Integer) time);
        }
        if (time instanceof String) {
            temp = ((Integer.valueOf((String) time)));
        }

        StringBuffer sb = new StringBuffer();
        int second = temp % 60;
        temp /= 60;

        // Traced: 3725 s gives second 5, temp 62, minute 2 and hour 1, so "01:02:05". 125 s gives
        // "00:02:05" and 45 s gives "00:00:45". Hours are not capped, so 360000 s prints
        // "100:00:00".
        if (temp > 0) {//时+分+秒
            int minute = temp % 60;
            int hour = temp / 60;

            if (hour > 0) {
                //时+分+秒
                sb.append((hour >= 10 ? (hour + "") : ("0" + hour)));
                sb.append(":");
                sb.append((minute >= 10 ? (minute + "") : ("0" + minute)));
                sb.append(":");
                sb.append((second >= 10 ? (second + "") : ("0" + second)));
            } else {
                //00:分+秒
                sb.append("00:");
                sb.append((minute >= 10 ? (minute + "") : ("0" + minute)));
                sb.append(":");
                sb.append((second >= 10 ? (second + "") : ("0" + second)));
            }
        } else {
            //00:00:秒
            sb.append("00:00:");
            sb.append((second >= 10 ? (second + "") : ("0" + second)));
        }

        return sb.toString();
    }

    //将秒数变成时分秒字符，不完全显示
    public static String formatTimeSecond2(Object time) {
        // Parses its input exactly as formatTimeSecond does; only the shorter layouts below
        // differ.
        int temp = 0;

        if (time instanceof Integer) {
            temp = ((Integer) time);
        }
        if (time instanceof String) {
            temp = ((Integer.valueOf((String) time)));
        }

        StringBuffer sb = new StringBuffer();
        int second = temp % 60;
        temp /= 60;

        // A zero hour field is dropped: 125 s gives "02:05", 45 s gives "00:45", and 3725 s still
        // gives "01:02:05".
        if (temp > 0) {//时+分+秒
            int minute = temp % 60;
            int hour = temp / 60;

            if (hour > 0) {
                //时+分+秒
                sb.append((hour >= 10 ? (hour + "") : ("0" + hour)));
                sb.append(":");
                sb.append((minute >= 10 ? (minute + "") : ("0" + minute)));
                sb.append(":");
                sb.append((second >= 10 ? (second + "") : ("0" + second)));
            } else {
                //分:秒
                sb.append((minute >= 10 ? (minute + "") : ("0" + minute)));
                sb.append(":");
                sb.append((second >= 10 ? (second + "") : ("0" + second)));
            }
        } else {
            //秒
            sb.append("00:");
            sb.append((second >= 10 ? (second + "") : ("0" + second)));
        }
        return sb.toString();
    }

    /**
     * Compares only calendar days in yyyy-MM-dd form. It returns 1 if DATE1 is later, -1 if
     * earlier and 0 if equal. A parse failure also returns 0, which cannot be told apart from
     * equal dates.
     */
    public static int compare_date(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2后");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2前");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /***************************************************************************
     * 将一个指定格式的字符串，转换为Date日期类型
     ***************************************************************************/
    public static Date parseDate(String dateString, String dateFormat)
            throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // The ParsePosition overload returns null on unparseable text instead of throwing, so
        // callers must check for null despite the declared ParseException.
        return sdf.parse(dateString, new ParsePosition(0));
    }

    /**
     * 根据时间字符串创建一个时间描述
     */
    public static String getFormatTime(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        // Uses the legacy Date(String) parser, so timestamp must be in a form that parser accepts.
        // Empty or null input has already returned "" above.
        Date time = new Date(timestamp);
        Date currentDate = new Date();

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        Calendar dataCalendar = Calendar.getInstance();
        dataCalendar.setTime(time);

        // Compares year, month and day fields rather than elapsed milliseconds, so 00:01 and 23:59
        // of the current day both count as today.
        if (dataCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)
                && dataCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                && dataCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)) {
            //在同一天
            long curTime = currentDate.getTime();
            long msgTime = time.getTime();

            return "今天 " + String.format(Locale.getDefault(), "%02d:%02d", dataCalendar.get(Calendar.HOUR_OF_DAY), dataCalendar.get(Calendar.MINUTE));
        } else {
            //昨天
            dataCalendar.add(Calendar.DAY_OF_MONTH, 1);
            // dataCalendar has been moved forward one day, so a match with today means the
            // original was yesterday. Adding a day keeps the hour and minute, so the printed time
            // is still the original one.
            if (dataCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)
                    && dataCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                    && dataCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)) {
                return "昨天 " + String.format(Locale.getDefault(), "%02d:%02d", dataCalendar.get(Calendar.HOUR_OF_DAY), dataCalendar.get(Calendar.MINUTE));
            }
            //前天
            dataCalendar.add(Calendar.DAY_OF_MONTH, -1);
            // The -1 undoes the earlier +1, and the +2 lands two days after the original. For
            // example, if today is the 10th, a time on the 8th at 09:05 gives "前天 09:05".
            dataCalendar.add(Calendar.DAY_OF_MONTH, 2);
            if (dataCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)
                    && dataCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                    && dataCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)) {
                return "前天 " + String.format(Locale.getDefault(), "%02d:%02d", dataCalendar.get(Calendar.HOUR_OF_DAY), dataCalendar.get(Calendar.MINUTE));
            }
            // Restores the original date for the general format below. Future dates, and dates
            // older than two days, reach this line.
            dataCalendar.add(Calendar.DAY_OF_MONTH, -2);

            // The month is space-padded by %2d while the day is zero-padded, so the 5th of March
            // at 14:30 gives " 3月05日 14:30".
            return String.format(Locale.getDefault(), "%2d月%02d日 %02d:%02d", dataCalendar.get(Calendar.MONTH) + 1, dataCalendar.get(Calendar.DAY_OF_MONTH), dataCalendar.get(Calendar.HOUR_OF_DAY), dataCalendar.get(Calendar.MINUTE));
        }
    }
}
