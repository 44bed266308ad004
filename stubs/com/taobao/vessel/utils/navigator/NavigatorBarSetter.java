/*
 * Stand-in for the Vessel container SDK (com.taobao.vessel.utils.navigator.NavigatorBarSetter):
 * the navigation bar handler of the activity that hosts a VesselView.
 */
package com.taobao.vessel.utils.navigator;

import android.app.Activity;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;

public class NavigatorBarSetter implements IActivityNavBarSetter {
    private final Activity activity;

    public NavigatorBarSetter(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
