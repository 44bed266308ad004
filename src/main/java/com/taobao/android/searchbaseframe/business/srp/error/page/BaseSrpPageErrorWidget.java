/*
 * A widget that pairs the page-level error presenter with its view. Both come from the page
 * section of the core factory, and their creators are called with null. The constructor passes the
 * activity, the parent holder, the model adapter, the optional container and the optional view
 * setter unchanged to BaseSrpWidget. The presenter subscribes to the adapter's init datasource and
 * reads results from its scope datasource.
 */
package com.taobao.android.searchbaseframe.business.srp.error.page;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

public class BaseSrpPageErrorWidget extends BaseSrpWidget<FrameLayout, IBaseSrpPageErrorView, IBaseSrpPageErrorPresenter, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>, Void> implements IBaseSrpPageErrorWidget {
    /**
     * The same string as BaseSrpErrorWidget's tag, so log output from both error widgets carries
     * one tag.
     */
    private static final String LOG_TAG = "BaseSrpErrorWidget";


    public BaseSrpPageErrorWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap, @Nullable ViewGroup container, @Nullable ViewSetter viewSetter) {
        super(activity, parent, baseSearchResultWrap, container, viewSetter);
    }

    @Override
    protected IBaseSrpPageErrorPresenter createIPresenter() {
        return getCore().factory().page().errorPresenter.create(null);
    }

    @Override
    protected IBaseSrpPageErrorView createIView() {
        return getCore().factory().page().errorView.create(null);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

}
