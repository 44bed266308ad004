/*
 * Records, in a static map, which app key registered each bundle URL, so the app key can later be
 * looked up by URL.
 */
package com.taobao.wopccore.core;

import java.util.HashMap;
import java.util.Map;

public class WopcCache {

    private static Map<String, String> mISVBundle = new HashMap<>();

    public static boolean addISVBundle(String url, String appKey) {
        boolean result = false;
        // The first registration wins: a URL already present is not overwritten, and false is
        // returned.
        if(mISVBundle != null && !mISVBundle.containsKey(url)) {
            mISVBundle.put(url, appKey);
            result = true;
        }
        return result;
    }

    public static String getAppKeyByBundleUrl(String url) {
        return mISVBundle.get(url);
    }
}
