/*
 * Times named stages of one job with elapsed real time: begin starts a stage, end stops it, and
 * when the count-th stage ends the listener receives a copy of every stage, finished or not. Stage
 * state is guarded by the tracker's lock; reset empties it for reuse.
 */
package com.alibaba.taffy.core.monitor;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 分阶段耗时统计：每个阶段 begin/end 计时，结束的阶段数达到 count 时回调一次监听者
 */
public class AutoTracker {

    private final String name;
    private final int count;
    private final TrackerListener listener;
    private final Map<String, TrackItem> items = new HashMap<String, TrackItem>();
    /**
     * Number of stages ended since the last reset.
     */
    private int ended;

    public AutoTracker(String name, int count, TrackerListener listener) {
        this.name = name;
        this.count = count;
        this.listener = listener;
    }

    public synchronized void begin(String key) {
        TrackItem old = items.get(key);
        // A finished stage cannot be restarted until reset; beginning one still running restarts
        // its clock.
        if (old != null && old.done) {
            return;
        }
        TrackItem item = new TrackItem();
        item.begin = SystemClock.elapsedRealtime();
        items.put(key, item);
    }

    /**
     * 结束未开始或已结束的阶段不计
     */
    public void end(String key) {
        Map<String, TrackItem> result = null;
        synchronized (this) {
            TrackItem item = items.get(key);
            if (item == null || item.done) {
                return;
            }
            item.end = SystemClock.elapsedRealtime();
            item.done = true;
            ended++;
            // Equality fires exactly once per reset; stages ending after the count-th do not fire
            // again.
            if (ended == count) {
                // The map is copied so the listener gets a stable snapshot even if stages change
                // after the lock is released.
                result = new HashMap<String, TrackItem>(items);
            }
        }
        // The listener runs outside the lock, so it may call back into this tracker without
        // deadlock.
        if (result != null && listener != null) {
            listener.onTrackEnd(name, result);
        }
    }

    public synchronized void reset() {
        items.clear();
        ended = 0;
    }

    public static class TrackItem {
        long begin;
        long end;
        boolean done;

        /**
         * @return 阶段耗时（毫秒），未结束时为 0
         */
        public long getCost() {
            // Example: begun at 1000 ms and ended at 1250 ms gives 250.
            return done ? end - begin : 0L;
        }
    }

    public interface TrackerListener {
        void onTrackEnd(String name, Map<String, TrackItem> datas);
    }
}
