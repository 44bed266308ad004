/*
 * Updates home view state on the main thread after the current container's data is refreshed.
 * Events for other containers, or without refreshed data, are ignored. Only content loads that are
 * not refreshes reposition the floating header through the shared FloatViewsController.
 */
package com.taobao.homepage.event;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.datasource.HomePageDataRepository;
import com.taobao.homepage.profile.TimingWatcher;
import com.taobao.homepage.view.widgets.recyclerview.FloatViewsController;
import com.taobao.homepage.workflow.HomePageManager;

public class UpdateViewStateSubscriber implements EventSubscriber<DataSourceRefreshedEvent> {

    private HomePageManager homePageManager;

    public UpdateViewStateSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(DataSourceRefreshedEvent event) {
        if (!TextUtils.equals(HomePageUtils.getContainerId(), event.getContainerId())) {
            return EventResult.FAILURE;
        }
        if (!event.isDataRefreshed()) {
            return EventResult.FAILURE;
        }
        updateCommonViewState();
        // Refresh-type content loads skip the float-view update, so the header position from the
        // last non-refresh load stays.
        if (event.getDataSourceType().isPresentedAsContent() && !event.getDataSourceType().isRefresh()) {
            // 内容数据，非刷新
            updateViewStateForContent();
        }
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }

    private void updateCommonViewState() {
    }

    private void updateViewStateForContent() {
        HomePageDataRepository dataRepository = HomePageManager.getDataRepository();
        new TimingWatcher("updateFloatViewPosition");
        String containerId = HomePageUtils.getContainerId();
        // The shared controller is reset first so a position from earlier data can't linger when
        // the new data sets a different one or none.
        FloatViewsController.getInstance().reset();
        Pair<Integer, JSONObject> pair = dataRepository.getContentDataSource(containerId).getFloatViewSectionInfo();
        if (pair != null) {
            // The pair's first value is the position passed to the controller and its second the
            // header's JSON data. A null pair means no float section, so the header is hidden at
            // once.
            FloatViewsController.getInstance().setShowPosition(pair.first);
            FloatViewsController.getInstance().setFloatHeaderData(pair.second, homePageManager);
        } else {
            FloatViewsController.getInstance().hideFloatHeaderWithoutAnimation();
        }
    }
}
