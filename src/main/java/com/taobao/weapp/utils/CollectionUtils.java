/*
 * Null-tolerant helpers: an emptiness check for arrays, reflective array creation, and reading a
 * Boolean flag from a map with a fallback.
 */
package com.taobao.weapp.utils;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.Map;

public class CollectionUtils {
    public static boolean isEmpty(Object[] objs) {
        return objs == null || objs.length == 0;
    }

    public static <T> T[] createArray(int size, Class<T> clazz) {
        T[] array = null;
        try {
            // A null class, a negative size or a failing newInstance all give null instead of an
            // array.
            if (clazz != null && size >= 0) {
                array = (T[]) Array.newInstance(clazz, size);
            }
        } catch (Exception e) {
        }
        return array;
    }

    public static Boolean getBoolean(String key, Map<String, ?> c, Boolean defultValue) {
        if (!TextUtils.isEmpty(key) && c != null && c.get(key) != null) {
            // Only a value whose toString() is exactly "true" gives TRUE. Any other non-null
            // value, such as "TRUE", "yes" or 1, gives FALSE.
            defultValue = Boolean.TRUE.toString().equals(c.get(key).toString()) ? Boolean.TRUE : Boolean.FALSE;
        }
        return defultValue;
    }
}
