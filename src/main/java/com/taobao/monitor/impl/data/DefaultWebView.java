/*
 * Reports a system WebView as loaded once its progress reaches 100, through one shared instance.
 */
package com.taobao.monitor.impl.data;

import android.webkit.WebView;

/**
 * 系统 WebView 的加载状态
 */
public class DefaultWebView {
    public static final DefaultWebView INSTANCE = new DefaultWebView();

    public boolean isWebViewLoadFinished(WebView webView) {
        return webView.getProgress() >= 100;
    }
}
