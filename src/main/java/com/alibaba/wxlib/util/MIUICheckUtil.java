/*
 * Detects a MIUI ROM by reading a MIUI-specific system property through reflection on the hidden
 * SystemProperties class, caching the answer after the first call.
 */
package com.alibaba.wxlib.util;

import java.lang.reflect.Method;

/**
 * 是否小米MIUI系统
 */
public class MIUICheckUtil {

    private static Boolean sIsMIUI;

    public static boolean isMIUI() {
        // The lazy cache is not synchronized, so concurrent first calls may each compute the
        // value; they reach the same result.
        if (sIsMIUI == null) {
            String version = null;
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method get = clazz.getMethod("get", String.class);
                version = (String) get.invoke(null, "ro.miui.ui.version.name");
            } catch (Exception e) {
                version = null;
            }
            // Any reflection failure, or an empty property, counts as not MIUI.
            sIsMIUI = version != null && version.length() > 0;
        }
        return sIsMIUI;
    }
}
