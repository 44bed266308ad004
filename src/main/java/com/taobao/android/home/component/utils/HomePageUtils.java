package com.taobao.android.home.component.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.tao.recommend2.model.remote.RecommendParams;

/**
 * Helpers of the home page: the container that it shows, the edition it asks for, links and
 * the card templates that its sections name.
 */
public class HomePageUtils {

    /** The home page's container; the requests' containerId defaults to the same. */
    private static final String HOME_CONTAINER_ID = "main";

    public static String getContainerId() {
        return HOME_CONTAINER_ID;
    }

    /** The selected position as the requests send it (see RecommendParams.getEdition). */
    public static String getEdition() {
        return RecommendParams.getEdition();
    }

    /**
     * url with key=value added to its query. A key that the url already has keeps its value
     * unless replace is set; an empty url or key gives url back.
     */
    public static String addParam(String url, String key, String value, boolean replace) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter(key) != null) {
            if (!replace) {
                return url;
            }
            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (String name : uri.getQueryParameterNames()) {
                if (name.equals(key)) {
                    builder.appendQueryParameter(key, value == null ? "" : value);
                } else {
                    for (String old : uri.getQueryParameters(name)) {
                        builder.appendQueryParameter(name, old);
                    }
                }
            }
            return builder.build().toString();
        }
        return uri.buildUpon().appendQueryParameter(key, value == null ? "" : value).build().toString();
    }

    /** The template that a section's template info names (name, version, url), or null without one. */
    public static DinamicTemplate getDinamicTemplate(JSONObject templateInfo) {
        if (templateInfo == null || TextUtils.isEmpty(templateInfo.getString("name"))) {
            return null;
        }
        DinamicTemplate template = new DinamicTemplate();
        template.name = templateInfo.getString("name");
        template.version = templateInfo.getString("version");
        template.templateUrl = templateInfo.getString("url");
        return template;
    }
}
