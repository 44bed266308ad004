/*
 * Reads and writes the assistant's switch and guide flags in one private preferences file, which
 * holds them as the strings "true" and "false", and converts dp to pixels.
 */
package com.taobao.accesibility.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.Globals;

/**
 * @Description ：小助手的开关与引导状态（存于 SharedPreferences，值为字符串 "true"/"false"）
 */
public class AssistantUtil {

    private static SharedPreferences preferences() {
        return Globals.getApplication().getSharedPreferences(Constants.JSON_SHAREDPREFERENCES, Context.MODE_PRIVATE);
    }

    public static void addStringSharedpreferences(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Only the exact string "true" turns it on; a missing key reads as "false", and any other
     * text, such as "TRUE", counts as off.
     */
    public static boolean isSettingSwitchEnable() {
        return "true".equals(preferences().getString(Constants.ASSISTANT_SWITCH_ENABLE, "false"));
    }

    public static boolean isGuideVisible() {
        return "true".equals(preferences().getString(Constants.GUIDE_VISIBLE_KEY, "false"));
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 =
     * 5.0, so 5.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
