/*
 * Empty WebChromeClient base that only keeps an optional context in mContext for subclasses. The
 * no-argument constructor leaves it null.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebChromeClient;

/**
 * UC 内核的 WindVane WebChromeClient：页面标题等浏览器事件，宿主继承后处理
 */
public class WVUCWebChromeClient extends WebChromeClient {
    protected Context mContext;

    public WVUCWebChromeClient() {
    }

    public WVUCWebChromeClient(Context context) {
        mContext = context;
    }
}
