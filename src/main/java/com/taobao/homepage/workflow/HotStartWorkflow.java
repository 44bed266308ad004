/*
 * Brings an existing home screen back to the foreground. onStart refreshes location data and
 * member-code config. onResume scrolls to the top, requests a hot-start content refresh, hides the
 * floating header and adds an idle handler, then adds pop operations and refreshes the festival
 * and edition settings. onPause removes that idle handler. It reads views that ColdStartWorkflow
 * stored in HomePageManager.
 */
package com.taobao.homepage.workflow;

import com.taobao.android.editionswitcher.EditionPositionSwitcher;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.tracker.PathTracker;
import com.taobao.homepage.utils.RequestTypeEnum;
import com.taobao.homepage.view.widgets.recyclerview.FloatViewsController;
import com.taobao.tao.homepage.HomeLauncher;
import com.taobao.tao.homepage.MainActivity3;

public class HotStartWorkflow extends StartUpWorkflow {
    public HotStartWorkflow(MainActivity3 activity) {
        super(activity);
    }

    @Override
    public void onStart() {
        LogTrack.logi("HotStartWorkflow", "onStart");
        super.onStart();
        activity.homePageManager.getLocationManager().updateLocationGetRefreshData();
        activity.homePageManager.getMemberCodeLocationManager().updateMemberCodeConfig();
    }

    @Override
    public void onResume() {
        LogTrack.logi("HotStartWorkflow", "onResume");
        super.onResume();
        // Any exception from startFromBackground, such as a NullPointerException when the recycler
        // or background view was never stored, is printed and swallowed, so the rest of onResume
        // still runs.
        try {
            // The returned manager is discarded; this call only makes sure it exists.
            activity.homePageManager.getPopCenterManager();
            startFromBackground();

        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.homePageManager.getPopCenterManager().addPopOperation();
        activity.homePageManager.getSearchViewManager().updateFestivalConfig();
        EditionPositionSwitcher.refreshPosition(HomeLauncher.getApplication(), "hotStart");
        PathTracker.traceHotStart();
    }

    /**
     * 从后台启动
     */
    private void startFromBackground() {
        String containerId = HomePageUtils.getContainerId();
        //滚动到顶部
        activity.homePageManager.getTRecyclerView().scrollToPosition(0);
        // The background container is scrolled back to the top together with the list.
        activity.homePageManager.getBgContainerView().scrollToPosition(0);

        //首页数据刷新
        HomePageManager.getDataRepository()
                .getContentDataSource(containerId)
                .requestData(true, RequestTypeEnum.HOT_START);

        FloatViewsController.getInstance().hideFloatHeaderWithoutAnimation();

        activity.homePageManager.getIdleHandlerManager().addHotStartIdleHandler();
    }

    @Override
    public void onPause() {
        LogTrack.logi("HotStartWorkflow", "onPause");
        super.onPause();
        // This removes the idle handler that startFromBackground adds on resume, so adds and
        // removes stay paired.
        activity.homePageManager.getIdleHandlerManager().removeHotStartIdleHandler();
    }
}
