/*
 * Opens the preference file for one module, named from Constant.PREFERENCE_STARTS_WITH and the
 * module name.
 */
package com.taobao.trade.debug.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferenceHelper {

    /**
     * Returns null when the context is null or the module name is empty.
     */
    public static SharedPreferences getPreferences(Context context, String module) {
        SharedPreferences preferences = null;
        if (context == null || TextUtils.isEmpty(module)) {
            return preferences;
        }

        String preferenceFileName = getPreferenceFinalName(module); // get preference

        preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_APPEND);

        return preferences;
    }

    public static String getPreferenceFinalName(String module) {
        // For module "order" this gives trade_debug_order.
        return String.format("%s_%s", Constant.PREFERENCE_STARTS_WITH, module).toString();
    }
}
