package com.taobao.htao.android.common.event;

import android.app.Activity;

/**
 * Asks for a WangXin login from the given activity.
 */
public class WangXinLoginEvent {
    private final Activity activity;

    public WangXinLoginEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
