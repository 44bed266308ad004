package com.alibaba.triver.kit.api.utils;

import android.content.Context;

import com.alibaba.ariver.commonability.file.i;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The mini apps' cached packages and files. An app's ZCache packages come with its app info, in its extend infos
 * under "zcache": package name to package info; a plugin's package info names the plugin's id as "pluginId".
 */
public class ZCachePackageUtils {

    /** A package in ZCache: its name and its info. */
    public static class ZCacheInfo {
        public String name;
        public JSONObject data;

        public ZCacheInfo(String name, JSONObject data) {
            this.name = name;
            this.data = data;
        }
    }

    private static JSONObject packages(AppModel app) {
        JSONObject extendInfos = app == null ? null : app.getExtendInfos();
        return extendInfos == null ? null : extendInfos.getJSONObject("zcache");
    }

    /** The app's own packages (not its plugins'), by name; empty when it has none. */
    public static HashMap<String, JSONObject> getAppPackageMap(AppModel app) {
        HashMap<String, JSONObject> map = new HashMap<>();
        JSONObject packages = packages(app);
        if (packages != null) {
            for (Map.Entry<String, Object> entry : packages.entrySet()) {
                JSONObject info = packages.getJSONObject(entry.getKey());
                if (info != null && !info.containsKey("pluginId")) {
                    map.put(entry.getKey(), info);
                }
            }
        }
        return map;
    }

    /** The package of a plugin of the app, or null when the app's info names none. */
    public static ZCacheInfo getPluginInfo(AppModel app, PluginModel plugin) {
        JSONObject packages = packages(app);
        if (packages == null || plugin == null || plugin.getAppId() == null) {
            return null;
        }
        for (String name : packages.keySet()) {
            JSONObject info = packages.getJSONObject(name);
            if (info != null && plugin.getAppId().equals(info.getString("pluginId"))) {
                return new ZCacheInfo(name, info);
            }
        }
        return null;
    }

    /** Deletes what an app keeps in the cache folder (the file ability's folder of the app's id). */
    public static void clearAppCache(Context context, String appId) {
        if (context == null || appId == null) {
            return;
        }
        delete(new File(context.getCacheDir(), i.a(appId)));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
