// Stand-in for OkGo's request.base.Request: builds the OkHttp call and reports it on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    private final String mUrl;
    private Object mTag;

    public Request(String url) {
        mUrl = url;
    }

    public R tag(Object tag) {
        mTag = tag;
        return (R) this;
    }

    /** A builder with the method and body set; url and tag are added by execute. */
    protected abstract okhttp3.Request.Builder builder();

    /** onStart runs on the main thread before the call is sent; a cancelled call reports nothing. */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final okhttp3.Request request = builder().url(mUrl).tag(mTag).build();
        main.post(() -> {
            callback.onStart((Request<String, ? extends Request>) this);
            OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) {
                        deliver(main, callback, Response.<String>error(e, null));
                    }
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    try {
                        String body = response.body().string();
                        if (response.isSuccessful()) {
                            deliver(main, callback, Response.success(body, response));
                        } else {
                            IOException e = new IOException("HTTP " + response.code() + " " + response.message());
                            deliver(main, callback, Response.<String>error(e, response));
                        }
                    } catch (IOException e) {
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        });
    }

    private static void deliver(Handler main, final StringCallback callback, final Response<String> response) {
        main.post(() -> {
            if (response.getException() == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
