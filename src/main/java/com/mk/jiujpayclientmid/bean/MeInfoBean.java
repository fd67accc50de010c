/*
 * Plain holder for the profile with a getter and a setter for each field and no logic, so unset
 * text fields stay null, ints read 0 and booleans false.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * The merchant's profile as the info request returns it for the me screens.
 */
public class MeInfoBean {
    private String merchantName;
    private String mobilePhone;
    private String merchantCode;
    /**
     * Merchant kind as an int; 0 when never set.
     */
    private int merchantType;
    private String authStatus;
    private boolean batchSwitch;
    /**
     * Unlike the other booleans here, read and written through getIsVip and setIsVip rather than
     * an is-prefixed getter.
     */
    private boolean isVip;
    /**
     * VIP end time is kept as text, not parsed here.
     */
    private String vipOverTime;
    private String avatar;
    /**
     * Score total held as text, not as a number, so it must be parsed before any arithmetic.
     */
    private String sumScore;
    private String address;
    /**
     * The ID number is held exactly as given; nothing here formats or checks it.
     */
    private String identityNo;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public int getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(int merchantType) {
        this.merchantType = merchantType;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public boolean isBatchSwitch() {
        return batchSwitch;
    }

    public void setBatchSwitch(boolean batchSwitch) {
        this.batchSwitch = batchSwitch;
    }

    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getVipOverTime() {
        return vipOverTime;
    }

    public void setVipOverTime(String vipOverTime) {
        this.vipOverTime = vipOverTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSumScore() {
        return sumScore;
    }

    public void setSumScore(String sumScore) {
        this.sumScore = sumScore;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }
}
