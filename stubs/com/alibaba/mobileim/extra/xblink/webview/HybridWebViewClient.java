/*
 * Stand-in for the messaging SDK's hybrid web view client (xblink container): a plain
 * WebViewClient that keeps the context it was made with. No JS bridge or package handling.
 */
package com.alibaba.mobileim.extra.xblink.webview;

import android.content.Context;
import android.webkit.WebViewClient;

public class HybridWebViewClient extends WebViewClient {

    protected Context mContext;

    public HybridWebViewClient(Context context) {
        mContext = context;
    }
}
