package com.mk.jiujpayclientmid.bean;

/**
 * One signed card: its bank name and card number.
 */
public class VipSignListBean {
    private String issName;
    private String cardNo;

    public String getIssName() {
        return issName;
    }

    public void setIssName(String issName) {
        this.issName = issName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
