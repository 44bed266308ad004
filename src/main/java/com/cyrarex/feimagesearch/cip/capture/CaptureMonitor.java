/*
 * Sends capture-page monitoring to UTAdapter under a fixed alias and point name: Alarm commits
 * success or failure with an error code, and Performance times named phases. Performance keeps one
 * shared static map, where start stores a nanoTime stamp, end replaces it with elapsed
 * milliseconds, and commit sends the whole map with empty params. The expected order is
 * initialize, which registers measures and clears the map, then start and end pairs, then commit.
 */
package com.cyrarex.feimagesearch.cip.capture;

import com.cyrarex.feimagesearch.adapter.UTAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptureMonitor {

    private static final String ALIAS = "PhotoSearch";
    public static final String POINT_NAME = "PageHome";

    public static class Alarm {
        public static class ErrorCode {
            public static final String TAKE_PHOTO_FAIL = "take-fail";
            public static final String SAVE_PHOTO_FAIL = "save-fail";
            public static final String ALBUM_SELECT_FAIL = "select-fail";
        }

        public static final void success(String arg) {
            UTAdapter.appMonitorAlarmCommitSuccess(ALIAS, POINT_NAME, arg);
        }

        public static final void fail(String error, String errorMsg, String arg) {
            UTAdapter.appMonitorAlarmCommitFail(ALIAS, POINT_NAME, arg, error, errorMsg);
        }
    }

    public static class Performance {

        public static final String MEASURE_ONCREATE = "OnCreate";
        public static final String MEASURE_ONRESUME = "OnResume";
        public static final String MEASURE_ONPAUSE = "OnPause";

        /**
         * Each value is a start stamp in nanoseconds until end runs for that measure, then its
         * duration in milliseconds.
         */
        private static final Map<String, Double> sMeasureTable;
        static {
            sMeasureTable = new HashMap<>();
        }

        public static void initialize() {
            List<String> measures = new ArrayList<>();
            measures.add(MEASURE_ONCREATE);
            measures.add(MEASURE_ONRESUME);
            measures.add(MEASURE_ONPAUSE);
            // Registers the three phase measures under this alias and point; the last argument is
            // null.
            UTAdapter.registerAppMonitor(ALIAS, POINT_NAME, measures, null);

            sMeasureTable.clear();
        }

        public static void start(String measure) {
            double now = System.nanoTime();
            sMeasureTable.put(measure, Double.valueOf(now));
        }

        public static void end(String measure) {
            // An end with no matching start is ignored.
            if (sMeasureTable.containsKey(measure)) {
                final double begin = sMeasureTable.get(measure);
                double end = System.nanoTime();
                // nanoseconds to milliseconds
                double val = (end - begin) / 1E06;
                sMeasureTable.put(measure, val);
            }
        }

        public static void commit() {
            final HashMap<String, String> params = new HashMap<>();
            // The map is sent as it stands and is not cleared, so values remain until the next
            // initialize.
            UTAdapter.appMonitorStatCommit(ALIAS, POINT_NAME, sMeasureTable, params);
        }
    }
}
