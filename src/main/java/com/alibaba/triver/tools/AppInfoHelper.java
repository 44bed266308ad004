package com.alibaba.triver.tools;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

/** The running mini app's facts for the tools' app info panel: those that the engine saved through the tools' proxy. */
public class AppInfoHelper {
    static final String PREFS = "triver_analyzer_tools";
    static final String KEY_APP_INFO = "appInfo";

    /** The saved facts (app id, name, versions, strategies, package names), or null when none were saved. */
    public static HashMap<String, String> getAppInfo(Context context) {
        if (context == null) {
            return null;
        }
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_APP_INFO, null);
        if (saved == null) {
            return null;
        }
        try {
            return JSON.parseObject(saved, new TypeReference<HashMap<String, String>>() {});
        } catch (Exception e) {
            return null;
        }
    }
}
