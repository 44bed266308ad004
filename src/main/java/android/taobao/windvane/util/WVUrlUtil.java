/*
 * Cuts a url at the first '?' or '#', whichever comes first.
 */
package android.taobao.windvane.util;

/**
 * WindVane 的 url 工具
 */
public class WVUrlUtil {

    /**
     * 去掉 url 的查询串与锚点，只留地址部分；null 原样返回
     */
    public static String removeQueryParam(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        // A '#' before the '?' wins: "a#b?c" gives "a", and "a?b#c" also gives "a".
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
