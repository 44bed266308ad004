package com.taobao.tao.recommend2.util;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * The feed's counters: shows and clicks of the cards with a hot icon (feedback), and shows of ad
 * cards, by page.
 */
public class AppMonitorUtil {
    private static final String MODULE = "Recommend";

    public static void traceHotIconDisplay(String page) {
        AppMonitor.Counter.commit(MODULE, "hotIconDisplay", page, 1.0);
    }

    public static void traceHotIconClick(String page) {
        AppMonitor.Counter.commit(MODULE, "hotIconClick", page, 1.0);
    }

    public static void traceADItemDisplay(String page) {
        AppMonitor.Counter.commit(MODULE, "adItemDisplay", page, 1.0);
    }
}
