/*
 * Checks whether a string is an http or https address whose host contains one of two fixed
 * substrings.
 */
package com.alipay.android.app.util;

import android.net.Uri;
import android.text.TextUtils;

public class Utils {

    /**
     * 只接受支付宝或淘宝域名下的http/https地址
     */
    public static boolean isVerifyURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Empty input, a missing host, or a scheme other than exactly http or https is refused.
        if (host == null || !("http".equals(scheme) || "https".equals(scheme))) {
            return false;
        }
        return host.contains("alipay") || host.contains("taobao");
    }
}
