package com.taobao.android.searchbaseframe.util;

import android.view.View;

/**
 * Hides a part of the page from the accessibility services while a layer covers it, and shows it
 * again.
 */
public final class ViewAccessibilityUtil {

    private ViewAccessibilityUtil() {
    }

    public static void changeViewAccessibility(View view, boolean accessible) {
        if (view == null) {
            return;
        }
        view.setImportantForAccessibility(accessible ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }
}
