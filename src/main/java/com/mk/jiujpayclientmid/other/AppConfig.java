/*
 * Decides debug mode from the debuggable flag in the running application's info. isDebug returns
 * false before ActivityStackManager is initialized, because no Application is available then.
 */
package com.mk.jiujpayclientmid.other;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.mk.jiujpayclientmid.helper.ActivityStackManager;

/**
 * App 配置
 */
public final class AppConfig {

    /**
     * 是否为调试版本（应用的 debuggable 标记）
     */
    public static boolean isDebug() {
        Application app = ActivityStackManager.getInstance().getApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
