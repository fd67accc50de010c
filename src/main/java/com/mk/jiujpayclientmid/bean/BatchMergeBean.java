package com.mk.jiujpayclientmid.bean;

public class BatchMergeBean {
    private boolean batchSwitch;

    public boolean isBatchSwitch() {
        return batchSwitch;
    }

    public void setBatchSwitch(boolean batchSwitch) {
        this.batchSwitch = batchSwitch;
    }
}
