/*
 * Wraps a MergeHistoryItemBean list; getList returns the stored list itself, or null before
 * setList is called.
 */
package com.mk.jiujpayclientmid.bean;

import java.util.ArrayList;

public class MergeHistoryLargeBean {
    ArrayList<MergeHistoryItemBean> list;

    public ArrayList<MergeHistoryItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<MergeHistoryItemBean> list) {
        this.list = list;
    }
}
