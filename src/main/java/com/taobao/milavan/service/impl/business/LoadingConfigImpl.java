package com.taobao.milavan.service.impl.business;

import tb.LoadingConfig;

/**
 * This app's {@link LoadingConfig}, which {@code LogisticManager} registers: the skeleton follows
 * the page's loading (never locked), the page keeps its default state and its own loading picture.
 */
public class LoadingConfigImpl implements LoadingConfig {

    private boolean skeletonEnabled;

    @Override
    public void setSkeletonEnabled(boolean enabled) {
        skeletonEnabled = enabled;
    }

    @Override
    public boolean isSkeletonLocked() {
        return false;
    }

    @Override
    public int getPageState() {
        return 0;
    }

    @Override
    public int getLoadingIconRes() {
        return 0;
    }
}
