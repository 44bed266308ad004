package com.garroto.sentry;

import com.garroto.sentry.core.RegionListener;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A set of scenes watched together; built by {@link RegionBuilder}, it scans from its creation
 * until {@link #destroy()} and hands the scene and region events to its observer.
 */
public final class Region implements RegionListener {

    /**
     * How long a scene stays seen after its device was last reported: LOW long, HIGH short.
     */
    public enum TimeResolution {
        TIME_RESOLUTION_LOW,
        TIME_RESOLUTION_MEDIUM,
        TIME_RESOLUTION_HIGH
    }

    private final String name;
    private final RegionObserver observer;
    private boolean destroyed;

    Region(String name, Scene.SceneAccuracy accuracy, Collection<Scene> scenes,
           TimeResolution timeResolution, RegionObserver observer) {
        this.name = name;
        this.observer = observer;
        observer.acquire();
        Sentry.getInstance().getHub().startScanning(this, new ArrayList<Scene>(scenes), accuracy, timeResolution);
    }

    public String getName() {
        return name;
    }

    /**
     * Stops scanning for this region's scenes; later calls do nothing.
     */
    public synchronized void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        // the hub's isScanning takes the region off its scanners
        Sentry.getInstance().getHub().isScanning(this);
        observer.release();
    }

    @Override
    public void onRegionEnter() {
        observer.notifyRegionEntered(this);
    }

    @Override
    public void onSceneEnter(Scene scene) {
        observer.notifySceneDetected(this, scene);
    }

    @Override
    public void onRegionExit() {
        observer.notifyRegionLeft(this);
    }

    @Override
    public void onSceneExit(Scene scene) {
        observer.notifySceneLost(this, scene);
    }

    @Override
    public String toString() {
        return "Region(" + name + ")";
    }
}
