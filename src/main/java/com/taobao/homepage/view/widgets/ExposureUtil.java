/*
 * Records which home cards are on screen and sends one exposure event per card in that range.
 * getCurrentExposureRange widens the static bounds exposure_header and exposure_tail from the
 * staggered grid's first and last visible positions, and counts a card only if more than half of
 * it shows. Repeated calls keep the lowest header and the highest tail. commitExposured then walks
 * that inclusive range, skips sections flagged isTracked or ext.hidden, passes each remaining one
 * to commit, and resets both bounds to -1. Both public steps do nothing unless the useNewExposure
 * config, which defaults to "true", equals "true".
 */
package com.taobao.homepage.view.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.home.component.utils.HomeSwitchCenter;
import com.taobao.homepage.datasource.HomePageDataRepository;
import com.taobao.android.home.component.utils.UTUtils;
import com.taobao.homepage.view.adapter.HomePageRecyclerAdapter;
import com.taobao.homepage.view.holder.HomePageViewHolder;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.tao.recommend2.data.RecommendDataRecord;
import com.taobao.tao.recommend3.container.NestedRecyclerView;

/**
 * HomePage 卡片曝光逻辑静态类
 */
public class ExposureUtil {

    /**
     * Lowest adapter position seen as exposed since the last commit, or -1 when none. It is shared
     * static state, so every caller feeds the same range.
     */
    private static int exposure_header = -1;
    /**
     * Highest exposed position since the last commit, or -1 when none.
     */
    private static int exposure_tail = -1;

    public static boolean useNewExposure() {
        String useNewExposure = HomeSwitchCenter.getHomeConfig("useNewExposure", "true");
        return TextUtils.equals(useNewExposure, "true");
    }

    public static void getCurrentExposureRange(RecyclerView recyclerView) {
        if (!useNewExposure()) {
            return;
        }

        final StaggeredGridLayoutManager layoutManager = getLayoutManager(recyclerView);
        if (layoutManager == null) {
            return;
        }

        int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
        // There is one entry per span. Entries equal to span 0's entry are skipped, so a
        // full-width card is not checked twice.
        for (int i = 0; i < firstVisibleItemPositions.length; i++) {
            if (i > 0 && firstVisibleItemPositions[i] == firstVisibleItemPositions[0]) {
                continue;
            }

            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPositions[i]);
            if (holder instanceof HomePageViewHolder && holder.itemView != null) {
                View itemView = holder.itemView;
                if (itemView.getMeasuredHeight() == 0) {
                    continue;
                }

                // Counts the card if more than half of it lies below the top edge. With height
                // 400, a bottom of 250 gives 250 > 200, so the card counts. A bottom of 150 fails,
                // and the search moves on to the next measured card.
                if (itemView.getBottom() > itemView.getMeasuredHeight() / 2) {
                    // The -1 test is needed because the header keeps a minimum, and -1 would
                    // otherwise always win.
                    if (firstVisibleItemPositions[i] < exposure_header || exposure_header == -1) {
                        exposure_header = firstVisibleItemPositions[i];
                    }
                } else {
                    int position = getClosestExposuredCard(recyclerView, firstVisibleItemPositions[i], true);
                    if (position < exposure_header || exposure_header == -1) {
                        exposure_header = position;
                    }
                }
            }
        }

