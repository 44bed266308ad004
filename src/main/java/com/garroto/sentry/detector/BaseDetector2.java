/*
 * Keeps a count of registered device descriptors keyed by their distinguisher, and runs a
 * repeating scan loop on the supplied Handler while that count is above zero. addDevice starts the
 * loop when the total goes from 0 to 1, and removeDevice stops it when the total falls back to 0.
 * scanTask calls the subclass doScan and then reposts itself after the delay from getScanInterval.
 * Subclasses report matches with reportDevice and post each sighting to an optional observer that
 * is held weakly.
 */
package com.garroto.sentry.detector;

import android.content.Context;
import android.os.Handler;

import com.garroto.sentry.PureDetectorObserver;
import com.garroto.sentry.Scene;
import com.garroto.sentry.log.Logger2;
import com.garroto.sentry.scan.DeviceReporter;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDetector2<T extends Scene.DeviceDesc> {

    private final Handler handler;
    private final Context context;
    private final DeviceReporter reporter;
    private final Map<String, DeviceEntry> devices = new ConcurrentHashMap<String, DeviceEntry>();
    private WeakReference<PureDetectorObserver<T>> observerRef = null;
    private boolean inBackground = false;
    private Scene.SceneAccuracy accuracy = Scene.SceneAccuracy.SCENE_ACCURACY_LOW;
    private DetectorTiming timing;

    /**
     * Adds up the counts of every entry. Entries stay in the map after their count reaches zero,
     * so this sum is the test for whether anything is registered.
     */
    private int getTotalCount() {
        int total = 0;
        for (String key : devices.keySet()) {
            total += devices.get(key).getCount();
        }
        return total;
    }

    private void startScanLoop() {
        Logger2.debug("Detector", "firstDeviceAdded", getType());
        handler.post(scanTask);
    }

    private void stopScanLoop() {
        Logger2.debug("Detector", "deviceAllRemoved", getType());
        handler.removeCallbacks(scanTask);
    }

    /**
     * Checks the total before scanning, so a loop that outlives its last registration ends without
     * rescheduling itself. Accuracy is read on each run, so a new setAccuracy value changes the
     * next delay.
     */
    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            if (getTotalCount() > 0) {
                doScan();
                handler.postDelayed(scanTask, getScanInterval(accuracy));
            }
        }
    };

    // Counts how many registrations share one distinguisher.
    private final class DeviceEntry {
        private AtomicInteger count = new AtomicInteger(0);
        private T device;

        void unregister() {
            count.decrementAndGet();
        }

        /**
         * Keeps the most recently registered descriptor for this distinguisher, replacing any
         * earlier one. The count records how many registrations are still outstanding.
         */
        void register(T device) {
            this.device = device;
            count.incrementAndGet();
        }

        int getCount() {
            return count.get();
        }
    }

    /**
     * Can return a descriptor whose count has dropped to zero, because entries are not removed
     * from the map.
     */
    protected final T getDevice(String name) {
        DeviceEntry entry = devices.get(name);
        return entry == null ? null : entry.device;
    }

    public BaseDetector2(Context context, DeviceReporter reporter, Handler handler) {
        this.handler = handler;
        this.context = context;
        this.reporter = reporter;
    }

    public final BaseDetector2 addDevice(Scene.DeviceDesc device) {
        DeviceEntry entry = devices.get(device.getDistinguisher());
        if (null == entry) {
            entry = new DeviceEntry();
            devices.put(device.getDistinguisher(), entry);
        }
        entry.register((T) device);

        // Posts scanTask only when this call moves the total from 0 to 1. For example, adding the
        // same device twice gives totals 1 and then 2, so only the first call starts the loop.
        if (getTotalCount() == 1) {
            startScanLoop();
        }
        return this;
    }

    protected abstract void doScan();

    public void setObserver(PureDetectorObserver<T> observer) {
        // The weak reference does not keep the observer alive, and getObserver returns null once
        // the observer is collected.
        this.observerRef = new WeakReference<PureDetectorObserver<T>>(observer);
    }

    public final void setAccuracy(Scene.SceneAccuracy accuracy) {
        Logger2.debug("Detector", "setAccuracy", accuracy, getType());
        this.accuracy = accuracy;
    }

    public final void setTiming(DetectorTiming timing) {
        this.timing = timing;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public static final class DetectorTiming {
        public long // miliseconds
                interval,
                timeout;
    }

    protected final long getScanTimeout() {
        return timing != null ? timing.timeout : getScanDuration();
    }

    /**
     * With no timing set, FAST gives 12000 ms, LOW (the default) gives 60000 ms and any other
     * accuracy gives 30000 ms. In the background the shift doubles the value, so FAST becomes
     * 24000 ms.
     */
    protected long getScanInterval(Scene.SceneAccuracy accuracy) {
        long interval = 30000;
        if (timing != null) {
            interval = timing.interval;
        } else {
            switch (accuracy) {
                case SCENE_ACCURACY_FAST:
                    interval = 12000;
                    break;

                case SCENE_ACCURACY_LOW:
                    interval = 60000;
                    break;

                default:
                    break;
            }
        }

        return isInBackground() ? interval << 1 : interval;
    }

    public final BaseDetector2 removeDevice(Scene.DeviceDesc device) {
        DeviceEntry entry = devices.get(device.getDistinguisher());
        // Decrements only a positive count, so extra removals cannot make it negative. Removing an
        // unknown descriptor still stops the loop if the total is zero.
        if (entry != null && entry.getCount() > 0) {
            entry.unregister();
        }

        if (getTotalCount() == 0) {
            stopScanLoop();
        }

        return this;
    }

    protected abstract void release();

    public abstract DetectorType getType();

    protected abstract long getScanDuration();

    protected final void reportDevice(T device) {
        reporter.onDeviceAppear(device);
    }

    protected final Context getContext() {
        return this.context;
    }

    protected final boolean isInBackground() {
        return inBackground;
    }

    protected final Handler getHandler() {
        return handler;
    }

    public PureDetectorObserver<T> getObserver() {
        return observerRef == null ? null : observerRef.get();
    }
}
