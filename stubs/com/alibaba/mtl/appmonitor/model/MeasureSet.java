/*
 * Stand-in for the AppMonitor SDK measure set (com.alibaba.mtl.appmonitor.model.MeasureSet).
 */
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    private final List<String> names = new ArrayList<String>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        if (name != null && !names.contains(name)) {
            names.add(name);
        }
        return this;
    }

    public MeasureSet addMeasure(Measure measure) {
        return measure == null ? this : addMeasure(measure.getName());
    }

    public boolean contains(String name) {
        return names.contains(name);
    }
}
