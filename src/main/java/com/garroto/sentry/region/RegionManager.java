/*
 * Tracks started regions and turns them into detector and scene-recorder work. startScanning wraps
 * a region in a RegionHandle, registers its scenes with the SceneDispatcher, adds their device
 * descriptors to the DetectorManager and merges the region's requested accuracy into a per-type
 * AccuracyTracker. removeRegion undoes those steps and moves each type to the finest accuracy
 * still requested. Both collaborators must be set through the fluent setters before startScanning,
 * and regions are keyed by hashCode, so two regions with equal hash codes count as one. The handle
 * holds the region weakly and removes it on the first callback after the region has been
 * collected.
 */
package com.garroto.sentry.region;

import com.garroto.sentry.Region;
import com.garroto.sentry.Scene;
import com.garroto.sentry.Sentry;
import com.garroto.sentry.core.DetectorManager;
import com.garroto.sentry.core.RegionListener;
import com.garroto.sentry.scan.ScanScheduler;
import com.garroto.sentry.core.SceneDispatcher;
import com.garroto.sentry.detector.DetectorType;
import com.garroto.sentry.log.Logger2;
import com.garroto.sentry.util.MultiMap;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class RegionManager
    implements ScanScheduler {

    /**
     * Keyed by the region's hashCode; the value reaches the region only through a weak reference.
     */
    private final HashMap<Integer, RegionHandle> regions = new HashMap<>();
    /**
     * Holds one tracker per detector type used by any registered region; access is guarded by
     * synchronizing on this map.
     */
    private final HashMap<DetectorType, AccuracyTracker> accuracyTrackers = new HashMap<>();
    private DetectorManager detectorManager;
    private SceneDispatcher sceneDispatcher;

    @Override
    public void startScanning(RegionListener region, Collection<Scene> scenes,
                              Scene.SceneAccuracy sceneAccuracy, Region.TimeResolution timeResolution) {
        if (detectorManager == null || sceneDispatcher == null) {
            Sentry.illegalState("RegionManagerImp", "launch region when scene dispatcher or scene analyzer is missing.");
            return;
        }
        // A region already registered under the same hash is ignored, so its earlier scenes and
        // accuracy stay as they were.
        if (regions.containsKey(region.hashCode())) {
            return;
        }
        Collection<Scene.DeviceDesc> devices = new LinkedList<>();
        for (Scene scene : scenes) {
            devices.add(scene.getDesc());
        }
        RegionHandle regionHandle = new RegionHandle(region, devices, sceneAccuracy);
        // The scene dispatcher and trackers see the handle, not the caller's region, so every
        // callback goes through RegionHandle.
        regions.put(region.hashCode(), regionHandle);
        sceneDispatcher.registerScenes(regionHandle, scenes, timeResolution);
        detectorManager.addDevices(devices, sceneAccuracy);
        // For each type this region uses, the tracker picks the finest accuracy across all regions
        // and the detector is set to it; a type seen for the first time gets this region's
        // accuracy. This runs after addDevices so the detector exists when setAccuracy reaches it.
        Collection<DetectorType> types = regionHandle.getTypes();
        synchronized (accuracyTrackers) {
            for (DetectorType type : types) {
                if (accuracyTrackers.containsKey(type)) {
                    Scene.SceneAccuracy accuracy = accuracyTrackers.get(type).addAndPick(regionHandle, sceneAccuracy);
                    detectorManager.setAccuracy(accuracy, type);
                } else {
                    accuracyTrackers.put(type, new AccuracyTracker(regionHandle, sceneAccuracy));
                    detectorManager.setAccuracy(sceneAccuracy, type);
                }
            }
        }
    }

    /**
     * Delegates to removeRegion, so this call drops the region and returns true only if it had
     * been registered.
     */
    @Override
    public boolean isScanning(RegionListener region) {
        return removeRegion(region.hashCode());
    }

    private boolean removeRegion(int regionHash) {
        RegionHandle regionHandle = regions.remove(regionHash);
        if (regionHandle == null) {
            Logger2.debug("RegionManagerImp", "Remove region while it is missing.");
            return false;
        }
        Collection<DetectorType> types = regionHandle.getTypes();
        synchronized (accuracyTrackers) {
            for (DetectorType type : types) {
                if (accuracyTrackers.containsKey(type)) {
                    Scene.SceneAccuracy accuracy =
                            accuracyTrackers.get(type).removeAndPick(regionHandle, regionHandle.accuracy);
                    detectorManager.setAccuracy(accuracy, type);
                } else {
                    Sentry.illegalState("RegionManagerImp", "Remove sceneAccuracy when it does not contain the type.");
                }
            }
        }
        detectorManager.removeDevices(regionHandle.devices);
        sceneDispatcher.unregisterRegion(regionHandle);
        return true;
    }

    public RegionManager setDetectorManager(DetectorManager detectorManager) {
        this.detectorManager = detectorManager;
        return this;
    }

    public RegionManager setSceneDispatcher(SceneDispatcher sceneDispatcher) {
        this.sceneDispatcher = sceneDispatcher;
        return this;
    }

    /**
     * Tracks which regions request which accuracy for one detector type and picks
     * the most accurate level still requested.
     */
    private static final class AccuracyTracker {

        /**
         * Ordered finest first; both pick methods return the first level that still has a region.
         * Example: regions at LOW and FAST give FAST, and removing the FAST region then gives LOW.
         */
        private static final Scene.SceneAccuracy[] ACCURACY_ORDER = new Scene.SceneAccuracy[] {
            Scene.SceneAccuracy.SCENE_ACCURACY_FAST,
            Scene.SceneAccuracy.SCENE_ACCURACY_MEDIUM,
            Scene.SceneAccuracy.SCENE_ACCURACY_LOW
        };

        /**
         * One accuracy can map to several regions; each region is stored under the accuracy it
         * requested.
         */
        private final MultiMap<Scene.SceneAccuracy, RegionListener> accuracyMap = new MultiMap<>();

        AccuracyTracker(RegionListener region, Scene.SceneAccuracy accuracy) {
            accuracyMap.put(accuracy, region);
        }

        Scene.SceneAccuracy addAndPick(RegionListener region, Scene.SceneAccuracy accuracy) {
            accuracyMap.put(accuracy, region);
            for (Scene.SceneAccuracy target : ACCURACY_ORDER) {
                if (accuracyMap.containsKey(target)) {
                    return target;
                }
            }
            // Reached when none of the three listed levels has a region left.
            return Scene.SceneAccuracy.SCENE_ACCURACY_LOW;
        }

        Scene.SceneAccuracy removeAndPick(RegionListener region, Scene.SceneAccuracy accuracy) {
            accuracyMap.remove(accuracy, region);
            for (Scene.SceneAccuracy target : ACCURACY_ORDER) {
                if (accuracyMap.containsKey(target)) {
                    return target;
                }
            }
            return Scene.SceneAccuracy.SCENE_ACCURACY_LOW;
        }
    }

    /**
     * Holds the region weakly; once it has been collected the region is removed.
     */
    private final class RegionHandle
        implements RegionListener {

        /**
         * Because the reference is weak, registering here does not on its own keep the caller's
         * region reachable.
         */
        private final WeakReference<RegionListener> regionRef;
        /**
         * The hash is captured at construction so the entry can still be removed from regions
         * after the reference is cleared.
         */
        private final int regionHash;
        private final Collection<Scene.DeviceDesc> devices;
        /**
         * Holds the accuracy requested at start; removeRegion uses it to find this handle's entry
         * in each tracker.
         */
        private Scene.SceneAccuracy accuracy;

        /**
         * Holds the distinct detector types of the region's devices, computed once; they decide
         * which trackers are updated on start and removal.
         */
        private final Collection<DetectorType> types;

        RegionHandle(RegionListener region, Collection<Scene.DeviceDesc> devices,
                              Scene.SceneAccuracy accuracy) {
            this.regionRef = new WeakReference<>(region);
            this.regionHash = region.hashCode();
            this.devices = devices;
            this.accuracy = accuracy;
            types = new HashSet<>();
            for (Scene.DeviceDesc desc : devices) {
                types.add(desc.getType());
            }
        }

        /**
         * Returns null once the region has been collected and in that case unregisters it, which
         * also removes its devices and scene records; callers then skip the callback.
         */
        private RegionListener getRegion() {
            RegionListener ret = regionRef.get();
            if (ret == null) {
                removeRegion(regionHash);
            }
            return ret;
        }

        @Override
        public void onRegionEnter() {
            RegionListener region = getRegion();
            if (region != null) {
                region.onRegionEnter();
            }
        }

        @Override
        public void onSceneEnter(Scene scene) {
            RegionListener region = getRegion();
            if (region != null) {
                region.onSceneEnter(scene);
            }
        }

        @Override
        public void onRegionExit() {
            RegionListener region = getRegion();
            if (region != null) {
                region.onRegionExit();
            }
        }

        @Override
        public void onSceneExit(Scene scene) {
            RegionListener region = getRegion();
            if (region != null) {
                region.onSceneExit(scene);
            }
        }

        Collection<DetectorType> getTypes() {
            return types;
        }
    }
}
