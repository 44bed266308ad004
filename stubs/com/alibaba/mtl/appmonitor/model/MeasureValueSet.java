/*
 * Stand-in for the AppMonitor SDK measure values (com.alibaba.mtl.appmonitor.model.MeasureValueSet).
 */
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class MeasureValueSet {
    private final Map<String, Double> map = new HashMap<String, Double>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public static MeasureValueSet create(Map<String, Double> values) {
        MeasureValueSet set = new MeasureValueSet();
        set.map.putAll(values);
        return set;
    }

    public MeasureValueSet setValue(String name, double value) {
        map.put(name, value);
        return this;
    }

    public Map<String, Double> getMap() {
        return map;
    }
}
