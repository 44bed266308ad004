/*
 * Returns true only when the accessibility manager exists, is enabled and has touch exploration
 * on; a null manager gives false.
 */
package com.taobao.tao.purchase.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/** Whether a screen reader (touch exploration) is on. */
public class AccessibilityUtils {

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
