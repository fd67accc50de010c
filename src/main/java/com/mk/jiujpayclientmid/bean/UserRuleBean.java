/*
 * Holds one protocol text string, which is null until set.
 */
package com.mk.jiujpayclientmid.bean;

public class UserRuleBean {
    String protocolContent;

    public String getProtocolContent() {
        return protocolContent;
    }

    public void setProtocolContent(String protocolContent) {
        this.protocolContent = protocolContent;
    }
}
