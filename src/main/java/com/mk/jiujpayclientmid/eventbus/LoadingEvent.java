/*
 * Immutable event carrying one flag, read by isLoad, for showing or hiding a loading dialog.
 */
package com.mk.jiujpayclientmid.eventbus;

/**
 * 显示/关闭加载框
 */
public class LoadingEvent {

    private final boolean load;

    public LoadingEvent(boolean load) {
        this.load = load;
    }

    public boolean isLoad() {
        return load;
    }
}
