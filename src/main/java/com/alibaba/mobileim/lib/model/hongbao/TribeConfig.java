/*
 * Group red-pocket limits read from tribe_config: the same upper bound, lower bound and note as
 * SingleConfig, plus an int sizeUpbound. It does not extend SingleConfig, so code that handles
 * both must treat them as separate types.
 */
package com.alibaba.mobileim.lib.model.hongbao;

public class TribeConfig {
    private long upBound;
    private long lowBound;
    private int sizeUpbound;
    private String note;

    public long getLowBound() {
        return lowBound;
    }

    public void setLowBound(long lowBound) {
        this.lowBound = lowBound;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getSizeUpbound() {
        return sizeUpbound;
    }

    public void setSizeUpbound(int sizeUpbound) {
        this.sizeUpbound = sizeUpbound;
    }

    public long getUpBound() {
        return upBound;
    }

    public void setUpBound(long upBound) {
        this.upBound = upBound;
    }
}
