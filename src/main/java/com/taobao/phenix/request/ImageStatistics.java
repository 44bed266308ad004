package com.taobao.phenix.request;

/**
 * What ImageFlowMonitor gets about one image load.
 */
public class ImageStatistics {

    private final String url;

    public ImageStatistics(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
