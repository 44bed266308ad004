/*
 * Stand-in for the AppMonitor SDK measure definition (com.alibaba.mtl.appmonitor.model.Measure).
 */
package com.alibaba.mtl.appmonitor.model;

public class Measure {
    private final String name;
    private Double constantValue;
    private Double min;
    private Double max;

    public Measure(String name) {
        this.name = name;
    }

    public Measure(String name, Double constantValue) {
        this.name = name;
        this.constantValue = constantValue;
    }

    /** The range a committed value of this measure must fall in. */
    public void setRange(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    public String getName() {
        return name;
    }
}
