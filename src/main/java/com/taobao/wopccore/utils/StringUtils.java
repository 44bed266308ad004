package com.taobao.wopccore.utils;

import java.util.Map;
import java.util.Properties;

/** Null-safe conversions of the open-platform SDK's config values and event fields. */
public class StringUtils {
    public static String obj2String(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static boolean obj2Boolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && "true".equalsIgnoreCase(String.valueOf(value).trim());
    }

    /** The map's entries as event properties; an entry without a value is left out. */
    public static Properties mapToProperties(Map<String, String> map) {
        Properties properties = new Properties();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return properties;
    }
}
