/*
 * Sends form POST and plain GET requests through OkGo and passes their lifecycle on to an
 * IPostJsonStringCb. A RequestOption is built first: it joins the caller's map into a URL-encoded
 * string and, unless told not to, replaces that map with an RSAUtil-encrypted "data" field plus
 * "encrypted" and "pos" flags. postJsonStringCallback, postJsonStringCallbackWithImg or
 * getJsonStringCallback then executes the option. When isNormalDeal is set, a success body passes
 * through unifiedProcessingCode, which checks the JSON "code" and then hands "data" to onSuccess,
 * sends the user to LoginActivity, or reports onError. POST requests are tagged with the option's
 * Context so that cancelTag can drop them.
 */
package com.mk.jiujpayclientmid.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.helper.ActivityStackManager;
import com.mk.jiujpayclientmid.ui.LoginActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.RSAUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OkGoUtils {

    /**
     * Caller-side hooks for one request. onSuccess gets the whole body plus either its "data"
     * value or, when isNormalDeal is false, the body a second time. onError gets a transport
     * failure or, under isNormalDeal, a reply that unifiedProcessingCode rejected.
     */
    public interface IPostJsonStringCb {
        void onSuccess(String response, String data);

        void onError(Response<String> response);

        /**
         * onStart and onFinish are optional for callers that extend AbsPostJsonStringCb, which
         * supplies empty bodies for both.
         */
        void onStart(Request<String, ? extends Request> request);

        void onFinish();
    }

    /**
     * Carries the url, the context, the final form fields and the callback for one call. Each
     * constructor does the parameter encoding up front, so params already holds exactly what is
     * sent.
     */
    public static class RequestOption {
        /**
         * Defaults to true. Of the constructors, only the one with a trailing boolean sets it;
         * false skips the code check and delivers the raw body.
         */
        public boolean isNormalDeal = true;
        /**
         * Used as the OkGo tag for POST calls, and cast to MyActivity when the server answers code
         * "1" or "3". Under isNormalDeal it must therefore be a MyActivity, or that cast throws
         * ClassCastException.
         */
        public Context mContext;
        public String url;
        /**
         * Holds the fields actually sent. The first two constructors and the encrypting branch of
         * the third build a new map, so the caller's map is left untouched; the non-encrypting
         * branch stores and modifies the caller's own map.
         */
        public Map params;
        /**
         * The lifecycle calls check this for null, but unifiedProcessingCode calls onError on it
         * directly. It must therefore be set whenever isNormalDeal is true and a reply might be
         * rejected.
         */
        public AbsPostJsonStringCb iPostJsonStringCb;
        public JSONObject mJSONObject;

        /**
         * Joins the map as "k=v&k=v" in map iteration order, e.g. {a=1, b=2} gives "a=1&b=2". It
         * then sends only data, encrypted and pos. Keys and values are URL-encoded (UTF-8), so an
         * "&" or "=" in a value stays in that value. The map must not be null.
         */
        public RequestOption(Context context, String url, Map map, AbsPostJsonStringCb postJsonStringCb) {
            mContext = context;
            String query = "";
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                if (query.length() > 0) {
                    query += "&";
                }
                query = query + encode(key) + "=" + encode(value);
            }
            // Only the key set is logged, so the plain values never reach the log.
            Log.d("okgoUtil传的参数", String.valueOf(map.keySet()));
            // Building a fresh map means the caller's map is neither sent nor changed.
            Map fields = new HashMap();
            // An empty map leaves query empty, so only "pos" is sent, with no "data" or
            // "encrypted" field.
            if (query != null && query.length() > 0) {
                // The whole joined string goes to RSAUtil.publicEncrypt as one value, so the
                // individual parameters reach the server only inside "data".
                fields.put("data", RSAUtil.publicEncrypt(query));
                fields.put("encrypted", "Y");
            }
            fields.put("pos", "cpos");
            this.params = fields;
            this.url = url;
            iPostJsonStringCb = postJsonStringCb;
        }

        /**
         * Encodes the same way as the first constructor, except that "data" and "encrypted" are
         * always set, even for an empty map where query is "". isNormalDeal is taken from the last
         * argument.
         */
        public RequestOption(Context context, String url, Map map, AbsPostJsonStringCb postJsonStringCb, boolean isNormalDeal) {
            mContext = context;
            String query = "";
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                if (query.length() > 0) {
                    query += "&";
                }
                query = query + encode(key) + "=" + encode(value);
            }
            Log.d("okgoUtil传的参数", String.valueOf(map.keySet()));
            Map fields = new HashMap();
            fields.put("data", RSAUtil.publicEncrypt(query));
            fields.put("encrypted", "Y");
            fields.put("pos", "cpos");
            this.params = fields;
            this.url = url;
            iPostJsonStringCb = postJsonStringCb;
            this.isNormalDeal = isNormalDeal;
        }

        // 判断需不需要加密
        public RequestOption(boolean flag, Context context, String url, Map map, AbsPostJsonStringCb postJsonStringCb) {
            mContext = context;
            String query = "";
            // flag false takes the same encrypting path as the first constructor; flag true sends
            // the map's own entries unencrypted.
            if (!flag) {
                for (Object key : map.keySet()) {
                    Object value = map.get(key);
                    if (query.length() > 0) {
                        query += "&";
                    }
                    query = query + encode(key) + "=" + encode(value);
                }
                Log.d("okgoUtil传的参数", String.valueOf(map.keySet()));
                Map fields = new HashMap();
                if (query != null && query.length() > 0) {
                    fields.put("data", RSAUtil.publicEncrypt(query));
                    fields.put("encrypted", "Y");
                }
                fields.put("pos", "cpos");
                // Reassigning the parameter lets the shared assignment below store whichever map
                // this branch produced.
                map = fields;
            } else {
                // Writes into the caller's map, so that map must accept put. These entries
                // overwrite any keys of the same name, and the caller still sees them afterwards.
                map.put("encrypted", "N");
                map.put("pos", "cpos");
                Log.d("okgoUtil传的参数", String.valueOf(map.keySet()));
            }
            this.params = map;
            this.url = url;
            iPostJsonStringCb = postJsonStringCb;
        }
    }

    /**
     * Posts requestOption.params as form fields, tagged with mContext so that cancelTag(mContext)
     * can cancel the request. The callback's onStart and onFinish are forwarded around the success
     * or error handling.
     */
    public static void postJsonStringCallback(final RequestOption requestOption) {
        OkGo.<String>post(requestOption.url).tag(requestOption.mContext)
                .params(requestOption.params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body().toString();
                        if (requestOption.isNormalDeal) {
                            // Only code "0" reaches backToSuccessNormal. For other replies
                            // unifiedProcessingCode has already acted, and an empty body gets no
                            // onSuccess or onError at all.
                            if (unifiedProcessingCode(response,requestOption)) {
                                backToSuccessNormal(body, requestOption);
                            }
                        } else {
                            // Without isNormalDeal the body is passed as both arguments, and no
                            // code check, JSON parse or login redirect happens.
                            backToSuccessOriginal(body, requestOption);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The request URL and the encrypted fields are logged with the error body
                        // only when a body came back.
                        if (response.body() != null) {
                            // 打印错误请求参数,方便调试
                            String errorStr = response.body();
                            Log.e("okgoUtil", "======= request faile：" + requestOption.url + "\n" +
                                    "params：" + " " +
                                    requestOption.params + "\n" +
                                    "response: " + errorStr);
                        }
                        // The exception's text picks the toast. A SocketTimeoutException or a
                        // ConnectException gets its own message, and any other text containing
                        // "Exception" gets the generic one with response.message(). The specific
                        // checks must stay first, because "Exception" matches them too.
                        if (response.getException().toString().contains("SocketTimeoutException")) {
                            ToastUtils.show("请求超时，请重试");
                        } else if (response.getException().toString().contains("ConnectException")) {
                            ToastUtils.show("无法连接到服务器");
                        } else if (response.getException().toString().contains("Exception")) {
                            ToastUtils.show("请求失败:" + response.message());
                        }
                        // The caller's onError runs after the toast has been shown.
                        if (requestOption.iPostJsonStringCb != null) {
                            requestOption.iPostJsonStringCb.onError(response);
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (requestOption.iPostJsonStringCb != null) {
                            requestOption.iPostJsonStringCb.onStart(request);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (requestOption.iPostJsonStringCb != null) {
                            requestOption.iPostJsonStringCb.onFinish();
                        }
                    }
                });
    }

    // 带图片上传
    public static void postJsonStringCallbackWithImg(final RequestOption requestOption, String imgKey, File file) {
        // Follows the same flow as postJsonStringCallback, but adds the file as a multipart field
        // under imgKey next to the form fields. The file is not part of the encrypted "data".
        OkGo.<String>post(requestOption.url)
                .tag(requestOption.mContext)
                .params(requestOption.params)
                .params(imgKey, file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body().toString();
                        if (requestOption.isNormalDeal) {
                            if (unifiedProcessingCode(response,requestOption)) {
                                backToSuccessNormal(body, requestOption);
                            }
                        } else {
                            backToSuccessOriginal(body, requestOption);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // Unlike the plain POST, this logs the whole response at debug level, even
                        // when the body is null.
                        Log.d("okgoUtil", "网络请求异常：" + response.toString());
                        if (response.body() != null) {
                            // 打印错误请求参数,方便调试
                            String errorStr = response.body();
                            Log.e("okgoUtil", "======= request faile：" + requestOption.url + "\n" +
                                    "params：" + " " +
                                    requestOption.params + "\n" +
                                    "response: " + errorStr);
                        }
                        if (response.getException().toString().contains("SocketTimeoutException")) {
                            ToastUtils.show("请求超时，请重试");
                        } else if (response.getException().toString().contains("ConnectException")) {
                            ToastUtils.show("无法连接到服务器");
                        } else if (response.getException().toString().contains("Exception")) {
                            ToastUtils.show("请求失败:" + response.message());
                        }
                        if (requestOption.iPostJsonStringCb != null) {
                            requestOption.iPostJsonStringCb.onError(response);
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (requestOption.iPostJsonStringCb != null) {
                            requestOption.iPostJsonStringCb.onStart(request);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (requestOption.iPostJsonStringCb != null) {
                            requestOption.iPostJsonStringCb.onFinish();
                        }
                    }
                });
    }

    /**
     * Returns true only for a JSON body whose code is "0". Because optString converts numbers,
     * {"code":0} also passes, while {"code":2,"msg":"x"} shows "x" and calls onError. A null or
     * empty body returns false with no callback, so the caller sees neither onSuccess nor onError.
     */
    private static boolean unifiedProcessingCode(com.lzy.okgo.model.Response<String> response, RequestOption requestOption) {
        String body = response.body();
        if (!TextUtils.isEmpty(body)) {
            // A body that starts with "<" is treated as a non-JSON page. It is shown as a toast and
            // goes to onError; the library calls onFinish afterwards.
            if (body.trim().startsWith("<")) {
                ToastUtils.show(body);
                requestOption.iPostJsonStringCb.onError(response);
                return false;
            }
            try {
                // A body that is not a JSON object lands in the catch below and goes to onError
                // without a toast.
                JSONObject jObj = new JSONObject(body);
                // A missing code yields "", which falls to the final else and shows the "msg"
                // value, or "" if that is missing too.
                String returnCode = jObj.optString("code");
                if (returnCode.equals("0")) {
                    return true;
                } else if (returnCode.equals("1")) { //token失效
                    // Codes "1" and "3" differ only in the toast text. Both call startActivity on
                    // the MyActivity with LoginActivity.class and Constant.FLAG_AUTO_LOGIN false,
                    // then call finishAllActivities with LoginActivity.class. Neither calls the
                    // caller's onSuccess or onError.
                    timeOutToast();
                    ((MyActivity) requestOption.mContext)
                            .startActivity(LoginActivity.class, Constant.FLAG_AUTO_LOGIN, false);
                    ActivityStackManager.getInstance().finishAllActivities(LoginActivity.class);
                } else if (returnCode.equals("3")) {
                    someWhereLogininToast();
                    ((MyActivity) requestOption.mContext)
                            .startActivity(LoginActivity.class, Constant.FLAG_AUTO_LOGIN, false);
                    ActivityStackManager.getInstance().finishAllActivities(LoginActivity.class);
                } else {
                    ToastUtils.show(jObj.optString("msg"));
                    requestOption.iPostJsonStringCb.onError(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                requestOption.iPostJsonStringCb.onError(response);
            }
        }
        return false;
    }

    /** One key or value of the joined parameter string, URL-encoded; null gives "null" as before. */
    private static String encode(Object o) {
        try {
            // URLEncoder turns spaces into "+" and escapes reserved characters, e.g. "a b&c"
            // becomes "a+b%26c".
            return URLEncoder.encode(String.valueOf(o), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this path is not reached in practice;
            // wrapping the exception unchecked spares callers a throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static void timeOutToast() {
        ToastUtils.show("登录超时，重新登录");
    }

    private static void someWhereLogininToast() {
        ToastUtils.show("你的账号已在别处登录");
    }

    /**
     * Sends only the URL: params and mContext are not attached. Any query must already be in url,
     * and cancelTag does not cancel this request.
     */
    public static void getJsonStringCallback(final RequestOption requestOption) {
        OkGo.<String>get(requestOption.url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body().toString();
                Log.d("okgoUtil", "======= request：\n" + requestOption.url + "\n" +
                        "response: " + body);
                if (requestOption.isNormalDeal) {
                    if (unifiedProcessingCode(response,requestOption)) {
                        backToSuccessNormal(body, requestOption);
                    }
                } else {
                    backToSuccessOriginal(body, requestOption);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Every GET failure shows the same generic toast before any logging, whatever the
                // exception.
                ToastUtils.show("请求失败，请稍后在试");
                if (response.body() != null) {
                    Log.d("okgoUtil", "网络请求异常：" + response.toString());
                    // 打印错误请求参数,方便调试
                    String errorStr = response.body();
                    Log.d("okgoUtil", "======= request faile：" + requestOption.url + "\n" +
                            "response: " + errorStr);
                }
                // As in the POST variants, the caller's onError runs last.
                if (requestOption.iPostJsonStringCb != null) {
                    requestOption.iPostJsonStringCb.onError(response);
                }
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                if (requestOption.iPostJsonStringCb != null) {
                    requestOption.iPostJsonStringCb.onStart(request);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (requestOption.iPostJsonStringCb != null) {
                    requestOption.iPostJsonStringCb.onFinish();
                }
            }
        });
    }

    /**
     * A reply without "data" reaches onSuccess with null data. A non-string "data" arrives as its
     * JSON text. An exception thrown by the caller's onSuccess is caught here.
     */
    private static void backToSuccessNormal(String body, RequestOption
            requestOption) {
        if (requestOption.iPostJsonStringCb != null) {
            try {
                // This runs only after unifiedProcessingCode accepted the body, so this second
                // parse sees JSON with code "0".
                JSONObject jo = new JSONObject(body);
                String data = jo.optString("data", null);
                requestOption.iPostJsonStringCb.onSuccess(body, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void backToSuccessOriginal(String body, RequestOption
            requestOption) {
        // There is no parse and no try here, so an exception thrown by the caller's onSuccess
        // propagates into the OkGo callback, unlike in backToSuccessNormal.
        if (requestOption.iPostJsonStringCb != null) {
            requestOption.iPostJsonStringCb.onSuccess(body, body);
        }
    }

    private static void gotoLogin(final RequestOption
                                          requestOption, final String reponseStr) {
    }

    /**
     * Cancels every request on OkGo's shared client that is tagged with this Context. That covers
     * the two POST methods but not GET requests.
     */
    public static void cancelTag(Context context) {
        OkGo.cancelTag(OkGo.getInstance().getOkHttpClient(), context);
    }
}
