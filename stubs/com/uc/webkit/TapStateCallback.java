/*
 * Stand-in for the browser engine's text and URL helpers (shortened to this name by the engine's
 * build): hands on to Android's TextUtils and URLUtil.
 */
package com.uc.webkit;

import android.text.TextUtils;
import android.webkit.URLUtil;

public final class TapStateCallback {

    private TapStateCallback() {}

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** http or https. */
    public static boolean isNetworkUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
