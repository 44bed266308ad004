/*
 * Stand-in for the messaging SDK's hybrid web view (xblink container): a plain WebView that
 * hands the links a page opens to an OpenH5PageCallback, so chat cards open them in their own
 * page. No JS bridge.
 */
package com.alibaba.mobileim.extra.xblink.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XBHybridWebView extends WebView {

    public interface OpenH5PageCallback {
        void openH5Page(Context context, String url, boolean isCustom);

        default boolean needLogin(Context context, WebView webView) {
            return false;
        }
    }

    private OpenH5PageCallback mOpenH5PageCallback;

    public XBHybridWebView(Context context) {
        this(context, null);
    }

    public XBHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mOpenH5PageCallback != null) {
                    mOpenH5PageCallback.openH5Page(getContext(), url, false);
                    return true;
                }
                return false;
            }
        });
    }

    private com.alibaba.mobileim.ui.web.OnWebviewTitleReceivedListener mTitleListener;

    public void setWebviewTitleReceivedListener(com.alibaba.mobileim.ui.web.OnWebviewTitleReceivedListener listener) {
        mTitleListener = listener;
    }

    void notifyTitleReceived(String title) {
        if (mTitleListener != null) {
            mTitleListener.onReceivedTitle(this, title);
        }
    }

    public void setOpenH5PageCallback(OpenH5PageCallback callback) {
        mOpenH5PageCallback = callback;
    }
}
