/*
 * Reports the order page's appearance and disappearance to UT tracking. setIsAppear stores a
 * downgrade flag and biz codes in static fields, a later pageAppear adds them as page properties,
 * and reset clears them.
 */
package com.taobao.android.purchase.utils;

import android.app.Activity;
import android.content.Context;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Page tracking of the order page ("Page_ConfirmOrder"): its appearance, with the biz codes and
 * whether it was downgraded (1) or not (2).
 */
public class PurchaseUTPage {
    public static final String PAGE_NAME = "Page_ConfirmOrder";

    /**
     * A value of 0 means no flag, so pageAppear then adds no isDowngrade property.
     */
    private static int sAppearFlag;
    private static Map<String, String> sBizCodes;

    public static void reset() {
        sAppearFlag = 0;
        sBizCodes = null;
    }

    public static void setIsAppear(Context context, int appearFlag, Map<String, String> bizCodes) {
        sAppearFlag = appearFlag;
        sBizCodes = bizCodes;
    }

    public static void pageAppear(Activity activity, Map<String, String> bizCodes) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, PAGE_NAME);
        Map<String, String> properties = new HashMap<>();
        // Codes passed in take precedence over the stored ones, and the two sets are never merged.
        if (bizCodes != null) {
            properties.putAll(bizCodes);
        } else if (sBizCodes != null) {
            properties.putAll(sBizCodes);
        }
        if (sAppearFlag != 0) {
            // For example, a stored flag of 1 becomes the property isDowngrade = "1".
            properties.put("isDowngrade", String.valueOf(sAppearFlag));
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
    }

    public static void pageDisAppear(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }
}
