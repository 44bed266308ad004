package com.taobao.interact.publish.service;

/**
 * Reads a publish's editing steps from its config; with no config there is nothing to edit.
 */
public class PublishConfigCompat {

    private final PublishConfig config;

    public PublishConfigCompat(PublishConfig config) {
        this.config = config;
    }

    public boolean isRequestCrop() {
        return config != null && config.isRequestCrop();
    }

    public boolean isRequestFilter() {
        return config != null && config.isRequestFilter();
    }

    public boolean isRequestSticker() {
        return config != null && config.isRequestSticker();
    }
}
