/*
 * Declares the tab bar widget. Its view and presenter come from the core's header factory, and the
 * base widget joins them to each other and to the page. The model is the page's model adapter, and
 * the widget has no data type of its own (Void).
 */
package com.taobao.android.searchbaseframe.business.srp.tab;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

/**
 * The result page's tab bar in the header: its view and presenter come from the core's header
 * factory.
 */
public class BaseSrpTabWidget
        extends BaseSrpWidget<View, IBaseSrpTabView, IBaseSrpTabPresenter, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>, Void> {

    public BaseSrpTabWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                            @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> model,
                            @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        // Container and setter may both be null. They are only handed on to BaseSrpWidget.
        super(activity, parent, model, container, setter);
    }

    @Override
    protected IBaseSrpTabPresenter createIPresenter() {
        // The creator is called with null because the presenter needs no creation arguments. A
        // different creator set in the header factory changes the presenter without changing this
        // class.
        return getCore().factory().header().tabPresenter.create(null);
    }

    @Override
    protected IBaseSrpTabView createIView() {
        // Like the presenter, the view is made from the header factory with no arguments.
        return getCore().factory().header().tabView.create(null);
    }

    @Override
    protected String getLogTag() {
        // A fixed string, so log lines keep this name even in subclasses.
        return "BaseSrpTabWidget";
    }
}
