/*
 * Turns a task's timing figures into a performance statistic under the fixed module
 * "model_run_stat", keyed by business code. walleTotalTimeReport packs the task name as a
 * dimension and the two costs as measures. commitWallePerformance then registers the business code
 * once and commits the values.
 */
package com.taobao.android.jarviswe.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;

public class JarvisMonitor implements IJarvisMonitor{

    /**
     * Business codes already registered, shared by all instances. The concurrent set lets add()
     * decide atomically which caller does the registration.
     */
    private static ConcurrentSkipListSet<String> sRegisted = new ConcurrentSkipListSet<>();

    public void commitWallePerformance(String bizCode, Map<String, String> tags,
                                       Map<String, Double> counts) {
        // Only the first call for a bizCode registers, so its tag and count keys fix the schema.
        // Later calls with other keys are not registered again.
        if (sRegisted.add(bizCode)) {
            String[] t = tags.keySet().toArray(new String[0]);
            String[] c = counts.keySet().toArray(new String[0]);
            AppMonitor.register("model_run_stat", bizCode, c, t, false);
        }
        DimensionValueSet tagValues = DimensionValueSet.create();
        tagValues.setMap(tags);
        MeasureValueSet countValues = MeasureValueSet.create(counts);
        AppMonitor.Stat.commit("model_run_stat", bizCode, tagValues, countValues);
    }

    @Override
    public void walleTotalTimeReport(String bizCode, String taskName,long before, long total) {
        try{
            Map<String, String> tags = new HashMap<>();
            Map<String, Double> counts = new HashMap<>();
            tags.put("taskName",taskName);
            counts.put("beforeCallbackCost",(double)before);
            counts.put("totalCost",(double)total);
            commitWallePerformance(bizCode,tags,counts);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
