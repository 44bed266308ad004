/*
 * Routes WebView navigation and page callbacks into WindVane. Urls the bridge accepts are
 * consumed, and page start and finish are reported to WVMonitor and, for a WVWebView, to
 * notifyPage.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.monitor.WVMonitor;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WindVane WebViewClient：处理 hybrid:// 桥调用，并把页面开始/完成通知给 WVWebView
 */
public class WVWebViewClient extends WebViewClient {
    protected final Context mContext;

    public WVWebViewClient(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true result from callMethod means the bridge took the url, so the WebView does not
        // navigate; otherwise loading goes on as usual.
        if (view instanceof IWVWebView && WVJsBridge.getInstance().callMethod((IWVWebView) view, url)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // super runs first, then monitoring, then the view notice, so a WVWebView subclass sees a
        // page start after WVMonitor has recorded it.
        super.onPageStarted(view, url, favicon);
        WVMonitor.onPageStarted(url);
        if (view instanceof WVWebView) {
            ((WVWebView) view).notifyPage(WVWebView.NOTIFY_PAGE_START, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WVMonitor.onPageFinished(url);
        if (view instanceof WVWebView) {
            ((WVWebView) view).notifyPage(WVWebView.NOTIFY_PAGE_FINISH, url);
        }
    }
}
