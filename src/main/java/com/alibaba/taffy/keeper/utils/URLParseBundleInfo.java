package com.alibaba.taffy.keeper.utils;

import android.os.Bundle;

/**
 * Both bundles start empty rather than null; fields are public and mutable.
 */
public final class URLParseBundleInfo {
    /**
     * url's protocol + domain + port + path
     */
    public String base;

    /**
     * url's param
     */
    public Bundle param = new Bundle();

    /**
     * url's fragment
     */
    public Bundle fragment = new Bundle();
}
