/*
 * Works out an age in whole years from a birthday string. It takes the first four-digit year and
 * the month and day that follow it, then compares them with today's calendar date.
 */
package com.mk.jiujpayclientmid.utils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BirthdayToAgeUtil {

    /**
     * \D* allows any separator, or none, between the parts. For example, "19900101" splits into
     * 1990, 01 and 01, and "1990年1月1日" into 1990, 1 and 1.
     */
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D*(\\d{1,2})\\D*(\\d{1,2})");

    /** "19900101", "1990-01-01" or "1990年1月1日" -> full years up to today; "0" when unreadable */
    public static String BirthdayToAge(String birthday) {
        Matcher m = DATE.matcher(birthday == null ? "" : birthday);
        if (!m.find()) {
            return "0";
        }
        int year = Integer.parseInt(m.group(1));
        int month = Integer.parseInt(m.group(2));
        int day = Integer.parseInt(m.group(3));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // Subtracts one when this year's birthday is still ahead. For example, for a birth month
        // of 8, today's month of 7 and a year difference of 30, the age is 29.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        // A birthday in the future would give a negative age, so the result is clamped to 0.
        return String.valueOf(Math.max(age, 0));
    }
}
