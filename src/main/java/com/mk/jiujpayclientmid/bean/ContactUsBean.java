package com.mk.jiujpayclientmid.bean;

/**
 * One contact line of the contact page: the number and what kind of contact it is.
 */
public class ContactUsBean {
    private String contactNo;
    private String contactType;

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }
}
