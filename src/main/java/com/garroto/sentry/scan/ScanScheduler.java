/*
 * Contract for starting scans of scenes on behalf of a region listener with a given accuracy and
 * report timing, and for asking whether that listener is being scanned for.
 */
package com.garroto.sentry.scan;

import com.garroto.sentry.Region;
import com.garroto.sentry.Scene;
import com.garroto.sentry.core.RegionListener;

import java.util.Collection;

public interface ScanScheduler {
    public void startScanning(RegionListener region, Collection<Scene> scenes,
                              Scene.SceneAccuracy sceneAccuracy, Region.TimeResolution reportTimeResolution);
    public boolean isScanning(RegionListener region);
}
