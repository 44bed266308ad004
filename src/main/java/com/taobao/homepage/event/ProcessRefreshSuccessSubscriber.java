/*
 * Makes the location carried by a ProcessRefreshSuccessEvent the home page's base location,
 * handled on the main thread.
 */
package com.taobao.homepage.event;

import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.view.manager.LocationManager;
import com.taobao.homepage.workflow.HomePageManager;

public class ProcessRefreshSuccessSubscriber implements EventSubscriber<ProcessRefreshSuccessEvent> {

    private HomePageManager homePageManager;

    public ProcessRefreshSuccessSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(ProcessRefreshSuccessEvent event) {
        LocationManager locationManager = homePageManager.getLocationManager();
        locationManager.setBaseLocation(event.getLocationDTO());
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }
}
