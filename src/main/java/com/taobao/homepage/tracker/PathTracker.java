package com.taobao.homepage.tracker;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Properties;

/**
 * Tracks the path by which the home page was reached: its creation (a cold start), a return from
 * the background (a hot start) and the opening ceremony it processed (with its link when it has
 * one), as custom events of the home page.
 */
public final class PathTracker {

    private static final String PAGE = "Page_Home";

    private PathTracker() {
    }

    public static void traceOnCreate() {
        send("Page_Home_ColdStart", null);
    }

    public static void traceHotStart() {
        send("Page_Home_HotStart", null);
    }

    public static void tracePrecessOpeningData(Properties properties) {
        send("Page_Home_OpeningData", properties);
    }

    private static void send(String label, Properties properties) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(label);
        builder.setEventPage(PAGE);
        if (properties != null) {
            for (String key : properties.stringPropertyNames()) {
                builder.setProperty(key, properties.getProperty(key));
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
