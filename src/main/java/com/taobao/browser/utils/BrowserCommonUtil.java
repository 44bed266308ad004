package com.taobao.browser.utils;

import com.taobao.tao.util.UrlFormator;

/**
 * The browser's url helpers.
 */
public class BrowserCommonUtil {

    /** The url with a scheme: a scheme-less "//host/..." url gets http. */
    public static String dealScheme(String url) {
        return UrlFormator.formatUrl(url);
    }
}
