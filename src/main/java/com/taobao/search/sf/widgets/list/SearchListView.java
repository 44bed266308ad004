/*
 * Drives video autoplay, exposure tracking and a progress-style loading tip for a search result
 * list, on top of the base SRP list view. playFirstPlayableCell picks at most one Playable card
 * among the visible positions and stops the others in range, recording the choice in
 * mCurrentPlayedPosition and currentPlayedCell. setClickPlayingPosition pauses that selection
 * until a later check clears it, and tryToPlayNext also clears it. The loading tip is inflated
 * lazily into the container saved by createView, so createView must run before handleLoadingTip.
 * Item decorations and bounds are delegated to a DecorationProvider.
 */
package com.taobao.search.sf.widgets.list;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.android.searchbaseframe.business.common.list.BaseListView;
import com.taobao.android.searchbaseframe.business.srp.list.BaseSrpListView;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.sf.DecorationProvider;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.list.listcell.mmcardstartup.ExposableCard;
import com.taobao.search.sf.widgets.list.listcell.videoauction.Playable;

public class SearchListView extends BaseSrpListView {

    /**
     * -1 means no position is recorded as playing; otherwise it is the adapter position last
     * started by playFirstPlayableCell.
     */
    private int mCurrentPlayedPosition = -1;
    private FrameLayout mLoadingTipsLayout;
    /**
     * Kept apart from the position so the previously started cell can be stopped when a different
     * one starts.
     */
    private Playable currentPlayedCell = null;
    private ImageView mLoadingImageview;
    /**
     * While not -1, playFirstPlayableCell skips selection and only checks whether to clear this
     * value.
     */
    private int mClickPlayingPosition = -1;

    /**
     * Supplies both syncBounds and getDecoration, so bounds and decorations come from one
     * provider.
     */
    private @NonNull BaseListView.ListStyleProvider mListStyleProvider = new DecorationProvider();

    private ViewGroup mViewGroup;

    @Override
    public RelativeLayout createView(Context context, ViewGroup containerView) {
        RelativeLayout relativeLayout = super.createView(context, containerView);
        // Saved so handleLoadingTip can later inflate the loading tip and attach it to the same
        // container.
        mViewGroup = containerView;
        return relativeLayout;
    }

    /**
     * Calls expose() on each ExposableCard holder from the first fully visible position to the
     * last partly visible one, falling back to the first partly visible position when the first
     * index falls outside [0, count).
     */
    public void exposeVisableCell() {
        int count = mRecycler.getTotalCount();
        int firstIndex = mRecycler.findFirstCompletelyVisibleItemPosition();
        int lastIndex = mRecycler.findPartlyLastVisibleItemPosition();
        if (firstIndex < 0 || firstIndex >= count) {
            SearchLog.Logd("SearchListView", "play video first item index:" + firstIndex + "  error");
            firstIndex = mRecycler.findFirstPartlyVisibleItemPosition();
        }
        if (lastIndex < 0 || lastIndex >= count) {
            SearchLog.Logd("SearchListView", "play video last item index:" + lastIndex + "  error");
            lastIndex = mRecycler.findPartlyLastVisibleItemPosition();
        }

        // Both ends must lie inside the adapter range, or nothing is exposed; for example, an
        // empty list with count 0 returns here.
        if (firstIndex < 0 || firstIndex >= count || lastIndex < 0 || lastIndex >= count) {
            return;
        }

        for (int i = firstIndex; i <= lastIndex; i++) {
            // An unbound position gives a null holder, which fails the instanceof test and is
            // skipped.
            RecyclerView.ViewHolder holder = mRecycler.findViewHolderForAdapterPosition(i);
            SearchLog.Logd("SearchListView", "try to expose card at " + i);
            if (holder instanceof ExposableCard) {
                ((ExposableCard) holder).expose();
            }
        }

    }

