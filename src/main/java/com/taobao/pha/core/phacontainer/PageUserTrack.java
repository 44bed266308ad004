/*
 * Each method forwards its activity, and a page name where given, to the UT analytics default
 * tracker: renaming a page, skipping it, or marking it appeared or disappeared. It holds no state,
 * so one instance can be shared.
 */
package com.taobao.pha.core.phacontainer;

import android.app.Activity;

import com.ut.mini.UTAnalytics;

/** The tab container's page tracking in analytics. */
public class PageUserTrack {

    public void updatePageName(Activity activity, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
    }

    public void skipPage(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
    }

    public void pageAppear(Activity activity, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity, pageName);
    }

    public void pageDisappear(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }
}
