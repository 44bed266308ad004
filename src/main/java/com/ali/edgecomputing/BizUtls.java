package com.ali.edgecomputing;

import android.app.Activity;

/** Edge computing's page names. */
public class BizUtls {

    /** The page's name without a prefix: its activity's simple class name, "Unknown" without one. */
    public static String getPurePageName(Activity activity) {
        if (activity == null) {
            return "Unknown";
        }
        return activity.getClass().getSimpleName();
    }
}
