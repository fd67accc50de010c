/*
 * Holds one trade record from a trade query, covering merchant, device, amount, fee, settlement
 * and audit fields, each exposed by a plain getter and setter with no checks or derived values.
 * The field types are mixed. tradeType is an int and tradeTime a long, so when unset they read 0.
 * tradeAmount, tradeStatus and the id fields are Strings that read null when unset. Many of the
 * other fields are Object and need a runtime type check before use.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * tradeSerialNo: 交易流水号
 * deviceCode: 设备SN
 * csn: 设备CSN
 * tradeAmount: 交易金额
 * tradeTime: 交易时间
 * tradeStatus: 交易状态
 * tradeType: 交易类型
 */
public class TradeQueryListBean {

    private String id;
    private String merchantId;
    /**
     * merchantCode and merchantName are Object here while merchantId is a String, so only
     * merchantId can be used as text without a cast.
     */
    private Object merchantCode;
    private Object merchantName;
    private String merchantType;
    private Object dmCode;
    /**
     * deviceCode, csn and sn are Object here but String in DeviceBean and DeviceInfoBean, so
     * matching them needs a cast or String.valueOf, and String.valueOf on a null Object gives the
     * text "null".
     */
    private Object deviceCode;
    private Object csn;
    private Object sn;
    private String rateType;
    private String tradeSerialNo;
    private Object tradeOrderNo;
    private Object tradeCardNo;
    /**
     * A primitive int, so a record with no type set reads 0 and cannot be told apart from a real
     * type code of 0.
     */
    private int tradeType;
    /**
     * The code fixes no unit for this long; an unset value reads 0, never null.
     */
    private long tradeTime;
    /**
     * The amount is kept as text: new BigDecimal("12.50") keeps both decimals, while
     * Double.parseDouble("12.50") gives 12.5, so the parse you choose decides whether trailing
     * zeros survive.
     */
    private String  tradeAmount;
    /**
     * singleFee, tradeRate and tradeFee are Object, so fee arithmetic needs a runtime type check
     * on each one first.
     */
    private Object singleFee;
    private Object tradeRate;
    private Object tradeFee;
    /**
     * A String, so compare it with equals rather than ==, because == tests reference identity.
     */
    private String tradeStatus;
    private Object tradeNote;
    /**
     * The settle fields are Object and stay null when left unset.
     */
    private Object settleTime;
    private Object settleAmount;
    private Object settleStatus;
    /**
     * Carried as is; nothing in this class computes or checks it.
     */
    private Object signature;
    private Object creator;
    private Object createTime;
    private Object modifier;
    private Object modifyTime;
    /**
     * A String, as in both device classes.
     */
    private String recStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public Object getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(Object merchantCode) {
        this.merchantCode = merchantCode;
    }

    public Object getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(Object merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public Object getDmCode() {
        return dmCode;
    }

    public void setDmCode(Object dmCode) {
        this.dmCode = dmCode;
    }

    public Object getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(Object deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Object getCsn() {
        return csn;
    }

    public void setCsn(Object csn) {
        this.csn = csn;
    }

    public Object getSn() {
        return sn;
    }

    public void setSn(Object sn) {
        this.sn = sn;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getTradeSerialNo() {
        return tradeSerialNo;
    }

    public void setTradeSerialNo(String tradeSerialNo) {
        this.tradeSerialNo = tradeSerialNo;
    }

    public Object getTradeOrderNo() {
        return tradeOrderNo;
    }

    public void setTradeOrderNo(Object tradeOrderNo) {
        this.tradeOrderNo = tradeOrderNo;
    }

    public Object getTradeCardNo() {
        return tradeCardNo;
    }

    public void setTradeCardNo(Object tradeCardNo) {
        this.tradeCardNo = tradeCardNo;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public long getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(long tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public Object getSingleFee() {
        return singleFee;
    }

    public void setSingleFee(Object singleFee) {
        this.singleFee = singleFee;
    }

    public Object getTradeRate() {
        return tradeRate;
    }

    public void setTradeRate(Object tradeRate) {
        this.tradeRate = tradeRate;
    }

    public Object getTradeFee() {
        return tradeFee;
    }

    public void setTradeFee(Object tradeFee) {
        this.tradeFee = tradeFee;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public Object getTradeNote() {
        return tradeNote;
    }

    public void setTradeNote(Object tradeNote) {
        this.tradeNote = tradeNote;
    }

    public Object getSettleTime() {
        return settleTime;
    }

    public void setSettleTime(Object settleTime) {
        this.settleTime = settleTime;
    }

    public Object getSettleAmount() {
        return settleAmount;
    }

    public void setSettleAmount(Object settleAmount) {
        this.settleAmount = settleAmount;
    }

    public Object getSettleStatus() {
        return settleStatus;
    }

    public void setSettleStatus(Object settleStatus) {
        this.settleStatus = settleStatus;
    }

    public Object getSignature() {
        return signature;
    }

    public void setSignature(Object signature) {
        this.signature = signature;
    }

    public Object getCreator() {
        return creator;
    }

    public void setCreator(Object creator) {
        this.creator = creator;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public Object getModifier() {
        return modifier;
    }

    public void setModifier(Object modifier) {
        this.modifier = modifier;
    }

    public Object getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Object modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getRecStatus() {
        return recStatus;
    }

    public void setRecStatus(String recStatus) {
        this.recStatus = recStatus;
    }
}
