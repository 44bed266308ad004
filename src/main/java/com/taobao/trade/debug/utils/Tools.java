/*
 * Helpers for the settings screen: a blank-string test, merging saved preference values into
 * module rows, saving non-blank inputs, clearing a module's preferences, and showing a Snackbar.
 */
package com.taobao.trade.debug.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;

import com.taobao.htao.android.R;
import com.taobao.trade.debug.business.TradeDebugData;

import java.util.List;

/**
 * 与业务无关的工具类
 */

public class Tools {

    /**
     * 是否是空字符串
     */
    public static boolean isBlank(String string) {
        boolean ret = true;
        // Whitespace-only strings count as blank, so "  " returns true.
        if (string == null || string.trim().length() == 0) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Changes the given rows in place: each saved non-empty value, looked up by titleName,
     * replaces defaultValue. Rows with no saved value keep their default, and the same list is
     * returned.
     */
    public static List<TradeDebugData.ModuleInfo> filter(List<TradeDebugData.ModuleInfo> list, SharedPreferences sharedPre) {
        if (sharedPre != null && list != null) {
            for (TradeDebugData.ModuleInfo tmpInfo : list) {
                String sharePreValue = sharedPre.getString(tmpInfo.titleName, "");
                if (!TextUtils.isEmpty(sharePreValue)) {
                    tmpInfo.defaultValue = sharePreValue;
                }
            }
        }
        return list;
    }


    /**
     * Writes only rows whose inputValue is not blank, keyed by titleName in the module's
     * preference file, so blank inputs leave earlier saved values untouched. Each write is
     * committed synchronously.
     */
    public static void saveData(List<TradeDebugData.ModuleInfo> list, TradeDebugData data, Context context) {
        if (list != null && data != null && context != null) {
            for (TradeDebugData.ModuleInfo tmpInfo : list) {
                if (!Tools.isBlank(tmpInfo.inputValue)) {
                    SharedPreferences sp = SharedPreferenceHelper.getPreferences(context, data.moduleName);
                    sp.edit().putString(tmpInfo.titleName, tmpInfo.inputValue).commit();
                }
            }
        }
    }


    /**
     * Removes every key in the module's preference file and returns the success flag from commit.
     */
    public static boolean clearSetting(TradeDebugData data, Context context) {
        SharedPreferences sp = SharedPreferenceHelper.getPreferences(context, data.moduleName);
        return sp.edit().clear().commit();
    }

    public static void showTips(Activity context, String tips) {
        // The activity's layout must contain a view with the id root_parent.
        Snackbar snackbar = Snackbar.make(context.findViewById(R.id.root_parent), tips, Snackbar.LENGTH_LONG );
        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.trade_debug_8f));
        snackbar.show();
    }
}
