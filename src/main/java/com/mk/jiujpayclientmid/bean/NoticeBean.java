package com.mk.jiujpayclientmid.bean;

/**
 * One notice of the home screen: title, content, image and link.
 */
public class NoticeBean {
    private String noticeTitle;
    private String noticeContent;
    private String noticeImage;
    private String noticeUrl;

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNoticeImage() {
        return noticeImage;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }
}
