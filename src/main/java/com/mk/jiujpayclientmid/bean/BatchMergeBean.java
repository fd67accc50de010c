package com.mk.jiujpayclientmid.bean;

/**
 * The merged-settlement switch as the server returns it after a change.
 */
public class BatchMergeBean {
    private boolean batchSwitch;

    public boolean isBatchSwitch() {
        return batchSwitch;
    }

    public void setBatchSwitch(boolean batchSwitch) {
        this.batchSwitch = batchSwitch;
    }
}
