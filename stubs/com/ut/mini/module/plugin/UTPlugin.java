/*
 * Stand-in for the UT analytics SDK plugin base (com.ut.mini.module.plugin.UTPlugin): a plugin names
 * the event ids it listens to and may add properties to each such hit before it is sent.
 */
package com.ut.mini.module.plugin;

import java.util.Map;

public abstract class UTPlugin {

    /** Event ids (2001 page, 2101 control, 2201 exposure, 19999 custom) this plugin gets. */
    public abstract int[] getAttentionEventIds();

    /** Properties to add to the hit, or null. */
    public Map<String, String> onEventDispatch(String pageName, int eventId, String arg1, String arg2, String arg3) {
        return null;
    }
}
