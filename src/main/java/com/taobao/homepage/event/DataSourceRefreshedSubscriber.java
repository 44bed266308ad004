/*
 * Handles DataSourceRefreshedEvent on the main thread. For a non-gateway event that refreshed the
 * container now shown, it rebinds the list adapter to the repository's data for that container and
 * redraws the whole list. Any other event, or a missing adapter, returns FAILURE and changes
 * nothing.
 */
package com.taobao.homepage.event;

import android.text.TextUtils;

import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.view.adapter.HomePageRecyclerAdapter;
import com.taobao.homepage.workflow.HomePageManager;

/**
 * Redraws the home page's list with its container's data after the (non-gateway) data source
 * refreshed it; gateway refreshes are NewDataRefreshSubscriber's.
 */
public class DataSourceRefreshedSubscriber implements EventSubscriber<DataSourceRefreshedEvent> {
    private static final String TAG = "Home.DSRSubscriber";

    private final HomePageManager homePageManager;

    public DataSourceRefreshedSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(DataSourceRefreshedEvent event) {
        String containerId = HomePageUtils.getContainerId();
        // Gateway events are skipped so that NewDataRefreshSubscriber alone handles them. Events
        // for another container are skipped so that a background container's data never replace
        // the shown list.
        if (event.isGateway || !event.isDataRefreshed() || !TextUtils.equals(containerId, event.getContainerId())) {
            return EventResult.FAILURE;
        }
        HomePageRecyclerAdapter adapter = homePageManager.getHomePageRecyclerAdapter();
        if (adapter == null) {
            return EventResult.FAILURE;
        }
        HLog.d(TAG, "redraw the home list");
        // The data source is set before notifyDataSetChanged so that the redraw reads the new
        // data.
        adapter.setDataSource(HomePageManager.getDataRepository(), containerId);
        adapter.notifyDataSetChanged();
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }
}
