/*
 * Callback for reporting user events, with extra data given either as a single string or as a
 * key-value map.
 */
package com.taobao.htao.android.clicktranslate;

import java.util.Map;

public interface ITracker {

    void trackUserEvent(String actionType, int eventId, String eventName, String extra);

    void trackUserEvent(String actionType, int eventId, String eventName, Map<String, String> map);
}
