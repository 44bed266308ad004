/*
 * Forwards page views, control clicks and custom events to the default UT tracker. Every call
 * fetches the tracker from UTAnalytics again, and nothing is cached here. pageAppear opens a page
 * view for an activity, and pageDisAppear closes it for the same activity.
 */
package com.taobao.android.address.core.utils;

import android.app.Activity;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * User track events of the address pages.
 */
public class UserTrackAdapter {

    public static void pageAppear(Activity activity, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity, pageName);
    }

    public static void pageDisAppear(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }

    public static void sendControlUT(String pageName, String controlName) {
        // A null arg means the hit carries no arg property.
        sendControlUT(pageName, controlName, null);
    }

    public static void sendControlUT(String pageName, String controlName, String arg) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
        // Null and empty args are both left out, so the hit then has no arg key at all.
        if (arg != null && arg.length() > 0) {
            builder.setProperty("arg", arg);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void sendUT(String pageName, String eventName, String spm, String arg, Properties properties) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setEventPage(pageName);
        Map<String, String> map = new HashMap<String, String>();
        if (properties != null) {
            // stringPropertyNames also yields keys from the Properties' defaults and skips keys or
            // values that are not strings.
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
        }
        // spm and arg are put after the copied properties, so they replace entries of the same
        // name. A null spm or arg becomes "", e.g. spm null sends spm="".
        map.put("spm", spm == null ? "" : spm);
        map.put("arg", arg == null ? "" : arg);
        builder.setProperties(map);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
