/*
 * Sends the order pages' analytics through the default UTAnalytics tracker. enterPage records the
 * page name, and later clicks and exposures are sent under the name of the latest page entered, or
 * "" before any. Both take the event name as their first argument and send nothing without one.
 */
package com.taobao.order.provider;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;

/** Reports the order pages, and the clicks and exposures on them, to the app's analytics. */
@Implementation(target = OrderProfiler.class, injectType = InjectType.STATIC)
public class ProfileClickProvider implements OrderProfiler.ClickTracker {

    /**
     * Shared by all later events until the next enterPage.
     */
    private String mPageName = "";

    @Override
    public void enterPage(Activity activity, String pageName) {
        mPageName = pageName;
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity, pageName);
    }

    @Override
    public void click(String... args) {
        if (args == null || args.length == 0 || TextUtils.isEmpty(args[0])) {
            return;
        }
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(mPageName, args[0]);
        for (int i = 1; i < args.length; i++) {
            // Extra arguments become properties arg1, arg2 and so on; e.g. click("Pay", "123")
            // sends control "Pay" with arg1 = "123".
            builder.setProperty("arg" + i, args[i]);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void exposure(String... args) {
        if (args == null || args.length == 0 || TextUtils.isEmpty(args[0])) {
            return;
        }
        // Arguments after the first are not sent with an exposure.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(args[0]);
        builder.setEventPage(mPageName);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
