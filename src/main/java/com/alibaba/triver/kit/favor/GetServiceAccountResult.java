package com.alibaba.triver.kit.favor;

/** A mini app's service account: the user id of its account. */
public class GetServiceAccountResult {
    private String tbUserId;

    public String getTbUserId() {
        return tbUserId;
    }

    public void setTbUserId(String tbUserId) {
        this.tbUserId = tbUserId;
    }
}
