/*
 * Fence whose type is GEO_FENCE; it passes null to the superclass constructor and takes no action
 * when its state changes.
 */
package com.tmall.wireless.spatial.fence.geo;

import com.tmall.wireless.spatial.fence.SpatialFence;

public class GeoFence extends SpatialFence {
    @Override
    public Type getType() {
        return Type.GEO_FENCE;
    }

    @Override protected void onStateChanged(State state) {
    }

    protected GeoFence() {
        super(null);
    }
}
