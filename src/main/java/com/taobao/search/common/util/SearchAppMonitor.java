package com.taobao.search.common.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Times the stages of the search's work; each stage's time is logged when it ends. */
public class SearchAppMonitor {

    public static class Performance {
        /** The result page's stages: preparing the task, the data request, parsing. */
        public static final Performance SRP = new Performance("SRP");

        private final String mName;
        private final Map<String, Long> mStarts = new HashMap<>();

        private Performance(String name) {
            mName = name;
        }

        public synchronized void begin(String stage) {
            mStarts.put(stage, SystemClock.elapsedRealtime());
        }

        /** A stage that never began is not logged. */
        public synchronized void end(String stage) {
            Long start = mStarts.remove(stage);
            if (start != null) {
                SearchLog.Logd("SearchAppMonitor", mName + "." + stage + ": "
                        + (SystemClock.elapsedRealtime() - start) + " ms");
            }
        }
    }
}
