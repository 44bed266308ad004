package com.taobao.android.searchbaseframe.business.common.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.event.CommonPageEvent;
import com.taobao.android.searchbaseframe.event.ScrollEvent;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;

/**
 * The list presenter: on init it makes the adapter over the widget's scope datasource, hands it to
 * the view with the list style, adds the header, footer, loading and error widgets and listens to
 * the datasource and the widget. A new search's answer refreshes the whole list, a next page's adds
 * its cells at the end; a style change relays the list; the recycler's events go on to the widget,
 * and the end of the list asks the datasource for the next page.
 */
public abstract class BaseListPresenter<IVIEW extends IBaseListView, WIDGET extends BaseListWidget>
        extends AbsPresenter<IVIEW, WIDGET>
        implements IBaseListPresenter<IVIEW, WIDGET> {

    private BaseListAdapter mAdapter;
    private ListStyle mListStyle = ListStyle.LIST;

    @Override
    public void init() {
        WIDGET widget = getWidget();
        mAdapter = onCreateAdapter(widget, Math.round(getWaterfallGap()), getModel(), mListStyle, widget.getActivity());
        widget.attachToContainer();
        getIView().setLayoutStyle(mListStyle);
        getIView().setBoundWidth(Math.round(getWaterfallGap()));
        getIView().setAdapter(mAdapter);
        widget.createHeaderWidget();
        widget.createFooterWidget();
        widget.createLoadingWidget();
        widget.createErrorWidget();
        getDatasource().subscribe(this);
        widget.subscribeEvent(this);
    }

    @SuppressWarnings("unchecked")
    protected WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> getModel() {
        return (WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>) getWidget().getModel();
    }

    @NonNull
    protected abstract BaseListAdapter onCreateAdapter(WIDGET widget, int boundWidth,
                                                       WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> model,
                                                       ListStyle uiStyle, Activity activity);

    /** The gap between waterfall cells, in px. */
    protected abstract float getWaterfallGap();

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public BaseSearchDatasource getDatasource() {
        return getModel().getScopeDatasource();
    }

    /** Two columns for a waterfall, one for a list. */
    @Override
    public int getSpanCount() {
        return mListStyle == ListStyle.WATERFALL ? 2 : 1;
    }

    /** No expose factor of its own: the recycler keeps its own. */
    @Override
    public Float getExposeFactor() {
        return null;
    }

    protected ListStyle getListStyle() {
        return mListStyle;
    }

    public void onEventMainThread(SearchEvent.Before event) {
        if (event.isNew()) {
            getIView().backToTop();
        }
    }

    public void onEventMainThread(SearchEvent.After event) {
        if (event.isNew()) {
            bindWithData();
            return;
        }
        BaseSearchResult last = getDatasource().getLastSearchResult();
        if (last != null && last.isSuccess() && last.getCellsCount() > 0) {
            getIView().addDataListWithNotify(last.getCellsCount(), mAdapter);
        }
    }

    public void onEventMainThread(SearchEvent.SilentAfter event) {
        onEventMainThread(SearchEvent.After.create(false, false));
    }

    /** The whole answer shows anew. */
    protected void bindWithData() {
        refreshAdapterItems();
    }

    protected void refreshAdapterItems() {
        getIView().notifyDataSetChanged();
    }

    public void onEventMainThread(ScrollEvent.BackToTop event) {
        getIView().backToTop();
    }

    public void onEventMainThread(CommonPageEvent.ChangeListStyle event) {
        handleListStyleChangeEvent(event);
    }

    protected void handleListStyleChangeEvent(CommonPageEvent.ChangeListStyle event) {
        if (event.toStyle == null || event.toStyle == mListStyle) {
            return;
        }
        mListStyle = event.toStyle;
        mAdapter.setListStyle(mListStyle);
        getIView().setLayoutStyle(mListStyle);
        getIView().updateSpanCount();
        refreshAdapterItems();
    }

    @Override
    public void onScrollStart() {
        getWidget().onScrollStart();
    }

    @Override
    public void onScrollBeforeTriggerOffset() {
        getWidget().onScrollBeforeTriggerOffset();
    }

    @Override
    public void onScrolled() {
        getWidget().onScrolled();
    }

    @Override
    public void onScrollAfterTriggerOffset(int totalOffset) {
        getWidget().onScrollAfterTriggerOffset(totalOffset);
    }

    @Override
    public void onScrollStop() {
        getWidget().onScrollStop();
    }

    @Override
    public void onLastVisibleItemPositionChanged(int lastVisibleItemPosition) {
        getWidget().onLastVisibleItemPositionChanged(lastVisibleItemPosition);
    }

    @Override
    public void onLoadNextPage() {
        getDatasource().doNextPageSearch();
        getWidget().onLoadNextPage();
    }

    @Override
    public void destroy() {
        getDatasource().unsubscribe(this);
        getWidget().unsubscribeEvent(this);
    }
}
