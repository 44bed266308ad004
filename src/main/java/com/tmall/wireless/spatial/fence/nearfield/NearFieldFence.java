/*
 * Near-field fence that collects scenes into a region builder and keeps a strength score, the
 * intensity, from the strongest readings seen since its last reset. The manager builds the region
 * from regionBuilder and feeds each detected scene to updateIntensity, while leaving or stopping
 * clears the readings through onStateChanged. COMPARATOR orders fences by level, then by
 * intensity.
 */
package com.tmall.wireless.spatial.fence.nearfield;

import com.tmall.wireless.spatial.SpatialMath;
import com.tmall.wireless.spatial.support.MessageFormatter;
import com.tmall.wireless.spatial.fence.SpatialFence;
import com.garroto.sentry.Region;
import com.garroto.sentry.RegionBuilder;
import com.garroto.sentry.Scene;
import com.garroto.sentry.detector.DetectorType;
import com.garroto.sentry.device.BeaconDeviceDesc;
import com.garroto.sentry.device.WifiListDeviceDesc;

import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class NearFieldFence extends SpatialFence {
    public final int level;
    final HashSet<NearFieldScene> scenes;
    public static final Comparator<NearFieldFence> COMPARATOR;
    /**
     * MAX_ARBITRATE_TIME is twice this, 6000.
     */
    public static final long ARBITRATE_TIME = 3000;
    public static final long MAX_ARBITRATE_TIME = ARBITRATE_TIME + ARBITRATE_TIME;
    /**
     * Incremented by the manager each time a region is successfully built from regionBuilder.
     */
    final AtomicInteger buildCount;
    final RegionBuilder regionBuilder;
    /**
     * Set by the manager's addFence and cleared back to null by its removeFence.
     */
    Region region;
    private int intensity;
    /**
     * Integer.MIN_VALUE in either reading means nothing of that kind has been seen since the last
     * reset.
     */
    private int beaconRssi;
    private int hotspotRssi;
    private final boolean hasWifi;
    private final boolean hasBeacon;

    /**
     * A beacon reading wins over a hotspot reading; e.g. beacon rssi -70 feeds (-70+100)/50 = 0.6
     * to the sigmoid, scaled by 99. With no reading the result is 1, and the float is truncated
     * toward zero.
     */
    private int computeIntensity(MessageFormatter formatter) {
        float intensity = 1.0f;
        if (beaconRssi != Integer.MIN_VALUE) {
            intensity = 99 * SpatialMath.Sigmoid.compute((beaconRssi + 100) / 50f);
            formatter.format("NearFieldFence", "beacon rssi", beaconRssi + "->" + intensity);
        } else if (hotspotRssi != Integer.MIN_VALUE) {
            intensity = 45 * SpatialMath.Sigmoid.compute((hotspotRssi + 90) / 60f);
            formatter.format("NearFieldFence", "hotspot rssi", hotspotRssi + "->" + intensity);
        }
        return (int)intensity;
    }

    public NearFieldFence(String key, HashSet<NearFieldScene> scenes, int level) {
        super(key);

        buildCount = new AtomicInteger(0);
        this.intensity = 0;
        this.beaconRssi = Integer.MIN_VALUE;
        this.hotspotRssi = Integer.MIN_VALUE;

        this.level = level;
        this.scenes = scenes;
        boolean hasWifi = false;
        boolean hasBeacon = false;
        regionBuilder = new RegionBuilder().setName(key).configSceneAccuracy(Scene.SceneAccuracy.SCENE_ACCURACY_FAST);
        // Null scenes are skipped; every other scene is added to the builder and marks whether a
        // beacon or Wi-Fi list scene is present.
        for (NearFieldScene scene : scenes) {
            if (null != scene) {
                if (DetectorType.BEACON == scene.getType()) hasBeacon = true;
                else if (DetectorType.WIFI_LIST == scene.getType()) hasWifi = true;
                regionBuilder.addScene(scene);
            }
        }
        this.hasBeacon = hasBeacon;
        this.hasWifi = hasWifi;
    }

    /**
     * Sonic sets a fixed 10000 and returns at once; beacon and hotspot keep the strongest rssi so
     * far, e.g. -80 then -60 keeps -60, and the score is recomputed. A later beacon or hotspot
     * detection replaces the 10000 with the computed value.
     */
    final int updateIntensity(NearFieldScene scene, MessageFormatter formatter) {
        try {
            final DetectorType type = scene.getType();
            int rssi;
            switch (type) {
                case SONIC:
                    intensity = 10000;
                    return intensity;
                case BEACON:
                    rssi = ((BeaconDeviceDesc) scene.getDesc()).getRssi();
                    beaconRssi = rssi > beaconRssi ? rssi : beaconRssi;
                    break;
                case WIFI_LIST:
                    rssi = ((WifiListDeviceDesc) scene.getDesc()).getRssi();
                    hotspotRssi = rssi > hotspotRssi ? rssi : hotspotRssi;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // a descriptor of an unexpected kind leaves the stored readings as they are
        }
        intensity = computeIntensity(formatter);
        return intensity;
    }

    @Override protected void onStateChanged(State state) {
        // Resetting on exit or stop makes the next entry start from no readings and zero intensity
        // instead of the old maxima.
        if (state == State.OUTSIDE || state == State.STOPPED) {
            beaconRssi = hotspotRssi = Integer.MIN_VALUE;
            intensity = 0;
        }
    }

    public final int getIntensity() {
        return intensity;
    }

    @Override
    public Type getType() {
        return Type.NEARFIELD_FENCE;
    }

    static {
        COMPARATOR = new Comparator<NearFieldFence>() {
            public int compare(NearFieldFence lhs, NearFieldFence rhs) {
                return compareFences(lhs, rhs);
            }

            private int compareFences(NearFieldFence a, NearFieldFence b) {
                // Higher level sorts first, e.g. levels 2 and 1 give 1-2 = -1 so the level 2 fence
                // comes first; equal levels fall back to higher intensity first.
                int level = b.level - a.level;
                if (0 == level) {
                    level = b.getIntensity() - a.getIntensity();
                }
                return level;
            }
        };
    }
}
