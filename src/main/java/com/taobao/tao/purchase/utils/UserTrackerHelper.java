/*
 * Builds one hit map for the default analytics tracker from the caller's args plus the keys PAGE,
 * EVENTID and ARG1 to ARG3.
 */
package com.taobao.tao.purchase.utils;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/** Sends custom analytics events of the order page. */
public class UserTrackerHelper {

    public static void commitExtendEvent(String page, int eventId, String arg1, String arg2, String arg3,
                                         Map<String, String> args) {
        Map<String, String> hit = new HashMap<String, String>();
        if (args != null) {
            hit.putAll(args);
        }
        // These puts run after putAll, so they override caller keys of the same name; an eventId
        // of 2101 is sent as "2101".
        hit.put("PAGE", page);
        hit.put("EVENTID", String.valueOf(eventId));
        hit.put("ARG1", arg1);
        hit.put("ARG2", arg2);
        hit.put("ARG3", arg3);
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }
}
