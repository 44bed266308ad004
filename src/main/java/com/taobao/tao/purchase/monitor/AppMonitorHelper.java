/*
 * Registers and commits performance statistics with AppMonitor under the MODULE_PERFORMANCE
 * module. initAppMonitor registers three monitor points once: create and update share a
 * four-dimension set with a time measure, and pageLoad uses page name and downgrade flag with a
 * totalTime measure. statCommit and pageLoadStatCommit call initAppMonitor first, so their points
 * are registered before any commit from them. alarmCommitSuccess registers nothing. Null string
 * dimensions are turned into empty strings before they are sent.
 */
package com.taobao.tao.purchase.monitor;

import static com.taobao.tao.purchase.monitor.Constant.DOWNGRADE_STAT_DIMENSION;
import static com.taobao.tao.purchase.monitor.Constant.MODULE_PERFORMANCE;
import static com.taobao.tao.purchase.monitor.Constant.NAME_STAT_DIMENSION;
import static com.taobao.tao.purchase.monitor.Constant.PAGE_STAT_DIMENSION;
import static com.taobao.tao.purchase.monitor.Constant.S_P_CREATE;
import static com.taobao.tao.purchase.monitor.Constant.S_P_PAGE_LOAD;
import static com.taobao.tao.purchase.monitor.Constant.S_P_UPDATE;
import static com.taobao.tao.purchase.monitor.Constant.TAG_STAT_DIMENSION;
import static com.taobao.tao.purchase.monitor.Constant.TIME_STAT_MEASURE;
import static com.taobao.tao.purchase.monitor.Constant.TOTAL_TIME_STAT_MEASURE;
import static com.taobao.tao.purchase.monitor.Constant.VERSION_STAT_DIMENSION;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class AppMonitorHelper {
    /**
     * Turns true on the first initAppMonitor call and never resets, so registration runs at most
     * once per class load.
     */
    private static boolean isInit = false;

    public static void initAppMonitor() {
        if (!isInit) {
            // The flag is set before the register calls, so a second call skips registration even
            // if an earlier register call threw.
            isInit = true;
            // 注册 create
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension(TAG_STAT_DIMENSION);
            dimensionSet.addDimension(NAME_STAT_DIMENSION);
            dimensionSet.addDimension(VERSION_STAT_DIMENSION);
            dimensionSet.addDimension(PAGE_STAT_DIMENSION);
            MeasureSet measureSet = MeasureSet.create();
            measureSet.addMeasure(TIME_STAT_MEASURE);
            AppMonitor.register(MODULE_PERFORMANCE, S_P_CREATE, measureSet, dimensionSet);
            // 注册 update
            AppMonitor.register(MODULE_PERFORMANCE, S_P_UPDATE, measureSet, dimensionSet);

            // 注册 页面load的耗时
            DimensionSet pageLoadDimensionSet = DimensionSet.create();
            pageLoadDimensionSet.addDimension(PAGE_STAT_DIMENSION);
            pageLoadDimensionSet.addDimension(DOWNGRADE_STAT_DIMENSION);
            MeasureSet pageLoadMeasureSet = MeasureSet.create();
            pageLoadMeasureSet.addMeasure(TOTAL_TIME_STAT_MEASURE);
            AppMonitor.register(MODULE_PERFORMANCE, S_P_PAGE_LOAD, pageLoadMeasureSet, pageLoadDimensionSet);

        }
    }

    /**
     * Sends nothing when module or monitorPoint is null. A null pageName is sent as an empty
     * string.
     */
    public static void alarmCommitSuccess(String module, String monitorPoint, String pageName) {
        if (module == null || monitorPoint == null) {
            return;
        }
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, pageName == null ? "" : pageName);
    }

    /**
     * type is the monitor point, such as S_P_CREATE or S_P_UPDATE, and a null type commits
     * nothing. For example, statCommit("create", null, "card", null, "home", 12.5) commits tag "",
     * templateName "card", templateVersion "" and pageName "home" with time 12.5.
     */
    public static void statCommit(String type, String tag, String name, String version, String page, double time) {
        initAppMonitor();
        if (type == null) {
            return;
        }
        tag = tag == null ? "" : tag;
        name = name == null ? "" : name;
        version = version == null ? "" : version;
        page = page == null ? "" : page;

        DimensionValueSet dimensionSet = DimensionValueSet.create();
        dimensionSet.setValue(TAG_STAT_DIMENSION, tag);
        dimensionSet.setValue(NAME_STAT_DIMENSION, name);
        dimensionSet.setValue(VERSION_STAT_DIMENSION, version);
        dimensionSet.setValue(PAGE_STAT_DIMENSION, page);

        MeasureValueSet measureSet = MeasureValueSet.create().setValue(TIME_STAT_MEASURE, time);
        AppMonitor.Stat.commit(MODULE_PERFORMANCE, type, dimensionSet, measureSet);

    }

    public static void pageLoadStatCommit(String page,boolean isDowngrade,double time){
        initAppMonitor();
        // TextUtils.isEmpty is also true for null, so a null page becomes "".
        page = TextUtils.isEmpty(page) ? "" : page;
        DimensionValueSet dimensionSet = DimensionValueSet.create();
        dimensionSet.setValue(PAGE_STAT_DIMENSION, page);
        // The boolean is sent as the string "true" or "false", because dimensions take string
        // values.
        dimensionSet.setValue(DOWNGRADE_STAT_DIMENSION, String.valueOf(isDowngrade));

        MeasureValueSet measureSet = MeasureValueSet.create();
        measureSet.setValue(TOTAL_TIME_STAT_MEASURE,time);
        AppMonitor.Stat.commit(MODULE_PERFORMANCE, S_P_PAGE_LOAD, dimensionSet, measureSet);

    }

}
