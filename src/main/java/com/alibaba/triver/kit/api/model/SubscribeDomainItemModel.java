package com.alibaba.triver.kit.api.model;

import java.util.List;

/**
 * The gateway's answer to a mini app's subscribe request: the access token once the user has agreed (and how long it is
 * valid), else the domain's resources that the user is asked about, and whether the choice is kept.
 */
public class SubscribeDomainItemModel {
    private String domainKey;
    private String accessToken;
    private String validTime;
    private boolean keepSelection;
    private List<SubscribeResouceItemModel> resourceItems;

    public String getDomainKey() {
        return domainKey;
    }

    public void setDomainKey(String domainKey) {
        this.domainKey = domainKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public boolean isKeepSelection() {
        return keepSelection;
    }

    public void setKeepSelection(boolean keepSelection) {
        this.keepSelection = keepSelection;
    }

    public List<SubscribeResouceItemModel> getResourceItems() {
        return resourceItems;
    }

    public void setResourceItems(List<SubscribeResouceItemModel> resourceItems) {
        this.resourceItems = resourceItems;
    }
}
