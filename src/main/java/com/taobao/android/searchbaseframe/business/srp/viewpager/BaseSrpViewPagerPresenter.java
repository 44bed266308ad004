/*
 * Drives the search pager. It waits for the first new, successful search result from the page's
 * initial datasource, builds the pager from that result's tabs, announces that the pager is ready
 * and shows the default tab. init subscribes the presenter to the datasource and to the widget's
 * events, so both sources reach the onEventMainThread overloads. After the first setup it
 * unsubscribes from the datasource, so later searches do not rebuild the pager.
 */
package com.taobao.android.searchbaseframe.business.srp.viewpager;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.business.srp.viewpager.adapter.SearchPagerAdapter;
import com.taobao.android.searchbaseframe.business.srp.viewpager.event.ViewPagerEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.bean.TabBean;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;

import java.util.List;

/**
 * 承接{@link WidgetModelAdapter}和{@link BaseSrpViewPagerView}
 */
@SuppressWarnings("unused")
public class BaseSrpViewPagerPresenter
    extends AbsPresenter<IBaseSrpViewPagerView, BaseSrpViewPagerWidget>
    implements IBaseSrpViewPagerPresenter {
    private static final String TAG = "BaseSrpViewPagerPresenter";

    public static final Creator<Void, BaseSrpViewPagerPresenter> CREATOR
        = new Creator<Void, BaseSrpViewPagerPresenter>() {
        @Override
        @NonNull
        public BaseSrpViewPagerPresenter create(Void aVoid) {
            return new BaseSrpViewPagerPresenter();
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public void init() {
        // The widget is attached before the subscriptions are made, so its view is in place by the
        // time a search result can arrive.
        getWidget().attachToContainer();
        ((WidgetModelAdapter)getWidget().getModel()).getInitDatasource().subscribe(this);
        getWidget().subscribeEvent(this);
    }

    public void switchToDefaultTab() {
        SearchPagerAdapter adapter = getIView().getPagerAdapter();
        if (adapter == null) {
            getCore().log().e(TAG, "can not find adapter");
            return;
        }
        // This is -1 when the adapter has no tabs, and that value is passed to switchTo unchanged.
        int defaultIndex = adapter.getDefaultTabIndex();
        getIView().switchTo(defaultIndex);
    }

    public void onEventMainThread(ViewPagerEvent.ClearViewPager event) {
        SearchPagerAdapter adapter = getIView().getPagerAdapter();
        if (adapter != null) {
            // Empties the tab list and notifies the pager, which drops the pages; the adapter
            // object itself is kept.
            adapter.clear();
        }
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(SearchEvent.After event) {
        // Only a new search builds the pager; any other After event is ignored.
        if (!event.isNew()) {
            return;
        }
        BaseSearchResult result = ((WidgetModelAdapter)getWidget().getModel())
            .getInitDatasource()
            .getTotalSearchResult();
        if (result == null) {
            return;
        }
        if (result.isFailed()) {
            return;
        }
        List<TabBean> tabs = result.getTabs();
        if (tabs == null || tabs.size() == 0) {
            // A missing or empty tab list still yields a pager, built from the default tabs.
            tabs = TabBean.createDefaultTabs();
        }
        ((WidgetModelAdapter)getWidget().getModel()).getInitDatasource().unsubscribe(this);
        getIView().setupViewPager(tabs, getWidget().getCreatorParam());
        // Listeners receive the pager view before the default tab is selected.
        getWidget().postEvent(ViewPagerEvent.ViewPagerReady.create(getIView().getView()));
        switchToDefaultTab();
    }
}
