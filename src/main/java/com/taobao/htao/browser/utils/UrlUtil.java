/*
 * Tests whether a URL contains any substring from a whitelist given as a JSON array string.
 */
package com.taobao.htao.browser.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.taobao.tao.log.TLog;

import java.util.List;

public class UrlUtil {
    public static boolean isWhiteUrl(String whiteUrls, String url) {
        if (TextUtils.isEmpty(whiteUrls) || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            List<String> list_whiteUrl = JSON.parseArray(whiteUrls, String.class);
            Log.e("UrlUtil", "isWhiteUrl: " + list_whiteUrl);
            for (int i = 0; i < list_whiteUrl.size(); i++) {
                if (!list_whiteUrl.get(i).isEmpty() && url.contains(list_whiteUrl.get(i))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            TLog.logd("UrlUtil", e.getMessage());
        }
        return false;
    }
}
