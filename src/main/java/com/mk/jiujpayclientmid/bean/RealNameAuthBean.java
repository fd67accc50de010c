package com.mk.jiujpayclientmid.bean;

/**
 * The result of a real-name or liveness check: whether it passed and its message.
 */
public class RealNameAuthBean {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
