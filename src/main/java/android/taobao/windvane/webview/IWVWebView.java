package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;

/**
 * WindVane 容器 WebView 的公共接口
 */
public interface IWVWebView {
    Context getContext();

    View getView();

    void loadUrl(String url);

    String getUrl();

    void evaluateJavascript(String script);

    void fireEvent(String event, String data);

    boolean back();

    /**
     * 页面注入的 JS 对象（按名字），没有时为 null
     */
    default Object getJsObject(String name) {
        return null;
    }
}
