/*
 * Immutable event holding a single refresh flag, set at construction and read back through
 * isRefreshFlag.
 */
package com.mk.jiujpayclientmid.eventbus;

/**
 * 刷新“我的”信息
 */
public class MeRefreshEvent {

    private final boolean refreshFlag;

    public MeRefreshEvent(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    public boolean isRefreshFlag() {
        return refreshFlag;
    }
}
