package com.taobao.search.common.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The goods that the user opened from the result lists, by tab: item id to click time.
 */
public class ClickBehaviorRecorder {
    private static final ClickBehaviorRecorder INSTANCE = new ClickBehaviorRecorder();

    private final Map<String, Map<String, String>> mClicks = new HashMap<>();
    private final Map<String, String[]> mSearches = new HashMap<>();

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

    /**
     * The searches the user made, by tab: the keyword and the deepest page of it that was shown; a new
     * search of the tab (newData) starts its record anew.
     */
    public synchronized void recordSearchBehavior(String tab, String keyword, int page, boolean newData) {
        String[] search = mSearches.get(tab);
        if (newData || search == null || !TextUtils.equals(search[0], keyword)) {
            mSearches.put(tab, new String[]{keyword, String.valueOf(page)});
        } else if (page > Integer.parseInt(search[1])) {
            search[1] = String.valueOf(page);
        }
    }
}
