package com.taobao.aiimage.sdk.common.utils;

import com.taobao.aiimage.sdk.common.log.MLog;

import java.util.Map;

/**
 * Lenient conversions that log and fall back instead of throwing.
 */
public class ObjectConvetUtil {


    /**
     * obj2String
     * @param object Object
     * @return String
     */
    public static String obj2String(Object object) {
        // Null becomes the empty string.
        return object == null ? "" : object.toString();
    }

    /**
     * obj2Long
     * @param object Object
     * @param defaultValue long
     * @return long
     */
    public static long obj2Long(Object object, long defaultValue) {
        // A null object throws inside the try, so it also yields defaultValue. Example: "42" gives
        // 42, but "4.2" gives the default.
        try {
            return Long.parseLong(object.toString());
        } catch (Exception e) {
            MLog.loge("ObjectConvetUtil", "obj2Long", e);
        }
        return defaultValue;
    }

    /**
     * obj2Int
     * @param object Object
     * @param defaultValue int
     * @return int
     */
    public static int obj2Int(Object object, int defaultValue) {
        // Out-of-range text falls back too. Example: "3000000000" exceeds int, so defaultValue is
        // returned.
        try {
            return Integer.parseInt(object.toString());
        } catch (Exception e) {
            MLog.loge("ObjectConvetUtil", "obj2Int", e);
        }
        return defaultValue;
    }

    /**
     * obj2Float
     * @param object Object
     * @param defaultValue float
     * @return float
     */
    public static float obj2Float(Object object, float defaultValue) {
        try {
            // Accepts exponent forms. Example: "1e3" gives 1000.0.
            return Float.parseFloat(object.toString());
        } catch (Exception e) {
            MLog.loge("ObjectConvetUtil", "obj2Float", e);
        }
        return defaultValue;
    }

    /**
     * obj2Boolean
     * @param object Object
     * @return boolean
     */
    public static boolean obj2Boolean(Object object) {
        // Only Boolean and String are read. Any other type, such as Integer 1, gives false.
        boolean result = false;
        if (object != null) {
            if (object instanceof Boolean) {
                result = (Boolean) object;
            } else if (object instanceof String) {
                result = str2Boolean((String) object);
            }
        }
        return result;
    }

    /**
     * str2Boolean
     * @param str String
     * @return boolean
     */
    public static boolean str2Boolean(String str) {
        // "true" in any case, or exactly "1", gives true. Example: "TRUE" is true, "yes" is false.
        // str must not be null.
        return "true".equals(str.toLowerCase()) || "1".equals(str);
    }

    /**
     * obj2MapObject
     * @param object Object
     * @return Map<String, Object>
     */
    public static Map<String, Object> obj2MapObject(Object object) {
        try {
            // Generics are erased, so this fails only when object is not a Map. Wrong key or value
            // types surface later, at use.
            return (Map<String, Object>) object;
        } catch (Exception e) {
            MLog.loge("ObjectConvetUtil", "obj2MapObject", e);
        }
        return null;
    }

    /**
     * object2T
     * @param object Object
     * @param <T> 待转化的目的类型
     * @return T
     */
    public static <T> T object2T(Object object) {
        // Unchecked. The real cast happens at the caller's assignment, so a type mismatch throws
        // there, not here.
        return (T) object;
    }
}
