/*
 * Plain holder passed with each event to listeners; the no-argument constructor leaves both
 * webView and url null.
 */
package android.taobao.windvane.service;

import android.taobao.windvane.webview.IWVWebView;

/**
 * 事件发生的页面：WebView 与其 url
 */
public class WVEventContext {
    public IWVWebView webView;
    public String url;

    public WVEventContext() {
    }

    public WVEventContext(IWVWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }
}
