/*
 * Adapts the core engine's chrome-client callbacks to an export-level WebChromeClient supplied by
 * the embedder. Each override forwards to mClient, replacing the CoreWebView argument with the
 * export WebView given at construction and wrapping core result, callback and parameter objects in
 * export-facing adapters, so the embedder never handles core types directly. Window creation takes
 * a deferred path: the embedder fills an export transport on a substitute message, and the core
 * message is sent only after that transport's core view is copied across. Both fields are set by
 * the constructor, and every callback except onConsoleMessage expects mClient to be non-null.
 */
package com.uc.sdk_glue;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.uc.webkit.CoreWebView;
import com.uc.webkit.JsPromptResult;
import com.uc.webkit.JsResult;
import com.uc.webkit.WebChromeClient;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.WebView;
import com.uc.webview.export.annotations.Reflection;

@SuppressLint("HandlerLeak")
public class WebChromeClientAdapter extends WebChromeClient {

    /**
     * Target of the substitute message built in onCreateWindow, so the embedder's send is
     * delivered through this adapter's handler rather than directly to the core message's target.
     */
    private final Handler handler = new WindowMessageHandler(this);

    /**
     * Export-level client that receives every forwarded callback; it is stored as given, and only
     * onConsoleMessage tolerates it being null.
     */
    private volatile com.uc.webview.export.WebChromeClient mClient;
    /**
     * Export view handed to the client in place of the CoreWebView each callback receives, and the
     * outer instance used to build the export WebViewTransport.
     */
    private WebView mWebView;

    /**
     * Wraps a core geolocation callback in the export interface so the embedder's origin, allow
     * and retain answer reaches the core unchanged; a null core callback turns invoke into a
     * no-op.
     */
    static final class GeolocationCallbackAdapter implements GeolocationPermissions.Callback {
        private com.uc.webkit.GeolocationPermissions.Callback listener;

        public GeolocationCallbackAdapter(com.uc.webkit.GeolocationPermissions.Callback callback) {
            listener = callback;
        }

        @Override
        public final void invoke(String origin, boolean allow, boolean retain) {
            if (listener != null) {
                listener.invoke(origin, allow, retain);
            }
        }
    }

    public WebChromeClientAdapter(WebView webView, com.uc.webview.export.WebChromeClient webChromeClient) {
        mWebView = webView;
        mClient = webChromeClient;
    }

    @Override
    public void onProgressChanged(CoreWebView view, int newProgress) {
        mClient.onProgressChanged(mWebView, newProgress);
    }

    @Override
    public void onReceivedTitle(final CoreWebView webview, final String title) {
        mClient.onReceivedTitle(mWebView, title);
    }

    @Override
    public void onReceivedIcon(final CoreWebView webview, final Bitmap icon) {
        mClient.onReceivedIcon(mWebView, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(CoreWebView view, String url, boolean precomposed) {
        mClient.onReceivedTouchIconUrl(mWebView, url, precomposed);
    }

    @Reflection
    @Override
    public void onShowCustomView(final View view, final CustomViewCallback callback) {
        // A null core callback stays null; otherwise the embedder gets a lambda whose hide signal
        // is passed straight to the core callback.
        mClient.onShowCustomView(view, callback == null ? null : () -> callback.onCustomViewHidden());
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is dropped, so the embedder sees the same call as with the
        // two-argument form.
        onShowCustomView(view, callback);
    }

    @Reflection
    @Override
    public void onHideCustomView() {
        mClient.onHideCustomView();
    }

    @Override
    public boolean onCreateWindow(CoreWebView view, boolean isDialog,
            boolean isUserGesture, Message resultMsg) {
        // The core's resultMsg must carry a CoreWebView.WebViewTransport in obj, or this cast
        // throws ClassCastException.
        CoreWebView.WebViewTransport transport = (CoreWebView.WebViewTransport) resultMsg.obj;
        // Let the embedder fill an export-level transport, then hand its core view back to the core transport.
        WebView.WebViewTransport webViewTransport = mWebView.new WebViewTransport();
        // Work on a separate message so resultMsg keeps its core transport in obj for the final send.
        Message msg = Message.obtain(handler, () -> {
            if (webViewTransport.getWebView() == null) {
                transport.setWebView(null);
            } else {
                transport.setWebView((CoreWebView) webViewTransport.getWebView().getCoreView());
            }
            // Sent only when the embedder sends its message, after the core transport is filled
            // in, so its receiver sees the chosen view.
            resultMsg.sendToTarget();
        });
        // Copying what, arg1 and arg2 keeps the fields the embedder sees equal to the core
        // message's, while obj carries the export transport the embedder is expected to fill.
        msg.what = resultMsg.what;
        msg.arg1 = resultMsg.arg1;
        msg.arg2 = resultMsg.arg2;
        msg.obj = webViewTransport;
        // The embedder's boolean is returned as is; the core transport is filled and resultMsg
        // sent only if the embedder later sends msg.
        return mClient.onCreateWindow(mWebView, isDialog, isUserGesture, msg);
    }

    @Override
    public void onRequestFocus(CoreWebView view) {
        mClient.onRequestFocus(mWebView);
    }

    @Override
    public void onCloseWindow(CoreWebView webview) {
        mClient.onCloseWindow(mWebView);
    }


    @Override
    public boolean onJsAlert(CoreWebView view, String url, String message,
            JsResult result) {
        // A fresh wrapper is made for each dialog, so the embedder only ever sees the export
        // result type, never the core JsResult; the confirm, prompt and before-unload paths follow
        // the same pattern.
        return mClient.onJsAlert(mWebView, url, message,
                new JsResultWrapper(result));
    }

    @Override
    public boolean onJsConfirm(CoreWebView view, String url, String message,
            JsResult result) {
        return mClient.onJsConfirm(mWebView, url, message,
                new JsResultWrapper(result));
    }

    @Override
    public boolean onJsPrompt(CoreWebView view, String url, String message,
            String defaultValue, JsPromptResult result) {
        return mClient.onJsPrompt(mWebView, url, message, defaultValue,
                new JsPromptResultWrapper(result));
    }

    @Override
    public boolean onJsBeforeUnload(CoreWebView webView, String url, String message, JsResult result) {
        return mClient.onJsBeforeUnload(mWebView, url, message, new JsResultWrapper(result));
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, com.uc.webkit.GeolocationPermissions.Callback callback) {
        // The prompt's origin passes through unchanged; only the callback is adapted.
        mClient.onGeolocationPermissionsShowPrompt(origin, new GeolocationCallbackAdapter(callback));
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        mClient.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Unlike the other callbacks, this one checks mClient and returns false, meaning not
        // handled, when no client is set.
        if (mClient != null) {
            return mClient.onConsoleMessage(consoleMessage);
        }
        return false;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return mClient.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return mClient.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        mClient.getVisitedHistory(callback);
    }

    @Override
    public boolean onShowFileChooser(CoreWebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The file-chooser callback is passed through unwrapped because ValueCallback is a
        // platform type both sides share; only the parameters are wrapped.
        return mClient.onShowFileChooser(mWebView, filePathCallback, new FileChooserParamsWrapper(fileChooserParams));
    }
}
