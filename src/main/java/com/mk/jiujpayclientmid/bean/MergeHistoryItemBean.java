/*
 * Plain holder for one merged batch, with a getter and a setter per field and no logic.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * One merged-settlement batch: when, its amount, its order count and its status.
 */
public class MergeHistoryItemBean {
    private String id;
    /**
     * Time kept as text, exactly as given.
     */
    private String modifyTime;
    /**
     * Amount held as text, so totals need parsing first.
     */
    private String batchAmount;
    private int batchCount;
    /**
     * Status as a plain int code; its meanings are not defined in this class.
     */
    private int batchStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getBatchAmount() {
        return batchAmount;
    }

    public void setBatchAmount(String batchAmount) {
        this.batchAmount = batchAmount;
    }

    public int getBatchCount() {
        return batchCount;
    }

    public void setBatchCount(int batchCount) {
        this.batchCount = batchCount;
    }

    public int getBatchStatus() {
        return batchStatus;
    }

    public void setBatchStatus(int batchStatus) {
        this.batchStatus = batchStatus;
    }
}
