/*
 * Pairs a CSN string with an SN string; the only constructor takes both, so the class has no
 * no-argument constructor.
 */
package com.mk.jiujpayclientmid.bean;

public class SNBean {
    String CSN;
    String SN;

    public SNBean(String CSN, String SN) {
        this.CSN = CSN;
        this.SN = SN;
    }

    public String getCSN() {
        return CSN;
    }

    public void setCSN(String CSN) {
        this.CSN = CSN;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }
}
