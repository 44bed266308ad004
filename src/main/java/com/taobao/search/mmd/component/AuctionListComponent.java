/*
 * Drives a product search result list that can switch between a two-column waterfall grid and a
 * single-column list, shows a collect popup for in-shop cells, and auto-plays video in at most one
 * visible cell. Playback is chosen by playFirstPlayableCell, which runs when scrolling stops, when
 * the first cell pre-draws, and when the remembered playing cell is re-rendered while the list is
 * idle. mCurrentPlayedPosition and currentPlayedCell carry the chosen cell between these runs.
 * resumeVideo, stopAllVideo and resetCurrentPlayedPostion let the host restart, stop or forget
 * playback. The top shadow provider must be set before a selection scan runs.
 */
package com.taobao.search.mmd.component;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchNetworkTypeUtil;
import com.taobao.search.mmd.adapter.AuctionSearchAdapter;
import com.taobao.search.mmd.adapter.DecorationProvider;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.SearchListBaseBean;
import com.taobao.search.mmd.popup.collect.CollectPopupModule;
import com.taobao.search.mmd.uikit.appbar.SearchAppBarLayout;
import com.taobao.search.mmd.util.SearchContext;
import com.taobao.search.mmd.viewholder.InShopAuctionCellViewHolder;
import com.taobao.search.mmd.viewholder.base.Playable;
import com.taobao.search.mmd.viewholder.base.SearchBaseViewHolder;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.IRxEventAction;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

/**
 * 列表组件
 */
public class AuctionListComponent extends SearchListComponent {

    /**
     * mVideoFromParam 的取值
     */
    public static final String SHOP_ALL = "SHOPALL";
    public static final String SHOP_CATEGORY = "SHOPCATEGORY";
    public static final String SHOP_SEARCH = "SHOPSEARCH";
    /**
     * When mVideoFromParam equals this value, playFirstPlayableCell still starts playback but logs
     * a resumable failure first.
     */
    public static final String NOT_SUPPORTED = "NOT_SUPPORTED"; //不支持自动播放的列表页
    public static final String SEARCHITEMLIST = "SearchItemList";
    /**
     * Supplies the seller id and shop id passed to every play call.
     */
    private final SearchContext mSearchContext;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so posted snaps run later
     * on that thread's message loop rather than inside changeListMode.
     */
    private final Handler mHandler = new Handler();
    /**
     * Snaps the list's partner app bar to its top; does nothing when the list has no partner.
     */
    private final Runnable mSnapRunnable = new Runnable() {
        @Override
        public void run() {
            SearchAppBarLayout partner = mListView.getPartner();
            if (partner != null) {
                partner.snapToPartnerTop();
            }
        }
    };
    /**
     * Taken from the list view once in the constructor; changeListMode changes its span count.
     */
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Added as an item decoration once in the constructor, then restyled on every mode change.
     */
    private DecorationProvider mStyleProvider;
    /**
     * Adapter position of the cell last chosen to play, or -1 when none. It is set only by the
     * second pass of playFirstPlayableCell and cleared when nothing qualifies, off Wi-Fi, in
     * resumeVideo and in resetCurrentPlayedPostion.
     */
    private int mCurrentPlayedPosition = -1;
    /**
     * Holder chosen together with mCurrentPlayedPosition; each fresh scan stops it and clears it
     * before choosing again.
     */
    private Playable currentPlayedCell = null;
    /**
     * Passed as the first argument of every play call; defaults to an empty string until
     * setVideoFromParam is called.
     */
    private String mVideoFromParam = "";
    /**
     * At most one popup is kept; showCollectPopup hides the previous one before replacing it.
     */
    private CollectPopupModule mCollectPopupModule;
    /**
     * Its getTopShadowHeight is called during every idle scan on Wi-Fi, so
     * setTopShadowHeightProvider must be called before the first scan.
     */
    private TopShadowHeightProvider mTopShadowHeightProvider;

