/*
 * Reads a box search entry from JSON into a OneSearchBean, returning null when the object is null
 * or has no boxSearch URL; size, the full-screen flag and trace values are read with defaults.
 */
package com.taobao.search.mmd.datasource.parser;

import android.text.TextUtils;

import com.taobao.search.mmd.datasource.bean.OneSearchBean;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class AuctionOnesearchParser {
    public static OneSearchBean parseBean(JSONObject object) {
        if (object == null) {
            return null;
        }
        String url = object.optString("boxSearch");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        OneSearchBean bean = new OneSearchBean();
        bean.url = url;
        // A missing width defaults to 320 and a missing height to 0.
        bean.width = object.optInt("width", 320);
        bean.height = object.optInt("height", 0);
        bean.isFull = object.optBoolean("isFull", false);
        // from is derived from isFull: true gives "full", and false or an absent flag gives
        // "small".
        if (bean.isFull) {
            bean.from = "full";
        } else {
            bean.from = "small";
        }

        JSONObject jsonObject = object.optJSONObject("boxSearchTrace");
        // nextPageTraceMap is assigned only when boxSearchTrace is a JSON object; entries with an
        // empty key or an empty value are skipped.
        if (jsonObject != null && jsonObject.keys() != null) {
            Iterator<String> iterator = jsonObject.keys();
            bean.nextPageTraceMap = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                bean.nextPageTraceMap.put(key, value);
            }
        }

        return bean;
    }
}
