package com.mk.jiujpayclientmid.bean;

/**
 * What a VIP purchase needs before the card is swiped: first purchase, IP, area and order number.
 */
public class SwipInfoBean {
    private boolean first;
    private String ip;
    private String address;
    private String orderNo;

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
