// Stand-in for OkGo's model.Response: the body, or the failure, of one call.
package com.lzy.okgo.model;

public final class Response<T> {

    private final T mBody;
    private final Throwable mException;
    private final okhttp3.Response mRawResponse;

    private Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        mBody = body;
        mException = exception;
        mRawResponse = rawResponse;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(body, null, rawResponse);
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        return new Response<>(null, exception, rawResponse);
    }

    public T body() {
        return mBody;
    }

    public Throwable getException() {
        return mException;
    }

    /** The HTTP status message, or the failure's message when no reply came. */
    public String message() {
        if (mRawResponse != null) {
            return mRawResponse.message();
        }
        return mException != null ? mException.getMessage() : null;
    }
}
