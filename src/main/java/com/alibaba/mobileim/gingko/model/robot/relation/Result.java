/*
 * Keeps the subscription status as the raw string, null until set.
 */
package com.alibaba.mobileim.gingko.model.robot.relation;

/**
 * A robot subscription's status ("true"/"false").
 */
public class Result {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
