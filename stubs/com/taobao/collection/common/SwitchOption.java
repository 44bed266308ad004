/*
 * Stand-in for the maker's data collection SDK (com.taobao.collection), which reads the device's sensors, Wi-Fi, cells and beacons: what to collect, on or off, how often (seconds), for how long (ms) and with which
 * features.
 */
package com.taobao.collection.common;

import java.util.Map;

public class SwitchOption {
    public enum CollectionType {
        WIFI, BEACON, CELL, POS, ACC
    }

    private final CollectionType type;
    private final boolean on;
    private long interval;
    private long timeRange;
    private Map<String, Object> feature;

    public SwitchOption(CollectionType type, boolean on) {
        this.type = type;
        this.on = on;
    }

    public CollectionType getType() {
        return type;
    }

    public boolean isOn() {
        return on;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(long timeRange) {
        this.timeRange = timeRange;
    }

    public Map<String, Object> getFeature() {
        return feature;
    }

    public void setFeature(Map<String, Object> feature) {
        this.feature = feature;
    }
}
