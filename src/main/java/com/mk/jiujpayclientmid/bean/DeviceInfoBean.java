/*
 * Holds a merchant-bound device record made of identifiers, lifecycle times and fee settings, each
 * read and written through a getter and setter with no logic. Unlike DeviceBean, every fee and
 * rate here is a String. An unset fee is therefore null rather than 0.0, and callers must parse
 * the text before doing arithmetic. createTime is a String, while the other time fields stay
 * Object. No field is validated or derived.
 */
package com.mk.jiujpayclientmid.bean;

public class DeviceInfoBean {
    /**
     * vipSingle:vip 单笔
     * nonVipSingle:非vip单笔
     * cloudSingle：云单笔
     * vipRate:Vip费率
     * cloudRate：云闪付费率
     * nonVipRate：非vip费率
     */

    private String id;
    private String merchantId;
    private String deviceCode;
    private String csn;
    private String sn;
    /**
     * bindTime through scrapTime are typed Object, so each one needs a runtime type check before
     * it can be used as a time.
     */
    private Object bindTime;
    private Object activateTime;
    private Object reachTime;
    private Object unbindTime;
    private Object scrapTime;
    private String useStatus;
    private Object creator;
    /**
     * createTime is a String here but Object in DeviceBean, so values cannot be assigned between
     * the two classes without conversion.
     */
    private String createTime;
    private Object modifier;
    private Object modifyTime;
    private String recStatus;
    /**
     * Fee strings are kept verbatim: Double.parseDouble("0.60") yields 0.6, while a null or empty
     * value makes parsing throw, so check the value before converting it.
     */
    private String vipSingle;
    private String nonVipSingle;
    private String cloudSingle;
    /**
     * The three rates pair by channel with the three single fees above; nothing enforces that both
     * halves of a pair are set.
     */
    private String vipRate;
    private String nonVipRate;
    private String cloudRate;

    public String getVipSingle() {
        return vipSingle;
    }

    /**
     * Setters store whatever string arrives, including null or text that is not a number.
     */
    public void setVipSingle(String vipSingle) {
        this.vipSingle = vipSingle;
    }

    public String getNonVipSingle() {
        return nonVipSingle;
    }

    public void setNonVipSingle(String nonVipSingle) {
        this.nonVipSingle = nonVipSingle;
    }

    public String getCloudSingle() {
        return cloudSingle;
    }

    public void setCloudSingle(String cloudSingle) {
        this.cloudSingle = cloudSingle;
    }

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

    public Object getBindTime() {
        return bindTime;
    }

    public void setBindTime(Object bindTime) {
        this.bindTime = bindTime;
    }

    public Object getActivateTime() {
        return activateTime;
    }

    public void setActivateTime(Object activateTime) {
        this.activateTime = activateTime;
    }

    public Object getReachTime() {
        return reachTime;
    }

    public void setReachTime(Object reachTime) {
        this.reachTime = reachTime;
    }

    public Object getUnbindTime() {
        return unbindTime;
    }

    public void setUnbindTime(Object unbindTime) {
        this.unbindTime = unbindTime;
    }

    public Object getScrapTime() {
        return scrapTime;
    }

    public void setScrapTime(Object scrapTime) {
        this.scrapTime = scrapTime;
    }

    public String getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(String useStatus) {
        this.useStatus = useStatus;
    }

    public Object getCreator() {
        return creator;
    }

    public void setCreator(Object creator) {
        this.creator = creator;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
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

    public String getVipRate() {
        return vipRate;
    }

    public void setVipRate(String vipRate) {
        this.vipRate = vipRate;
    }

    public String getNonVipRate() {
        return nonVipRate;
    }

    public void setNonVipRate(String nonVipRate) {
        this.nonVipRate = nonVipRate;
    }

    public String getCloudRate() {
        return cloudRate;
    }

    public void setCloudRate(String cloudRate) {
        this.cloudRate = cloudRate;
    }
}
