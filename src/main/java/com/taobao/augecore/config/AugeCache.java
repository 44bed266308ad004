package com.taobao.augecore.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.taobao.augecore.data.GroupData;
import com.taobao.tao.Globals;

import java.util.List;

/**
 * The crowd config's cache on the device: texts and crowd lists (as JSON) by key.
 */
public class AugeCache {
    private static final String NAME = "auge_cache";

    private static SharedPreferences prefs() {
        return Globals.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putCache(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getCache(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setDataList(String key, List<GroupData> data) {
        putCache(key, data == null ? null : JSON.toJSONString(data));
    }

    /** The list kept under the key, null without one. */
    public static List<GroupData> getDataList(String key) {
        String json = getCache(key, null);
        return json == null ? null : JSON.parseArray(json, GroupData.class);
    }
}
