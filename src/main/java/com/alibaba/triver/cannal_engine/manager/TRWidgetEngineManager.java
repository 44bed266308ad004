/*
 * Process-wide singleton that keeps at most one engine object per WidgetEngine type.
 * initEngineIfNecessary creates the engine by reflection from the static class table on first use,
 * or initializes an existing one that is not yet initialized. It replaces an initialized engine
 * when the framework version in the global pool compares as newer than the engine's own. getEngine
 * only reads the map and never creates anything.
 */
package com.alibaba.triver.cannal_engine.manager;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.triver.framework.WidgetFrameworkUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tb.ModuleInitializer;

public class TRWidgetEngineManager {

    public enum WidgetEngine {
        V2,
        V3,
        V3_VUE
    }

    /**
     * Maps each type to its current engine; an engine replaced in initEngineIfNecessary is
     * destroyed after the new one is stored.
     */
    private volatile Map<WidgetEngine, TRWidgetEngine> engines = new ConcurrentHashMap<>();
    private static Map<WidgetEngine, Class<? extends TRWidgetEngine>> engineClasses = new ConcurrentHashMap<>();

    static {
        ModuleInitializer.register(1923665018);
        engineClasses.put(WidgetEngine.V2, TRWidgetEngineV2.class);
        engineClasses.put(WidgetEngine.V3, TRWidgetEngineV3.class);
        engineClasses.put(WidgetEngine.V3_VUE, TRWidgetEngineV3Vue.class);
    }

    private static volatile TRWidgetEngineManager instance;

    /**
     * Synchronized on the class, so two threads racing on first access cannot create two managers.
     */
    public synchronized static TRWidgetEngineManager getInstance() {
        if (null == instance) {
            instance = new TRWidgetEngineManager();
        }
        return instance;
    }

    public TRWidgetEngine getEngine(WidgetEngine type) {
        return engines.get(type);
    }

    /**
     * The mapped class must have an accessible no-argument constructor; any failure is logged and
     * yields null, which callers must handle.
     */
    private TRWidgetEngine newEngineInstance(WidgetEngine type) {
        try {
            return engineClasses.get(type).newInstance();
        } catch (Throwable throwable) {
            RVLogger.e("TRWidgetEngineManager", "newEngineInstance failed", throwable);
        }
        return null;
    }

    /**
     * Synchronized on the manager, so concurrent callers cannot both create or upgrade the same
     * type; the final result is whatever the map holds and may be null if creation failed.
     */
    public synchronized TRWidgetEngine initEngineIfNecessary(WidgetEngine engineType) {
        RVTraceUtils.traceBeginSection("TRWidgetEngineManager.initEngineIfNecessary");
        TRWidgetEngine currentEngine = getEngine(engineType);
        if (null != currentEngine) {
            boolean currentEngineHasInit = currentEngine.isInitialized();
            if (!currentEngineHasInit) {
                currentEngine.init();
            } else {
                String version = WidgetFrameworkUtils.getWidgetFrameworkVersion(currentEngine.getFrameworkName());
                // 需要升级framework版本
                if (!TextUtils.isEmpty(version)) {
                    // The upgrade happens only when the pool reports a non-empty version and
                    // compareVersion ranks it above currentEngine.getVersion(); an equal or older
                    // pool version keeps the current engine.
                    if (RVResourceUtils.compareVersion(version, currentEngine.getVersion()) > 0) {
                        RVLogger.w("TRWidgetEngineManager", "WidgetRuntimeVersion[" + engineType.name() + "]. Framework in GlobalPool's Version( " + version + ") is newer than currentEngine's(" + currentEngine.getVersion() + ").needUpdate!");
                        // The new engine is initialized and stored before the old one is
                        // destroyed, so the map points to the replacement by the time destroy()
                        // runs.
                        TRWidgetEngine latest = newEngineInstance(engineType);
                        if (null != latest) {
                            latest.init();
                            engines.put(engineType, latest);
                            currentEngine.destroy();
                        }
                        // Returns early with latest; if creation failed this is null even though
                        // the old engine is still in the map.
                        RVTraceUtils.traceEndSection("TRWidgetEngineManager.initEngineIfNecessary");
                        return latest;
                    }
                }
            }
        } else {
            RVLogger.w("TRWidgetEngineManager", "currentEngine is null, doInit.WidgetRuntimeVersion[" + engineType.name() + "].");
            TRWidgetEngine latest = newEngineInstance(engineType);
            if (null != latest) {
                // Here the engine is stored before init() runs, the reverse of the upgrade path,
                // so an unsynchronized getEngine caller can receive it while init() is in
                // progress.
                engines.put(engineType, latest);
                latest.init();
            }
        }
        RVTraceUtils.traceEndSection("TRWidgetEngineManager.initEngineIfNecessary");
        return engines.get(engineType);
    }
}
