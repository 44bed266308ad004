/*
 * Sends user-tracking hits through the default UTAnalytics tracker: clicks go out as control hits
 * and exposures as custom event 2201. Each public method has one form that takes the page name and
 * one that leaves it out. For exposures without a page name, the page is read from UTPageHitHelper
 * at call time.
 */
package com.taobao.android.trade.cart.clean.usertrack;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

public class UserTrackerHelper {

    public static void onClick(String controlName, HashMap<String, String> props) {
        commitCtrlEvent(controlName, props);
    }

    public static void onClick(String pageName, String controlName, HashMap<String, String> props) {
        commitCtrlEvent(pageName, controlName, props);
    }

    /**
     * For example, a duration of 1500 is sent as the string "1500" in the third argument slot,
     * with the second slot null.
     */
    public static void onExpose(String arg1, long duration, HashMap<String, String> props) {
        commitExtendEvent(UTPageHitHelper.getInstance().getCurrentPageName(), 2201, arg1, null, String.valueOf(duration), props);
    }

    public static void onExpose(String pageName, String arg1, long duration, HashMap<String, String> props) {
        commitExtendEvent(pageName, 2201, arg1, null, String.valueOf(duration), props);
    }

    private static void commitCtrlEvent(String controlName, HashMap<String, String> props) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(controlName);
        builder.setProperties(props);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    private static void commitCtrlEvent(String pageName, String controlName, HashMap<String, String> props) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
        builder.setProperties(props);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    private static void commitExtendEvent(String pageName, int eventID, String arg1, String arg2, String arg3, HashMap<String, String> props) {
        // String.valueOf on a null String reference resolves to the Object overload, so the null
        // arg2 from onExpose is sent as the text "null".
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventID, String.valueOf(arg1),
                String.valueOf(arg2), String.valueOf(arg3), props);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
