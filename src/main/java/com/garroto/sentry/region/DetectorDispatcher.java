/*
 * Keeps one detector per DetectorType, created when addDevices first sees a device of that type,
 * and sends device additions and removals, accuracy, timing and observer settings to it. Observers
 * and timings are stored per type even before the detector exists, so createDetector can apply
 * them when it builds one. An accuracy change sent to a type with no detector yet is dropped.
 * Every detector gets the same worker-thread handler from the constructor and reports to the same
 * DeviceReporter.
 */
package com.garroto.sentry.region;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.garroto.sentry.PureDetectorObserver;
import com.garroto.sentry.Scene;
import com.garroto.sentry.core.DetectorManager;
import com.garroto.sentry.scan.DeviceReporter;
import com.garroto.sentry.detector.BaseDetector2;
import com.garroto.sentry.detector.BeaconDetector;
import com.garroto.sentry.detector.DetectorType;
import com.garroto.sentry.detector.SonicDetector2;
import com.garroto.sentry.detector.WifiListDetector;
import com.garroto.sentry.detector.WifiP2pDetector;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class DetectorDispatcher
    implements DetectorManager {

    /**
     * Holds at most one detector per type; createDetector adds entries and this class never
     * removes them.
     */
    private final Map<DetectorType, BaseDetector2> detectors = new ConcurrentHashMap<>();
    /**
     * Observers are kept per type so that a detector created later picks up one registered before
     * it existed.
     */
    private WeakHashMap<DetectorType, PureDetectorObserver> observers = new WeakHashMap<>();

    /**
     * Stores timing per type; setTiming reuses and changes the same DetectorTiming object, and
     * createDetector hands it to detectors built later.
     */
    private final HashMap<DetectorType, BaseDetector2.DetectorTiming> detectorSettings = new HashMap<>();

    private DeviceReporter sceneAnalyzer;
    private Context context;
    private Handler handler;
    private HandlerThread handlerThread;

    public DetectorDispatcher(Context ctx, DeviceReporter sceneAnalyzer) {
        this.context = ctx;
        this.sceneAnalyzer = sceneAnalyzer;
        // Each dispatcher starts one worker thread, and the handler bound to its looper is passed
        // to every detector this class creates.
        handlerThread = new HandlerThread("Sentry-Detecting-Worker");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Builds the detector and sets its accuracy. It attaches the stored observer only if the new
     * detector has none, puts the detector in the map, then applies any stored timing, so earlier
     * registerObserver and setTiming calls take effect.
     */
    private BaseDetector2 createDetector(DetectorType type, Scene.SceneAccuracy accuracy) {
        BaseDetector2 detector = null;
        switch (type) {
            case WIFI_LIST:
                detector = new WifiListDetector(context, sceneAnalyzer, handler);
                break;
            case WIFI_P2P:
                detector = new WifiP2pDetector(context, sceneAnalyzer, handler);
                break;
            case SONIC:
                detector = new SonicDetector2(context, sceneAnalyzer, handler);
                break;
            case BEACON:
                detector = new BeaconDetector(context, sceneAnalyzer, handler);
                break;
        }
        detector.setAccuracy(accuracy);
        if (detector.getObserver() == null) {
            PureDetectorObserver observer = observers.get(detector.getType());
            if (observer != null) {
                detector.setObserver(observer);
            }
        }
        detectors.put(type, detector);
        if (detectorSettings.containsKey(type)) {
            BaseDetector2.DetectorTiming detectorSetting = detectorSettings.get(type);
            detector.setTiming(detectorSetting);
        }
        return detector;
    }

    /**
     * Stores the observer under its detector type, replacing any earlier one for that type, and
     * attaches it at once if that type's detector already exists.
     */
    public <T extends Scene.DeviceDesc> void registerObserver(PureDetectorObserver<T> observer) {
        observers.put(observer.getDetectorType(), observer);
        BaseDetector2 detector = detectors.get(observer.getDetectorType());
        if (detector != null) {
            detector.setObserver(observer);
        }
    }

    /**
     * Changes only an existing detector; the accuracy is not stored, so a detector created later
     * starts with the accuracy passed to addDevices.
     */
    @Override
    public void setAccuracy(Scene.SceneAccuracy accuracy, DetectorType type) {
        BaseDetector2 detector = detectors.get(type);
        if (detector != null) {
            detector.setAccuracy(accuracy);
        }
    }

    /**
     * Creates or updates the stored timing for the type, then pushes it to the existing detector.
     * Example: setTiming(WIFI_LIST, 5000, 2000) before any Wi-Fi device is added is kept and
     * applied when createDetector builds that detector.
     */
    public final void setTiming(DetectorType type, long interval, long timeout) {
        BaseDetector2.DetectorTiming timing = detectorSettings.get(type);
        if (timing == null) {
            timing = new BaseDetector2.DetectorTiming();
            detectorSettings.put(type, timing);
        }
        timing.interval = interval;
        timing.timeout = timeout;
        BaseDetector2 detector = detectors.get(type);
        if (detector != null) {
            detector.setTiming(timing);
        }
    }

    /**
     * Skips devices whose type has no detector; this method never removes a detector from the map.
     */
    @Override
    public void removeDevices(Collection<Scene.DeviceDesc> devices) {
        if (devices == null) {
            return;
        }
        for (Scene.DeviceDesc desc : devices) {
            BaseDetector2 detector = detectors.get(desc.getType());
            if (detector != null) {
                detector.removeDevice(desc);
            }
        }
    }

    /**
     * The accuracy only counts when a device's type has no detector yet and one is created;
     * existing detectors keep their accuracy here. A null collection does nothing.
     */
    @Override
    public void addDevices(Collection<Scene.DeviceDesc> devices, Scene.SceneAccuracy accuracy) {
        if (devices == null) {
            return;
        }
        for (Scene.DeviceDesc desc : devices) {
            BaseDetector2 detector = detectors.get(desc.getType());
            if (detector == null) {
                detector = createDetector(desc.getType(), accuracy);
            }
            detector.addDevice(desc);
        }
    }

    /**
     * Passes the flag unchanged to setInBackground of every detector in the map at the time.
     */
    public void setActive(boolean active) {
        for (DetectorType type : detectors.keySet()) {
            BaseDetector2 detector = detectors.get(type);
            detector.setInBackground(active);
        }
    }
}
