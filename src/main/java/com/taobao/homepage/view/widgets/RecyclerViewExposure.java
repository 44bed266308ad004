package com.taobao.homepage.view.widgets;

import android.support.v7.widget.RecyclerView;

import com.taobao.homepage.workflow.HomePageManager;

/**
 * Counts which sections of the home list were shown: each time the list comes to rest, the range
 * on screen is taken and the sections not yet sent are sent as exposed.
 */
public class RecyclerViewExposure extends RecyclerView.OnScrollListener {

    private final HomePageManager homePageManager;

    public RecyclerViewExposure(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ExposureUtil.getCurrentExposureRange(recyclerView);
            ExposureUtil.commitExposured(homePageManager, recyclerView);
        }
    }
}
