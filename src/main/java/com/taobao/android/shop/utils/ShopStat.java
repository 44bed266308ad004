package com.taobao.android.shop.utils;

import android.os.SystemClock;

import com.taobao.android.shop.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the stages of one shop home page load (init, request, initInner, ...): start marks a
 * stage's begin, end logs and keeps how long it took; resetMission forgets the current load.
 */
public enum ShopStat {
    INSTANCE;

    private final Map<String, Long> starts = new HashMap<>();
    private final Map<String, Long> durations = new HashMap<>();

    public synchronized void resetMission() {
        starts.clear();
        durations.clear();
    }

    public synchronized void start(String stage) {
        starts.put(stage, SystemClock.elapsedRealtime());
    }

    /** a stage that was not started is ignored */
    public synchronized void end(String stage) {
        Long begin = starts.remove(stage);
        if (begin != null) {
            long cost = SystemClock.elapsedRealtime() - begin;
            durations.put(stage, cost);
            LogUtil.e("ShopStat " + stage + " " + cost + "ms");
        }
    }

    /** the time of an ended stage in ms, or -1 */
    public synchronized long getDuration(String stage) {
        Long cost = durations.get(stage);
        return cost != null ? cost : -1;
    }
}