        int[] lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null);
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i > 0 && lastVisibleItemPositions[i] == lastVisibleItemPositions[0]) {
                continue;
            }

            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(lastVisibleItemPositions[i]);
            if (holder instanceof HomePageViewHolder && holder.itemView != null) {
                View itemView = holder.itemView;
                if (itemView.getMeasuredHeight() == 0) {
                    continue;
                }

                // The visible height at the bottom is the list height minus the card's top. A list
                // of 1000 with top 700 and card height 400 gives 300 > 200, so the card counts.
                if (recyclerView.getHeight() - itemView.getTop() > itemView.getMeasuredHeight() / 2) {
                    // No -1 check is needed here, because any position is greater than -1.
                    if (lastVisibleItemPositions[i] > exposure_tail) {
                        exposure_tail = lastVisibleItemPositions[i];
                    }
                } else {
                    // Too little of this card shows, so the nearest measured card at a lower
                    // position is used instead.
                    int position = getClosestExposuredCard(recyclerView, lastVisibleItemPositions[i], false);
                    if (position > exposure_tail) {
                        exposure_tail = position;
                    }
                }

            }
        }
    }


    public static void commitExposured(HomePageManager homePageManager, RecyclerView recyclerView) {
        if (!useNewExposure()) {
            return;
        }

        // The casts require the list to be a NestedRecyclerView whose raw adapter is a
        // HomePageRecyclerAdapter.
        NestedRecyclerView homeRecyclerView = (NestedRecyclerView) recyclerView;
        HomePageRecyclerAdapter adapter = (HomePageRecyclerAdapter) (homeRecyclerView.getRawAdapter());
        if (adapter == null) return;

        int headerCount = homeRecyclerView.getHeaderViewsCount();
        for (int i = exposure_header; i <= exposure_tail; i++) {
            // List positions count header views first, so subtracting headerCount gives the
            // adapter's data index.
            JSONObject section = adapter.getItemData(i - headerCount);
            if (section == null) continue;
            if (section.getBooleanValue("isTracked")) continue;
            JSONObject exts = section.getJSONObject("ext");
            if (exts != null && exts.getBooleanValue("hidden")) continue;
            commit(recyclerView.getContext(), section, i, homePageManager);

            HLog.d("ExposureUtil", "expose-v5=main expose");

        }
        // Clearing the bounds makes the next range start fresh instead of growing across commits.
        exposure_header = -1;
        exposure_tail = -1;
    }


    /**
     * 从start向上或向下找到最近的已测量的首页卡片。
     *
     * @param recyclerView
     * @param start
     * @param up
     * @return 卡片的adapter position，越界时返回0或item数
     */
    private static int getClosestExposuredCard(RecyclerView recyclerView, int start, boolean up) {
        // The first candidate is one step from start. up true steps to higher positions, false to
        // lower ones.
        start = start + (up ? 1 : -1);
        // Stepping continues until a match or a bound. A step out of range returns 0 or the item
        // count.
        if (start < 0) {
            return 0;
        } else if (start > recyclerView.getAdapter().getItemCount()) {
            return recyclerView.getAdapter().getItemCount();
        } else {
            // A position with no attached holder gives null, which is not a HomePageViewHolder, so
            // the search keeps stepping. From 5 with up true it checks 6, then 7, until a measured
            // card appears.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(start);
            if (holder instanceof HomePageViewHolder) {
                if (holder.itemView != null && holder.itemView.getMeasuredHeight() > 0) {
                    return start;
                } else {
                    return getClosestExposuredCard(recyclerView, start, up);
                }
            } else {
                return getClosestExposuredCard(recyclerView, start, up);
            }
        }
    }


    /**
     * Returns null unless the list is a NestedRecyclerView laid out by a
     * StaggeredGridLayoutManager. getCurrentExposureRange returns early on null.
     */
    private static StaggeredGridLayoutManager getLayoutManager(RecyclerView recyclerView) {
        StaggeredGridLayoutManager layoutManager = null;
        if (recyclerView != null && recyclerView instanceof NestedRecyclerView) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager != null && manager instanceof StaggeredGridLayoutManager) {
                layoutManager = (StaggeredGridLayoutManager) manager;
            }
        }
        return layoutManager;
    }

    private static void commit(Context context, JSONObject cardData, int position, HomePageManager homePageManager) {
        // Dummy cards report exposure through the recommendation record instead of committing an
        // event directly.
        if (cardData.getBooleanValue("isDummyData")) {
            String recommId = HomePageUtils.getContainerId();
            RecommendDataRecord recommendDataRecord = (RecommendDataRecord) HomePageManager.getDataRepository()
                    .getR4UDataSource(recommId).getR4UDataRepository();
            if (recommendDataRecord != null) {
                HomePageDataRepository homePageDataRepository = HomePageManager.getDataRepository();
                // Converts the list position to an index inside the recommendation block. Position
                // 12 with a block start of 10 gives 2.
                int realIndex = position - homePageDataRepository.getR4UStartPosition(recommId);
                recommendDataRecord.trackItemShowingEvent(realIndex);
            }
        } else {
            // Every other card commits its own tracking data.
            UTUtils.commitEvent(cardData, context);
        }
    }
}
