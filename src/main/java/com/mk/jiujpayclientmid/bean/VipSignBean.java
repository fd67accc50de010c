/*
 * Holds one order ID string, read and written with no checks.
 */
package com.mk.jiujpayclientmid.bean;

public class VipSignBean {
    String orderID;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
