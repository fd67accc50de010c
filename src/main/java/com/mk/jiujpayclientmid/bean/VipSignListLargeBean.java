/*
 * Wraps a VipSignListBean list typed as List rather than ArrayList, so any List implementation
 * fits.
 */
package com.mk.jiujpayclientmid.bean;

import java.util.List;

public class VipSignListLargeBean {
    List<VipSignListBean> list;

    public List<VipSignListBean> getList() {
        return list;
    }

    public void setList(List<VipSignListBean> list) {
        this.list = list;
    }
}