    /**
     * mListView, mAdapter and mDatasource come from the superclass constructor, which must have
     * built the list view with its layout manager already set.
     */
    public AuctionListComponent(Activity context,
                                IRxLifecycleProvider lifecycleProvider, IRxComponent parentComponent, View containerView,
                                SearchDatasource data, SearchContext searchContext) {
        super(context, lifecycleProvider, parentComponent, containerView, data);
        mSearchContext = searchContext;

        // The cast requires the list to use a StaggeredGridLayoutManager; any other layout manager
        // throws ClassCastException here.
        mLayoutManager = (StaggeredGridLayoutManager)mListView.getLayoutManager();
        mStyleProvider = new DecorationProvider();
        mListView.addItemDecoration(mStyleProvider);
    }

    /**
     * The style is stored on both the datasource and the adapter so that data and view types
     * agree. db is passed only to the decoration provider. WATERFALL gives two columns and every
     * other style gives one.
     */
    public void changeListMode(SearchDatasource db, ListStyle type) {
        mDatasource.setListStyle(type);
        ((AuctionSearchAdapter)mAdapter).setListType(type);
        if (type == ListStyle.WATERFALL) {
            mLayoutManager.setSpanCount(2);
        } else {
            mLayoutManager.setSpanCount(1);
        }
        mStyleProvider.setStyle(db, type, mListView);
        // The snap is posted rather than run directly, so it happens after this call returns.
        mHandler.post(mSnapRunnable);
    }

    /**
     * Hiding the old popup first keeps only one collect popup on screen when the user long-presses
     * or taps the more button on another cell.
     */
    private void showCollectPopup(ViewGroup itemView, AuctionBaseBean bean) {
        if (mCollectPopupModule != null) {
            mCollectPopupModule.hide();
        }

        mCollectPopupModule = new CollectPopupModule(mDatasource, mActivity, itemView);
        mCollectPopupModule.display(bean);
    }

    /**
     * Called on every cell render and click, so any open collect popup closes as the list changes
     * or the user taps a cell.
     */
    private void hidePopupLayers() {
        if (mCollectPopupModule != null) {
            mCollectPopupModule.hide();
        }
    }

    /**
     * Only in-shop auction cells open the collect popup on long press; long presses on other
     * holder types are ignored.
     */
    private void onCellLongPress(SearchBaseViewHolder.CellLongPressEvent event) {
        SearchBaseViewHolder viewHolder = event.viewHolder;
        AuctionBaseBean bean = event.bean;
        ViewGroup itemView = event.itemView;

        if (viewHolder instanceof InShopAuctionCellViewHolder) {
            showCollectPopup(itemView, bean);
        }
    }

    private void onCellMoreFunBtnClick(SearchBaseViewHolder.CellMoreButtonClickEvent event) {
        SearchBaseViewHolder viewHolder = event.viewHolder;
        SearchListBaseBean bean = event.bean;
        ViewGroup itemView = event.itemView;

        // The event carries the broader SearchListBaseBean, so the bean must also be an
        // AuctionBaseBean before the popup can show it.
        if (viewHolder instanceof InShopAuctionCellViewHolder && bean instanceof AuctionBaseBean) {
            showCollectPopup(itemView, (AuctionBaseBean)bean);
        }
    }

    public void setVideoFromParam(String videoFromParam) {
        mVideoFromParam = videoFromParam;
    }

    public String getVideoFromParam(){
        return mVideoFromParam;
    }

    public SearchContext getSearchContext() {
        return mSearchContext;
    }

    /**
     * Stops every Playable holder bound in the visible range but leaves mCurrentPlayedPosition and
     * currentPlayedCell unchanged. Positions with no bound holder return null, which fails the
     * instanceof test.
     */
    public void stopAllVideo() {
        int firstVisibleItemPosition = mListView.getFirstVisibleItemPosition();
        int lastVisibleItemPosition = mListView.getLastVisibleItemPosition();
        for (int index = firstVisibleItemPosition; index <= lastVisibleItemPosition; index++) {
            RecyclerView.ViewHolder vh = mListView.findViewHolderForAdapterPosition(index);
            if (vh instanceof Playable) {
                Playable svh = (Playable)vh;
                svh.stop();
            }
        }
    }

