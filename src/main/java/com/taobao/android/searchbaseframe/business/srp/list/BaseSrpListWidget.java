/*
 * Builds the search result list by having the core factory make the presenter, the view and the
 * header, footer, loading and error widgets. Sub widgets get the parameter pack, while the
 * presenter and view creators get null. Data updates go straight to the view. Activity resume and
 * pause go to the presenter, which starts and stops cell exposure tracking. Blank height reads and
 * writes are passed to the view and allow for the view not existing yet.
 */
package com.taobao.android.searchbaseframe.business.srp.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.android.searchbaseframe.business.common.list.BaseListWidget;
import com.taobao.android.searchbaseframe.business.srp.ListFactory;
import com.taobao.android.searchbaseframe.business.srp.list.uikit.PartnerRecyclerView;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidget;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

import java.util.ArrayList;
import java.util.List;

public class BaseSrpListWidget
        extends
        BaseListWidget<RelativeLayout, IBaseSrpListView, IBaseSrpListPresenter, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>>
        implements IBaseSrpListWidget {

    private static final String LOG_TAG = "BaseSrpListWidget";
    private IWidget mHeaderWidget;
    private IWidget mFooterWidget;
    private IWidget mLoadingWidget;
    private IWidget mErrorWidget;

    private final List<PartnerRecyclerView.ListEventListener> mEventListeners = new ArrayList<>();


    public BaseSrpListWidget(@NonNull Activity context,
                             @NonNull IWidgetHolder parent,
                             @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> data,
                             @Nullable ViewGroup parentView,
                             @Nullable ViewSetter viewSetter) {
        super(context, parent, data, parentView, viewSetter);
    }

    /**
     * Refreshes the whole list through the view; no per-item diff is done here.
     */
    @Override
    public void updateData() {
        getIView().notifyDataSetChanged();
    }


    @Override
    protected IBaseSrpListPresenter createIPresenter() {
        return getCore().factory().list().listPresenter.create(null);
    }

    @Override
    protected IBaseSrpListView createIView() {
        return getCore().factory().list().listView.create(null);
    }

    @Override
    protected IWidget onCreateHeaderWidget(BaseSrpParamPack paramPack) {
        return getCore().factory().list().listHeaderWidget.create(paramPack);
    }

    @NonNull
    @Override
    protected IWidget onCreateFooterWidget(BaseSrpParamPack paramPack) {
        return getCore().factory().list().listFooterWidget.create(paramPack);
    }

    @NonNull
    @Override
    protected IWidget onCreateLoadingWidget(BaseSrpParamPack paramPack) {
        return getCore().factory().list().loadingWidget.create(paramPack);
    }

    @NonNull
    @Override
    protected IWidget onCreateErrorWidget(BaseSrpParamPack paramPack) {
        return getCore().factory().list().errorWidget.create(paramPack);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Returns 0 while no view exists.
     */
    @Override
    public int getBlankHeight() {
        IBaseSrpListView iv = getIView();
        return iv != null ? iv.getBlankHeight() : 0;
    }

    /**
     * The value is dropped while no view exists; it is not kept to apply later.
     */
    @Override
    public void setBlankHeight(int blankViewHeight) {
        IBaseSrpListView iv = getIView();
        if (iv != null) {
            iv.setBlankHeight(blankViewHeight);
        }
    }

    /**
     * On resume the presenter marks the activity visible and reports the cells on screen as
     * appearing.
     */
    @Override
    protected void onCtxResume() {
        getPresenter().onResume();
    }

    /**
     * On pause the presenter reports every tracked cell as disappeared.
     */
    @Override
    protected void onCtxPause() {
        getPresenter().onPause();
    }
}
