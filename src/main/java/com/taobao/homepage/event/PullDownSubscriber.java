/*
 * Handles a pull-down refresh of the home page. With pull refresh enabled, it requests fresh
 * content for the current container and abandons the current r4u data; otherwise it only stops the
 * refresh indicator. In both cases it then posts events 50009 and 50011 through the home event
 * center and records a "Refresh-down" click.
 */
package com.taobao.homepage.event;

import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.home.component.utils.HomeSwitchCenter;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.utils.RequestTypeEnum;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.statistic.TBS;

public class PullDownSubscriber implements EventSubscriber<Event> {
    private static final String TAG = "Home.PullDownSubscriber";

    private HomePageManager homePageManager;

    public PullDownSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(Event event) {
        // Without an activity nothing is requested, posted or tracked.
        if (homePageManager.getActivity() == null) {
            return EventResult.FAILURE;
        }

        if (HomeSwitchCenter.isSupportPullRefresh()) { // 如果支持下拉刷新， 走下面的逻辑
            String containerId = HomePageUtils.getContainerId();
            // 请求content数据
            HomePageManager.getDataRepository()
                    .getContentDataSource(
                            containerId)
                    .requestData(true, RequestTypeEnum.PULL_DOWN);

            // 清空r4u数据
            HomePageManager.getDataRepository()
                    .getR4UDataSource(containerId)
                    .abandonCurrentData();

        } else {
            homePageManager.getTbSwipeRefreshLayout().setRefreshing(false);
        }

        // 发送命令、刷新主会场banner
        EventCenter eventCenter = HomePageEventCenter.getInstance();
        // Reached on both branches, after the content request or the indicator reset.
        eventCenter.postEvent(50009);

        // 触发强刷请求
        eventCenter.postEvent(50011);
        // track
        TBS.Page.buttonClicked("Refresh-down");
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }


}
