package com.taobao.phenix.request;

import java.util.HashMap;
import java.util.Map;

/**
 * What ImageFlowMonitor gets about one image load: its url, where the image came from and the
 * time of each step, keyed by the ImageFlowMonitor KEY_ names.
 */
public class ImageStatistics {

    private final String url;
    private ImageFlowMonitor.FromType fromType = ImageFlowMonitor.FromType.FROM_UNKNOWN;
    private final Map<String, Long> detailCost = new HashMap<String, Long>();

    public ImageStatistics(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public ImageFlowMonitor.FromType getFromType() {
        return fromType;
    }

    public void setFromType(ImageFlowMonitor.FromType fromType) {
        this.fromType = fromType;
    }

    public Map<String, Long> getDetailCost() {
        return detailCost;
    }
}
