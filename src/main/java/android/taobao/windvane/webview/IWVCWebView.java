package android.taobao.windvane.webview;

import android.view.View;

/**
 * A web view that hosts wvc views above its page and scrolls together with them.
 */
public interface IWVCWebView extends IWVWebView {
    /**
     * How much of dy (from the current offset y) the page can still scroll.
     */
    int canScrollBy(int dy, int y);

    void scrollByUser(boolean byUser);

    int getContentHeight();

    View getCoreWebView();
}
