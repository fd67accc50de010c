/*
 * Creates the WeChat IWXAPI from the application context and registers it with
 * Constant.ID_AUTH_WECHAT. The instance is stored statically so getApi can return it, and getApi
 * returns null until initHelper has run.
 */
package com.mk.jiujpayclientmid.helper;

import android.content.Context;

import com.mk.jiujpayclientmid.user.Constant;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：注册并保存 IWXAPI
 */
public final class WxLoginHelper {

    private static IWXAPI sApi;

    public void initHelper(Context context) {
        sApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constant.ID_AUTH_WECHAT, true);
        sApi.registerApp(Constant.ID_AUTH_WECHAT);
    }

    public static IWXAPI getApi() {
        return sApi;
    }
}
