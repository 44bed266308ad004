/*
 * Tells whether the system's accessibility is turned on by asking the accessibility manager; when
 * the context gives no manager, the answer is false.
 */
package com.taobao.accesibility.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * @Description ：系统无障碍服务是否开启
 */
public class CheckAccessibility {

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
