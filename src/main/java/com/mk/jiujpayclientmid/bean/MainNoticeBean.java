/*
 * Plain holder for one message, with a getter and a setter per field and no logic; any field may
 * be null.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * One message of the merchant's message list: its id, title and content.
 */
public class MainNoticeBean {
    /**
     * The message id is kept as text.
     */
    private String id;
    private String messageTitle;
    private String messageContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }
}
