/*
 * Plain holder for one points record, with a getter and a setter per field and no logic.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * One points record: when it was made, its status and its points.
 */
public class PointBean {
    /**
     * Creation time as a long, unlike the text times in the other beans; it reads 0 when never
     * set.
     */
    private long createTime;
    private String scoreStatus;
    /**
     * Points held as text, not as a number.
     */
    private String scoreNo;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getScoreStatus() {
        return scoreStatus;
    }

    public void setScoreStatus(String scoreStatus) {
        this.scoreStatus = scoreStatus;
    }

    public String getScoreNo() {
        return scoreNo;
    }

    public void setScoreNo(String scoreNo) {
        this.scoreNo = scoreNo;
    }
}
