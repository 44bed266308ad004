/*
 * Loads the next recommendation page on a pull-up. It checks the current container's r4u data
 * source. On the last page it turns off load-more; otherwise it requests the next page, passing
 * the content source's last result version.
 */
package com.taobao.homepage.event;

import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.datasource.IR4UDataSource;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.tao.recommend2.RecommendManager;

public class PullUpSubscriber implements EventSubscriber<Event> {
    private static final String TAG = "Home.PullDownSubscriber";

    public HomePageManager homePageManager;

    public PullUpSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(Event event) {

        // Without an activity nothing is requested and FAILURE is returned.
        if (homePageManager.getActivity() == null) {
            return EventResult.FAILURE;
        }
        final String containerId = HomePageUtils.getContainerId();
        final IR4UDataSource r4uDataSource = HomePageManager.getDataRepository().getR4UDataSource(containerId);
        // 没有更多
        if (r4uDataSource.isLastPage()) {
            homePageManager.getTbSwipeRefreshLayout().setLoadMore(false);
            // Reaching the last page still counts as SUCCESS; only the load-more switch changes.
            return EventResult.SUCCESS;
        }

        // The version is read at the time of this call from the content source of the same
        // container id.
        r4uDataSource.requestNextPageData(
                HomePageManager.getDataRepository().getContentDataSource(HomePageUtils.getContainerId()).getLastResultVersion(),
                RecommendManager.RequestSources.NORMAL_SCROLL);

        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }
}
