/*
 * Builds the scrolling list part of a search result page: it hooks header, footer, loading and
 * error sub-widgets into the list view's containers, and it relays list scroll callbacks to
 * registered listeners. Each create*Widget method takes the creator parameters, points them at a
 * container from getIView() with a ViewSetter that adds views to that view, and then passes them
 * to an abstract onCreate*Widget hook that a subclass implements. Scroll callbacks arrive through
 * ListEventListener and go to mEventListeners in the order they were registered. Scroll-stop and
 * last-visible-position changes are also posted as ScrollEvent events. The RecyclerView is read
 * from the view and the adapter from the presenter.
 */
package com.taobao.android.searchbaseframe.business.common.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.list.uikit.PartnerRecyclerView;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.event.ScrollEvent;
import com.taobao.android.searchbaseframe.widget.IWidget;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListWidget<
        V extends View,
        IV extends IBaseListView,
        IP extends IBaseListPresenter,
        MODEL extends WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>>
        extends BaseSrpWidget<V, IV, IP, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>, Void>
        implements IBaseListWidget<V> {

    private final static String LOG_TAG = "BaseListWidget";

    /**
     * Listeners that every scroll callback below is relayed to, in insertion order. Duplicates are
     * kept, so a listener added twice is called twice and must be removed twice. A listener must
     * not add or remove listeners while it is being called, because the for-each loops over this
     * ArrayList would then throw ConcurrentModificationException.
     */
    private final List<PartnerRecyclerView.ListEventListener> mEventListeners = new ArrayList<>();

    /**
     * Sub-widgets returned by the onCreate*Widget hooks; each field stays null until its
     * create*Widget method has run.
     */
    private IWidget mHeaderWidget;
    private IWidget mFooterWidget;
    private IWidget mLoadingWidget;
    private IWidget mErrorWidget;

    public BaseListWidget(@NonNull Activity activity,
                          @NonNull IWidgetHolder parent,
                          @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap,
                          @Nullable ViewGroup container,
                          @Nullable ViewSetter setter) {
        super(activity, parent, baseSearchResultWrap, container, setter);
    }

    /**
     * Refreshes the whole list by having the view signal a full data set change; no per-item
     * change is computed here.
     */
    public void updateData() {
        getIView().notifyDataSetChanged();
    }

    @Override
    public void createHeaderWidget() {
        // The header is aimed at the view's header container, and its views are added with
        // addHeaderView. Removal through this setter throws IllegalStateException, so a header
        // view cannot be taken out by the child widget.
        BaseSrpParamPack paramPack = getCreatorParam()
                .setContainer(getIView().getHeaderContainer())
                .setSetter(new ViewSetter() {
                    @Override
                    public void onAddView(@NonNull View componentView) {
                        getIView().addHeaderView(componentView);
                    }

                    @Override
                    public void onRemoveView(@NonNull View componentView) {
                        throw new IllegalStateException("don't remove header");
                    }
                });
        // Unlike the footer, loading and error hooks, this hook is not marked @NonNull.
        mHeaderWidget = onCreateHeaderWidget(paramPack);
    }

    @Override
    public void createFooterWidget() {
        // The footer, loading and error widgets all share the footer container and addFooterView.
        // As with the header, none of their views can be removed through their setter.
        BaseSrpParamPack paramPack = getCreatorParam()
                .setContainer(getIView().getFooterContainer())
                .setSetter(new ViewSetter() {
                    @Override
                    public void onAddView(@NonNull View componentView) {
                        getIView().addFooterView(componentView);
                    }

                    @Override
                    public void onRemoveView(@NonNull View componentView) {
                        throw new IllegalStateException("don't remove footer");
                    }
                });
        mFooterWidget = onCreateFooterWidget(paramPack);
    }

    @Override
    public void createLoadingWidget() {
        // Same container and setter behaviour as createFooterWidget; the loading widget's views
        // become footer views.
        BaseSrpParamPack paramPack = getCreatorParam()
                .setContainer(getIView().getFooterContainer())
                .setSetter(new ViewSetter() {
                    @Override
                    public void onAddView(@NonNull View componentView) {
                        getIView().addFooterView(componentView);
                    }

                    @Override
                    public void onRemoveView(@NonNull View componentView) {
                        throw new IllegalStateException("don't remove footer");
                    }
                });
        mLoadingWidget = onCreateLoadingWidget(paramPack);
    }

    @Override
    public void createErrorWidget() {
        // Same container and setter behaviour as createFooterWidget; the error widget's views also
        // become footer views.
        BaseSrpParamPack paramPack = getCreatorParam()
                .setContainer(getIView().getFooterContainer())
                .setSetter(new ViewSetter() {
                    @Override
                    public void onAddView(@NonNull View componentView) {
                         getIView().addFooterView(componentView);
                    }

                    @Override
                    public void onRemoveView(@NonNull View componentView) {
                        throw new IllegalStateException("don't remove footer");
                    }
                });
        mErrorWidget = onCreateErrorWidget(paramPack);
    }

    @Override
    public void getDisplayedCell(int yInView, SparseArrayCompat<Boolean> tmp) {
        getIView().getDisplayedCell(yInView, tmp);
    }

    @Override
    public void getDisplayedCell(int from, int to, SparseArrayCompat<Boolean> tmp) {
        getIView().getDisplayedCell(from, to, tmp);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }


    @Override
    public void onScrollStart() {
        // The isEmpty check only avoids creating an iterator; with no listeners the method does
        // nothing either way.
        if (!mEventListeners.isEmpty()) {
            for (PartnerRecyclerView.ListEventListener eventListener : mEventListeners) {
                eventListener.onScrollStart();
            }
        }
    }

    @Override
    public void onScrollBeforeTriggerOffset() {
        if (!mEventListeners.isEmpty()) {
            for (PartnerRecyclerView.ListEventListener eventListener : mEventListeners) {
                eventListener.onScrollBeforeTriggerOffset();
            }
        }
    }

    @Override
    public void onScrolled() {
        if (!mEventListeners.isEmpty()) {
            for (PartnerRecyclerView.ListEventListener eventListener : mEventListeners) {
                eventListener.onScrolled();
            }
        }
    }

    @Override
    public void onScrollAfterTriggerOffset(int totalOffset) {
        if (!mEventListeners.isEmpty()) {
            for (PartnerRecyclerView.ListEventListener eventListener : mEventListeners) {
                eventListener.onScrollAfterTriggerOffset(totalOffset);
            }
        }
    }

    @Override
    public void onScrollStop() {
        // The event is posted before the listener loop and is posted even when no listeners are
        // registered.
        postEvent(ScrollEvent.ScrollStop.create());
        if (!mEventListeners.isEmpty()) {
            for (PartnerRecyclerView.ListEventListener eventListener : mEventListeners) {
                eventListener.onScrollStop();
            }
        }
    }

    @Override
    public void onLastVisibleItemPositionChanged(int lastVisibleItemPosition) {
        // The position is both posted as an event and passed to each listener, in that order.
        postEvent(ScrollEvent.LastVisibleItemPositionChanged.create(lastVisibleItemPosition));
        if (!mEventListeners.isEmpty()) {
            for (PartnerRecyclerView.ListEventListener eventListener : mEventListeners) {
                eventListener.onLastVisibleItemPositionChanged(lastVisibleItemPosition);
            }
        }
    }

    @Override
    public void onLoadNextPage() {
        if (!mEventListeners.isEmpty()) {
            for (PartnerRecyclerView.ListEventListener eventListener : mEventListeners) {
                eventListener.onLoadNextPage();
            }
        }
    }

    @Override
    public void addEventListener(PartnerRecyclerView.ListEventListener listener) {
        // No null or duplicate check is made; a listener is appended as given.
        mEventListeners.add(listener);
    }

    @Override
    public void removeEventListener(PartnerRecyclerView.ListEventListener listener) {
        // ArrayList.remove drops only the first equal entry, and a listener that is absent is
        // ignored.
        mEventListeners.remove(listener);
    }

    @Override
    public void clearEventListener() {
        mEventListeners.clear();
    }

    /**
     * Subclass hooks: each receives a pack already aimed at the right container and setter, and
     * returns the sub-widget to keep in the matching field.
     */
    protected abstract IWidget onCreateHeaderWidget(BaseSrpParamPack paramPack);

    @NonNull
    protected abstract IWidget onCreateFooterWidget(BaseSrpParamPack paramPack);

    @NonNull
    protected abstract IWidget onCreateLoadingWidget(BaseSrpParamPack paramPack);

    @NonNull
    protected abstract IWidget onCreateErrorWidget(BaseSrpParamPack paramPack);

    /**
     * The RecyclerView comes from the view, whereas getAdapter asks the presenter, so these two
     * getters consult different objects.
     */
    public RecyclerView getRecyclerView(){
        return getIView().getRecyclerView();
    }

    public RecyclerView.Adapter getAdapter(){
        return getPresenter().getAdapter();
    }
}
