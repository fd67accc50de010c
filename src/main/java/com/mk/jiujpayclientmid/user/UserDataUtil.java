/*
 * Keeps the signed-in user's LoginBean as a Gson JSON string, together with a login flag, in the
 * private "user_data" SharedPreferences of the application that ActivityStackManager holds. Every
 * call looks up the preferences again and writes with apply.
 */
package com.mk.jiujpayclientmid.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mk.jiujpayclientmid.bean.LoginBean;
import com.mk.jiujpayclientmid.helper.ActivityStackManager;

/**
 * 登录用户的信息，以 JSON 保存在 SharedPreferences 中
 */
public final class UserDataUtil {

    private static final String SP_NAME = "user_data";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_LOGIN_FLAG = "login_flag";
    private static final UserDataUtil INSTANCE = new UserDataUtil();

    public static UserDataUtil getInstance() {
        return INSTANCE;
    }

    /**
     * This runs on every call, so the application must already be registered with
     * ActivityStackManager before the first use.
     */
    private static SharedPreferences sp() {
        return ActivityStackManager.getInstance().getApplication()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 当前用户信息，没有时返回空的 LoginBean
     */
    public static LoginBean getUserInfo() {
        String json = sp().getString(KEY_USER_INFO, null);
        LoginBean bean = json == null ? null : new Gson().fromJson(json, LoginBean.class);
        // Callers get an empty LoginBean instead of null when nothing is stored or the JSON parses
        // to null.
        return bean != null ? bean : new LoginBean();
    }

    public static void updateUserInfo(LoginBean bean) {
        // apply writes to disk in the background, but a later getUserInfo in the same process
        // already sees the new value.
        sp().edit().putString(KEY_USER_INFO, new Gson().toJson(bean)).apply();
    }

    public static void removeUserInfo() {
        sp().edit().remove(KEY_USER_INFO).apply();
    }

    /**
     * Unlike the other methods, this is an instance method and is reached through getInstance. The
     * flag is written here but not read in this class.
     */
    public void setLoginFlag(boolean login) {
        sp().edit().putBoolean(KEY_LOGIN_FLAG, login).apply();
    }
}
