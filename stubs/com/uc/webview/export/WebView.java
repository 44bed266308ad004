/*
 * Stand-in for the UC web view SDK's WebView (com.uc.webview.export.WebView): a frame that holds
 * one android.webkit.WebView, the core, and hands every call on to it. Page events of the core
 * reach the UC WebViewClient with this view.
 */
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

    private final android.webkit.WebView mCore;
    private final WebSettings mSettings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the context reaches the core; attrs and defStyleAttr style this frame, not the
        // core.
        mCore = new android.webkit.WebView(context);
        mSettings = new WebSettings(mCore.getSettings());
        addView(mCore, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view that draws and scrolls the page. */
    public View getCoreView() {
        return mCore;
    }

    public View getView() {
        // Returns the core, the same view as getCoreView, not this frame.
        return mCore;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            // A null client puts back a plain android.webkit.WebViewClient, whose system defaults
            // cancel on a certificate error.
            mCore.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        mCore.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                                        String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                                           SslError error) {
                // The system handler is wrapped, so the UC client's proceed or cancel answer the
                // core directly.
                client.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        // Only the title and progress are forwarded, so the UC client's onConsoleMessage is never
        // called in this stub.
        mCore.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }
        });
    }

    public void loadUrl(String url) {
        mCore.loadUrl(url);
    }

    public void postUrl(String url, byte[] postData) {
        mCore.postUrl(url, postData);
    }

    public void stopLoading() {
        mCore.stopLoading();
    }

    public void reload() {
        mCore.reload();
    }

    public String getUrl() {
        return mCore.getUrl();
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult result = mCore.getHitTestResult();
        return result == null ? null : new HitTestResult(result.getType(), result.getExtra());
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mCore.evaluateJavascript(script, resultCallback);
    }

    public boolean canGoBack() {
        return mCore.canGoBack();
    }

    public void goBack() {
        mCore.goBack();
    }

    public void onResume() {
        mCore.onResume();
    }

    public void onPause() {
        mCore.onPause();
    }

    public void clearCache(boolean includeDiskFiles) {
        mCore.clearCache(includeDiskFiles);
    }

    public void addJavascriptInterface(Object object, String name) {
        mCore.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mCore.removeJavascriptInterface(name);
    }

    public void destroy() {
        mCore.destroy();
    }

    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = android.webkit.WebView.HitTestResult.UNKNOWN_TYPE;

        private final int mType;
        private final String mExtra;

        HitTestResult(int type, String extra) {
            mType = type;
            mExtra = extra;
        }

        public int getType() {
            return mType;
        }

        public String getExtra() {
            return mExtra;
        }
    }
}
