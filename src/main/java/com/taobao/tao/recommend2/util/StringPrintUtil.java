package com.taobao.tao.recommend2.util;

import com.alibaba.fastjson.JSON;

/**
 * Prints a model as JSON for the logs, without failing on one that does not serialize.
 */
public class StringPrintUtil {
    public static String toJsonStringSafely(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (Throwable t) {
            return String.valueOf(object);
        }
    }
}
