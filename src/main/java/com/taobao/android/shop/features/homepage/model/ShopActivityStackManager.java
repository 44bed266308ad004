/*
 * Tracks shop activities in a static list and caps it at two, so adding a third new activity
 * finishes and drops the oldest. Activities are matched by equals, so adding one already in the
 * list changes nothing. removeActivity drops an entry without finishing it.
 */
package com.taobao.android.shop.features.homepage.model;

import android.app.Activity;

import com.taobao.baseactivity.CustomBaseActivity;

import java.util.LinkedList;

public class ShopActivityStackManager {

    private static LinkedList<CustomBaseActivity> activities = new LinkedList<>();

    /**
     * 将activity放入栈中，如果栈中有就不再放入
     */
    public static void addActivity(CustomBaseActivity activity) {
        if (activity != null) {
            CustomBaseActivity result = null;
            for (Activity lnkActivity : activities) {
                if (activity.equals(lnkActivity)) {
                    result = (CustomBaseActivity)lnkActivity;
                    break;
                }
            }
            if (result == null) {
                activities.add(activity);
                // For example, with A and B held, adding C makes the size 3, so A is finished and
                // the list becomes B, C.
                if(activities.size() > 2){
                    finishActivity(activities.get(0));
                }
            }
        }
    }

    private static void finishActivity(CustomBaseActivity activity){
        if (activity != null) {
            // An activity that is already finishing or destroyed is only dropped from the list,
            // not finished again.
            if (activity.isFinishing() || activity.isDestroyed()) {
                activities.remove(activity);
            } else {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    public static void removeActivity(CustomBaseActivity removeActivity) {
        if (removeActivity != null) {
            CustomBaseActivity existActivity = null;
            for (CustomBaseActivity activity : activities) {
                if (removeActivity.equals(activity)) {
                    existActivity = activity;
                    break;
                }
            }
            if (existActivity != null) {
                activities.remove(existActivity);
            }
        }
    }
}
