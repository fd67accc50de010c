/*
 * Wraps a MergeItemBean list; getList returns that same list reference, which is null until set.
 */
package com.mk.jiujpayclientmid.bean;

import java.util.ArrayList;

public class MergeListLargeBean {

    ArrayList<MergeItemBean> list;

    public ArrayList<MergeItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<MergeItemBean> list) {
        this.list = list;
    }
}
