/*
 * Stand-in for the login SDK's user-track bridge (Ali user SDK, log.UserTrackAdapter): turns the
 * login screens' control clicks and custom events into hits of the UT analytics tracker.
 */
package com.ali.user.mobile.log;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UserTrackAdapter {
    private static final String EVENT_CONTROL = "2101";
    private static final String EVENT_CUSTOM = "19999";

    public static void sendControlUT(String page, String control) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("page", page);
        hit.put("eventId", EVENT_CONTROL);
        hit.put("arg1", page + "_" + control);
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }

    public static void sendUT(String page, String event, Properties properties) {
        sendUT(page, event, null, properties);
    }

    public static void sendUT(String page, String event, String arg2, Properties properties) {
        Map<String, String> hit = new HashMap<String, String>();
        if (properties != null) {
            for (String key : properties.stringPropertyNames()) {
                hit.put(key, properties.getProperty(key));
            }
        }
        hit.put("page", page);
        hit.put("eventId", EVENT_CUSTOM);
        hit.put("arg1", event);
        if (arg2 != null) {
            hit.put("arg2", arg2);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }
}
