package com.garroto.sentry.core;

import com.garroto.sentry.Scene;

/**
 * Told when the first of a region's scenes is seen and the last is lost, and of each scene.
 */
public interface RegionListener {

    void onRegionEnter();

    void onSceneEnter(Scene scene);

    void onRegionExit();

    void onSceneExit(Scene scene);
}
