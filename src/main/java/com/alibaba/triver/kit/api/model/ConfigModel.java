package com.alibaba.triver.kit.api.model;

import com.alibaba.fastjson.JSONObject;

/** A mini app's config (its app.json's keys, e.g. "replaceItems" of its menu), kept as app data. */
public class ConfigModel extends JSONObject {

    public Object getValue(String key) {
        return get(key);
    }
}
