/*
 * Holds what the fence clients share: settings read live from the host's config adapter by numeric
 * code, a log formatter, a scheduler, and one fence strategy per fence type, created in the
 * constructor with the engine itself. A scheduler the host does not give is made on a new handler
 * thread.
 */
package com.tmall.wireless.spatial;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.tmall.wireless.spatial.adapter.IConfigAdapter;
import com.tmall.wireless.spatial.adapter.ILocationRecorder;
import com.tmall.wireless.spatial.adapter.IUTAdapter;
import com.tmall.wireless.spatial.fence.FenceStrategy;
import com.tmall.wireless.spatial.fence.SpatialFence;
import com.tmall.wireless.spatial.fence.geo.GeoFenceDetector;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldFenceManager;
import com.tmall.wireless.spatial.support.MessageFormatter;
import com.tmall.wireless.spatial.support.SpatialConfig;
import com.tmall.wireless.spatial.support.SpatialScheduler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * 空间引擎: the settings (read through the host's config adapter), the log formatter, the
 * scheduler and one fence strategy per fence type, which the fence clients share.
 */
public class SpatialEngine2 {

    /**
     * Read on every flag or number call with no caching, so a changed host setting takes effect on
     * the next read.
     */
    private final IConfigAdapter configAdapter;
    private final SpatialScheduler scheduler;
    private final List<Runnable> foregroundCallbacks = new ArrayList<>();
    private final List<Runnable> backgroundCallbacks = new ArrayList<>();
    private final EnumMap<SpatialFence.Type, FenceStrategy> strategies = new EnumMap<>(SpatialFence.Type.class);

    private final SpatialConfig config = new SpatialConfig() {
        @Override
        public boolean isEnabled(int code) {
            // Code 2 and each named code read one boolean key with its own default; any other code
            // gives false.
            switch (code) {
                case 2:
                    return flag("NFPowerSaveEnabled", false);
                case CODE_SUPPORT_SONIC:
                    return flag("NFSonicEnabled", true);
                case CODE_SUPPORT_IBEACON:
                    return flag("NFBeaconEnabled", true);
                case CODE_SUPPORT_WIFI:
                    return flag("NFHotspotEnabled", true);
                case CODE_SUPPORT_IBEACON_RECORD:
                    return flag("NFBeaconRecordEnabled", false);
                default:
                    return false;
            }
        }

        @Override
        public long getValueLong(int code) {
            // Each listed code reads one numeric key with its own default; any other code gives 0.
            switch (code) {
                case 1:
                    return number("NFBeaconScanPeriodL1", 30000);
                case 2:
                    return number("NFBeaconScanPeriodL2", 60000);
                case 4:
                    return number("NFBeaconScanDurationL1", 7000);
                case 5:
                    return number("NFBeaconScanDurationL2", 7000);
                case 7:
                    return number("NFHotspotScanPeriodL1", 30000);
                case 8:
                    return number("NFHotspotScanPeriodL2", 60000);
                case 10:
                    return number("NFHotspotScanDurationL1", 3000);
                case 11:
                    return number("NFHotspotScanDurationL2", 3000);
                case CODE_CONFIG_BEACON_INTENSITY:
                    return number("NFArbitrateThreshold", 70);
                default:
                    return 0;
            }
        }
    };

    private final MessageFormatter formatter = new MessageFormatter() {
        @Override
        public String format(String sep, Object... messages) {
            // E.g. format("geo", "enter", 3) gives "geo | enter | 3".
            StringBuilder text = new StringBuilder(sep);
            for (Object message : messages) {
                text.append(" | ").append(message);
            }
            // The print flag is read on each call, and the text is returned whether or not it is
            // logged.
            if (flag("PrintLogEnabled", false)) {
                Log.d("Spatial", text.toString());
            }
            return text.toString();
        }
    };

    protected SpatialEngine2(IConfigAdapter configAdapter, IUTAdapter utAdapter, ILocationRecorder recorder,
                             SpatialScheduler scheduler) {
        this.configAdapter = configAdapter;
        // Resolved before the strategies are built, since they are given this.scheduler rather
        // than the argument, which may be null.
        this.scheduler = scheduler != null ? scheduler : newScheduler();
        // The strategies get this engine before the constructor ends; config and formatter are
        // already set, as field initialisers run before the constructor body.
        strategies.put(SpatialFence.Type.NEARFIELD_FENCE, new NearFieldFenceManager(this, recorder, this.scheduler));
        strategies.put(SpatialFence.Type.GEO_FENCE, new GeoFenceDetector(this, recorder, this.scheduler));
    }

    private static SpatialScheduler newScheduler() {
        HandlerThread thread = new HandlerThread("spatial_scheduler");
        // The thread must be started before getLooper, which gives null for a thread that is not
        // running; each engine made without a scheduler starts a thread of its own.
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        return new SpatialScheduler() {
            @Override
            public Handler getHandler() {
                return handler;
            }

            @Override
            public void post(Runnable fn) {
                handler.post(fn);
            }

            @Override
            public void postDelayed(Runnable fn, long delay) {
                handler.postDelayed(fn, delay);
            }
        };
    }

    private boolean flag(String key, boolean defaultValue) {
        // parseBoolean is true only for "true" in any case, so a null from the adapter reads as
        // false even where the default is true.
        return Boolean.parseBoolean(configAdapter.getConfig(key, String.valueOf(defaultValue)));
    }

    private long number(String key, long defaultValue) {
        try {
            return Long.parseLong(configAdapter.getConfig(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public final SpatialConfig getConfig() {
        return config;
    }

    public final MessageFormatter getFormatter() {
        return formatter;
    }

    public final FenceStrategy getStrategy(SpatialFence.Type type) {
        // Only the near-field and geo types are filled, so any other type gives null.
        return strategies.get(type);
    }

    /**
     * Run when the host app comes to the foreground (the host tells the engine).
     */
    public final void addForegroundCallback(Runnable callback) {
        // Callbacks are kept in the order added, and one added twice is kept twice.
        foregroundCallbacks.add(callback);
    }

    /**
     * Run when the host app goes to the background (the host tells the engine).
     */
    public final void addBackgroundCallback(Runnable callback) {
        backgroundCallbacks.add(callback);
    }
}
