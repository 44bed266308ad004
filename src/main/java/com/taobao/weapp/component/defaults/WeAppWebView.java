/*
 * Shows a web page. initView creates a WebView that opens clicked links in itself. bindingData
 * loads the URL built from the binding whenever it differs from the last one loaded, the three
 * refresh methods reload the page, and destroy tears the WebView down.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.StringUtils;

import java.util.Map;

public class WeAppWebView extends WeAppComponent {

    /**
     * Last URL loaded by bindingData; a repeated identical URL is not loaded again.
     */
    protected String url;

    public WeAppWebView(Activity context,
                        WeAppComponentDO configurableViewDO,
                        View parentView,
                        WeAppEngine engine,
                        Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void bindingCSS() {
        super.bindingCSS();
    }

    @Override
    protected void initView() {
        if (null != context) {
            view = new WebView(context);
            ((WebView) view).setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links open in this same WebView; returning true tells the WebView the load
                    // was handled here.
                    view.loadUrl(url);
                    return true;
                }
            });
            // Applies to API levels 11 through 16: removes the three named JavaScript interfaces
            // and turns off password saving, and any throwable is swallowed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    ((WebView) view).removeJavascriptInterface("searchBoxJavaBridge_");
                    ((WebView) view).removeJavascriptInterface("accessibility");
                    ((WebView) view).removeJavascriptInterface("accessibilityTraversal");
                    ((WebView) view).getSettings().setSavePassword(false);
                } catch (Throwable e) {
                }
            }

        }
    }

    @Override
    protected void bindingData() {
        super.bindingData();
        if (view != null && view instanceof WebView) {
            // Built by StringUtils.genURL from the "url" binding and the binding params; an empty
            // result loads nothing.
            final String url = StringUtils.genURL(mDataManager.getStringFromDataBinding("url"),
                    mDataManager.getParamFromDataBinding());
            if (!TextUtils.isEmpty(url) && !url.equals(this.url)) {
                this.url = url;
                ((WebView) view).loadUrl(url);
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // refresh, refreshData and refreshView each run the parent step first and then reload the
        // current page.
        reload();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        reload();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        reload();
    }

    public void reload() {
        // Does nothing before initView has created the view or when the context was null.
        if (view != null) {
            ((WebView) view).reload();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The WebView is destroyed after the parent teardown.
        if (view != null) {
            ((WebView) view).destroy();
        }
    }
}
