package com.taobao.alimama.utils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

/**
 * The ad SDK's own tracking events: a custom event on the page "Munion" with the event's text.
 */
public class UserTrackLogs {
    private static final String PAGE = "Munion";

    public static void trackCustomLog(String eventName, String text) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setEventPage(PAGE);
        builder.setProperty("args", text);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * An anti-cheat record: the event id on the page "Munion", its record as arg1 and the click id
     * as arg2.
     */
    public static void trackAnticheatLog(int eventId, String record, String clickId) {
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTOriginalCustomHitBuilder(PAGE, eventId, record, clickId, null, null).build());
    }
}
