/*
 * Fence strategy for geo fences: addFence casts the incoming fence to GeoFence and returns
 * whatever addGeoFence decides, while removeFence takes no action.
 */
package com.tmall.wireless.spatial.fence.geo;

import android.content.Context;

import com.tmall.wireless.spatial.SpatialEngine2;
import com.tmall.wireless.spatial.adapter.ILocationRecorder;
import com.tmall.wireless.spatial.support.SpatialScheduler;
import com.tmall.wireless.spatial.fence.FenceStrategy;
import com.tmall.wireless.spatial.fence.SpatialFence;

public final class GeoFenceDetector extends FenceStrategy {

    public GeoFenceDetector(SpatialEngine2 context, ILocationRecorder checker, SpatialScheduler scheduler) {
        super(context, checker, scheduler);
    }

    @Override
    public boolean addFence(Context runtime, SpatialFence fence) {
        // The cast throws ClassCastException for any fence that is not a GeoFence, such as a
        // NearFieldFence.
        return addGeoFence(runtime, (GeoFence)fence);
    }

    public boolean addGeoFence(Context runtime, GeoFence fence) {
        return false;
    }

    @Override public void removeFence(SpatialFence fence) {
    }
}
