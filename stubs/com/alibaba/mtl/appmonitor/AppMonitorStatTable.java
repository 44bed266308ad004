/*
 * Stand-in for the AppMonitor SDK's stat table (com.alibaba.mtl.appmonitor.AppMonitorStatTable):
 * one monitor point whose dimensions and measures are registered once and whose rows are
 * committed as stats, through the AppMonitor stand-in beside it.
 */
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class AppMonitorStatTable {
    private final String module;
    private final String monitorPoint;

    public AppMonitorStatTable(String module, String monitorPoint) {
        this.module = module;
        this.monitorPoint = monitorPoint;
    }

    public void registerRowAndColumn(DimensionSet dimensionSet, MeasureSet measureSet, boolean isCommitDetail) {
        AppMonitor.register(module, monitorPoint, measureSet, dimensionSet);
    }

    public void update(DimensionValueSet dimensionValues, MeasureValueSet measureValues) {
        AppMonitor.Stat.commit(module, monitorPoint, dimensionValues, measureValues);
    }
}
