/*
 * Stand-in for the UT analytics SDK raw event builder (com.ut.mini.internal.UTOriginalCustomHitBuilder):
 * page, event id, arg1-3 and extra properties become one hit map.
 */
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {

    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
            Map<String, String> args) {
        mHit.put("_page", page);
        mHit.put("_event", String.valueOf(eventId));
        mHit.put("_arg1", arg1);
        mHit.put("_arg2", arg2);
        mHit.put("_arg3", arg3);
        setProperties(args);
    }
}
