package com.alibaba.triver.kit.api.appmonitor;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The points of a mini app's launch that were reached, each with its time (ms). */
public class LaunchMonitorData implements Serializable {
    private final Map<String, Long> points = new ConcurrentHashMap<>();

    public boolean containsKey(String point) {
        return points.containsKey(point);
    }

    public void addPoint(String point) {
        points.put(point, System.currentTimeMillis());
    }
}
