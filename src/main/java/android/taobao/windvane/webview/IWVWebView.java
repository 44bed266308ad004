/*
 * Declares what WindVane needs from a container web view. The default methods build on getView,
 * getUrl and loadUrl, so an implementation need only provide the seven abstract methods.
 */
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

    /**
     * 在页面所在的线程上运行 action；没有视图时不运行，返回 false
     */
    default boolean _post(Runnable action) {
        View view = getView();
        // View.post returns false when the action cannot be queued, and that result is passed
        // back.
        return view != null && view.post(action);
    }

    /**
     * 重新载入当前页面
     */
    default void refresh() {
        String url = getUrl();
        // A page that has no url yet is not reloaded.
        if (url != null) {
            loadUrl(url);
        }
    }

    /**
     * 宿主页面回到前台时交给页面的数据
     */
    default String getDataOnActive() {
        return null;
    }

    default void setDataOnActive(String data) {
    }

    default void showLoadingView() {
    }

    default void hideLoadingView() {
    }

    default void clearCache() {
    }

    /**
     * 页面注入的 JS 对象（按名字）
     */
    default void addJsObject(String name, Object object) {
    }

    default String getUserAgentString() {
        View view = getView();
        // Only an android.webkit.WebView has settings to read; any other view, or no view, gives
        // an empty string.
        return view instanceof android.webkit.WebView ? ((android.webkit.WebView) view).getSettings().getUserAgentString() : "";
    }

    default void setUserAgentString(String userAgentString) {
        View view = getView();
        // For other views the new user agent is dropped.
        if (view instanceof android.webkit.WebView) {
            ((android.webkit.WebView) view).getSettings().setUserAgentString(userAgentString);
        }
    }
}
