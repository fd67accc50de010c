/*
 * Plain holder for one signed receipt: every field is text, each with a getter and a setter, and
 * there is no logic.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * A signed trade receipt: merchant, terminal, order, card, amount and the signature image.
 */
public class SignedOrderBean {
    private String posMerchantName;
    private String posMerchantCode;
    private String terminalId;
    private String tradeOrderNo;
    /**
     * Card number held exactly as given; nothing here formats it.
     */
    private String tradeCardNo;
    /**
     * Rate type is text here but an int in MergeItemBean, so values need converting to pass
     * between them.
     */
    private String rateType;
    private String tradeTime;
    /**
     * Amount held as text, not as a number.
     */
    private String tradeAmount;
    /**
     * The signature image is referred to by a plain string.
     */
    private String signature;

    public String getPosMerchantName() {
        return posMerchantName;
    }

    public void setPosMerchantName(String posMerchantName) {
        this.posMerchantName = posMerchantName;
    }

    public String getPosMerchantCode() {
        return posMerchantCode;
    }

    public void setPosMerchantCode(String posMerchantCode) {
        this.posMerchantCode = posMerchantCode;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTradeOrderNo() {
        return tradeOrderNo;
    }

    public void setTradeOrderNo(String tradeOrderNo) {
        this.tradeOrderNo = tradeOrderNo;
    }

    public String getTradeCardNo() {
        return tradeCardNo;
    }

    public void setTradeCardNo(String tradeCardNo) {
        this.tradeCardNo = tradeCardNo;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
