package com.mk.jiujpayclientmid.bean;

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
