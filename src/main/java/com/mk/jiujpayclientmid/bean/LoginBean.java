/*
 * Holds the logged-in merchant. The identity fields (id, data source, phone, real name and avatar)
 * have getters only, so nothing in this class changes them once filled. Status fields such as auth
 * status, ID number, merchant code and type, the batch switch and the VIP state also have setters,
 * so they can be updated after login.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * The logged-in merchant as the login reply and the stored user info hold it.
 */
public class LoginBean {
    private String id;
    private String dataSourceId;
    private String mobilePhone;
    private String realName;
    private String avatar;
    private String authStatus;
    private String identityNo;
    private String merchantCode;
    /**
     * Merchant kind as an int; it reads 0 when never set.
     */
    private int merchantType;
    /**
     * Merged-settlement switch; false by default.
     */
    private boolean batchSwitch;
    private boolean vip;
    /**
     * End of the VIP period, kept as text and not parsed here.
     */
    private String vipOverTime;

    public String getId() {
        return id;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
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

    public boolean isBatchSwitch() {
        return batchSwitch;
    }

    public void setBatchSwitch(boolean batchSwitch) {
        this.batchSwitch = batchSwitch;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getVipOverTime() {
        return vipOverTime;
    }

    public void setVipOverTime(String vipOverTime) {
        this.vipOverTime = vipOverTime;
    }
}
