/*
 * Formats and parses dates with shared slash-separated patterns, and turns the gap between two
 * millisecond timestamps into a day/hour/minute/second string.
 */
package com.valdavio.littleant.elearning.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat formatMD = new SimpleDateFormat(
            "MM/dd");
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat formatYMD = new SimpleDateFormat(
            "yyyy/MM/dd");
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat formatYMDHM = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm");

    /**
     * A null date formats the current time; hasHHmm switches from day precision to minute
     * precision.
     */
    public static String formatPretty(Date date, boolean hasHHmm) {
        if (date == null) {
            date = new Date();
        }
        return hasHHmm ? formatYMDHM.format(date) : formatYMD.format(date);
    }

    /**
     * Returns null when the text does not match yyyy/MM/dd, because the ParseException is
     * swallowed, so callers must check for null.
     */
    public static Date format2Date(String da) {
        Date date = null;
        try {
            date = formatYMD.parse(da);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * 得到两个时间相差的时分秒
     *
     * @param time1 毫秒数
     * @param time2 毫秒数
     */
    public static String getDiffTime(long time1, long time2) {
        // The difference is taken as an absolute value, so the order of the two arguments does not
        // matter.
        long diff;
        if (time1 < time2)
            diff = time2 - time1;
        else
            diff = time1 - time2;
        // Each smaller unit subtracts the larger units already counted; for example 90061000 ms
        // gives day 1, hour 25-24=1, minute 1501-1440-60=1 and second 1, which reads "1天1小时1分1秒".
        long day = diff / (24 * 60 * 60 * 1000);
        long hour = (diff / (60 * 60 * 1000) - day * 24);

        long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);

        long sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        // Leading zero units are dropped, so 61000 ms gives only minutes and seconds, "1分1秒".
        if (day > 0)
            return day + "天" + hour + "小时" + min + "分" + sec + "秒";
        else if (hour > 0)
            return hour + "小时" + min + "分" + sec + "秒";
        else if (min > 0)
            return min + "分" + sec + "秒";
        else if (sec > 0)
            return sec + "秒";
        // Reached only when the gap is under one second, and then every unit is printed as zero.
        return day + "天" + hour + "小时" + min + "分" + sec + "秒";

    }

}
