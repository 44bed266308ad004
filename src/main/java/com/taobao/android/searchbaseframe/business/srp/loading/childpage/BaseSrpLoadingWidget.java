/*
 * Builds the list-level loading footer widget, a FrameLayout-based widget whose model adapter
 * exposes the search datasource that its presenter reads. The constructor only forwards its
 * arguments to BaseSrpWidget, and the presenter and view come from the overridden factory hooks
 * below.
 */
package com.taobao.android.searchbaseframe.business.srp.loading.childpage;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.ListFactory;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

/**
 * 描述：页面级别的加载更多 -widget
 */
public class BaseSrpLoadingWidget extends BaseSrpWidget<FrameLayout,
        IBaseSrpLoadingView,
        IBaseSrpLoadingPresenter,
        WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>,
        Void> implements IBaseSrpLoadingWidget {

    private static final String LOG_TAG = "BaseSrpFooterWidget";

    public BaseSrpLoadingWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap, @Nullable ViewGroup container, @Nullable ViewSetter viewSetter) {
        super(activity, parent, baseSearchResultWrap, container, viewSetter);
    }

    /**
     * The presenter and view come from the list factory, and create always receives null.
     * getCore().factory().list() must be a ListFactory, or the cast throws.
     */
    @Override
    protected IBaseSrpLoadingPresenter createIPresenter() {
        return getCore().factory().list().loadingPresenter.create(null);
    }

    @Override
    protected IBaseSrpLoadingView createIView() {
        // Like the presenter, the view is built by the list factory's creator with a null
        // argument.
        return getCore().factory().list().loadingView.create(null);
    }

    @Override
    protected String getLogTag() {
        // Returns LOG_TAG, so changing that constant changes this widget's tag.
        return LOG_TAG;
    }
}
