package com.taobao.search.weex.util;

import com.taobao.search.common.util.SearchLog;
import com.taobao.search.weex.data.WeexStandardBean;

import org.json.JSONObject;

/** The data that a search Weex template renders: its type and its model, as the answer gave them. */
public class WeexDataGenerator {

    public static String generateWeexData(WeexStandardBean bean) {
        if (bean == null) {
            return null;
        }
        return generateWeexData(bean.tItemType, bean.model);
    }

    public static String generateWeexData(String tItemType, JSONObject model) {
        JSONObject data = new JSONObject();
        try {
            data.put("tItemType", tItemType);
            data.put("model", model != null ? model : new JSONObject());
        } catch (Exception e) {
            SearchLog.Loge("WeexDataGenerator", "generateWeexData failed: " + tItemType);
        }
        return data.toString();
    }
}
