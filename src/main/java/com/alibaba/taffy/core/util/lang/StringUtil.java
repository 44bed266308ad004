/*
 * Provides null-tolerant string checks, comparison, trimming, literal splitting and joining.
 */
package com.alibaba.taffy.core.util.lang;

import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * 字符串工具，所有方法都接受 null
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * The empty string counts as blank; whitespace is judged by Character.isWhitespace.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * 按整个分隔串切分（不是正则），null 返回 null
     */
    public static String[] split(String str, String separator) {
        return split(str, separator, 0);
    }

    /**
     * @param max 最多切出的段数，0 或负数表示不限
     */
    public static String[] split(String str, String separator, int max) {
        if (str == null) {
            return null;
        }
        // A null or empty separator returns the whole string as a single element.
        if (isEmpty(separator)) {
            return new String[] { str };
        }
        // Quoting makes the separator literal, so "a.b" split on "." gives [a, b]. With limit 0,
        // trailing empty parts are dropped: "a,b,," gives [a, b]. A positive max keeps the
        // remainder in the last part: max 2 on "a,b,c" gives [a, "b,c"].
        return Pattern.compile(Pattern.quote(separator)).split(str, max > 0 ? max : 0);
    }

    public static String join(Collection<?> items, String separator) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<?> it = items.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            // Null items add no text but still get separators, so [a, null, b] joined with "," is
            // "a,,b". A null separator concatenates directly, and an empty collection gives "".
            if (item != null) {
                sb.append(item);
            }
            if (it.hasNext() && separator != null) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}
