/*
 * Stand-in for the UT analytics SDK page helper (com.ut.mini.UTPageHitHelper): page properties go
 * to the default tracker's current page.
 */
package com.ut.mini;

import java.util.Map;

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
}
