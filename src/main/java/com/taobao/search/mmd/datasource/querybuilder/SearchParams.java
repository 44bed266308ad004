package com.taobao.search.mmd.datasource.querybuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A search's request parameters; a parameter may hold several values, sent joined by commas. */
public class SearchParams {
    private final Map<String, Set<String>> mParams = new LinkedHashMap<>();

    public void setParam(String key, String value) {
        Set<String> values = new LinkedHashSet<>();
        values.add(value);
        mParams.put(key, values);
    }

    public void clearParam(String key) {
        mParams.remove(key);
    }

    /** Drops one value; a parameter left without values is dropped. */
    public void removeParamValue(String key, String value) {
        Set<String> values = mParams.get(key);
        if (values != null) {
            values.remove(value);
            if (values.isEmpty()) {
                mParams.remove(key);
            }
        }
    }

    public boolean containsParam(String key, String value) {
        Set<String> values = mParams.get(key);
        return values != null && values.contains(value);
    }

    /** The values joined by commas, or null when the parameter is not set. */
    public String getParamValue(String key) {
        Set<String> values = mParams.get(key);
        return values == null ? null : join(values);
    }

    /** A new map of the parameters, each with its values joined. */
    public Map<String, String> getParamStringMap() {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : mParams.entrySet()) {
            map.put(entry.getKey(), join(entry.getValue()));
        }
        return map;
    }

    private static String join(Set<String> values) {
        StringBuilder out = new StringBuilder();
        for (String value : values) {
            if (out.length() > 0) {
                out.append(',');
            }
            out.append(value);
        }
        return out.toString();
    }
}
