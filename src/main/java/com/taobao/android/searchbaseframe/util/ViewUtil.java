package com.taobao.android.searchbaseframe.util;

import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small view helpers of the search frame.
 */
public class ViewUtil {

    public static void setBackgroundColor(View view, @ColorInt int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /** Takes the view out of the group that holds it, if any. */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
