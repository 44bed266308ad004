/*
 * Stand-in for the UT analytics SDK tracker (com.ut.mini.UTTracker): keeps page names,
 * page properties and global properties in memory and writes each sent hit to logcat.
 */
package com.ut.mini;

import android.util.Log;

import com.ut.mini.module.plugin.UTPluginMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private static final String TAG = "UTTracker";

    private final String trackId;
    private final Map<String, String> globalProperties = new HashMap<String, String>();
    private final Map<Object, String> pageNames = new WeakHashMap<Object, String>();
    private final Map<Object, android.net.Uri> pageUrls = new WeakHashMap<Object, android.net.Uri>();
    private final Map<Object, Map<String, String>> pageProperties = new WeakHashMap<Object, Map<String, String>>();
    private final Map<Object, UTPageStatus> pageStatus = new WeakHashMap<Object, UTPageStatus>();
    private Map<String, String> nextPageProperties;
    private Object currentPage;

    UTTracker(String trackId) {
        this.trackId = trackId;
    }

    /**
     * Global properties set on this tracker are not merged into the hit here, unlike the SDK,
     * which adds them to each hit it sends. Here only plugins add fields, on a copy of the map.
     */
    public synchronized void send(Map<String, String> hit) {
        if (hit != null) {
            hit = new HashMap<String, String>(hit);
            UTPluginMgr.getInstance().dispatch(hit);
        }
        Log.d(TAG, "[" + trackId + "] send " + hit);
    }

    public synchronized void setGlobalProperty(String key, String value) {
        globalProperties.put(key, value);
    }

    public synchronized String getGlobalProperty(String key) {
        return globalProperties.get(key);
    }

    public synchronized void pageAppear(Object page) {
        pageAppear(page, null);
    }

    public synchronized void pageAppear(Object page, String pageName) {
        currentPage = page;
        if (pageName != null) {
            pageNames.put(page, pageName);
        }
        if (nextPageProperties != null) {
            updatePageProperties(page, nextPageProperties);
            nextPageProperties = null;
        }
        Log.d(TAG, "[" + trackId + "] pageAppear " + pageNameOf(page));
        UTPageHitHelper.notifyPageAppear(page);
    }

    public synchronized void pageAppearDonotSkip(Object page) {
        pageAppear(page);
    }

    public synchronized void pageAppearDonotSkip(Object page, String pageName) {
        pageAppear(page, pageName);
    }

    /**
     * Only logs the page and its properties. The SDK sends a page hit (event 2001) when a page
     * disappears, so in this stub no page hit ever reaches plugins.
     */
    public synchronized void pageDisAppear(Object page) {
        Log.d(TAG, "[" + trackId + "] pageDisAppear " + pageNameOf(page) + " " + pageProperties.get(page));
        if (currentPage == page) {
            currentPage = null;
        }
        UTPageHitHelper.notifyPageDisAppear(page);
    }

    public synchronized void skipPage(Object page) {
        pageNames.remove(page);
        pageProperties.remove(page);
    }

    /** the address that a page reports; null takes the page's own */
    public synchronized void updatePageUrl(Object page, android.net.Uri url) {
        if (url == null) {
            pageUrls.remove(page);
        } else {
            pageUrls.put(page, url);
        }
    }

    public synchronized void updatePageName(Object page, String pageName) {
        pageNames.put(page, pageName);
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (page == null || properties == null) {
            return;
        }
        Map<String, String> props = pageProperties.get(page);
        if (props == null) {
            props = new HashMap<String, String>();
            pageProperties.put(page, props);
        }
        props.putAll(properties);
    }

    public synchronized void updatePageProperties(Map<String, String> properties) {
        updatePageProperties(currentPage, properties);
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        nextPageProperties = properties == null ? null : new HashMap<String, String>(properties);
    }

    public synchronized void updateNextPageUtparam(String utparam) {
        if (nextPageProperties == null) {
            nextPageProperties = new HashMap<String, String>();
        }
        nextPageProperties.put("utparam-url", utparam);
    }

    public synchronized void updatePageStatus(Object page, UTPageStatus status) {
        pageStatus.put(page, status);
    }

    private String pageNameOf(Object page) {
        String name = pageNames.get(page);
        if (name == null && page != null) {
            name = page.getClass().getSimpleName();
        }
        return name;
    }
}
