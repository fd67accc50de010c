/*
 * Process-wide check that reports whether the previous call happened less than INTERVAL
 * milliseconds ago, and records the current call either way.
 */
package com.mk.jiujpayclientmid.helper;

import android.os.SystemClock;

/**
 * 双击判断
 */
public final class DoubleClickHelper {

    private static final long INTERVAL = 1500;
    /**
     * Starting at minus INTERVAL makes the first call return false: at uptime 0, 0 - (-1500) =
     * 1500, which is not below 1500.
     */
    private static long sLastClickTime = -INTERVAL;

    /**
     * 距上次调用不到 1.5 秒时返回 true
     */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean result = now - sLastClickTime < INTERVAL;
        sLastClickTime = now;
        return result;
    }
}
