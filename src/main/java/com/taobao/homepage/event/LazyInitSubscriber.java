package com.taobao.homepage.event;

import android.text.TextUtils;

import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.workflow.HomePageManager;

/**
 * Once the home page has shown its first data, asks for what it does not need at once: the
 * page's settings and its opening ceremony (the splash); each page does it once.
 */
public class LazyInitSubscriber implements EventSubscriber<DataSourceRefreshedEvent> {

    private final HomePageManager homePageManager;
    private boolean done;

    public LazyInitSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(DataSourceRefreshedEvent event) {
        if (done || !event.isDataRefreshed() || !TextUtils.equals(HomePageUtils.getContainerId(), event.getContainerId())) {
            return EventResult.FAILURE;
        }
        done = true;
        HomePageEventCenter.getInstance().postEvent(HomePageEventIDs.EVENT_FETCH_SETTING_CONFIG);
        HomePageEventCenter.getInstance().postEvent(HomePageEventIDs.EVENT_FETCH_OPENING_CEREMONY);
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }
}
