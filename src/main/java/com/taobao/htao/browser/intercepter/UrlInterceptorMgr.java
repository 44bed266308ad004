package com.taobao.htao.browser.intercepter;

import android.text.TextUtils;

/**
 * Decides before a browser page opens whether its link is taken away from it. A page without a
 * link has nothing to load and is closed.
 */
public class UrlInterceptorMgr {

    private static final UrlInterceptorMgr INSTANCE = new UrlInterceptorMgr();

    public static UrlInterceptorMgr getInstance() {
        return INSTANCE;
    }

    public boolean intercept(String url) {
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim());
    }
}
