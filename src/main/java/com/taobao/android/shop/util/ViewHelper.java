package com.taobao.android.shop.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Null-safe helpers for the shop's views.
 */
public class ViewHelper {

    /** Shows the view as the container's only content, taking it from a container it was in. */
    public static void addContentView(ViewGroup container, View content) {
        if (container == null || content == null) {
            return;
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        container.removeAllViews();
        container.addView(content);
    }

    public static void setBackgroundResource(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }
}
