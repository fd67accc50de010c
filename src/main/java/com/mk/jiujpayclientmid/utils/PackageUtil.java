package com.mk.jiujpayclientmid.utils;

import android.content.Context;

public class PackageUtil {

    /** The app's versionName (shown as the version); "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
