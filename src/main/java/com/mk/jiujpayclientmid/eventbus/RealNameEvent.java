/*
 * Event whose only state is one boolean fixed at construction.
 */
package com.mk.jiujpayclientmid.eventbus;

/**
 * 需要先实名认证
 */
public class RealNameEvent {

    private final boolean needRealName;

    public RealNameEvent(boolean needRealName) {
        this.needRealName = needRealName;
    }
}
