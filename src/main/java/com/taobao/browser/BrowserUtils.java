package com.taobao.browser;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.htao.android.common.constant.UriConstant;

/**
 * Url helpers of the app's web pages.
 */
public class BrowserUtils {

    /** true for the login page's url, whatever its scheme and query */
    public static boolean isLoginUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri login = Uri.parse(UriConstant.LOGIN);
        return TextUtils.equals(uri.getHost(), login.getHost()) && TextUtils.equals(uri.getPath(), login.getPath());
    }
}
