/*
 * Sets up process-wide services at start. It builds one OkHttp client with an in-memory cookie jar
 * and a host-rewriting interceptor, and OkGo uses it for requests and Glide for images; then it
 * starts the toast helper and the activity stack manager. Because both libraries share the client,
 * image loads send the same cookies and follow the same server override as API calls. Cookies live
 * only in memory and are lost when the process ends.
 */
package com.mk.jiujpayclientmid.common;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.mk.jiujpayclientmid.helper.ActivityStackManager;

import java.io.InputStream;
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
        builder.addInterceptor(chain -> {
            // Read on every request, so the property can change at run time.
            String server = System.getProperty("app.server");
            // An unset or empty value leaves the request unchanged.
            if (server == null || server.isEmpty()) {
                return chain.proceed(chain.request());
            }
            // HttpUrl.get throws on a malformed value, which fails the request.
            HttpUrl target = HttpUrl.get(server);
            // Only the scheme, host and port change: with a server of scheme https, host H and
            // port 8443, a request keeps its own path /a and query b=1 but goes to H on 8443 over
            // https, and any path inside the property is ignored.
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        });
        OkHttpClient client = builder.build();
        // OkGo uses this shared client instead of building its own.
        OkGo.getInstance().init(this).setOkHttpClient(client);
        // 图片（头像、签名、通知图片）也走同一个客户端
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        ToastUtils.init(this);
        ActivityStackManager.getInstance().init(this);
    }

    /**
     * 按主机保存在内存中的 Cookie（服务器的会话）
     */
    private static final class MemoryCookieJar implements CookieJar {

        /**
         * Keyed by the exact request host and then by cookie name; the cookie's domain and path
         * are not used, so a cookie goes back only to the host that set it, on every path.
         */
        private final Map<String, Map<String, Cookie>> mCookies = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            Map<String, Cookie> hostCookies = mCookies.get(url.host());
            if (hostCookies == null) {
                hostCookies = new HashMap<>();
                mCookies.put(url.host(), hostCookies);
            }
            for (Cookie cookie : cookies) {
                // A cookie with the same name replaces the stored one, so the latest value wins.
                hostCookies.put(cookie.name(), cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            Map<String, Cookie> hostCookies = mCookies.get(url.host());
            if (hostCookies != null) {
                for (Cookie cookie : hostCookies.values()) {
                    // Expired cookies are skipped but stay in the map. expiresAt is in
                    // milliseconds like currentTimeMillis, and OkHttp gives session cookies a
                    // far-future expiry, so they pass.
                    if (cookie.expiresAt() > System.currentTimeMillis()) {
                        result.add(cookie);
                    }
                }
            }
            // Returns an empty list, never null, for a host with no cookies.
            return result;
        }
    }
}
