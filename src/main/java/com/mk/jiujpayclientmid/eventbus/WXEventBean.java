/*
 * Immutable event carrying the code string from WeChat authorization, read through getCode.
 */
package com.mk.jiujpayclientmid.eventbus;

/**
 * 微信授权登录返回的 code
 */
public class WXEventBean {

    private final String code;

    public WXEventBean(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
