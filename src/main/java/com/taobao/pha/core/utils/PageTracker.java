/*
 * Reports page views to the UT analytics default tracker: trackPage calls pageAppear and then
 * updatePageProperties with a "url" entry, and trackPause calls pageDisAppear.
 */
package com.taobao.pha.core.utils;

import android.app.Activity;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/** A PHA page's appearance in analytics: shown under its name and URL, and left. */
public class PageTracker {

    public static void trackPage(Activity activity, String pageName, String url) {
        // A null activity is ignored, so nothing is reported.
        if (activity == null) {
            return;
        }
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity, pageName);
        Map<String, String> properties = new HashMap<>();
        properties.put("url", url);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
    }

    public static void trackPause(Activity activity) {
        if (activity != null) {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
        }
    }
}
