/*
 * Shows a full-size web view for one tab and loads the url the widget is bound to. A load is
 * skipped when the url is empty or equals the last one loaded. The widget attaches itself to its
 * container as soon as it is built. On removal the web view is destroyed before the base class
 * takes the widget out.
 */
package com.taobao.android.searchbaseframe.business.srp.web;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.web.uikit.SearchWebView;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;

/**
 * A web tab of the result page: the search web view that loads the tab's url (again only when the
 * url changes).
 */
public class SearchWebWidget extends ViewWidget<String, SearchWebView, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>> {

    /**
     * The url last passed to loadUrl, or null before the first load; onBind compares against it.
     */
    private String mLoadedUrl;

    public SearchWebWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                           WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> model,
                           @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, model, container, setter);
        attachToContainer();
    }

    @Override
    protected SearchWebView onCreateView() {
        SearchWebView webView = new SearchWebView(getActivity());
        // MATCH_PARENT both ways makes the web view fill its container.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    @Override
    protected void onBind(String url) {
        // Example: binding "a" loads it, binding "a" again does nothing, and binding null or ""
        // does nothing and leaves mLoadedUrl as "a".
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, mLoadedUrl)) {
            // Recorded before loading so that the very next bind of the same url is already
            // skipped.
            mLoadedUrl = url;
            getView().loadUrl(url);
        }
    }

    @Override
    public void destroyAndRemoveFromParent() {
        // The null check lets removal run even when getView() returns null.
        if (getView() != null) {
            getView().destroy();
        }
        super.destroyAndRemoveFromParent();
    }

    @Override
    protected String getLogTag() {
        return "SearchWebWidget";
    }
}
