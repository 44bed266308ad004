package com.taobao.search.sf.asyncview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands out the result page's views that were inflated ahead of time for an activity, one helper
 * an activity. This app inflates none ahead, so each call answers null and the caller inflates the
 * layout itself.
 */
public class SearchResultAsyncviewHelper {

    private static final Map<Activity, SearchResultAsyncviewHelper> HELPERS = new WeakHashMap<>();

    public static synchronized SearchResultAsyncviewHelper getInstance(Activity activity) {
        SearchResultAsyncviewHelper helper = HELPERS.get(activity);
        if (helper == null) {
            helper = new SearchResultAsyncviewHelper();
            HELPERS.put(activity, helper);
        }
        return helper;
    }

    /** A view of that layout inflated ahead, or null. */
    public View getView(int layoutId) {
        return null;
    }

    /** A list cell's view of that layout inflated ahead for that list, or null. */
    public View getViewInViewHolder(int layoutId, ViewGroup parent) {
        return null;
    }
}
