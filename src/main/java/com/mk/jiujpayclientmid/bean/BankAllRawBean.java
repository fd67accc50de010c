/*
 * Holds one BankCardRawBean list; the getter returns the stored list itself, which is null until
 * set.
 */
package com.mk.jiujpayclientmid.bean;

import java.util.ArrayList;

public class BankAllRawBean {
    ArrayList<BankCardRawBean> BankCard_Type;

    public ArrayList<BankCardRawBean> getBankCard_Type() {
        return BankCard_Type;
    }

    public void setBankCard_Type(ArrayList<BankCardRawBean> bankCard_Type) {
        BankCard_Type = bankCard_Type;
    }
}
