/*
 * Carries one client release record made of type, version, name, notes, download URL, release time
 * and status, through plain getters and setters. Every field except releaseTime is a String that
 * reads null until set. releaseTime is a long that reads 0 until set.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * 软件更新
 */
public class UpdateBean {

    private String id;
    private String clientType;
    /**
     * The version is text, so String.compareTo orders "10" before "9"; a numeric comparison needs
     * the string split and parsed first.
     */
    private String clientVersion;
    private String releaseName;
    private String releaseNote;
    private String releaseUrl;
    private long releaseTime;
    private String versionStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getReleaseName() {
        return releaseName;
    }

    public void setReleaseName(String releaseName) {
        this.releaseName = releaseName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getReleaseUrl() {
        return releaseUrl;
    }

    public void setReleaseUrl(String releaseUrl) {
        this.releaseUrl = releaseUrl;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getVersionStatus() {
        return versionStatus;
    }

    public void setVersionStatus(String versionStatus) {
        this.versionStatus = versionStatus;
    }
}
