/*
 * One-method callback that passes a loaded page title, with the WebView it came from, to whoever
 * shows it.
 */
package com.alibaba.mobileim.ui.web;

import android.webkit.WebView;

/**
 * 网页标题加载到时回调，页面用它更新标题栏
 */
public interface OnWebviewTitleReceivedListener {
    void onReceivedTitle(WebView webView, String title);
}
