package com.taobao.search.weex.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

/**
 * The app monitor's records of the search pages' Weex parts: whether a template was found and
 * rendered (alarms), and how long a render took (performance).
 */
public class SearchWeexMonitor {
    public static final String MODULE = "tbsearch_weex";

    /** The alarm's argument naming a template: its type and bundle url. */
    public static String getMonitorArgs(String tItemType, String bundleUrl) {
        return "tItemType=" + tItemType + "&bundleUrl=" + bundleUrl;
    }

    public static class Alarm {
        public static void commitSuccess(String point) {
            AppMonitor.Alarm.commitSuccess(MODULE, point);
        }

        public static void commitSuccess(String point, String args) {
            AppMonitor.Alarm.commitSuccess(MODULE, point, args);
        }

        public static void commitFail(String point, String errorCode, String errorMsg) {
            AppMonitor.Alarm.commitFail(MODULE, point, errorCode, errorMsg);
        }

        public static void commitFail(String point, String args, String errorCode, String errorMsg) {
            AppMonitor.Alarm.commitFail(MODULE, point, args, errorCode, errorMsg);
        }
    }

    /** The times of one render, each from its begin to its end, committed with the template's type and version. */
    public static class Performance {
        private final Map<String, Long> mBegins = new HashMap<>();
        private final MeasureValueSet mMeasures = MeasureValueSet.create();
        private final DimensionValueSet mDimensions = DimensionValueSet.create();

        public void init(String tItemType, String version) {
            mDimensions.setValue("tItemType", tItemType).setValue("version", version);
        }

        public void begin(String measure) {
            mBegins.put(measure, System.currentTimeMillis());
        }

        public void end(String measure) {
            Long begin = mBegins.remove(measure);
            if (begin != null) {
                mMeasures.setValue(measure, System.currentTimeMillis() - begin);
            }
        }

        public void commit() {
            AppMonitor.Stat.commit(MODULE, "performance", mDimensions, mMeasures);
        }
    }
}
