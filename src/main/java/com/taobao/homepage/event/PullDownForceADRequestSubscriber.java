/*
 * Passes a pull-down gesture to the top auto-loop banner so it can run its forced request, but
 * only for the "main" container.
 */
package com.taobao.homepage.event;

import android.view.View;

import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.home.component.view.HomeTopAutoLoopBanner;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.htao.android.R;

/**
 * 执行下拉强制广告请求的subscriber
 */
public class PullDownForceADRequestSubscriber implements EventSubscriber<Event> {

    public View bannerView;


    public PullDownForceADRequestSubscriber(View bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public EventResult handleEvent(Event event) {
        if (bannerView == null) {
            return EventResult.FAILURE;
        }
        HomeTopAutoLoopBanner adv = (HomeTopAutoLoopBanner) bannerView
                .findViewById(R.id.top_banner);
        if (adv == null) {
            return EventResult.FAILURE;
        }

        String containerId = HomePageUtils.getContainerId();
        if (!"main".equals(containerId)) { // 只为main控制强刷请求
            return EventResult.FAILURE;
        }

        adv.handlePullDown();
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }
}
