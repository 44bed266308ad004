/*
 * Routes page URLs and load events for a WindVane view. shouldOverrideUrlLoading hands each URL to
 * WVJsBridge and lets its result decide whether the WebView skips loading it. Page start and
 * finish are reported to WVMonitor. Start, finish and error are forwarded as codes 400, 401 and
 * 402 with the URL to the view's out handler.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * UC 内核的 WindVane WebViewClient：处理 hybrid:// 桥调用，并记录页面开始/完成
 */
public class WVUCWebViewClient extends WebViewClient {
    protected final WeakReference<Context> mContext;

    public WVUCWebViewClient(Context context) {
        // A weak reference keeps the client from holding the context alive.
        this.mContext = new WeakReference<>(context);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Views that are not IWVWebView are not intercepted and load normally.
        return view instanceof IWVWebView && WVJsBridge.getInstance().callMethod((IWVWebView) view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WVMonitor.onPageStarted(url);
        sendOut(view, 400, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WVMonitor.onPageFinished(url);
        sendOut(view, 401, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        sendOut(view, 402, failingUrl);
    }

    private static void sendOut(WebView view, int what, String url) {
        // Nothing is sent when the view is not a WVUCWebView or has no handler. The message
        // carries the URL as obj.
        if (view instanceof WVUCWebView && ((WVUCWebView) view).getOutHandler() != null) {
            ((WVUCWebView) view).getOutHandler().obtainMessage(what, url).sendToTarget();
        }
    }
}
