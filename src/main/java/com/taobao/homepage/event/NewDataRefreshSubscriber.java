/*
 * Handles gateway DataSourceRefreshedEvents for the shown container on the main thread. It rebinds
 * the adapter to the repository's data, then either redraws the whole list or sends one
 * notification per position from the event's remove, insert and update lists. Non-gateway events,
 * other containers and a missing adapter give FAILURE.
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

import java.util.List;

/**
 * Redraws the home page's list after the gateway refreshed its container: all of it (refresh type
 * 0), or only the positions the gateway removed, inserted and updated (refresh type 1).
 */
public class NewDataRefreshSubscriber implements EventSubscriber<DataSourceRefreshedEvent> {
    private static final String TAG = "Home.NDRSubscriber";

    private final HomePageManager homePageManager;

    public NewDataRefreshSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(DataSourceRefreshedEvent event) {
        String containerId = HomePageUtils.getContainerId();
        if (!event.isGateway || !TextUtils.equals(containerId, event.getContainerId())) {
            return EventResult.FAILURE;
        }
        HomePageRecyclerAdapter adapter = homePageManager.getHomePageRecyclerAdapter();
        if (adapter == null) {
            return EventResult.FAILURE;
        }
        adapter.setDataSource(HomePageManager.getDataRepository(), containerId);
        // Any refresh type other than 1 falls through to the full redraw. For type 1, removals go
        // first, then insertions, then updates, each in list order. For example, removeList [3]
        // with insertList [3] tells the adapter that item 3 left and a new item 3 arrived, so each
        // list's positions are read against the list as changed by the steps before it.
        if (event.refreshType == 1) {
            HLog.d(TAG, "redraw the changed positions");
            notifyEach(event.removeList, adapter, 0);
            notifyEach(event.insertList, adapter, 1);
            notifyEach(event.updateList, adapter, 2);
        } else {
            HLog.d(TAG, "redraw the home list");
            adapter.notifyDataSetChanged();
        }
        return EventResult.SUCCESS;
    }

    /**
     * kind selects the call: 0 means removed, 1 means inserted and anything else means changed. A
     * null list does nothing and null entries are skipped; positions are passed on as they come,
     * without a check against the adapter's size.
     */
    private static void notifyEach(List<Integer> positions, HomePageRecyclerAdapter adapter, int kind) {
        if (positions == null) {
            return;
        }
        for (Integer position : positions) {
            if (position == null) {
                continue;
            }
            if (kind == 0) {
                adapter.notifyItemRemoved(position);
            } else if (kind == 1) {
                adapter.notifyItemInserted(position);
            } else {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }
}
