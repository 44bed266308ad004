package com.taobao.gateway.ui;

import java.util.List;

/**
 * What a container's list view has to redraw after an action: all of it (refreshType 0, with the
 * range of sections that came) or some positions (refreshType 1: inserted, updated, removed).
 */
public class GatewayUIAction {
    /** 0 the whole list, 1 the positions below */
    public int refreshType;
    public String containerId;
    public int from;
    public int to;
    public List<Integer> insertPositions;
    public List<Integer> updatePositions;
    public List<Integer> removePositions;
    /** the data came from the cache, not the network */
    public boolean isCacheData;
    /** only templates of the list were downloaded */
    public boolean isTemplateDownload;

    public GatewayUIAction(int refreshType, String containerId) {
        this.refreshType = refreshType;
        this.containerId = containerId;
    }

    public GatewayUIAction(int refreshType, String containerId, boolean isCacheData) {
        this(refreshType, containerId);
        this.isCacheData = isCacheData;
    }

    public GatewayUIAction(int refreshType, String containerId, List<Integer> insertPositions,
                           List<Integer> updatePositions, List<Integer> removePositions) {
        this(refreshType, containerId);
        this.insertPositions = insertPositions;
        this.updatePositions = updatePositions;
        this.removePositions = removePositions;
    }

    @Override
    public String toString() {
        return "GatewayUIAction{refreshType=" + refreshType + ", containerId=" + containerId + ", from=" + from
                + ", to=" + to + ", insert=" + insertPositions + ", update=" + updatePositions
                + ", remove=" + removePositions + ", cache=" + isCacheData + "}";
    }
}
