/*
 * Tells whether a collection or map is empty, taking null as empty, so callers need no separate
 * null check.
 */
package com.taobao.aiimage.sdk.common.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness of collections and maps.
 */
public class CollectionsUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
