/*
 * Reports order-page alarms and timing figures to AppMonitor and echoes each report through
 * OrderProfiler. initAppMonitor registers three performance monitor points, guarded by a static
 * flag; statCommit and pageLoadStatCommit call it before committing so registration comes first,
 * while the two alarm methods do not. Null strings become empty ones before sending, and a call
 * missing its module or monitor point sends nothing.
 */
package com.taobao.android.order.kit.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.order.utils.OrderProfiler;

public class AppMonitorHelper {
    /**
     * Set before registration starts and never reset, so registration happens at most once while
     * the class stays loaded.
     */
    private static boolean isInit = false;


    public static void initAppMonitor() {
        if (!isInit) {
            isInit = true;
            // The create and update points share one layout: four string dimensions (tag, template
            // name, template version, page name) and a single time measure.
            DimensionSet updateDimension = DimensionSet.create();
            updateDimension.addDimension(Constant.TAG_STAT_DIMENSION);
            updateDimension.addDimension(Constant.NAME_STAT_DIMENSION);
            updateDimension.addDimension(Constant.VERSION_STAT_DIMENSION);
            updateDimension.addDimension(Constant.PAGE_STAT_DIMENSION);
            MeasureSet updateMeasure = MeasureSet.create();
            updateMeasure.addMeasure(Constant.TIME_STAT_MEASURE);
            AppMonitor.register(Constant.MODULE_PERFORMANCE, Constant.S_P_CREATE, updateMeasure, updateDimension);
            AppMonitor.register(Constant.MODULE_PERFORMANCE, Constant.S_P_UPDATE, updateMeasure, updateDimension);

            // The page load point has its own layout: one dimension telling whether dynamic mode
            // was on, and two measures for cell time and total time.
            DimensionSet coldDimension = DimensionSet.create();
            coldDimension.addDimension(Constant.IS_DYNAMIC_OPEN_STAT_DIMENSION);
            MeasureSet coldMeasure = MeasureSet.create();
            coldMeasure.addMeasure(Constant.GET_CELLS_TIME_STAT_MEASURE);
            coldMeasure.addMeasure(Constant.TOTAL_TIME_STAT_MEASURE);
            AppMonitor.register(Constant.MODULE_PERFORMANCE, Constant.S_P_PAGE_LOAD, coldMeasure, coldDimension);

        }
    }

    /**
     * 发送成功报警信息
     *
     * @param module       模块
     * @param monitorPoint 监控点
     * @param arg          参数
     */
    public static void alarmCommitSuccess(String module, String monitorPoint, String arg) {
        // Without a module and monitor point the call returns silently, and a null arg is sent as
        // an empty string.
        if (module != null && monitorPoint != null) {
            if (arg == null) {
                arg = "";
            }
            AppMonitor.Alarm.commitSuccess(module, monitorPoint, arg);
            OrderProfiler.e("AppMonitorHelper", "alarmCommitSuccess", "arg:" + arg);
        }
    }


    /**
     * 发送错误报警信息
     *
     * @param module       模块
     * @param monitorPoint 监控点
     * @param arg          参数
     * @param errorCode    语义错误码
     * @param errorMsg     语义错误描述
     */
    public static void alarmCommitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
        // Same guard as alarmCommitSuccess; arg, errorCode and errorMsg each become an empty
        // string when null.
        if (module != null && monitorPoint != null) {
            if (arg == null) {
                arg = "";
            }

            if (errorCode == null) {
                errorCode = "";
            }

            if (errorMsg == null) {
                errorMsg = "";
            }
            AppMonitor.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorMsg);
            OrderProfiler.e("AppMonitorHelper", "alarmCommitFail", "errorCode:" + errorCode, "arg:" + arg, "errorMsg:" + errorMsg);
        }
    }

    /**
     * 上报耗时统计
     */
    public static void statCommit(String monitorPoint, String tag, String templateName, String templateVersion, String pageName, double time) {
        // Registration must precede the commit, so it is ensured here; the dimension and measure
        // names set below match the layout registered for create and update.
        initAppMonitor();
        if (monitorPoint != null) {
            if (tag == null) {
                tag = "";
            }
            if (templateName == null) {
                templateName = "";
            }
            if (templateVersion == null) {
                templateVersion = "";
            }
            if (pageName == null) {
                pageName = "";
            }
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue(Constant.TAG_STAT_DIMENSION, tag);
            dimensionValueSet.setValue(Constant.NAME_STAT_DIMENSION, templateName);
            dimensionValueSet.setValue(Constant.VERSION_STAT_DIMENSION, templateVersion);
            dimensionValueSet.setValue(Constant.PAGE_STAT_DIMENSION, pageName);
            // For example statCommit(S_P_CREATE, null, "list", null, "order", 42.0) records tag
            // "", templateName "list", templateVersion "", pageName "order" and time 42.0.
            MeasureValueSet timeSet = MeasureValueSet.create().setValue(Constant.TIME_STAT_MEASURE, time);
            AppMonitor.Stat.commit(Constant.MODULE_PERFORMANCE, monitorPoint, dimensionValueSet, timeSet);
            OrderProfiler.e("AppMonitorHelper", "statCommit",
                    "tag:" + tag,
                    "templateName:" + templateName,
                    "templateVersion:" + templateVersion,
                    "pageName:" + pageName);
        }
    }

    public static void pageLoadStatCommit(boolean isDynamicOpen, double cellsTime, double totalTime) {
        initAppMonitor();
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        // The flag is sent as the string "true" or "false"; no null checks are needed because
        // every argument is a primitive.
        dimensionValueSet.setValue(Constant.IS_DYNAMIC_OPEN_STAT_DIMENSION, String.valueOf(isDynamicOpen));
        MeasureValueSet timeSet = MeasureValueSet.create();
        timeSet.setValue(Constant.GET_CELLS_TIME_STAT_MEASURE, cellsTime);
        timeSet.setValue(Constant.TOTAL_TIME_STAT_MEASURE, totalTime);
        AppMonitor.Stat.commit(Constant.MODULE_PERFORMANCE, Constant.S_P_PAGE_LOAD, dimensionValueSet, timeSet);
        OrderProfiler.e("AppMonitorHelper", "pageLoadStatCommit",
                "cellsTime:" + cellsTime, "totalTime:" + totalTime, "isDynamicOpen:" + isDynamicOpen);
    }
}
