package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.Arrays;

import java.util.Map;
import java.util.TreeMap;

/**
 * The data prefetch's parameters: a page's request parameters with their expressions resolved, and the request strings
 * under which a prefetched answer is kept (the same request gives the same string, whatever its keys' order); an app's
 * prefetch list (its info's extended value "dataPrefetch") and the kit's switches of it (common config group).
 */
public class PrefetchSettings {
    private static final String CONFIG_GROUP = "triver_common_config";

    /** Whether the kit's config switches the data prefetch off for every app ("dataPrefetchDisabled"). */
    public static boolean isDisabledGlobally() {
        return "true".equals(config("dataPrefetchDisabled", "false"));
    }

    /** Whether the app is one of those the kit's config lists as not prefetched ("dataPrefetchDisabledApps", by comma). */
    public static boolean isDisabledForApp(AppModel appModel) {
        String apps = config("dataPrefetchDisabledApps", "");
        return appModel != null && apps != null && Arrays.asList(apps.split(",")).contains(appModel.getAppId());
    }

    /** How many of an app's prefetch entries run at most ("dataPrefetchMaxCount", 10 without). */
    public static int getMaxPrefetchCount() {
        try {
            return Integer.parseInt(config("dataPrefetchMaxCount", "10"));
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    /** The app's prefetch entries, each with its id, type, params and the id that it depends on; null without. */
    public static JSONArray getPrefetchList(AppModel appModel) {
        JSONObject extendInfos = appModel == null ? null : appModel.getExtendInfos();
        return extendInfos == null ? null : extendInfos.getJSONArray("dataPrefetch");
    }

    /** A prefetch entry's type ("mtop", "http", ...). */
    public static String getConfigType(JSONObject config) {
        return config == null ? null : config.getString("type");
    }

    private static String config(String name, String defaultValue) {
        IConfigProxy proxy = RVProxy.get(IConfigProxy.class);
        return proxy == null ? defaultValue : proxy.getConfigsByGroupAndName(CONFIG_GROUP, name, defaultValue);
    }

    /**
     * A copy of the parameters in which each string value "${name}" is the app's start parameter of that name, nested
     * objects likewise; null when a start parameter is missing; an empty object for no parameters.
     */
    public static JSONObject resolveParams(JSONObject params, Bundle startParams, AppModel appModel, AppNode app) {
        JSONObject resolved = new JSONObject();
        if (params == null) {
            return resolved;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSONObject) {
                value = resolveParams((JSONObject) value, startParams, appModel, app);
            } else if (value instanceof String && ((String) value).startsWith("${") && ((String) value).endsWith("}")) {
                String name = ((String) value).substring(2, ((String) value).length() - 1);
                value = startParams == null ? null : startParams.get(name);
                value = value == null ? null : String.valueOf(value);
            }
            if (value == null) {
                return null;
            }
            resolved.put(entry.getKey(), value);
        }
        return resolved;
    }

    /** Whether the parameters failed to resolve. */
    public static boolean isEmpty(JSONObject params) {
        return params == null;
    }

    public static String buildMtopRequest(String api, String v, JSONObject data, JSONObject header, JSONObject query) {
        return "mtop|" + api + "|" + v + "|" + sorted(data) + "|" + sorted(header) + "|" + sorted(query);
    }

    public static String buildHttpRequest(String url, JSONObject header, String method, JSONObject data, String dataType) {
        return "http|" + (method == null ? "GET" : method.toUpperCase()) + "|" + url + "|" + sorted(header) + "|"
                + sorted(data) + "|" + dataType;
    }

    public static String buildTopRequest(String api, JSONObject data) {
        return "top|" + api + "|" + sorted(data);
    }

    public static String buildCloudAppRequest(String path, String method, String cloudAppId, String env, JSONObject query,
                                              JSONObject header, JSONObject body) {
        return "cloudApplication|" + cloudAppId + "|" + env + "|" + method + "|" + path + "|" + sorted(query) + "|"
                + sorted(header) + "|" + sorted(body);
    }

    public static String buildCloudFuncRequest(String name, String handler, String env, JSONObject data) {
        return "cloudFunction|" + name + "|" + handler + "|" + env + "|" + sorted(data);
    }

    private static String sorted(JSONObject params) {
        Map<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                values.put(entry.getKey(), value instanceof JSONObject ? sorted((JSONObject) value) : value);
            }
        }
        return values.toString();
    }
}
