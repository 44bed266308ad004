/*
 * Wraps the hot sell tree as a status code and the list of root nodes; each node is a
 * HotSellSiteData that may hold further children. statusCode is an int that reads 0 when never
 * set.
 */
package com.taobao.htao.android.bundle.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * Hot sell goods tree; statusCode 200 means the nodes are valid.
 */
public class MtopHotSellGoodsResponseData implements Serializable {
    private int statusCode;
    private List<HotSellSiteData> nodeList;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<HotSellSiteData> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<HotSellSiteData> nodeList) {
        this.nodeList = nodeList;
    }
}
