/*
 * Runs near-field fences on the Sentry region detector. addFence builds a region per fence, maps
 * it to a weak reference of the fence and raises scanning to the L1 level; the scene observer
 * looks fences up by region to update intensity, report scenes, and enter or leave fences.
 * Foreground and background callbacks from the engine move Sentry out of and into background mode.
 * The foreground flag, shared by addFence and the scan tasks, keeps L1 from being posted again
 * while it is set.
 */
package com.tmall.wireless.spatial.fence.nearfield;

import android.content.Context;
import android.os.Handler;

import com.tmall.wireless.spatial.SpatialEngine2;
import com.tmall.wireless.spatial.adapter.ILocationRecorder;
import com.tmall.wireless.spatial.support.SpatialConfig;
import com.tmall.wireless.spatial.support.SpatialScheduler;
import com.tmall.wireless.spatial.fence.FenceStrategy;
import com.tmall.wireless.spatial.fence.SpatialFence;
import com.garroto.sentry.Region;
import com.garroto.sentry.RegionObserver;
import com.garroto.sentry.Scene;
import com.garroto.sentry.Sentry;
import com.garroto.sentry.detector.DetectorType;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class NearFieldFenceManager extends FenceStrategy<NearFieldFence> {
    /**
     * Weak values mean this map never keeps a fence alive; once one is collected its region's
     * callbacks find null and are ignored. Every access is synchronized on the map.
     */
    private final HashMap<Region, WeakReference<NearFieldFence>> fenceRegions;
    private final RegionObserver sceneObserver;
    private boolean foreground;

    /**
     * These defaults are not sent to Sentry here; the detectors are configured only when the L1 or
     * L2 task runs.
     */
    private long beaconScanPeriod;
    private long beaconScanDuration;
    private long wifiScanPeriod;
    private long wifiScanDuration;

    /**
     * Lets code outside this package create a NearFieldDevice, whose constructor is
     * package-private.
     */
    public static final NearFieldDevice wrapDevice(Scene.DeviceDesc desc) {
        return new NearFieldDevice(desc);
    }

    private final Runnable switchToL1Task;
    private final Runnable switchToL2Task;
    private final Runnable exitBackgroundTask;
    private final Runnable enterBackgroundTask;

    public NearFieldFenceManager(SpatialEngine2 context, ILocationRecorder checker, SpatialScheduler scheduler) {
        super(context, checker, scheduler);
        fenceRegions = new HashMap<>();
        this.foreground = false;
        beaconScanPeriod = 30000;
        beaconScanDuration = 7000;
        wifiScanPeriod = 30000;
        wifiScanDuration = 3000;

        // L1: scan settings for the foreground, falling back to L2 after two beacon periods
        switchToL1Task = new Runnable() {
            @Override
            public void run() {
                final SpatialConfig config = getClient().getConfig();
                // If config flag 2 is off nothing is configured and L2 is not scheduled; clearing
                // foreground lets the next addFence post L1 again.
                if (!config.isEnabled(2)) {
                    foreground = false;
                } else {
                    // Config values 4, 10, 1 and 7 become beacon duration, Wi-Fi duration, beacon
                    // period and Wi-Fi period.
                    beaconScanDuration = config.getValueLong(4);
                    wifiScanDuration = config.getValueLong(10);
                    beaconScanPeriod = config.getValueLong(1);
                    wifiScanPeriod = config.getValueLong(7);
                    Sentry.configDetector(DetectorType.BEACON, beaconScanPeriod, beaconScanDuration);
                    Sentry.configDetector(DetectorType.WIFI_LIST, wifiScanPeriod, wifiScanDuration);
                    // switchToL2Task is read here at run time, after the constructor has assigned
                    // it; e.g. a 30000 beacon period posts L2 after 60000.
                    getScheduler().postDelayed(switchToL2Task, beaconScanPeriod << 1);
                    getClient().getFormatter().format("NearFieldFenceWorker", "Switch to PW L1", beaconScanPeriod);
                }
            }
        };
        switchToL2Task = new Runnable() {
            @Override
            public void run() {
                // Clearing foreground means the next successful addFence raises the scan level
                // back to L1.
                foreground = false;
                final SpatialConfig config = getClient().getConfig();
                // L2 reads config values 5, 11, 2 and 8 in the same roles as L1.
                beaconScanDuration = config.getValueLong(5);
                wifiScanDuration = config.getValueLong(11);
                beaconScanPeriod = config.getValueLong(2);
                wifiScanPeriod = config.getValueLong(8);
                Sentry.configDetector(DetectorType.BEACON, beaconScanPeriod, beaconScanDuration);
                Sentry.configDetector(DetectorType.WIFI_LIST, wifiScanPeriod, wifiScanDuration);
                getClient().getFormatter().format("NearFieldFenceWorker", "Switch to PW L2", beaconScanPeriod);
            }
        };
        exitBackgroundTask = new Runnable() {
            @Override
            public void run() {
                Sentry.exitBackground();
                // Setting the flag before L1 runs stops addFence from posting a second L1 during
                // the 2000 delay.
                foreground = true;
                getScheduler().postDelayed(switchToL1Task, 2000);
            }
        };
        enterBackgroundTask = new Runnable() {
            @Override
            public void run() {
                Sentry.enterBackground();
            }
        };

        this.sceneObserver = new NearFieldSceneObserver(scheduler.getHandler());

        // The engine is handed the two background-mode tasks to run from its foreground and
        // background callbacks.
        context.addForegroundCallback(exitBackgroundTask);
        context.addBackgroundCallback(enterBackgroundTask);
    }

    @Override public void removeFence(NearFieldFence fence) {
        // Removing twice, or removing a fence that was never built, takes the else branch and only
        // logs.
        synchronized (fenceRegions) {
            if (null != fence.region) {
                fenceRegions.remove(fence.region);
                fence.region.destroy();
                fence.region = null;
                getClient().getFormatter().format("NearFieldFenceWorker", "gene", "remove fence", fence.name, fence.buildCount);
            } else {
                getClient().getFormatter().format("NearFieldFenceWorker", "remove fence when region is missing");
            }
        }
    }

    @Override public boolean addFence(Context context, NearFieldFence fence) {
        boolean added = false;
        synchronized (fenceRegions) {
            // Each call builds a fresh region with the shared observer; a null result leaves added
            // false and records nothing.
            fence.region = fence.regionBuilder.build(context, sceneObserver);
            if (null != fence.region) {
                fence.buildCount.incrementAndGet();
                getClient().getFormatter().format("NearFieldFenceWorker", "gene", fence.name, fence.buildCount.get() + "->" + fence.region.hashCode());
                // Only the first add while the flag is clear posts L1 at once; later adds while it
                // is set skip it.
                if (!foreground) {
                    foreground = true;
                    getScheduler().postDelayed(switchToL1Task, 0);
                }
                // Keyed by the region object, which is how the observer's callbacks find this
                // fence.
                fenceRegions.put(fence.region, new WeakReference<>(fence));
                getClient().getFormatter().format("NearFieldFenceWorker", "add fence--------------->", fence.name);
                for (NearFieldScene scene : fence.scenes) {
                    getClient().getFormatter().format("NearFieldFenceWorker", scene.getName(), scene.getDesc().getDistinguisher());
                }
                getClient().getFormatter().format("NearFieldFenceWorker", "add fence---------------<");
                added = true;
            }
        }
        return added;
    }

    private final class NearFieldSceneObserver extends RegionObserver {
        public NearFieldSceneObserver(Handler handler) {
            super(handler);
        }

        @Override protected void onLeaveRegion(Region region) {
            NearFieldFence fence;
            // The lookup is done under the map lock, but leaveFence runs after the lock is
            // released.
            synchronized (fenceRegions) {
                final WeakReference<NearFieldFence> weak = fenceRegions.get(region);
                if (null == weak) {
                    fence = null;
                } else {
                    fence = weak.get();
                }
            }

            if (null != fence) {
                NearFieldFenceManager.this.leaveFence(fence);
            }
        }

        @Override
        protected void onSceneDetected(Region region, Scene scene, String hintText) {
            getClient().getFormatter().format("NearFieldFenceWorker", "scene detected",
                    scene.getName(), scene.getDesc().getDistinguisher());

            NearFieldFence fence;
            synchronized (fenceRegions) {
                final WeakReference<NearFieldFence> weak = fenceRegions.get(region);
                if (null == weak) {
                    fence = null;
                } else {
                    fence = weak.get();
                }
            }
            // Scenes not built as NearFieldScene, or regions whose fence is gone, are ignored.
            if (null != fence && scene instanceof NearFieldScene) {
                NearFieldScene nearFieldScene = (NearFieldScene) scene;
                nearFieldScene.detectedTime = System.currentTimeMillis();
                // Intensity is updated before reportScene so the report sees the new value;
                // enterFence runs only from OUTSIDE, so repeat detections while inside only
                // report.
                fence.updateIntensity(nearFieldScene, getClient().getFormatter());
                NearFieldFenceManager.this.reportScene(fence, nearFieldScene);
                if (fence.getState() == SpatialFence.State.OUTSIDE) {
                    NearFieldFenceManager.this.enterFence(fence);
                }
            }
        }

        @Override protected void onSceneLost(Region region, Scene scene) {
            NearFieldFence fence;
            synchronized (fenceRegions) {
                final WeakReference<NearFieldFence> weak = fenceRegions.get(region);
                if (null == weak) {
                    fence = null;
                } else {
                    fence = weak.get();
                }
            }

            if (null != fence && scene instanceof NearFieldScene) {
                NearFieldScene nearFieldScene = (NearFieldScene) scene;
                NearFieldFenceManager.this.notifySceneLost(fence, nearFieldScene);
            }
        }
    }
}
