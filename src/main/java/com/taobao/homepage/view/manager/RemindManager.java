/*
 * Moves the home feed to the R4U section for the given item ids. It stores the ids in the shared
 * HomePageRuntime, drops the R4U source's current data and requests fresh data, passing the
 * content source's last result version. If R4U data is already held, it scrolls both the recycler
 * view and the background container to the same position; otherwise it only sets isNeedScrollToR4U
 * in the runtime.
 */
package com.taobao.homepage.view.manager;

import android.support.v7.widget.StaggeredGridLayoutManager;

import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.homepage.datasource.HomePageDataRepository;
import com.taobao.homepage.datasource.HomePageRuntime;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.tao.homepage.MainActivity3;
import com.taobao.tao.recommend2.RecommendManager;
import com.taobao.tao.recommend3.container.NestedRecyclerView;

/**
 * 提供r4u定位的能力
 */
public class RemindManager {

    /**
     * Supplies the homePageManager from which the recycler view and the background container are
     * taken.
     */
    private MainActivity3 activity;

    public RemindManager(MainActivity3 mainActivity){
        activity = mainActivity;
    }

    public void scrollToR4UPosition(String itemIds){
        NestedRecyclerView recyclerView = activity.homePageManager.getTRecyclerView();
        HomePageDataRepository homePageDataRepository = HomePageManager.getDataRepository();
        String containerId = HomePageUtils.getContainerId();

        HomePageRuntime.INSTANCE.setRemindItemIds(itemIds);

        homePageDataRepository.getR4UDataSource(containerId).abandonCurrentData();
        // The request passes true, the content source's last result version and the
        // remind-tip-click request source.
        homePageDataRepository.getR4UDataSource(containerId).requestData(true,homePageDataRepository.getContentDataSource(containerId).getLastResultVersion(),
                RecommendManager.RequestSources.R4U_REMIND_TIP_CLICK);

        if(homePageDataRepository.hasR4UData(containerId)) {
            // List positions count the header views first: with 2 header views and R4U starting at
            // data index 10, the target is 12.
            int r4uPositionInList = recyclerView.getHeaderViewsCount() + homePageDataRepository.getR4UStartPosition(containerId);
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(r4uPositionInList, 0);
            // The background container gets the same position and zero offset as the list, so both
            // show the same place.
            activity.homePageManager.getBgContainerView().scrollToPositionWithOffset(r4uPositionInList, 0);
        }else{
            HomePageRuntime.INSTANCE.isNeedScrollToR4U = true;
        }

    }
}
