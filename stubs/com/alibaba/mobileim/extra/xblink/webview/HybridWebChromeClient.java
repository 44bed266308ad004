/*
 * Stand-in for the messaging SDK's hybrid web view chrome client (xblink container): a plain
 * WebChromeClient that hands the page title to the XBHybridWebView's title listener.
 */
package com.alibaba.mobileim.extra.xblink.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class HybridWebChromeClient extends WebChromeClient {

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (view instanceof XBHybridWebView) {
            ((XBHybridWebView) view).notifyTitleReceived(title);
        }
    }
}
