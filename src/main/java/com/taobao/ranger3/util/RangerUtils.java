/*
 * Static helpers: the MD5 hex of a string, a random long in a range, adding to a map of lists,
 * flattening a JSON object to strings, decoding a url-encoded utparam and packing a dotted version
 * into one comparable long.
 */
package com.taobao.ranger3.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RangerUtils {

    private static final Random RANDOM = new Random();

    /**
     * Lowercase hex of the MD5 of the UTF-8 bytes, 32 characters; any failure, a null input
     * included, gives "".
     */
    public static String getMD5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** A random value in [min, max). */
    public static long rand(long min, long max) {
        if (max <= min) {
            return min;
        }
        // nextDouble is in [0, 1), so the result stays below max; an empty or reversed range
        // yields min.
        return min + (long) (RANDOM.nextDouble() * (max - min));
    }

    /**
     * Creates the key's list on first use, so values under one key collect in insertion order.
     */
    public static <T> void put(Map<String, List<T>> map, String key, T value) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }

    public static Map<String, String> optMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Map.Entry<String, Object> e : json.entrySet()) {
                // Entries with null values are left out; a null json gives an empty map.
                if (e.getValue() != null) {
                    map.put(e.getKey(), e.getValue().toString());
                }
            }
        }
        return map;
    }

    /** utparam may come url-encoded; a JSON value is returned as it is. */
    public static String unescapeUtParam(String value) {
        if (TextUtils.isEmpty(value) || value.trim().startsWith("{")) {
            return value;
        }
        try {
            // URLDecoder also turns '+' into a space; malformed escapes fall back to the input.
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * "8.5.10" becomes 8005010000: four parts of three digits each, missing parts count as 0 and
     * a part stops at its first non-digit.
     */
    public static long versionToLong(String version) {
        long result = 0;
        String[] parts = version == null ? new String[0] : version.trim().split("\\.");
        for (int i = 0; i < 4; i++) {
            long n = 0;
            if (i < parts.length) {
                String p = parts[i];
                int j = 0;
                while (j < p.length() && Character.isDigit(p.charAt(j))) {
                    j++;
                }
                if (j > 0) {
                    // At most nine leading digits are parsed, so a long digit run cannot overflow
                    // parseLong, and the value is capped at 999 to fit its three-digit slot:
                    // "1234.x" gives parts 999 and 0, so 999000000000.
                    n = Math.min(999, Long.parseLong(p.substring(0, Math.min(j, 9))));
                }
            }
            result = result * 1000 + n;
        }
        return result;
    }
}
