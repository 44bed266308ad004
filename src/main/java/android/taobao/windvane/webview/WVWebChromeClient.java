package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WindVane WebChromeClient：页面用 prompt("hybrid://...") 调用 JS 桥
 */
public class WVWebChromeClient extends WebChromeClient {
    protected final Context mContext;

    public WVWebChromeClient(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (view instanceof IWVWebView && message != null && message.startsWith("hybrid://")) {
            WVJsBridge.getInstance().callMethod((IWVWebView) view, message);
            // Confirming with an empty string completes the page's prompt call, and returning true
            // tells the WebView that no dialog is needed.
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
