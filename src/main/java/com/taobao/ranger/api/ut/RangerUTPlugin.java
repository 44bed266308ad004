/*
 * Remembers, for each page object, the ranger buckets it was tracked with, and pushes them as that
 * page's UT properties. Page appear and disappear callbacks keep track of the current page.
 * onEventDispatch returns a copy of the current page's properties, or null when there are none.
 * All state goes through synchronized methods of the single instance.
 */
package com.taobao.ranger.api.ut;

import android.text.TextUtils;

import com.taobao.ranger.api.RangerOptions;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.module.plugin.UTPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tracks the ranger buckets that a page was opened with: they become properties of that page, and
 * every hit sent while the page shows carries them too.
 */
public class RangerUTPlugin extends UTPlugin implements UTPageHitHelper.PageChangeListener {

    public static final String KEY_BUCKETS = "ranger_buckets_native";

    private static final RangerUTPlugin INSTANCE = new RangerUTPlugin();

    /**
     * Weak keys let an entry go once its page object is collected. A second trackBucketId for the
     * same page replaces its properties.
     */
    private final Map<Object, Map<String, String>> pageBuckets = new WeakHashMap<>();
    private Object currentPage;

    public static RangerUTPlugin getInstance() {
        return INSTANCE;
    }

    public synchronized void trackBucketId(Object page, String buckets, RangerOptions options) {
        if (page == null || TextUtils.isEmpty(buckets)) {
            return;
        }
        Map<String, String> props = new HashMap<>();
        props.put(KEY_BUCKETS, buckets);
        if (options != null && !TextUtils.isEmpty(options.rangerBucketsAlias)) {
            props.put(options.rangerBucketsAlias, buckets);
        }
        pageBuckets.put(page, props);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, props);
    }

    @Override
    public int[] getAttentionEventIds() {
        return new int[]{2001, 2101, 2201, 19999};
    }

    @Override
    public synchronized Map<String, String> onEventDispatch(String pageName, int eventId, String arg1, String arg2, String arg3) {
        Map<String, String> props = currentPage == null ? null : pageBuckets.get(currentPage);
        return props == null ? null : new HashMap<>(props);
    }

    @Override
    public synchronized void onPageAppear(Object page) {
        currentPage = page;
    }

    @Override
    public synchronized void onPageDisAppear(Object page) {
        // Clears only if the page leaving is the current one: after A appears, B appears and A
        // disappears, the current page stays B.
        if (currentPage == page) {
            currentPage = null;
        }
    }
}
