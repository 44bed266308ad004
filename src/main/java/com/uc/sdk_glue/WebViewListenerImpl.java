/*
 * A WebViewHost.Listener subclass that keeps the WebViewAdapter and WebView.b object passed to its
 * constructor in final fields.
 */
package com.uc.sdk_glue;

import com.uc.webkit.WebViewHost;
import com.uc.webview.export.WebView;

final class WebViewListenerImpl extends WebViewHost.Listener {
    final WebViewAdapter adapter;
    final WebView.b listener;

    WebViewListenerImpl(WebViewAdapter webViewAdapter, WebView.b bVar) {
        this.adapter = webViewAdapter;
        this.listener = bVar;
    }
}
