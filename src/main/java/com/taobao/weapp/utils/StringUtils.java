/*
 * String helpers for display and requests. They cover null-safe equality, compact count labels in
 * units of ten thousand (万) and hundred million (亿), joining, and appending query parameters to a
 * URL while keeping its fragment. They also hash a WeAppRequest's fields into an int request type.
 */
package com.taobao.weapp.utils;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.weapp.data.network.WeAppRequest;

import java.io.Serializable;
import java.net.URI;
import java.util.Collection;
import java.util.Map;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean equals(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        }
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.equals(str2);
    }

    public static String number2String(long count, boolean isDisplay) {
        if (count <= 0) {
            return isDisplay ? "0" : "";
        } else {
            if (count >= 1 && count <= 9999) {
                return "" + count;
            }
            // Example: 12345 gives header 1 and tail 2345, so the label is "1.2万". For 10500 the
            // tail of 500 is under 1000, so the label is "1万". Counts from 10,000,000 to
            // 99,999,999 drop the decimal, so 12,345,678 gives "1234万".
            if (count >= 10000 && count <= 9999999) {
                long header = count / 10000;
                long tail = count % 10000;
                if (tail >= 1000) {
                    return header + "." + (tail / 1000) + "万";
                }
                return header + "万";
            } else if (count >= 10000000 && count <= 99999999) {
                return (count / 10000) + "万";
            } else {
                // Only whole units of 亿 are shown, so 250,000,000 gives "2亿".
                if (count >= 100000000) {
                    return (count / 100000000) + "亿";
                }
                return "";
            }
        }
    }

    public static String numberToStringMax99(long number) {
        return number > 99 ? "99+" : "" + number;
    }

    public static String objectToJsonString(Object obj) {
        String result = "";
        try {
            return obj == null ? "" : WeAppJsonUtils.JsonObjToJsonStr(obj);
        } catch (Exception e) {
            return result;
        }
    }

    public static String join(Collection<?> collection, String sep) {
        if (sep == null) {
            sep = "";
        }
        if (collection == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        boolean isFirst = true;
        for (Object tmp : collection) {
            if (!isFirst) {
                sb.append(sep);
            }
            // Each element is rendered with toString(), so a null element throws
            // NullPointerException.
            sb.append(tmp.toString());
            isFirst = false;
        }
        return sb.toString();
    }

    public static String genURL(String url, Map<String, Serializable> querys) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (querys == null || querys.isEmpty()) {
            return url;
        }
        String srcUrl = null;
        String ref = null;
        String query = null;
        StringBuilder querybuilder = new StringBuilder(1000);
        // Each non-null value adds "&key=value". urlEncode escapes only '#', keys are not encoded,
        // and the parameters follow the map's iteration order.
        for (String key : querys.keySet()) {
            Object value = querys.get(key);
            if (value != null) {
                querybuilder.append("&");
                querybuilder.append(key).append("=").append(urlEncode(value.toString()));
            }
        }
        try {
            URI urlobj = new URI(url);
            ref = urlobj.getRawFragment();
            // getQuery() is non-null when the URL already has a '?', even if the query is empty.
            // This decides whether the new parameters are joined with '&' or start a new '?'.
            query = urlobj.getQuery();
            if (ref != null) {
                // The fragment is cut off here and added back after the parameters, so the
                // parameters come before the '#'.
                srcUrl = url.substring(0, url.indexOf("#" + ref));
            } else {
                srcUrl = url;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Fallback for strings that URI rejects: split at the first '#', and treat any '?' as
            // an existing query.
            int hash = url.indexOf('#');
            ref = hash >= 0 ? url.substring(hash + 1) : null;
            srcUrl = hash >= 0 ? url.substring(0, hash) : url;
            query = srcUrl.indexOf('?') >= 0 ? "" : null;
        }
        String result = null;
        String paramStr = querybuilder.toString();
        StringBuffer sb = new StringBuffer(200);
        if (query != null) {
            result = sb.append(srcUrl).append(paramStr).toString();
        } else if (!isEmpty(paramStr) && paramStr.length() > 0) {
            result = sb.append(srcUrl).append("?").append(paramStr.substring(1)).toString();
        } else {
            result = sb.append(srcUrl).toString();
        }
        if (ref != null) {
            // sb still holds the result, so appending to it yields the full URL including the
            // fragment.
            result = sb.append("#").append(ref).toString();
        }
        return result;
    }

    public static int genRequestType(WeAppRequest request) {
        StringBuilder rb = new StringBuilder(1000);
        if (request.apiName != null) {
            rb.append(request.apiName);
        }
        rb.append("_");
        if (request.apiAlias != null) {
            rb.append(request.apiAlias);
        }
        rb.append("_");
        if (request.apiVersion != null) {
            rb.append(request.apiVersion);
        }
        rb.append("_");
        if (request.paramMap != null) {
            rb.append(request.paramMap);
        }
        // Requests with the same apiName, apiAlias, apiVersion and paramMap text get the same
        // type. Because this is a String hashCode, different requests can still share a value.
        return rb.toString().hashCode();
    }

    public static String substring(String str, int startIndex, int endIndex) {
        // A non-positive endIndex means "to the end of the string", so substring("abc", 1, -1) is
        // "bc".
        return endIndex <= 0 ? str.substring(startIndex) : str.substring(startIndex, endIndex);
    }

    private static String urlEncode(String parameter) {
        String res = parameter;
        try {
            return res.replace("#", "%23");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return res;
        }
    }
}
