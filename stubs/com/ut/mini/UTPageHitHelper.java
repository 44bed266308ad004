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

    public void updatePageProperties(Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(properties);
    }
}
