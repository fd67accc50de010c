/*
 * Holds one trade that can be merged. Every field has a getter and a setter, and selected starts
 * false on each new object.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * One unsettled trade that can be picked for a merged settlement; selected is kept on the client.
 */
public class MergeItemBean {
    private String id;
    /**
     * Rate type is an int here, while SignedOrderBean and TradeDetailBean hold it as text.
     */
    private int rateType;
    /**
     * Both amounts are held as text, so sums over the picked trades need parsing.
     */
    private String tradeAmount;
    private String settleAmount;
    private int tradeStatus;
    private String tradeTime;
    /**
     * Not set by the constructor, so each new instance starts unselected until setSelected is
     * called.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRateType() {
        return rateType;
    }

    public void setRateType(int rateType) {
        this.rateType = rateType;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getSettleAmount() {
        return settleAmount;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
