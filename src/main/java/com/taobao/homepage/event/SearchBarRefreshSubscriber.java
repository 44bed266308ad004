/*
 * Refreshes the search bar when its event fires: the right icon is updated for the current
 * activity and the village display is updated.
 */
package com.taobao.homepage.event;

import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.workflow.HomePageManager;

public class SearchBarRefreshSubscriber implements EventSubscriber<Event> {
    private static final String TAG = "Home.SearchBarRefresh";
    public HomePageManager homePageManager;

    public SearchBarRefreshSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(Event event) {
        homePageManager.getHomeSearchView().updateRightIcon(homePageManager.getActivity());
        homePageManager.getHomeSearchView().updateVillageDiaplay();

        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }
}
