package com.taobao.augecore.data;

/**
 * One crowd that the user is in: its id and the time (ms) until which that answer holds.
 */
public class GroupData {
    private String crowd;
    private String expireTime;

    public String getCrowd() {
        return crowd;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
