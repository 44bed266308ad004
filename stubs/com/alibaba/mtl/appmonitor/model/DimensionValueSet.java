/*
 * Stand-in for the AppMonitor SDK dimension values (com.alibaba.mtl.appmonitor.model.DimensionValueSet).
 */
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> map = new HashMap<String, String>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String name, String value) {
        map.put(name, value);
        return this;
    }

    public DimensionValueSet setMap(Map<String, String> values) {
        map.putAll(values);
        return this;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
