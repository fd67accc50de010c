/*
 * Formats numbers for display. It gives two-decimal strings rounded half up, amounts in units of 万
 * with trailing zeros dropped, and a place name from an AMap location using a city, then province,
 * then district fallback.
 */
package com.mk.jiujpayclientmid.utils;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ConvertUtil {

    public static String formatPoint2(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 stays 2.675 and rounds to
        // "2.68" instead of the binary value's 2.67.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Null or non-numeric text gives "0.00". */
    public static String formatPoint2(String value) {
        try {
            return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    /** "50000.00" -> "5万", "12500.00" -> "1.25万"; below 10000 the plain number, e.g. "5000". */
    public static String formatWan(String value) {
        BigDecimal v;
        try {
            v = new BigDecimal(value.trim());
        } catch (Exception e) {
            // Text that is not a number is returned unchanged; null makes trim throw, and the
            // caught exception then returns null.
            return value;
        }
        if (v.compareTo(BigDecimal.valueOf(10000)) >= 0) {
            // Dividing by 10000 always ends in a finite decimal, so divide without a scale cannot
            // throw. For example, 12500.00 / 10000 = 1.2500, which becomes "1.25万".
            return plain(v.divide(BigDecimal.valueOf(10000))) + "万";
        }
        return plain(v);
    }

    private static String plain(BigDecimal v) {
        // Zero is handled apart so that "0.00" prints as "0". toPlainString undoes the exponent
        // that stripTrailingZeros can leave, so 50000 prints as "50000" and not "5E+4".
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    /** The city, else the province, else the district; "" when none is known. */
    public static String getAmapCity(AMapLocation location) {
        if (location == null) {
            return "";
        }
        if (!TextUtils.isEmpty(location.getCity())) {
            return location.getCity();
        }
        if (!TextUtils.isEmpty(location.getProvince())) {
            return location.getProvince();
        }
        return TextUtils.isEmpty(location.getDistrict()) ? "" : location.getDistrict();
    }
}
