/*
 * Stores values as strings in the private "jiujpay_sp" preferences file. put saves the toString
 * text of any value, and get always reads a String back.
 */
package com.mk.jiujpayclientmid.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private static final String FILE_NAME = "jiujpay_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // A non-string value is saved as its text, so Integer 5 becomes "5". A null value goes to
        // putString as null, which SharedPreferences treats as removing the key.
        sp(context).edit().putString(key, value == null ? null : value.toString()).apply();
    }

    /** The stored String; defaultValue when absent. */
    public static Object get(Context context, String key, Object defaultValue) {
        // defaultValue must be a String or null, or the cast throws ClassCastException. Values
        // stored through put come back as Strings, never as their original types.
        return sp(context).getString(key, (String) defaultValue);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
