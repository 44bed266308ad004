/*
 * Stand-in for the UT analytics SDK page helper (com.ut.mini.UTPageHitHelper): page properties go
 * to the default tracker's current page.
 */
package com.ut.mini;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTPageHitHelper {

    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public void pageAppear(Object page) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(page);
        currentPageName = page == null ? null : page.getClass().getSimpleName();
    }

    public void pageDisAppear(Object page) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(page);
    }

    private String currentPageName;

    public String getCurrentPageName() {
        return currentPageName;
    }

    public void updatePageProperties(Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(properties);
    }

    /** Told of each page that the default tracker shows and hides. */
    public interface PageChangeListener {
        void onPageAppear(Object page);

        void onPageDisAppear(Object page);
    }

    private static final List<PageChangeListener> sPageChangeListeners = new CopyOnWriteArrayList<PageChangeListener>();

    public static void addPageChangerListener(PageChangeListener listener) {
        if (listener != null && !sPageChangeListeners.contains(listener)) {
            sPageChangeListeners.add(listener);
        }
    }

    static void notifyPageAppear(Object page) {
        for (PageChangeListener listener : sPageChangeListeners) {
            listener.onPageAppear(page);
        }
    }

    static void notifyPageDisAppear(Object page) {
        for (PageChangeListener listener : sPageChangeListeners) {
            listener.onPageDisAppear(page);
        }
    }
}
