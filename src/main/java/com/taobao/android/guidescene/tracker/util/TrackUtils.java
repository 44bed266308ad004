/*
 * Normalizes page urls for tracking and reads their query strings. getActivityUrl takes the
 * launching intent's data string and swaps in the real page url when a weex query parameter
 * carries one. It then strips the scheme, giving values such as "m.taobao.com/index.htm" that
 * isMainPurchasePage and scene rules compare by prefix.
 */
package com.taobao.android.guidescene.tracker.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class TrackUtils {

    private static final String[] WEEX_QUERY_KEY = new String[]{"_wx_tpl", "weex_original_url"};

    private static final String[] IGNORE_PREFIX = new String[]{"http://", "https://"};

    public static String getActivityUrl(Activity activity) {
        Intent intent = activity.getIntent();
        // A missing data string passes through both steps as null.
        return ignorePrefix(getUrl(intent.getDataString()));
    }

    /**
     * Returns the page url carried in the weex query parameters, or the url itself.
     */
    public static String getUrl(String url) {
        String targetUrl = null;
        if (url != null) {
            try {
                targetUrl = url;
                Uri dataUri = Uri.parse(url);
                // Keys are tried in array order, so _wx_tpl wins over weex_original_url when both
                // are present.
                for (String key: WEEX_QUERY_KEY) {
                    targetUrl = dataUri.getQueryParameter(key);
                    if (targetUrl != null) {
                        break;
                    }
                }
                if (targetUrl == null) {
                    targetUrl = url;
                }
            } catch (Exception e) {
                e.printStackTrace();
                targetUrl = null;
            }
        }
        return targetUrl;
    }

    /**
     * Strips a leading "http://" or "https://".
     */
    public static String ignorePrefix(String url) {
        if (url != null) {
            for (String ignorePrefix: IGNORE_PREFIX) {
                if (url.startsWith(ignorePrefix)) {
                    url = url.replaceFirst(ignorePrefix, "");
                    break;
                }
            }
        }

        return url;
    }

    public static boolean isMainPurchasePage(String url) {
        if (url != null) {
            for (String purchaseUrl: KeyConstants.BUY_URL_ARRAY) {
                if (url.startsWith(purchaseUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Map<String, String> getUrlQueryParameters(String url){
        Map<String, String> params = null;

        if(null != url){
            try {
                // Decoding happens before splitting, so a percent-encoded '&' or '=' inside a
                // value acts as a separator.
                url = URLDecoder.decode(url,"utf-8");

                if(url.indexOf('?') == -1)
                    return null;

                params = new HashMap<String, String>();
                String query = url.substring(url.indexOf('?') + 1);
                String[] paras = query.split("&");
                for (int i = 0; i < paras.length; i++) {
                    // A pair without '=' makes substring throw, and the catch then turns the whole
                    // result into null. A later duplicate key overwrites an earlier one. Example:
                    // "a.htm?x=1&y=%22b%22" decodes to a.htm?x=1&y="b" and yields x=1 and y=b.
                    String key = paras[i].substring(0, paras[i].indexOf("="));
                    String value = paras[i].substring(paras[i].indexOf("=") + 1).replaceAll("\"", "");
                    params.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                params = null;
            }

        }

        return params;
    }

    public static String getUrlQueryParameter (String url, String key) {
        String value = null;

        Map<String, String> params = getUrlQueryParameters(url);
        if (params != null) {
            value = params.get(key);
        }

        return value;
    }

    /**
     * Returns the url without its query part.
     */
    public static String getUrlPath(String url) {
        if(null != url){
            int end = url.indexOf("?");
            // Because the test is end > 0, a url that starts with '?' comes back unchanged;
            // "a.htm?x=1" gives "a.htm".
            if(end > 0)
                return url.substring(0, end);
        }
        return url;
    }
}
