package com.tmall.wireless.spatial;

/**
 * 客户端基类: a client of the engine for one app (or page); destroy releases what it started.
 */
public abstract class SpatialClient {

    private final SpatialEngine2 engine;
    private final String appName;

    protected SpatialClient(SpatialEngine2 engine, String appName) {
        this.engine = engine;
        this.appName = appName;
    }

    /**
     * The engine that the client runs in (its settings, log formatter and fence strategies).
     */
    protected final SpatialEngine2 getContext() {
        return engine;
    }

    protected abstract void release();

    public final void destroy() {
        release();
    }
}
