/*
 * Provides a SpatialClient built with no engine and no app name, whose release step does nothing.
 */
package com.tmall.wireless.spatial.defaults;

import com.tmall.wireless.spatial.SpatialClient;

/**
 * 默认客户端实现
 */
public final class DefaultSpatialClient extends SpatialClient {

    protected DefaultSpatialClient() {
        super(null, null);
    }

    @Override
    protected void release() {

    }
}
