/*
 * Rewrites stored addresses into the older form.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

/**
 * 兼容旧版本的数据
 */
public class OldVersionAdaptUtil {

    /**
     * https 地址换成 http 地址，其他原样返回
     */
    public static String httpsUrltoHttpUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {
            return "http://" + url.substring("https://".length());
        }
        return url;
    }
}
