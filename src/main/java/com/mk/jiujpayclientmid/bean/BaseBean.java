package com.mk.jiujpayclientmid.bean;

/**
 * A server reply read as its message and its data as raw JSON text.
 */
public class BaseBean {
    private String msg;
    private String data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
