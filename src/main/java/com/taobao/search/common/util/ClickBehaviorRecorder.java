package com.taobao.search.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The goods that the user opened from the result lists, by tab: item id to click time.
 */
public class ClickBehaviorRecorder {
    private static final ClickBehaviorRecorder INSTANCE = new ClickBehaviorRecorder();

    private final Map<String, Map<String, String>> mClicks = new HashMap<>();

    public static ClickBehaviorRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void recordClickBehavior(String tab, String itemId, String time) {
        Map<String, String> clicks = mClicks.get(tab);
        if (clicks == null) {
            clicks = new HashMap<>();
            mClicks.put(tab, clicks);
        }
        clicks.put(itemId, time);
    }
}
