package com.garroto.sentry.core;

import com.garroto.sentry.Region;
import com.garroto.sentry.Scene;

import java.util.Collection;

/**
 * Keeps which region waits for which scenes, and tells the region when they are seen or lost.
 */
public interface SceneDispatcher {

    void registerScenes(RegionListener region, Collection<Scene> scenes, Region.TimeResolution timeResolution);

    void unregisterRegion(RegionListener region);
}
