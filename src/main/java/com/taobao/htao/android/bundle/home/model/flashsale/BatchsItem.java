/*
 * Describes one batch as a status string and an end time string. The end time is text, so timing
 * math needs parsing first, and the status must be compared as a string.
 */
package com.taobao.htao.android.bundle.home.model.flashsale;

import java.io.Serializable;

/**
 * One flash sale batch; status "current" marks the running one.
 */
public class BatchsItem implements Serializable {
    private String status;
    private String endTime;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
