/*
 * Stand-in for the Weex SDK's per-page performance record (com.taobao.weex.performance.WXInstanceApm,
 * whose members the SDK ships under short names): the stages a page reached with their times, the
 * values the renderer adds to (diff) or raises (max), and whether the page's view was added; a
 * host may keep its own record of a page by the page's instance id. Nothing is uploaded.
 */
package com.taobao.weex.performance;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXInstanceApm {
    private final Map<String, Long> stages = new ConcurrentHashMap<String, Long>();
    private final Map<String, Double> values = new ConcurrentHashMap<String, Double>();

    /** the page's properties that a host adds to its record */
    public final Map<String, Object> b = new ConcurrentHashMap<String, Object>();

    /** whether the page's view was added */
    public volatile boolean g;

    /** the id of the page instance this record is of, when a host makes its own */
    public final String instanceId;

    public WXInstanceApm() {
        this(null);
    }

    public WXInstanceApm(String instanceId) {
        this.instanceId = instanceId;
    }

    /** the stage reached now (the readable name of a(String)) */
    public void onStage(String stage) {
        a(stage);
    }

    /** the stage reached now */
    public void a(String stage) {
        a(stage, SystemClock.uptimeMillis());
    }

    /** the stage reached at the given time */
    public void a(String stage, long time) {
        stages.put(stage, time);
    }

    /** adds to a value */
    public synchronized void c(String key, double diff) {
        Double old = values.get(key);
        values.put(key, (old == null ? 0 : old) + diff);
    }

    /** raises a value to at least the given one */
    public synchronized void d(String key, double value) {
        Double old = values.get(key);
        if (old == null || value > old) {
            values.put(key, value);
        }
    }
}
