package com.taobao.monitor.impl.trace;

import java.util.HashMap;
import java.util.Map;

/**
 * The monitor's dispatchers by name.
 */
public class DispatcherManager {

    private static final Map<String, IDispatcher> DISPATCHERS = new HashMap<>();

    static {
        DISPATCHERS.put("APPLICATION_BACKGROUND_CHANGED_DISPATCHER", new ApplicationBackgroundChangedDispatcher());
    }

    /** the dispatcher of the name, or null */
    public static synchronized IDispatcher getDispatcher(String name) {
        return DISPATCHERS.get(name);
    }
}
