/*
 * Handles DataSourceUpdatedEvent on the main thread by rebinding the recycler adapter from the
 * updated position to the end of the home data set. It acts only when the event targets the
 * currently active container and the position lies inside the data set, and returns FAILURE
 * otherwise. After notifying the adapter it invalidates item decorations so spacing is recomputed.
 */
package com.taobao.homepage.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.view.adapter.HomePageRecyclerAdapter;
import com.taobao.homepage.workflow.HomePageManager;

import java.util.List;

public class DataSourceUpdatedSubscriber implements EventSubscriber<DataSourceUpdatedEvent> {
    private static final String TAG = "Home.DSUSubscriber";

    public HomePageManager homePageManager;

    public DataSourceUpdatedSubscriber(HomePageManager homePageManager){
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(DataSourceUpdatedEvent event) {
        String containerId = HomePageUtils.getContainerId();
        if (!TextUtils.equals(containerId, event.getContainerId())) {
            return EventResult.FAILURE;
        }

        HLog.d(TAG, "Receive data source updated event");
        List<JSONObject> dataSet = HomePageManager.getDataRepository().getHomeDataSet(containerId);
        // A position equal to or past the size is rejected; for example, updatePos 5 with 5 items
        // would leave nothing to rebind.
        if (dataSet == null || dataSet.isEmpty() || event.getUpdatePos() >= dataSet.size()) {
            return EventResult.FAILURE;
        }

        HomePageRecyclerAdapter homePageRecyclerAdapter = homePageManager.getHomePageRecyclerAdapter();
        // The range runs from updatePos to the last item: with 20 items and updatePos 8, the count
        // is 12.
        homePageRecyclerAdapter.notifyItemRangeChanged(event.getUpdatePos(),
                dataSet.size() - event.getUpdatePos());
        homePageManager.getTRecyclerView().invalidateItemDecorations();
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }
}
