/*
 * Stand-in for the AppMonitor SDK (com.alibaba.mtl.appmonitor.AppMonitor), which uploads
 * performance stats, alarms and counters to the monitoring server. Here the registered points
 * are kept in memory and each commit is checked against them and written to logcat.
 */
package com.alibaba.mtl.appmonitor;

import android.app.Application;
import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMonitor {
    private static final String TAG = "AppMonitor";

    private static final Map<String, MeasureSet> measures = new ConcurrentHashMap<String, MeasureSet>();
    private static final Map<String, DimensionSet> dimensions = new ConcurrentHashMap<String, DimensionSet>();
    private static Application application;
    private static boolean logEnabled;
    private static String channel;
    private static String appKey;

    public static synchronized void init(Application app) {
        application = app;
    }

    public static synchronized void destroy() {
        application = null;
        measures.clear();
        dimensions.clear();
    }

    public static void register(String module, String point, MeasureSet measureSet, DimensionSet dimensionSet) {
        String key = module + "/" + point;
        measures.put(key, measureSet != null ? measureSet : MeasureSet.create());
        dimensions.put(key, dimensionSet != null ? dimensionSet : DimensionSet.create());
    }

    /** Registers a point by its measure and dimension names. */
    public static void register(String module, String point, String[] measures, String[] dimensions, boolean isCommitDetail) {
        MeasureSet measureSet = MeasureSet.create();
        for (String name : measures) {
            measureSet.addMeasure(name);
        }
        DimensionSet dimensionSet = DimensionSet.create();
        for (String name : dimensions) {
            dimensionSet.addDimension(name);
        }
        register(module, point, measureSet, dimensionSet);
    }

    public static void setRequestAuthInfo(boolean security, String key, String secret) {
        // Only the app key is kept; the security flag and the secret are ignored here, while the
        // SDK uses them to authenticate the uploads it sends.
        appKey = key;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    /**
     * The flag is stored but never read: log() writes to logcat whether it is set or not, unlike
     * the SDK, where it turns the SDK's own logging on or off.
     */
    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    static void log(String type, String module, String point, Object value) {
        if (application == null) {
            Log.w(TAG, type + " " + module + "/" + point + " before init, dropped");
            return;
        }
        Log.d(TAG, type + " " + module + "/" + point + " " + value);
    }

    public static class Stat {
        public static void commit(String module, String point, DimensionValueSet dimensionValues, MeasureValueSet measureValues) {
            String key = module + "/" + point;
            MeasureSet measureSet = measures.get(key);
            if (measureSet == null) {
                Log.w(TAG, "stat " + key + " not registered, dropped");
                return;
            }
            if (measureValues != null) {
                for (String name : measureValues.getMap().keySet()) {
                    if (!measureSet.contains(name)) {
                        Log.w(TAG, "stat " + key + " has no measure " + name + ", dropped");
                        return;
                    }
                }
            }
            log("stat", module, point, (dimensionValues != null ? dimensionValues.getMap() : null) + " "
                    + (measureValues != null ? measureValues.getMap() : null));
        }

        public static void commit(String module, String point, double value) {
            log("stat", module, point, value);
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String point) {
            log("alarm success", module, point, "");
        }

        public static void commitSuccess(String module, String point, String arg) {
            log("alarm success", module, point, arg);
        }

        public static void commitFail(String module, String point, String errorCode, String errorMsg) {
            log("alarm fail", module, point, errorCode + " " + errorMsg);
        }

        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
            log("alarm fail", module, point, arg + " " + errorCode + " " + errorMsg);
        }
    }

    public static class Counter {
        public static void commit(String module, String point, double value) {
            log("counter", module, point, value);
        }

        public static void commit(String module, String point, String arg, double value) {
            log("counter", module, point, arg + " " + value);
        }
    }
}
