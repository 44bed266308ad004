/*
 * Builds tracking codes of the form a211cm.Front_Page.cnt.pos and sets them as the spm query
 * parameter of a URL.
 */
package com.taobao.htao.android.homepage.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UserTracker {

    public static final String PAGE_NAME = "Page_FrontPage";
    private static final String SPMA = "a211cm";
    private static final String SPMB = "Front_Page";
    private static final String DOT = ".";

    public static String makeSPM(String cnt) {
        return makeSPM(cnt, "1");
    }

    public static String makeSPM(String cnt, String pos) {
        // Example: makeSPM("banner", null) gives a211cm.Front_Page.banner.0. The one-argument
        // overload uses position 1.
        String spm = SPMA + DOT + SPMB +
                DOT + (TextUtils.isEmpty(cnt) ? "0" : cnt) +
                DOT + (TextUtils.isEmpty(pos) ? "0" : pos); // 参数为空时用"0"代替
        return spm;
    }

    public static String appendSPM(String url, String cnt) {
        return appendSPM(url, cnt, "1");
    }

    public static String appendSPM(String url, String cnt, String pos) {
        String spm = makeSPM(cnt, pos);
        String retUrl = "";
        // An empty url gives an empty string, not null. Otherwise any existing spm value is
        // replaced through UriUtil.
        if (!TextUtils.isEmpty(url)) {
            Uri newUri = UriUtil.appendQueryParameter(url, "spm", spm);
            if (newUri != null) {
                retUrl = newUri.toString();
            }
        }

        return retUrl;
    }
}
