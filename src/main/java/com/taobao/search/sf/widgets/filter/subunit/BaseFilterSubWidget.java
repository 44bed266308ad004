/*
 * Base class for one filter unit in the filter panel. It stores the unit title and its typed data
 * bean, and subclasses render them. Subclasses must be able to report and clear their selection
 * and say whether they produced any views. startSearch is the shared way to apply a changed
 * filter.
 */
package com.taobao.search.sf.widgets.filter.subunit;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.search.mmd.datasource.bean.SearchFilterBaseBean;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.filter.event.FilterEvent;

public abstract class BaseFilterSubWidget<ROOT_VIEW extends View, BEAN extends SearchFilterBaseBean>
        extends ViewWidget<SearchFilterBaseBean, ROOT_VIEW, CommonModelAdapter> {

    public String mFilterUnitTitle;
    public BEAN mFilterDataBean;

    public BaseFilterSubWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                               CommonModelAdapter model, @Nullable ViewGroup container, @Nullable ViewSetter setter,
                               String filterUnitTitle, BEAN filterDataBean) {
        super(activity, parent, model, container, setter);
        mFilterDataBean = filterDataBean;
        mFilterUnitTitle = filterUnitTitle;
    }

    public abstract void render();

    public abstract void resetFilterParams();

    public abstract boolean hasSelectedFilterItem();

    public abstract boolean hasRenderContent();

    /**
     * The FilterSearch event is posted to the "childPageWidget" scope before the search starts.
     * The jh_source parameter is written before doNewSearch, so the new request carries it.
     */
    protected void startSearch() {
        postScopeEvent(FilterEvent.FilterSearch.create(), "childPageWidget");
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        if (datasource.isBotSearch()) {
            datasource.setParam("jh_source", "filter");
        }
        datasource.doNewSearch();
    }

}
