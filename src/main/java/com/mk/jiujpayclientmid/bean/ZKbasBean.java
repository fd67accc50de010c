/*
 * Holds a single string field, data, which is null until setData is called.
 */
package com.mk.jiujpayclientmid.bean;

public class ZKbasBean {
    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
