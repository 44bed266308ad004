package com.alibaba.taffy.core.util.lang;

import java.util.Map;

/**
 * Map 工具
 */
public class MapUtil {

    /**
     * 取 key 对应的值，map 为空或值为 null 时返回 defaultValue
     */
    public static <K> Object getNotNullValue(Map<K, ?> map, K key, Object defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        return value != null ? value : defaultValue;
    }
}