    /**
     * Uses the fully visible range first and falls back to partly visible ends when an index falls
     * outside [0, count).
     */
    public void playFirstPlayableCell() {
        int count = mRecycler.getTotalCount();

        int firstIndex = mRecycler.findFirstCompletelyVisibleItemPosition();
        int lastIndex = mRecycler.findCompletelyLastVisibleItemPosition();
        if (firstIndex < 0 || firstIndex >= count) {
            SearchLog.Logd("SearchListView", "play video first item index:" + firstIndex + "  error");
            firstIndex = mRecycler.findFirstPartlyVisibleItemPosition();
        }
        if (lastIndex < 0 || lastIndex >= count) {
            SearchLog.Logd("SearchListView", "play video last item index:" + lastIndex + "  error");
            lastIndex = mRecycler.findPartlyLastVisibleItemPosition();
        }

        if (firstIndex < 0 || firstIndex >= count || lastIndex < 0 || lastIndex >= count) {
            return;
        }


        // After a click-started play, the holder two positions past the clicked one is checked,
        // and the pause ends once that holder is unbound or its top sits at y 0. Either way this
        // call returns without starting anything.
        if (mClickPlayingPosition != -1) {
            RecyclerView.ViewHolder holder = mRecycler.findViewHolderForAdapterPosition(mClickPlayingPosition +2);
            if (holder == null) {
                mClickPlayingPosition = -1;
            } else if (holder.itemView.getY() == 0) {
                mClickPlayingPosition = -1;
            }
            return;
        } else {
            // Bottom edge of the app bar partner in px; 0 when there is none, so the checks below
            // then measure from the list top.
            int barbottom = 0;
            if (getAppBarPartner() != null && getAppBarPartner().getPartner() != null) {
                barbottom = getAppBarPartner().getPartner().getBottom();
            }

            // First tries to keep the card already recorded as playing, provided it is still bound
            // and reports canPlay.
            if (mCurrentPlayedPosition != -1) {
                RecyclerView.ViewHolder holder = mRecycler.findViewHolderForAdapterPosition(mCurrentPlayedPosition);
                if (holder instanceof Playable && ((Playable) holder).canPlay()) {
                    Playable streamView = (Playable)holder;
                    // When the first or last item is visible, the card to play is forced: with
                    // count 10 and lastIndex 9 it becomes position 8, otherwise position 2. Only
                    // that card is started, and the previous cell is stopped if it differs.
                    if (firstIndex == 0 || lastIndex == count -1) {
                       if (lastIndex == count -1) {
                           firstIndex = lastIndex -1;
                       } else {
                           firstIndex = 2;
                       }

                        holder = mRecycler.findViewHolderForAdapterPosition(firstIndex);
                        if (holder instanceof Playable && ((Playable) holder).canPlay()) {
                            Playable streamView2 = (Playable)holder;
                            streamView2.play(false);
                            if (currentPlayedCell != null && !currentPlayedCell.equals(holder)) {
                                currentPlayedCell.stop();
                            }
                            mCurrentPlayedPosition = firstIndex;
                            currentPlayedCell = streamView2;

                        }
                        return;
                    } else {
                        // The current card stays only if three quarters of its height clears the
                        // app bar and a quarter sits above the list bottom. With height 400 and
                        // bar bottom 100, its bottom must be at least 400 and list height minus
                        // its top at least 100.
                        boolean canPlay = true;
                        int height= holder.itemView.getHeight();
                        if (height <= 0) {
                            canPlay = false;
                        }

                        int bottom = holder.itemView.getBottom();
                        bottom = bottom - barbottom;
                        if (bottom < height - height /4) {
                            canPlay = false;
                        }

                        int top = holder.itemView.getTop();
                        bottom = mRecycler.getHeight();
                        bottom =  bottom- top;
                        if (bottom < height / 4) {
                            canPlay = false;
                        }

                        if (canPlay) {
                            streamView.play(false);

                            // Stops every other Playable in the visible range so only the kept
                            // card plays.
                            for (int i = firstIndex; i <= lastIndex; i++) {
                                if (i != mCurrentPlayedPosition) {
                                    holder = mRecycler.findViewHolderForAdapterPosition(i);
                                    if (holder instanceof Playable) {
                                        Playable nsv = (Playable)holder;
                                        nsv.stop();
                                    }
                                }
                            }

                            return;
                        }
                    }
                }


            }


            // Fallback scan: stop the previous cell, then start the first card in range that
            // passes the checks. user records that one has started, and every other Playable in
            // range is stopped.
            boolean user = false;
            if (currentPlayedCell != null) {
                currentPlayedCell.stop();
                currentPlayedCell = null;
            }
            for (int i = firstIndex; i <= lastIndex; i++) {
                RecyclerView.ViewHolder holder = mRecycler.findViewHolderForAdapterPosition(i);

                if (holder instanceof Playable && ((Playable) holder).canPlay()) {
                    Playable streamView = (Playable)holder;
                    boolean canPlay = true;
                    int height= holder.itemView.getHeight();
                    if (height <= 0) {
                        canPlay = false;
                    }

                    int bottom = holder.itemView.getBottom();
                    if (bottom - barbottom < height - height /4) {
                        canPlay = false;
                    }

                    int listheigh = mRecycler.getHeight();
                    // Rejects a card whose bottom extends past the list height minus the bar
                    // bottom by more than three quarters of its own height.
                    if (bottom > (listheigh - barbottom) + (height - height/ 4)) {
                        canPlay = false;
                    }

                    float top = holder.itemView.getY();
                    // A card whose top is exactly at y 0 is accepted even when the checks above
                    // rejected it.
                    if (holder.itemView.getY() == 0) {
                        canPlay = true;
                    }

                    boolean playCurrent = false;
                    if (!user && canPlay && streamView.canPlay()) {
                        streamView.play(false);
                        mCurrentPlayedPosition = i;
                        currentPlayedCell = streamView;
                        user = true;
                        playCurrent = true;
                    }

                    if (!playCurrent) {
                        holder = mRecycler.findViewHolderForAdapterPosition(i);
                        if (holder instanceof Playable) {
                            ((Playable) holder).stop();
                        }
                    }

                }
            }


            // When nothing started, the previously recorded position is stopped and forgotten.
            if (!user && mCurrentPlayedPosition != -1) {
                RecyclerView.ViewHolder holder = mRecycler.findViewHolderForAdapterPosition(mCurrentPlayedPosition);
                if (holder instanceof Playable) {
                    ((Playable) holder).stop();
                }
                mCurrentPlayedPosition = -1;
            }
        }
    }

