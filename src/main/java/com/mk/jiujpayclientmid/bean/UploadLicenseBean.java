package com.mk.jiujpayclientmid.bean;

public class UploadLicenseBean {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
