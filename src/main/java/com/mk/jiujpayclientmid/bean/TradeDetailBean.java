/*
 * Plain holder for one trade and its settlement. Every field is text, each with a getter and a
 * setter, and there is no logic.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * One trade with its settlement, as the trade detail screen shows it.
 */
public class TradeDetailBean {
    /**
     * Trade status is text here, while MergeItemBean holds tradeStatus as an int.
     */
    private String tradeStatus;
    /**
     * Both amounts are held as text, so comparing or summing them needs parsing.
     */
    private String tradeAmount;
    private String settleAmount;
    /**
     * Rate type as text, as in SignedOrderBean.
     */
    private String rateType;
    private String tradeCardNo;
    private String deviceCode;
    private String tradeTime;
    /**
     * Serial number kept as text, so any leading zeros stay as given.
     */
    private String tradeSerialNo;
    private String tradeNote;
    /**
     * Settlement status is text and is separate from the trade status above.
     */
    private String settleStatus;

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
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

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getTradeCardNo() {
        return tradeCardNo;
    }

    public void setTradeCardNo(String tradeCardNo) {
        this.tradeCardNo = tradeCardNo;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradeSerialNo() {
        return tradeSerialNo;
    }

    public void setTradeSerialNo(String tradeSerialNo) {
        this.tradeSerialNo = tradeSerialNo;
    }

    public String getTradeNote() {
        return tradeNote;
    }

    public void setTradeNote(String tradeNote) {
        this.tradeNote = tradeNote;
    }

    public String getSettleStatus() {
        return settleStatus;
    }

    public void setSettleStatus(String settleStatus) {
        this.settleStatus = settleStatus;
    }
}
