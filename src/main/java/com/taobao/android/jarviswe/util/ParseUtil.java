/*
 * Lenient parsing helpers that fall back to defaults instead of throwing, plus a copier from a
 * JSON object into a map.
 */
package com.taobao.android.jarviswe.util;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ParseUtil {
    public static int parseInt(String str, int defaultValue) {
        int value = defaultValue;
        // Null or empty input returns defaultValue silently. Unparseable text also returns it, but
        // logs an error.
        if (str != null && str.length() != 0) {
            try {
                value = Integer.parseInt(str);
            } catch (Exception e) {
                JarvisLog.e("ParseUtil", "error while parsing " + str);
            }
        }

        return value;
    }

    public static long parseVersionToLong(String rawVersion, int defaultValue) {
        long ret = 0;
        if (!TextUtils.isEmpty(rawVersion)) {
            // support format "n", "n.n", "n.n.n", "n.n.n.n", "n.n.n.n.n"
            String[] arr = rawVersion.split("\\.");
            long[] longArr = new long[5];
            if (arr != null) {
                // Components beyond the fifth are ignored, missing ones stay 0, and a bad
                // component becomes defaultValue.
                for (int i = 0; i < arr.length && i < longArr.length; i++) {
                    longArr[i] = parseInt(arr[i], defaultValue);
                }

                // Example: "1.2.3" packs as 1<<56 | 2<<48 | 3<<32, with the fourth and fifth slots
                // zero.
                ret = longArr[0] << 56
                        | longArr[1] << 48
                        | longArr[2] << 32
                        | longArr[3] << 8
                        | longArr[4];
            }
        }

        return ret;
    }

    public static void putJSONObjectToMap(JSONObject jsonObject, Map mapObject) {
        if(null != jsonObject) {
            Iterator<String> iterator = jsonObject.keys();
            while(iterator.hasNext()) {
                String key = iterator.next();
                // Copies each top-level key with its raw value from opt. A null jsonObject leaves
                // the map untouched.
                mapObject.put(key, jsonObject.opt(key));
            }
        }
    }
}
