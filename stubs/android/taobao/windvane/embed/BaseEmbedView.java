/*
 * Stand-in for WindVane's embed SDK base view (android.taobao.windvane.embed.BaseEmbedView): a
 * native view that a page's <embed> tag places in the web view. It keeps the web view it is in
 * and hands the life cycle calls to its subclass; the native view comes from generateView.
 */
package android.taobao.windvane.embed;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.uc.webview.export.extension.EmbedViewConfig;

public abstract class BaseEmbedView {

    protected String id;
    protected String type;
    protected IWVWebView webView;
    protected EmbedViewConfig params;

    public boolean init(String viewId, String viewType, IWVWebView webView, EmbedViewConfig config) {
        this.id = viewId;
        this.type = viewType;
        this.webView = webView;
        this.params = config;
        return true;
    }

    public abstract String getViewType();

    protected abstract View generateView(Context context);

    public void onParamChanged(String[] names, String[] values) {
        if (params != null && names != null && values != null) {
            for (int i = 0; i < names.length && i < values.length; i++) {
                params.mObjectParam.put(names[i], values[i]);
            }
        }
    }

    public void onVisibilityChanged(int visibility) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onAttachedToWebView() {
    }

    public void onDetachedFromWebView() {
    }

    public void onDestroy() {
    }
}