    public void resumeVideo() {
        int firstVisibleItemPosition = mListView.getFirstVisibleItemPosition();
        int lastVisibleItemPosition = mListView.getLastVisibleItemPosition();
        // If the remembered cell is still in the visible range, its holder is played again
        // directly. That path skips the Wi-Fi, idle-scroll and half-visible checks of
        // playFirstPlayableCell.
        if (mCurrentPlayedPosition >= firstVisibleItemPosition && mCurrentPlayedPosition <= lastVisibleItemPosition) {
            RecyclerView.ViewHolder vh = mListView.findViewHolderForAdapterPosition(mCurrentPlayedPosition);
            if (vh instanceof Playable) {
                Playable svh = (Playable)vh;
                svh.play(mVideoFromParam, mSearchContext.getSellerId(), mSearchContext.getShopId());
            }
        } else {
            // Otherwise all visible video is stopped, the position is forgotten and a full
            // selection runs, which plays nothing while the list is scrolling.
            stopAllVideo();
            mCurrentPlayedPosition = -1;
            playFirstPlayableCell();
        }
    }

    /**
     * Picks at most one visible Playable cell to play. It runs two passes: keep the remembered
     * cell if it still qualifies, otherwise play the first qualifying cell and stop the rest.
     * Nothing is started or stopped while the list is scrolling.
     */
    private void playFirstPlayableCell() {
        boolean shouldDoPlay = mListView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;

        //非wifi网络不play视频
        if (!SearchNetworkTypeUtil.isWifi()) {
            // Off Wi-Fi this only stops and forgets the remembered cell, and only when idle, then
            // returns without starting anything.
            if (shouldDoPlay && mCurrentPlayedPosition != -1) {
                RecyclerView.ViewHolder playingVH = mListView.findViewHolderForAdapterPosition(mCurrentPlayedPosition);
                if (playingVH instanceof Playable) {
                    Playable psvh = (Playable)playingVH;
                    psvh.stop();
                }
                mCurrentPlayedPosition = -1;
            }

            return;
        }

        if (shouldDoPlay) {
            // 确定能要播放的单品
            int itemCount = mListView.getItemCount();
            int headerCount = mListView.getHeaderViewsCount();
            int footerCount = mListView.getFooterViewsCount();
            // Upper bound for the visible indices, counting header and footer views as well as
            // data items. For example, 20 items plus 1 header and 1 footer allow indices 0 to 21.
            int allItemCount = itemCount + headerCount + footerCount;
            int firstIdx = mListView.getFirstVisibleItemPosition();
            int lastIdx = mListView.getLastVisibleItemPosition();

            // An out-of-range index logs and returns, leaving the current playback as it was.
            if (firstIdx < 0 || firstIdx >= allItemCount) {
                SearchLog.Logd("AuctionListComponent", "play video first item index:" + firstIdx + "  error");
                return;
            }

            if (lastIdx < 0 || lastIdx >= allItemCount) {
                SearchLog.Logd("AuctionListComponent", "play video last item index:" + lastIdx + "  error");
                return;
            }

            //  在可见element中确定播放单品的过程
            //  如果上次播放的在可见范围内则判断是否需要继续播放上次的（高度过半）
            //  否则可见范围内的第一个可以播放的播放
            //  最后一个可见的不可播放的cell，如果上一次在播放则停止播放

            int topShadowHeight = mTopShadowHeightProvider.getTopShadowHeight();

            // First pass: a remembered cell that still passes the same visibility test as the scan
            // below keeps playing, so a small scroll does not switch videos.
            if (mCurrentPlayedPosition != -1) {
                RecyclerView.ViewHolder vh = mListView.findViewHolderForAdapterPosition(mCurrentPlayedPosition);
                if (vh instanceof Playable) {
                    Playable svh = (Playable)vh;
                    boolean result = true;

                    int currentHeight = vh.itemView.getHeight();
                    if (currentHeight <= 0) {
                        result = false;
                    }
                    // The part of the cell below the top shadow must be at least half its height.
                    // For example, with height 400, shadow 100 and bottom 290, 190 < 200, so the
                    // cell fails.
                    int top = vh.itemView.getBottom() - topShadowHeight;
                    if (top < currentHeight/2) {
                        result = false;
                    }
                    int bottom = vh.itemView.getBottom();
                    int listHeight = mListView.getHeight();
                    // No more than half the cell may hang below the list's bottom edge. For
                    // example, with list height 1000 and cell height 400, a bottom of 1201 exceeds
                    // 1200 and fails.
                    if (bottom > currentHeight/2 + listHeight) {
                        result = false;
                    }
                    // Keeping the cell plays it again and stops every other visible Playable, then
                    // returns with mCurrentPlayedPosition unchanged.
                    if (result && svh.canPlay()) {
                        svh.play(mVideoFromParam, mSearchContext.getSellerId(), mSearchContext.getShopId());
                        for (int idx = firstIdx; idx <= lastIdx; idx++) {
                            if (idx != mCurrentPlayedPosition) {
                                RecyclerView.ViewHolder nvh = mListView.findViewHolderForAdapterPosition(idx);
                                if (nvh instanceof Playable) {
                                    Playable nsvh = (Playable)nvh;
                                    nsvh.stop();
                                }
                            }
                        }
                        return;
                    }
                }
            }

            // Second pass: the previously chosen holder is stopped first, so a cell that scrolled
            // out of the visible range does not keep playing.
            boolean found = false;
            if (currentPlayedCell != null) {
                currentPlayedCell.stop();
                currentPlayedCell = null;
            }
            // Cells are scanned top to bottom. Only the first one that passes the visibility test
            // and canPlay is played; every other Playable in range is stopped, including later
            // cells that would also qualify.
            for (int idx = firstIdx; idx <= lastIdx; idx++) {
                RecyclerView.ViewHolder vh = mListView.findViewHolderForAdapterPosition(idx);
                if (vh instanceof Playable) {
                    Playable svh = (Playable)vh;
                    boolean result = true;

                    int currentHeight = vh.itemView.getHeight();
                    if (currentHeight <= 0) {
                        result = false;
                    }
                    int top = vh.itemView.getBottom() - topShadowHeight;
                    if (top < currentHeight/2) {
                        result = false;
                    }
                    int bottom = vh.itemView.getBottom();
                    int listHeight = mListView.getHeight();
                    if (bottom > currentHeight/2 + listHeight) {
                        result = false;
                    }

                    boolean playResult = false;
                    if (!found && result && svh.canPlay()) {
                        // This only logs; playback still goes ahead on a page marked as not
                        // supported.
                        if (NOT_SUPPORTED.equals(mVideoFromParam)) {
                            SearchLog.resumableFailure("AuctionListComponent", "Video played in not supported page");
                        }
                        svh.play(mVideoFromParam, mSearchContext.getSellerId(), mSearchContext.getShopId());
                        mCurrentPlayedPosition = idx;
                        currentPlayedCell = svh;
                        playResult = true;
                        found = true;
                    }
                    if (!playResult) {
                        RecyclerView.ViewHolder playingVH = mListView.findViewHolderForAdapterPosition(idx);
                        if (playingVH instanceof Playable) {
                            Playable psvh = (Playable)playingVH;
                            psvh.stop();
                        }
                    }
                }
            }
            // When no visible cell qualifies, the remembered position is stopped by its adapter
            // position, which may now lie outside the visible range, and is then forgotten.
            if (!found && mCurrentPlayedPosition != -1) {
                RecyclerView.ViewHolder playingVH = mListView.findViewHolderForAdapterPosition(mCurrentPlayedPosition);
                if (playingVH instanceof Playable) {
                    Playable psvh = (Playable)playingVH;
                    psvh.stop();
                }
                mCurrentPlayedPosition = -1;
            }
        }
    }

