package com.alibaba.triver.kit.api.model;

/** One resource that a mini app asks the user to subscribe to: its key, its name as shown, and the user's choice ("accept" or "reject"). */
public class SubscribeResouceItemModel {
    private String resourceKey;
    private String name;
    private String status;

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
