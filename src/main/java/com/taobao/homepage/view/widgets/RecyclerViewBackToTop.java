/*
 * Switches the tab bar action button between a recommendation mode and a homepage mode when the
 * feed stops scrolling. This happens only when the current container has recommendation data. It
 * takes the last visible position in the first staggered-grid span, subtracts the header rows, and
 * compares the result with the position where recommendations start in the data repository.
 */
package com.taobao.homepage.view.widgets;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.homepage.view.manager.TabBarActionButtonManager;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.tao.recommend3.container.NestedRecyclerView;

public class RecyclerViewBackToTop extends RecyclerView.OnScrollListener {
    private HomePageManager homePageManager;

    public RecyclerViewBackToTop(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Only the idle state is handled, so the check runs once when scrolling settles rather
        // than while dragging or flinging.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            final String containerId = HomePageUtils.getContainerId();
            if(HomePageManager.getDataRepository().hasR4UData(containerId)){
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if(layoutManager == null){
                    return;
                }
                // Any other layout manager only logs a warning and leaves the button unchanged.
                if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
                    HLog.w("HomePage", "current layoutManager is " + layoutManager.getClass().getSimpleName());
                } else {
                    StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int[] bottomItemPosition;
                    bottomItemPosition = staggeredLayoutManager.findLastVisibleItemPositions(null);
                    // The cast assumes the list is a NestedRecyclerView. Header rows are
                    // subtracted so that positions line up with the data set.
                    int headerCount = ((NestedRecyclerView)recyclerView).getHeaderViewsCount();
                    final int r4uJumpPos = HomePageManager.getDataRepository().getR4UStartPosition(containerId);
                    // Example: a last visible position of 12 with 2 headers gives 10. With
                    // recommendations starting at 10, that is at or past the start, so the
                    // recommendation button is shown.
                    if (bottomItemPosition[0] - headerCount >= r4uJumpPos) {
                        TabBarActionButtonManager.INSTANCE.changeToR4UButtonView();
                    } else if (bottomItemPosition[0] - headerCount < r4uJumpPos) {
                        TabBarActionButtonManager.INSTANCE.changeToHomepageButtonView();
                    }
                }
            }
        }
    }
}
