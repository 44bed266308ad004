/*
 * Holds a lazily created process-wide instance that wires a DetectorDispatcher, a RegionManager
 * and a SceneRecorder together; the public static methods forward to the dispatcher and silently
 * do nothing until ensureInitialized or initExplicitly has created the instance.
 */
package com.garroto.sentry;

import android.content.Context;

import com.garroto.sentry.scan.ScanScheduler;
import com.garroto.sentry.region.DetectorDispatcher;
import com.garroto.sentry.region.RegionManager;
import com.garroto.sentry.region.SceneRecorder;
import com.garroto.sentry.detector.DetectorType;
import com.garroto.sentry.log.Logger2;
import com.garroto.sentry.util.DetectorLifecycleListener;
import com.garroto.sentry.util.SentryErrorListener;

final public class Sentry {

    /**
     * When true, illegalState throws instead of logging.
     */
    public static boolean debugMode = false;

    private static SentryErrorListener errorListener;
    private static Sentry instance;

    public static DetectorLifecycleListener lifecycleListener;

    private final DetectorDispatcher detectorManager;

    private final RegionManager detectorHub = new RegionManager();

    private final SceneRecorder sceneRegistry = new SceneRecorder();

    private Sentry(Context context) {
        detectorManager = new DetectorDispatcher(context, sceneRegistry);
        // The region manager needs both the dispatcher and the scene recorder, and the dispatcher
        // was given the same recorder, so all three share one recorder.
        detectorHub.setDetectorManager(detectorManager).setSceneDispatcher(sceneRegistry);
    }

    static Sentry getInstance() {
        return instance;
    }

    /**
     * The lock makes concurrent first calls create a single instance; a null context before
     * initialization leaves it null and returns false, and once created, later calls ignore their
     * context.
     */
    static boolean ensureInitialized(Context context) {
        synchronized (Sentry.class) {
            if (instance == null && context != null) {
                instance = new Sentry(context.getApplicationContext());
            }
        }

        return instance != null;
    }

    public static void configDetector(DetectorType type, long duration, long sleep) {
        if(instance != null) {
            instance.detectorManager.setTiming(type, duration, sleep);
        }
    }

    public static void enterBackground() {
        if(Sentry.getInstance() != null){
            Sentry.getInstance().detectorManager.setActive(true);
        }
    }

    public static void exitBackground() {
        if(Sentry.getInstance() != null){
            Sentry.getInstance().detectorManager.setActive(false);
        }
    }

    /**
     * In debug mode the IllegalStateException propagates to the caller; otherwise the message is
     * logged under the module tag and execution continues.
     */
    public static void illegalState(String module, Object msg) {
        if (Sentry.debugMode) {
            throw new IllegalStateException(String.valueOf(msg));
        }

        Logger2.error(module, msg);

        if (Sentry.errorListener != null) {
            String message = module + ">>>" + msg.toString();
        }
    }

    public static void initExplicitly(Context context) {
        ensureInitialized(context);
    }

    public static <T extends Scene.DeviceDesc> void setPureDetectorObserver(PureDetectorObserver<T> observer) {
        if(Sentry.getInstance() != null) {
            Sentry.getInstance().detectorManager.registerObserver(observer);
        }
    }

    /**
     * Exposes the region manager only through the ScanScheduler interface.
     */
    public ScanScheduler getHub() {
        return detectorHub;
    }
}
