/*
 * Decides whether to show a guide on a tab from a JSON config and records clicks on that tab in
 * the default shared preferences. Both methods use the keys "Guide_<activity>_<tab>_count" and
 * "Guide_<activity>_<tab>_lastTime", so the click count and last click time set by
 * recordGuideTabClick control what isShowTabGuide returns later.
 */
package com.taobao.search.sf.widgets.tab;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.search.common.util.SearchPreferenceManager;

import org.json.JSONObject;

public class TabGuideHelper {
    public static boolean isShowTabGuide(JSONObject tabGuideMod) {
        if (tabGuideMod == null) {
            return false;
        }

        String activity = tabGuideMod.optString("activity");
        String tab = tabGuideMod.optString("tab");
        long interval = tabGuideMod.optLong("interval");
        int count = tabGuideMod.optInt("count");
        // The config needs a non-empty activity and tab, and both interval and count must be
        // positive; otherwise no guide is shown.
        if (TextUtils.isEmpty(activity) || TextUtils.isEmpty(tab) || interval <= 0 || count <= 0) {
            return false;
        }

        SharedPreferences preferences = SearchPreferenceManager.getDefaultPreferences();
        if (preferences == null) {
            return false;
        }

        String guidePrefixKey = "Guide_" + activity + "_" + tab + "_";
        int recordCount = preferences.getInt(guidePrefixKey + "count", 0);
        long recordLastTime = preferences.getLong(guidePrefixKey + "lastTime", 0);

        // Missing keys read as 0, so a tab never clicked shows the guide as long as the current
        // time is at least interval. Example: with count 3 and 2 recorded clicks, the guide shows
        // only once interval milliseconds have passed since the last click.
        return recordCount < count && (System.currentTimeMillis() - recordLastTime >= interval);
    }

    public static void recordGuideTabClick(String activity, String tab) {
        if (TextUtils.isEmpty(activity) || TextUtils.isEmpty(tab)) {
            return;
        }

        SharedPreferences preferences = SearchPreferenceManager.getDefaultPreferences();
        if (preferences == null) {
            return;
        }

        String guidePrefixKey = "Guide_" + activity + "_" + tab + "_";
        int count = preferences.getInt(guidePrefixKey + "count", 0);
        ++count;

        // apply() queues the write instead of blocking, and stores the new count together with the
        // current time.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(guidePrefixKey + "count", count);
        editor.putLong(guidePrefixKey + "lastTime", System.currentTimeMillis());
        editor.apply();
    }
}
