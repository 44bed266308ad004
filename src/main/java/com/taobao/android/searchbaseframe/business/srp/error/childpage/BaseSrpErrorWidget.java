/*
 * A widget that pairs the child-page error presenter with its view. Both come from the list
 * section of the core factory, and their creators are called with a null argument. The constructor
 * passes the activity, the parent holder, the model adapter, the optional container and the
 * optional view setter unchanged to BaseSrpWidget. The presenter reads the adapter's scope
 * datasource.
 */
package com.taobao.android.searchbaseframe.business.srp.error.childpage;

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

public class BaseSrpErrorWidget extends BaseSrpWidget<FrameLayout, IBaseSrpErrorView, IBaseSrpErrorPresenter, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>, Void> implements IBaseSrpErrorWidget {
    /**
     * Tag returned by getLogTag for this widget's log output.
     */
    private static final String LOG_TAG = "BaseSrpErrorWidget";


    public BaseSrpErrorWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap, @Nullable ViewGroup container, @Nullable ViewSetter viewSetter) {
        super(activity, parent, baseSearchResultWrap, container, viewSetter);
    }

    @Override
    protected IBaseSrpErrorPresenter createIPresenter() {
        // Each call asks the factory creator for a new presenter, passing null because the creator
        // takes no parameter.
        return getCore().factory().list().errorPresenter.create(null);
    }

    @Override
    protected IBaseSrpErrorView createIView() {
        return getCore().factory().list().errorView.create(null);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

}
