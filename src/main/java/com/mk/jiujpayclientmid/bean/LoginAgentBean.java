package com.mk.jiujpayclientmid.bean;

/**
 * The login reply: result code, result message and the logged-in merchant.
 */
public class LoginAgentBean {
    private int code;
    private String resultMsg;
    private LoginBean data;

    public int getCode() {
        return code;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public LoginBean getData() {
        return data;
    }
}
