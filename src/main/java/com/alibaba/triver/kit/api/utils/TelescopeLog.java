package com.alibaba.triver.kit.api.utils;

import android.net.Uri;

/** The container's trace helpers: the mini app that a link opens. */
public class TelescopeLog {

    /** The app id of a mini app link (its "_ariver_appid" parameter), null for another link. */
    public static String getAppId(Uri uri) {
        return uri == null || uri.isOpaque() ? null : uri.getQueryParameter("_ariver_appid");
    }
}
