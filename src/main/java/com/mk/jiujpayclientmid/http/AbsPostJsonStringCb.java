/*
 * Gives IPostJsonStringCb empty onStart and onFinish, so subclasses need only implement onSuccess
 * and onError.
 */
package com.mk.jiujpayclientmid.http;

import com.lzy.okgo.request.base.Request;

public abstract class AbsPostJsonStringCb implements OkGoUtils.IPostJsonStringCb {
    @Override
    public void onStart(Request<String, ? extends Request> request) {

    }

    @Override
    public void onFinish() {

    }
}
