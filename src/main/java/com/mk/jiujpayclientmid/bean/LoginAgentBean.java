package com.mk.jiujpayclientmid.bean;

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
