/*
 * Holds one static IActivityUtil and forwards transition-animation calls to it, so setActivityUtil
 * must run before disableTransitionAnimation.
 */
package com.cyrarex.feimagesearch.adapter;

import android.app.Activity;

public class ActivityUtil {

    public interface IActivityUtil {
        void disableTransitionAnimation(Activity activity, boolean enter, boolean exit);
    }

    private static IActivityUtil sActivityUtil = null;

    public static void setActivityUtil(IActivityUtil activityUtil){
        sActivityUtil = activityUtil;
    }

    /**
     * The field starts null and is dereferenced without a check, so it needs a prior
     * setActivityUtil call.
     */
    public static void disableTransitionAnimation(Activity activity, boolean enter, boolean exit){
        sActivityUtil.disableTransitionAnimation(activity, enter, exit);
    }
}
