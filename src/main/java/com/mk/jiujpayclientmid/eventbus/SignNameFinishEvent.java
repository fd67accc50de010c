/*
 * Immutable event reporting through isOk whether saving the signature image succeeded.
 */
package com.mk.jiujpayclientmid.eventbus;

/**
 * 签名图片保存完成
 */
public class SignNameFinishEvent {

    private final boolean ok;

    public SignNameFinishEvent(boolean ok) {
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }
}