    /**
     * The superclass handling runs first, then a selection scan starts video for whatever is
     * visible once the list has come to rest.
     */
    @Override public void onScrollStop() {
        super.onScrollStop();

        // 滑动停下的时候可见的item可播放
        playFirstPlayableCell();
    }

    public void setTopShadowHeightProvider(TopShadowHeightProvider topShadowHeightProvider) {
        mTopShadowHeightProvider = topShadowHeightProvider;
    }

    /**
     * 设置Header的高度
     * @param height Header的高度。如果高度改变需要重新调整Footer高度；
     */
    public void setHeaderViewHeight(int height) {
        // The footer is resynced only when the header component reports that the height actually
        // changed.
        boolean isHeightChanged = mListHeaderComponent.setHeaderViewHeight(height);
        if (isHeightChanged) {
            mListFooterComponent.syncHeightIfNeed();
        }
    }

    /**
     * Forgets the playing cell without stopping it, so the next scan has no remembered cell to
     * keep or stop.
     */
    public void resetCurrentPlayedPostion(){
        mCurrentPlayedPosition = -1;
        currentPlayedCell = null;
    }

    @Override
    public void registerRxEventActions() {
        // Every render closes popups. If the idle list re-renders the remembered playing position
        // with a Playable holder, selection reruns once just before that view next draws, when its
        // bounds are laid out.
        registerEventAction(SearchBaseViewHolder.CellRenderEvent.class, new IRxEventAction<SearchBaseViewHolder.CellRenderEvent>() {
            @Override
            public boolean onEventAction(SearchBaseViewHolder.CellRenderEvent event) {
                hidePopupLayers();
                final RecyclerView.ViewHolder holder = event.holder;
                final int adapterPosition = holder.getAdapterPosition();
                int state = mListView.getScrollState();
                if (state == RecyclerView.SCROLL_STATE_IDLE
                        && adapterPosition == mCurrentPlayedPosition
                        && (holder instanceof Playable)) {
                    holder.itemView.getViewTreeObserver().addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    playFirstPlayableCell();
                                    // Removing the listener inside onPreDraw makes it fire only
                                    // once; returning true lets the draw go ahead.
                                    holder.itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                                    return true;
                                }
                            });
                }
                return true;
            }
        });

        registerEventAction(SearchBaseViewHolder.CellClickEvent.class, new IRxEventAction<SearchBaseViewHolder.CellClickEvent>() {
            @Override
            public boolean onEventAction(SearchBaseViewHolder.CellClickEvent event) {
                hidePopupLayers();
                return true;
            }
        });

        registerEventAction(SearchBaseViewHolder.CellLongPressEvent.class, new IRxEventAction<SearchBaseViewHolder.CellLongPressEvent>() {
            @Override public boolean onEventAction(SearchBaseViewHolder.CellLongPressEvent events) {
                onCellLongPress(events);
                return true;
            }
        });

        registerEventAction(SearchBaseViewHolder.CellMoreButtonClickEvent.class, new IRxEventAction<SearchBaseViewHolder.CellMoreButtonClickEvent>() {
            @Override public boolean onEventAction(SearchBaseViewHolder.CellMoreButtonClickEvent events) {
                onCellMoreFunBtnClick(events);
                return true;
            }
        });

        // A selection scan runs when the first cell is about to draw, so video can start on first
        // display without any scroll. This handler returns false, unlike the others.
        registerEventAction(SearchBaseViewHolder.FirstCellPreDrawEvent.class, new IRxEventAction<SearchBaseViewHolder.FirstCellPreDrawEvent>() {
            @Override public boolean onEventAction(SearchBaseViewHolder.FirstCellPreDrawEvent event) {
                playFirstPlayableCell();
                return false;
            }
        });
    }
}
