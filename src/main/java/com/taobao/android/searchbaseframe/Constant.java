package com.taobao.android.searchbaseframe;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen facts of the search frame: the status bar height and the screen width in px.
 */
public class Constant {
    public static int status_bar_height;
    public static int screen_width;

    static {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        status_bar_height = id > 0 ? system.getDimensionPixelSize(id) : 0;
        screen_width = system.getDisplayMetrics().widthPixels;
    }

    /** The height the activity's window has for content and status bar, in px. */
    public static int getLogicScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
