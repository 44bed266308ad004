/*
 * Data holders for a flash page: which display features are on, timer and auto-close resources,
 * and time windows that each carry a list of integer indexes. The outer object bundles raw JSON in
 * data with the typed feature and resource parts, a version number, matched image names and a
 * background color. Every field is public and mutable and nothing validates it, so readers must
 * expect null lists and objects. The outer toString leaves out matchedImages and backgroundColor.
 */
package com.taobao.htao.android.common.configs.flash;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class FlashPageConfigDO {

    public static class FlashPageConfigItem {
        public List<String> images;
    }

    public static class FlashPageFeature {
        public boolean isForceShowGuide;
        public boolean isShow;
        public boolean isUseTimer;
        public boolean isShowSkip;
        public boolean isUseAutoClose;
        public boolean isUseTimeSpan;

        @Override
        public String toString() {
            return "FlashPageFeature{" +
                    "isForceShowGuide=" + isForceShowGuide +
                    ", isShow=" + isShow +
                    ", isUseTimer=" + isUseTimer +
                    ", isShowSkip=" + isShowSkip +
                    ", isUseAutoClose=" + isUseAutoClose +
                    ", isUseTimeSpan=" + isUseTimeSpan +
                    '}';
        }

    }

    public static class TimeSpanItem {
        /**
         * Start and end times are kept as strings; this class never parses or compares them.
         */
        public String startTime;
        public String endTime;
        public List<Integer> indexList;

        @Override
        public String toString() {
            return "TimeSpanItem{" +
                    "startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", indexList=" + indexList +
                    '}';
        }
    }

    public static class FlashPageResource {
        /**
         * These are plain ints with no unit stated here; a value that is never set stays 0, the
         * Java default.
         */
        public int autoCloseTimeout;
        public int timeout;
        public String timerText;
        public int timerTextSize;
        public String timerTextColor;
        public List<TimeSpanItem> timeSpanList;

        @Override
        public String toString() {
            return "FlashPageResource{" +
                    "autoCloseTimeout=" + autoCloseTimeout +
                    ", timeout=" + timeout +
                    ", timerText='" + timerText + '\'' +
                    ", timerTextSize=" + timerTextSize +
                    ", timerTextColor='" + timerTextColor + '\'' +
                    ", timeSpanList=" + timeSpanList +
                    '}';
        }

    }

    /**
     * Raw fastjson JSONObject kept alongside the typed fields and printed whole by toString.
     */
    public JSONObject data;
    public FlashPageFeature feature;
    public FlashPageResource resource;
    public int version;
    /**
     * Left out of toString, so a logged FlashPageConfigDO never shows it.
     */
    public List<String> matchedImages;
    public String backgroundColor;

    @Override
    public String toString() {
        return "FlashPageConfigDO{" +
                "data=" + data +
                ", feature=" + feature +
                ", resource=" + resource +
                ", version=" + version +
                '}';
    }
}
