package com.taobao.htao.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * WindVane client of the app's web views. A page's own client, when set, sees each page start,
 * finish and link first; with ignoreOverloadingRedirectUrl a redirect (a load no tap started) is
 * left to the web view.
 */
public class CommonWebViewClient extends WVUCWebViewClient {

    private WebViewClient mExternalClient;

    private boolean mIgnoreOverloadingRedirectUrl = false;

    public CommonWebViewClient(Context context) {
        super(context);
    }

    public void setExternalClient(WebViewClient client) {
        mExternalClient = client;
    }

    public void setIgnoreOverloadingRedirectUrl(boolean ignore) {
        mIgnoreOverloadingRedirectUrl = ignore;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mIgnoreOverloadingRedirectUrl) {
            WebView.HitTestResult result = view.getHitTestResult();
            if (result == null || result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                return false;
            }
        }
        if (mExternalClient != null && mExternalClient.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mExternalClient != null) {
            mExternalClient.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mExternalClient != null) {
            mExternalClient.onPageFinished(view, url);
        }
    }
}
