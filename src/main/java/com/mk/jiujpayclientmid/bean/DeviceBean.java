/*
 * Carries one device's identifiers, status strings and fee settings as plain fields, with a getter
 * and setter for each field and no other logic. The per-channel rates, the single fees and
 * rateValue are primitive doubles, so an unset value reads 0.0 and cannot be told apart from a
 * real zero. The creator, createTime, modifier and modifyTime fields are typed Object and accept
 * any value. Nothing is validated or derived here, so callers own any range or consistency checks.
 */
package com.mk.jiujpayclientmid.bean;

public class DeviceBean {
    /**
     * scanRate ：扫码费率
     * scanSingle：扫码单笔费率
     * vipRate:Vip费率
     * cloudRate：云闪付费率
     * nonVipRate：非vip费率
     * vipSingle:vip 单笔
     * nonVipSingle:非vip单笔
     * cloudSingle：云单笔
     */

    private String id;
    private String deviceId;
    private String deviceCode;
    private String csn;
    private String sn;
    private String rateType;
    private String useStatus;
    /**
     * A lone double that sits beside the per-channel rates below; nothing here ties it to
     * rateType, so callers decide which value applies.
     */
    private double rateValue;
    /**
     * Typed Object, unlike the double single-fee fields, so callers must check its runtime type
     * before treating it as a number.
     */
    private Object singleFee;
    private Object creator;
    private Object createTime;
    private Object modifier;
    private Object modifyTime;
    private String recStatus;
    /**
     * Each channel's rate and single fee are separate doubles that keep the usual binary rounding
     * of double, so for example 0.1 + 0.2 gives 0.30000000000000004 rather than exactly 0.3.
     */
    private double vipRate;
    private double nonVipRate;
    private double cloudRate;
    private double vipSingle;
    private double nonVipSingle;
    private double cloudSingle;
    /**
     * DeviceInfoBean has no scan fields, so copying values between the two classes drops scanRate
     * and scanSingle.
     */
    private double scanRate;
    private double scanSingle;

    public double getScanRate() {
        return scanRate;
    }

    /**
     * Setters store values without any checks; a negative rate such as -0.5 is kept as given.
     */
    public void setScanRate(double scanRate) {
        this.scanRate = scanRate;
    }

    public double getScanSingle() {
        return scanSingle;
    }

    public void setScanSingle(double scanSingle) {
        this.scanSingle = scanSingle;
    }


    public double getVipSingle() {
        return vipSingle;
    }

    public void setVipSingle(double vipSingle) {
        this.vipSingle = vipSingle;
    }

    public double getNonVipSingle() {
        return nonVipSingle;
    }

    public void setNonVipSingle(double nonVipSingle) {
        this.nonVipSingle = nonVipSingle;
    }

    public double getCloudSingle() {
        return cloudSingle;
    }

    public void setCloudSingle(double cloudSingle) {
        this.cloudSingle = cloudSingle;
    }

    public double getVipRate() {
        return vipRate;
    }

    public void setVipRate(double vipRate) {
        this.vipRate = vipRate;
    }

    public double getNonVipRate() {
        return nonVipRate;
    }

    public void setNonVipRate(double nonVipRate) {
        this.nonVipRate = nonVipRate;
    }

    public double getCloudRate() {
        return cloudRate;
    }

    public void setCloudRate(double cloudRate) {
        this.cloudRate = cloudRate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getCsn() {
        return csn;
    }

    public void setCsn(String csn) {
        this.csn = csn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(String useStatus) {
        this.useStatus = useStatus;
    }

    public double getRateValue() {
        return rateValue;
    }

    public void setRateValue(double rateValue) {
        this.rateValue = rateValue;
    }

    public Object getSingleFee() {
        return singleFee;
    }

    public void setSingleFee(Object singleFee) {
        this.singleFee = singleFee;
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
