package com.taobao.interact.publish.service;

/**
 * Reads a publish's editing steps from its config; with no config there is nothing to edit.
 */
public class PublishConfigCompat {

    private final PublishConfig config;

    public PublishConfigCompat(PublishConfig config) {
        this.config = config;
    }

    public boolean isMultiable() {
        return config != null && config.isMultiable();
    }

    /** At most this many images are picked; one when the publish picks a single image. */
    public int getMaxMultiCount() {
        return config == null || !config.isMultiable() ? 1 : Math.max(1, config.getMaxMultiCount());
    }

    public boolean isRequestOriginal() {
        return config != null && config.isRequestOriginal();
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
