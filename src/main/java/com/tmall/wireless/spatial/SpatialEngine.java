package com.tmall.wireless.spatial;

import com.tmall.wireless.spatial.adapter.IConfigAdapter;
import com.tmall.wireless.spatial.adapter.ILocationRecorder;
import com.tmall.wireless.spatial.adapter.IUTAdapter;
import com.tmall.wireless.spatial.fence.IFenceObjectCreator;
import com.tmall.wireless.spatial.fence.SpatialFenceClient;
import com.tmall.wireless.spatial.support.SpatialScheduler;

/**
 * 空间引擎入口: creates an engine from the host's adapters and the fence clients on it.
 */
public final class SpatialEngine extends SpatialEngine2 {

    private SpatialEngine(IConfigAdapter configAdapter, IUTAdapter utAdapter, ILocationRecorder recorder,
                          SpatialScheduler scheduler) {
        super(configAdapter, utAdapter, recorder, scheduler);
    }

    /**
     * A null recorder records no scene; a null scheduler gives the engine a thread of its own.
     */
    public static SpatialEngine createEngine(IConfigAdapter configAdapter, IUTAdapter utAdapter,
                                             ILocationRecorder recorder, SpatialScheduler scheduler) {
        return new SpatialEngine(configAdapter, utAdapter, recorder, scheduler);
    }

    /**
     * A null creator makes the plain scenes and fences.
     */
    public SpatialFenceClient createFenceClient(String appName, IFenceObjectCreator creator) {
        return new SpatialFenceClient(this, appName, creator);
    }
}