    @Override
    protected void syncBounds(@NonNull ListStyle listStyle) {
        // Casts the presenter's datasource to CommonBaseDatasource; any other type throws
        // ClassCastException.
        CommonBaseDatasource datasource = (CommonBaseDatasource)getPresenter().getDatasource();
        mListStyleProvider.syncBounds(listStyle, mBoundWidth, datasource, getRecyclerView(), mItemDecoration);
    }


    @Override
    protected RecyclerView.ItemDecoration getDecoration(int boundWidth) {
        return mListStyleProvider.getDecoration(boundWidth, getPresenter().getDatasource());
    }

    /**
     * tips显示、隐藏处理
     */
    public void handleLoadingTip(boolean showTops, int currentPosition, int percent) {

        // Inflates the tip on first use into mViewGroup, which is only set by createView.
        if (mLoadingTipsLayout == null) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.tbsearch_videolist_loading_tips, mViewGroup, false);
            mViewGroup.addView(layout);
            mLoadingTipsLayout =(FrameLayout) layout.findViewById(R.id.ll_loading_tips);
            mLoadingImageview =(ImageView) mLoadingTipsLayout.findViewById(R.id.ll_loading_image);
        }

        if (showTops) {
            int size = 0;
            if (mRecycler != null && mRecycler.getAdapter() != null) {
                size = mRecycler.getAdapter().getItemCount();
            }
            // Shows the tip only while currentPosition is before the last adapter item; without an
            // adapter, size is 0 and a non-negative position hides it.
            if (currentPosition < size -1) {
                setLoadingTipsVisibility(View.VISIBLE, percent);
            } else {
                setLoadingTipsVisibility(View.GONE);
            }
        } else {
            setLoadingTipsVisibility(View.GONE);
        }

    }

    /**
     * 隐藏tips，未到末尾时滚动指定距离
     */
    public void tryToPlayNext(boolean showTops, int currentPosition, int tbBarTipsHeight) {

        int size = 0;
        // Clears the click pause so the next playFirstPlayableCell call selects normally.
        mClickPlayingPosition = -1;
        if (mRecycler != null && mRecycler.getAdapter() != null) {
            size = mRecycler.getAdapter().getItemCount();
        }


        setLoadingTipsVisibility(View.GONE);

        // tbBarTipsHeight is passed as pixels without dp conversion, and no scroll happens at the
        // last item.
        if (currentPosition <size -1) {
            getRecyclerView().smoothScrollBy(0,tbBarTipsHeight);
        }

    }
    /**
     * Passing rate -1 means this form always hides the tip, whatever visibility is given.
     */
    public void setLoadingTipsVisibility(int visibility){
        setLoadingTipsVisibility(visibility,-1);
    }
    public void setLoadingTipsVisibility(int visibility, int rate) {
        if(mLoadingTipsLayout!=null){
            if(rate<0) {
                mLoadingTipsLayout.setVisibility(View.GONE);
            }else{
                mLoadingTipsLayout.setVisibility(visibility);
                if(visibility==View.VISIBLE){
                    int i = SearchDensityUtil.dip2px(30);
                    // Right padding shrinks the image in proportion to rate, leaving 30dp at rate
                    // 0. If 30dp is 90px and the width is 300px, rate 50 gives (300-90)*50/100 =
                    // 105px. A negative result leaves the padding unchanged.
                    int pd = (mLoadingImageview.getWidth()-i)*rate/100;
                    if(pd>=0) {
                        mLoadingTipsLayout.setVisibility(View.VISIBLE);
                        mLoadingImageview.setPadding(0,0,pd,0);
                    }
                }
            }
        }

    }



    public void setClickPlayingPosition(int position) {
        mClickPlayingPosition = position;
    }

    /**
     *  下次布局变化后，延迟滚动指定的dp高度
     *
     * */
    public void listScollY(final int tbBarTipsHeight) {
        // The listener removes itself on the first layout change. After 100ms it scrolls by
        // tbBarTipsHeight converted from dp, notifies the presenter of the root scroll and rebinds
        // all items.
        getRecyclerView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRecyclerView().smoothScrollBy(0, com.taobao.android.searchbaseframe.util.SearchDensityUtil.dip2px(tbBarTipsHeight));
                        // The presenter must be a SearchListPresenter, or this cast throws.
                        SearchListPresenter presenter = (SearchListPresenter)getPresenter();
                        presenter.notifyRootViewScroll();
                        getRecyclerView().getAdapter().notifyDataSetChanged();
                    }
                }, 100);
                //移除监听
                getRecyclerView().removeOnLayoutChangeListener(this);
            }
        });
    }

    public void setRecyclerBackgroundColor(int color){
        getRecyclerView().setBackgroundColor(color);
    }

    /**
     * Has no effect when the recycler has not been created yet.
     */
    public void fixInshopPaging() {
        if(mRecycler!=null) {
            mRecycler.setFixPagingProblem(true);
        }
    }
}
