/*
 * Plain holder for one VIP order, with a getter and a setter per field and no logic.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * One VIP purchase order: when, its order number and its amount.
 */
public class VipOrderListBean {
    /**
     * Time as text, unlike PointBean, which holds its createTime as a long.
     */
    private String createTime;
    private String orderNo;
    private String tradeAmount;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }
}
