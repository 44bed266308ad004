/*
 * Collects performance measures and alarm results for the search result page and hands them to
 * UTAdapter under the PhotoSearch module and this point name. Performance keeps two static maps
 * shared by all callers. initialize registers the measure and dimension names and clears the maps,
 * start and end turn a pair of timestamps into milliseconds, and setMeasureValue stores a raw
 * value. commit sends the maps and then clears them, while abort only clears them. Alarm reports
 * success, or failure with an error point and message.
 */
package com.cyrarex.feimagesearch.search;

import com.cyrarex.feimagesearch.MonitorBase;
import com.cyrarex.feimagesearch.adapter.UTAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMonitor {
    public static final String POINT_NAME = "SearchResultPage";

    public static class Performance {
        public static final String MEASURE_SRP_LOAD = "SrpLoad";
        public static final String MEASURE_INIT_IMAGE = "InitImage";
        public static final String MEASURE_H5INIT = "H5Init";
        public static final String MEASURE_H5TFSKEY = "H5TfsKey";
        public static final String MEASURE_H5MTOP = "H5Mtop";
        public static final String MEASURE_H5RENDER = "H5Render";
        public static final String MEASURE_ONCREATE = "OnCreate";
        public static final String MEASURE_UNTIL_INIT = "UtilInitImage";
        public static final String MEASURE_UNTIL_SHOW = "Strike";

        public static final String DIMENSION_FROM = "PhotoFrom";

        /**
         * Shared by every caller with no locking. A key holds either a start timestamp in
         * nanoseconds, set by start, or a finished value after end or setMeasureValue.
         */
        private static Map<String, Double> sMeasureTable = new HashMap<>();
        private static Map<String, String> sDimensionTable = new HashMap<>();

        public static void initialize() {
            List<String> measureSet = new ArrayList<String>();
            measureSet.add(MEASURE_SRP_LOAD);
            measureSet.add(MEASURE_INIT_IMAGE);
            measureSet.add("UploadImage");
            measureSet.add("FileSize");
            measureSet.add("H5Init");
            measureSet.add("H5Mtop");
            measureSet.add("H5Render");
            measureSet.add("H5TfsKey");
            measureSet.add(MEASURE_UNTIL_INIT);
            measureSet.add(MEASURE_UNTIL_SHOW);

            List<String> dimensionSet = new ArrayList<String>();
            dimensionSet.add(DIMENSION_FROM);

            UTAdapter.registerAppMonitor("PhotoSearch", SearchMonitor.POINT_NAME,
                    measureSet, dimensionSet);

            // Registration comes first and the tables are cleared last, so any values stored
            // before initialize are dropped.
            sMeasureTable.clear();
            sDimensionTable.clear();
        }

        public static void start(String measureName) {
            long nanoSeconds = System.nanoTime();
            // The timestamp is stored as a double in the same map that end later overwrites;
            // calling start again for a name restarts its timing.
            sMeasureTable.put(measureName, (double) nanoSeconds);
        }

        public static void end(String measureName) {
            // An end with no matching start, or one after initialize, commit or abort cleared the
            // table, does nothing. Example: a start at 1,000,000,000 ns and an end at
            // 1,250,000,000 ns give 250,000,000 / 1,000,000 = 250 ms, which replaces the start
            // value.
            if (sMeasureTable.containsKey(measureName)) {
                double start = sMeasureTable.get(measureName);
                double end = System.nanoTime();
                double ms = (float) (end - start) / 1000000;
                sMeasureTable.put(measureName, ms);
            }
        }

        public static void setMeasureValue(String measureName, double value) {
            sMeasureTable.put(measureName, value);
        }

        public static void commit() {
            // Sends whatever the tables hold at this moment, then clears both so the next load
            // starts empty.
            UTAdapter.appMonitorStatCommit("PhotoSearch", SearchMonitor.POINT_NAME, sMeasureTable, sDimensionTable);
            sMeasureTable.clear();
            sDimensionTable.clear();
        }

        public static void abort() {
            sMeasureTable.clear();
            sDimensionTable.clear();
        }
    }

    public static class Alarm {
        public static class ErrorCode extends MonitorBase.ErrorCode {
            public static final String IMAGE_SIZE = "image-size";
            public static final String IMAGESOURCE_EMPTY = "imgsource_empty";
            public static final String CANCELLED = "cancelled";
            public static final String INIT_FAILED = "init-failed";
        }

        public static void success(String arg) {
            UTAdapter.appMonitorAlarmCommitSuccess("PhotoSearch", SearchMonitor.POINT_NAME, arg);
        }

        public static void fail(String errorPoint, String errorMessage) {
            UTAdapter.appMonitorAlarmCommitFail("PhotoSearch", SearchMonitor.POINT_NAME, errorPoint, errorMessage);
        }

        /**
         * This overload passes arg ahead of errorPoint and errorMessage to the five-argument
         * adapter call.
         */
        public static void fail(String errorPoint, String errorMessage, String arg){
            UTAdapter.appMonitorAlarmCommitFail("PhotoSearch", SearchMonitor.POINT_NAME,arg, errorPoint, errorMessage);
        }
    }

}
