package com.taobao.android.jarviswe.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a solution config from the debug tools into the schedules that the loader takes: a list
 * of solutions, or one solution.
 */
public class JarvisConfigConvertUtil {

    /** the schedules, each with the given scene when it names none; null when the config is no JSON */
    public static JSONArray convertConfig(String cfg, String sceneName) {
        if (TextUtils.isEmpty(cfg)) {
            return null;
        }
        try {
            String text = cfg.trim();
            JSONArray schedules = text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
            for (int i = 0; i < schedules.length(); i++) {
                JSONObject schedule = schedules.optJSONObject(i);
                if (schedule == null) {
                    return null;
                }
                if (!TextUtils.isEmpty(sceneName) && !schedule.has("sceneName")) {
                    schedule.put("sceneName", sceneName);
                }
            }
            return schedules;
        } catch (JSONException e) {
            return null;
        }
    }
}
