package com.mk.jiujpayclientmid.bean;

/**
 * The reply of the licence upload: its result code.
 */
public class UploadLicenseBean {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
