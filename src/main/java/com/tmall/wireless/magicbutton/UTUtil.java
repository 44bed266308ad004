/*
 * Static helpers that send custom exposure hits and control-click hits to the default UTAnalytics
 * tracker. Each catches Throwable around all its work, so a tracking failure does not propagate to
 * the caller.
 */
package com.tmall.wireless.magicbutton;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class UTUtil {

    /**
     * Builds a custom hit from the page name, a fixed numeric code, and an arg1 of page and event
     * joined by "_", for example Page_ShoppingCart_Button_LuckyBagExpose; args goes to the builder
     * unchanged.
     */
    public static final void showEventTrack(final String pageName, final String eventName, final Map<String, String> args) {
        try {
            String arg1 = pageName + "_" + eventName;
            UTOriginalCustomHitBuilder customHitBuilder = new UTOriginalCustomHitBuilder(
                    pageName,
                    2201,
                    arg1,
                    null,
                    null,
                    args);
            String str = "";
            if (args != null) {
                for (String k : args.keySet()) {
                    str += "[" + k + ":" + args.get(k) + "]";
                }
            }
            UTAnalytics.getInstance().getDefaultTracker().send(customHitBuilder.build());
        } catch (Throwable e) {

        }
    }

    /**
     * Uses eventName alone as the control name and copies each map entry onto the hit as a
     * property; a null map sends the hit with no properties.
     */
    public final static void clickEventTrack(final String pageName,
                                             final String eventName,
                                             final Map<String, String> map) {
        try {
            String arg1 = eventName;
            UTHitBuilders.UTControlHitBuilder lHitBuilder = new UTHitBuilders.UTControlHitBuilder(pageName, arg1);
            String str = "";
            if (map != null) {
                for (String k : map.keySet()) {
                    lHitBuilder.setProperty(k, map.get(k));
                    str += "[" + k + ":" + map.get(k) + "]";
                }
            }
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
        } catch (Throwable e) {

        }

    }
}
