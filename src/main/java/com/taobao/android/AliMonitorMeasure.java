package com.taobao.android;

import java.util.List;

/**
 * A measure of a monitor point; its bounds split the measured values into buckets.
 */
public class AliMonitorMeasure {

    private final String name;
    private final List<Double> bounds;

    public AliMonitorMeasure(String name, List<Double> bounds) {
        this.name = name;
        this.bounds = bounds;
    }

    public String getName() {
        return name;
    }

    public List<Double> getBounds() {
        return bounds;
    }
}
