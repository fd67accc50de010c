package com.mk.jiujpayclientmid.common;

import android.app.Application;

import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.mk.jiujpayclientmid.helper.ActivityStackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 项目中的 Application 基类
 */
public final class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(new MemoryCookieJar());
        // 设置了 app.server 时，所有请求都发到这个服务器（路径和参数不变）
        final String server = System.getProperty("app.server");
        if (server != null && !server.isEmpty()) {
            final HttpUrl target = HttpUrl.get(server);
            builder.addInterceptor(chain -> {
                HttpUrl url = chain.request().url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            });
        }
        OkGo.getInstance().init(this).setOkHttpClient(builder.build());
        ToastUtils.init(this);
        ActivityStackManager.getInstance().init(this);
    }

    /**
     * 按主机保存在内存中的 Cookie（服务器的会话）
     */
    private static final class MemoryCookieJar implements CookieJar {

        private final Map<String, Map<String, Cookie>> mCookies = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            Map<String, Cookie> hostCookies = mCookies.get(url.host());
            if (hostCookies == null) {
                hostCookies = new HashMap<>();
                mCookies.put(url.host(), hostCookies);
            }
            for (Cookie cookie : cookies) {
                hostCookies.put(cookie.name(), cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            Map<String, Cookie> hostCookies = mCookies.get(url.host());
            if (hostCookies != null) {
                for (Cookie cookie : hostCookies.values()) {
                    if (cookie.expiresAt() > System.currentTimeMillis()) {
                        result.add(cookie);
                    }
                }
            }
            return result;
        }
    }
}
