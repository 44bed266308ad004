/*
 * Limits for one-to-one red pockets as read from single_config: an upper and a lower bound as
 * longs, plus a note; no code here checks that lowBound is at most upBound.
 */
package com.alibaba.mobileim.lib.model.hongbao;

public class SingleConfig {
    private long upBound;
    private long lowBound;
    
    private String note;

    public long getUpBound() {
        return upBound;
    }

    public void setUpBound(long upBound) {
        this.upBound = upBound;
    }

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

}
