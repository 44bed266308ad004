/*
 * Stand-in for the maker's base library build settings (com.taobao.tao.util.BuiltConfig): the
 * settings the app is built with, kept as string resources.
 */
package com.taobao.tao.util;

import com.taobao.tao.Globals;

public class BuiltConfig {

    /** the setting's string resource as a boolean: "true" or "1" */
    public static boolean getBoolean(int resId) {
        String value = Globals.getApplication().getString(resId);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
