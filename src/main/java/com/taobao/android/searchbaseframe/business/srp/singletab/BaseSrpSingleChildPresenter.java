/*
 * Drives the single-tab page from the initial search. On init it attaches the widget and
 * subscribes to the initial datasource. On each new, successful result it creates and binds the
 * child page once, then refreshes the shared components.
 */
package com.taobao.android.searchbaseframe.business.srp.singletab;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;

@SuppressWarnings({"rawtypes", "NullableProblems"})
public class BaseSrpSingleChildPresenter
        extends AbsPresenter<IBaseSrpSingleChildView, BaseSrpSingleChildWidget>
        implements IBaseSrpSingleChildPresenter {

    static final Creator<Void, BaseSrpSingleChildPresenter> CREATOR = new Creator<Void, BaseSrpSingleChildPresenter>() {
        @Override
        @NonNull
        public BaseSrpSingleChildPresenter create(Void param) {
            return new BaseSrpSingleChildPresenter();
        }
    };

    // Guards the one-time creation of the child. A null or failed result leaves it false, so a
    // later success still creates the child.
    private boolean mLoaded = false;

    @Override
    public void init() {
        //初始化父容器
        getWidget().attachToContainer();
        //订阅首刷数据源
        ((WidgetModelAdapter) getWidget().getModel()).getInitDatasource().subscribe(this);
    }

    public void onEventMainThread(SearchEvent.After event) {
        if (!event.isNew()) {
            return;
        }
        BaseSearchResult baseSearchResult = ((WidgetModelAdapter) getWidget().getModel()).getInitDatasource().getLastSearchResult();
        if (baseSearchResult != null && !baseSearchResult.isFailed()) {
            if (!mLoaded) {
                getWidget().createChildPageWidget();
                getWidget().bindChildWithData();
                mLoaded = true;
            }
            // Runs for every new successful result, after the first such result has created the
            // child it calls into.
            getWidget().updateSharedComponent();
        }
    }
}
