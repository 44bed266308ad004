/*
 * Abstract H5 authorization context built from a WindVane web view. The page URL is captured once
 * at construction and supplies the domain and URL, while callers assign the app key and call
 * parameters through public fields.
 */
package com.taobao.wopccore.wopcsdk.h5;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;

import com.taobao.wopccore.core.AsyncAuthContext;

/**
 * H5 的鉴权上下文
 */
public abstract class PluginAuthContext extends AsyncAuthContext {

    private IWVWebView mWebView;
    private String url;
    public WopcParams params;
    public String appKey;
    /** the page's URL needs no licence check, so the call passed without one */
    public boolean bypassCheck;

    public String getApiName() {
        return params != null ? params.getApiName() : null;
    }

    public String getMethodName() {
        return params != null ? params.methodName : null;
    }

    public PluginAuthContext(IWVWebView webView) {
        mWebView = webView;
        // The URL is read once here, so a later navigation in the web view does not change it. The
        // web view must be non-null at construction.
        url = mWebView.getUrl();
    }

    @Override
    public String getDomain() {
        // A null URL makes Uri.parse throw, and a URL without a host returns null.
        Uri bundleUri = Uri.parse(url);
        return bundleUri.getHost();
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Context getContext() {
        return mWebView == null ? null : mWebView.getContext();
    }
}
