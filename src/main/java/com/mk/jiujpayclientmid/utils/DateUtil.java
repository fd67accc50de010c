package com.mk.jiujpayclientmid.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class DateUtil {

    private static final String DAY = "yyyy-MM-dd";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getYearMonthDay() {
        return format(DAY, new Date());
    }

    /** First day of the month that is offset months from now. */
    public static String getMonthsMinDate(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, offset);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return format(DAY, c.getTime());
    }

    /** Last day of the month that is offset months from now. */
    public static String getMonthsMaxDate(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(DAY, c.getTime());
    }

    /** Millisecond time stamp followed by 4 random digits. */
    public static String getRandomTimeStamp() {
        return System.currentTimeMillis() + String.format(Locale.US, "%04d", new Random().nextInt(10000));
    }

    /** The date part of "yyyy-MM-dd HH:mm:ss" (or of an ISO "yyyy-MM-ddTHH:mm:ss"). */
    public static String dealShortDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        return date.trim().split("[ T]")[0];
    }

    /** True when end (today if empty) is at most 31 days after start, both "yyyy-MM-dd". */
    public static boolean check31day(String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat(DAY, Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long s = f.parse(start).getTime();
            long e = f.parse(TextUtils.isEmpty(end) ? getYearMonthDay() : end).getTime();
            return (e - s) / DateUtils.DAY_IN_MILLIS <= 31;
        } catch (Exception ex) {
            return false;
        }
    }

    public static String convertLong(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", new Date(millis));
    }

    public static String convertLongShort(long millis) {
        return format(DAY, new Date(millis));
    }
}
