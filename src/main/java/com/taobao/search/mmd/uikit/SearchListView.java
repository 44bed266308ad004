/*
 * A vertical two-column staggered grid for search results that turns scroll movement into UI
 * signals. Its internal scroll listener keeps a signed running total of pixels moved in the
 * current direction. It uses that total, the visible positions and the first item's top to tell a
 * SearchResultGestureListener when to hide or show the header, feeds, back-to-top button and
 * position label, and when to load the next page. As an AppBarPartner it passes scroll deltas to a
 * SearchAppBarLayout and answers its queries about first and last item offsets. The partner and
 * listener must be set before scrolling for any of these callbacks to fire.
 */
package com.taobao.search.mmd.uikit;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchRainbowUtil;
import com.taobao.search.mmd.adapter.SearchBaseAdapter;
import com.taobao.search.mmd.uikit.appbar.SearchAppBarLayout;
import com.taobao.uikit.feature.view.TRecyclerView;

public class SearchListView extends TRecyclerView implements SearchAppBarLayout.AppBarPartner {

    private static final String LOG_TAG = "SearchListView";

    //控制搜索头的显示
    private static final int HEADER_SHOW_THRESHOLD = SearchDensityUtil.dip2px(250);
    /**
     * Passing this threshold alone hides the header, wherever the list is.
     */
    private static final int HEADER_HIDE_THRESHOLD = SearchDensityUtil.dip2px(250);
    /**
     * This lower bar hides the header only together with a step larger than DY_LIMIT and a last
     * visible index of at least 5.
     */
    private static final int HEADER_HIDE_MIN_THRESHOLD = SearchDensityUtil.dip2px(100);

    //控制feeds的显示
    private static final int FEEDS_SHOW_THRESHOLD = SearchDensityUtil.dip2px(50);

    //隐藏搜索头所需的最小单次滚动距离
    private static final int DY_LIMIT = SearchDensityUtil.dip2px(5);

    /**
     * Holds the last SearchBaseAdapter passed to setAdapter. A null or other adapter leaves it
     * unchanged.
     */
    private SearchBaseAdapter mSearchAdapter;
    /**
     * Signed pixels scrolled since the direction last changed: positive means dy > 0, negative
     * means dy < 0. It is set to 0 on a direction flip, by showHeader, and near the top.
     */
    private int mTotalScrollY;
    /**
     * Becomes true on the DRAGGING state and false on IDLE. SETTLING leaves it as it was.
     */
    private boolean mIsScrolling;
    private SearchResultGestureListener mGestureListener;

    private RecyclerView.OnScrollListener mCustomOnScrollListener;
    private SearchAppBarLayout mPartner;

    /**
     * Set by onTouchEvent. Scroll deltas reach the partner only while this is true or the list is
     * settling.
     */
    private boolean mIsBeingDrag = false;

    protected BitmapDrawable selector;

    /**
     * 查找可见位置时复用的缓存
     */
    private int[] mTmpArray = new int[2];

    /**
     * When true, hasNestedScrollingParent reports no parent for any type.
     */
    private boolean mFixPagingProblem = false;

    public SearchListView(Context context) {
        super(context);
        init();
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    /**
     * Every constructor runs this, so each instance starts with two spans and a single internal
     * listener. An outside listener is forwarded from that listener rather than added on its own.
     */
    private void init() {
        setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        addOnScrollListener(new SearchScrollListener());
    }


    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        if (adapter != null && adapter instanceof SearchBaseAdapter) {
            mSearchAdapter = (SearchBaseAdapter) adapter;
        }
    }

    public SearchBaseAdapter getSearchAdapter(){
        return mSearchAdapter;
    }

    public void setSelector(BitmapDrawable selector){
        this.selector = selector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking removes the pointer index. Pointer-down and pointer-up events match no case and
        // leave the drag flag as it is.
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mIsBeingDrag = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mIsBeingDrag = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mIsBeingDrag = false;
                break;
            }
        }
        // If super.onTouchEvent throws, the exception is caught and the event is reported as not
        // handled (false).
        boolean eventHandled = false;
        try {
            eventHandled = super.onTouchEvent(ev);
        } catch (Exception e) {
        }
        return eventHandled;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }

    /**
     * Jumps to item 0 without animation, then resets the header through showHeader.
     */
    public void backToTop() {
        scrollToPosition(0);
        showHeader();
    }

    /**
     * Asks the partner for offset 0 and clears the running total. The next hide then needs a fresh
     * scroll past the thresholds.
     */
    public void showHeader() {
        if (mPartner != null) {
            mPartner.setOffset(0);
        }
        mTotalScrollY = 0;
    }

    public void setGestureListener(SearchResultGestureListener listener) {
        mGestureListener = listener;
    }

    @Override
    public boolean canHeaderDrag() {
        return true;
    }

    @Override
    public int getLeadingItemOffset() {
        int offset = Integer.MAX_VALUE;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.getChildAt(0);
            if (view != null) {
                int position = layoutManager.getPosition(view);
                if (position == 0) {
                    offset = view.getTop();
                }
            }
        }
        return offset;
    }

    @Override
    public int getBottomItemOffset() {
        int offset = Integer.MAX_VALUE;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            int count = layoutManager.getChildCount();
            if (count == 0) {
                return offset;
            }

            View view = layoutManager.getChildAt(count - 1);
            if (view != null) {
                // This assumes an adapter is set whenever children exist.
                final int lastDataIndex = getAdapter().getItemCount() - 1;
                int position = layoutManager.getPosition(view);
                if (position == lastDataIndex) {
                    offset = view.getBottom() - getHeight();
                }
            }
        }
        return offset;
    }

    /**
     * Returns true once the largest visible position is within 6 of the item count. For example,
     * with 40 items a last position of 34 qualifies. A failed lookup returns false.
     */
    public boolean shouldLoadNextPage(){

        boolean shouldNextPage = false;
        int last = 0;
        try {
            last = getLastVisibleItemPosition();
        }catch (Exception e){
            Log.e(LOG_TAG,"find position error");
            return shouldNextPage;
        }
        int size = getLayoutManager().getItemCount();

        if(last >= size - 6){
            shouldNextPage = true;
        }

        return shouldNextPage;
    }

    public int getFirstVisibleItemPosition() {
        getHeaderViewsCount();
        LayoutManager layoutManager = getLayoutManager();
        int minPosition;
        if (layoutManager instanceof LinearLayoutManager) {
            minPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            final int spanCount = manager.getSpanCount();
            // Makes sure the buffer has room for one position per span before the manager fills
            // it.
            if (spanCount >= mTmpArray.length) {
                mTmpArray = new int[spanCount];
            }
            manager.findFirstVisibleItemPositions(mTmpArray);
            // Starting at Integer.MAX_VALUE lets any span's value replace it. If the span count is
            // 0 the result stays Integer.MAX_VALUE.
            minPosition = Integer.MAX_VALUE;
            // 取各列中最小的位置
            for (int i = 0; i < spanCount; i++) {
                int position = mTmpArray[i];
                if (position < minPosition) {
                    minPosition = position;
                }
            }
        } else {
            // Any manager other than these two is logged as a failure and reported as position -1.
            SearchLog.mainFailure(LOG_TAG, "not supported layout manager: " + layoutManager.getClass().getSimpleName());
            minPosition = -1;
        }
        return minPosition;
    }

    public int getLastVisibleItemPosition() {
        getHeaderViewsCount();
        LayoutManager layoutManager = getLayoutManager();
        int maxPosition;
        if (layoutManager instanceof LinearLayoutManager) {
            maxPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            final int spanCount = manager.getSpanCount();
            if (spanCount >= mTmpArray.length) {
                mTmpArray = new int[spanCount];
            }
            manager.findLastVisibleItemPositions(mTmpArray);
            // For the staggered grid, the largest position across all columns is the lowest item
            // on screen.
            maxPosition = Integer.MIN_VALUE;
            // 取各列中最大的位置
            for (int i = 0; i < spanCount; i++) {
                int position = mTmpArray[i];
                if (position > maxPosition) {
                    maxPosition = position;
                }
            }
        } else {
            SearchLog.mainFailure(LOG_TAG, "not supported layout manager: " + layoutManager.getClass().getSimpleName());
            maxPosition = -1;
        }
        return maxPosition;
    }


    /**
     * Unlike the public getters, its helpers use completely visible positions and read only the
     * first span's slot.
     */
    private class SearchScrollListener extends OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {

            int first = 0;
            int last = 0;
            // If either lookup throws, the whole callback is skipped, including forwarding to the
            // custom listener.
            try {
                first = findFirstVisibleItemPosition(view.getLayoutManager());
                last = findLastVisibleItemPosition(view.getLayoutManager());
            }catch (Exception e){
                Log.e(LOG_TAG,"find position error");
                return;
            }

            if (mGestureListener != null) {
                SearchResultGestureListener listener = mGestureListener;
            }

            if (mCustomOnScrollListener != null) {
                mCustomOnScrollListener.onScrollStateChanged(view, scrollState);
            }

            // A fully visible item at index 0–2 while the total is negative means an upward scroll
            // reached the top. The total is cleared so the header logic starts fresh.
            if (first >= 0 && first <= 2 && mTotalScrollY < 0) {
                mTotalScrollY = 0;
                SearchLog.Logd(LOG_TAG, "向上滚动到顶强制展示完整的搜索头部");
                if (mGestureListener != null) {
                    mGestureListener.onReachTop();
                }
            }

            if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING || scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // When a drag starts on a list whose first items and last two items are all
                    // fully visible, the content nearly fits on screen, so it is treated as being
                    // at the top.
                    if (first >= 0 && first <= 2 && last >= view.getLayoutManager().getItemCount() - 2) {
                        mTotalScrollY = 0;
                        if (mGestureListener != null) {
                            mGestureListener.onReachTop();
                        }
                    }

                    if (mPartner != null) {
                        mPartner.onPartnerScrollStart();
                    }
                }
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    mIsScrolling = false;

                    int totalItemCount = view.getLayoutManager().getItemCount();
                    // Preloading starts earlier when the flag is on. With 40 items and threshold
                    // 2, a last position of 38 triggers onNextPage; with threshold 6, 34 is
                    // enough.
                    int pagePreloadThreshold = SearchRainbowUtil.isPrePageEnabled() ? 6 : 2;
                    if (last >= totalItemCount - pagePreloadThreshold) {
                        if (mGestureListener != null) {
                            mGestureListener.onNextPage();
                        }
                    }


                    if (mGestureListener != null) {
                        mGestureListener.onScrollStop();
                    }
                } else {
                    mIsScrolling = true;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int scrollDX, int scrollDY) {

            if (mCustomOnScrollListener != null) {
                mCustomOnScrollListener.onScrolled(view, scrollDX, scrollDY);
            }

            if (mGestureListener != null) {
                mGestureListener.onScrolled();
            }

            // A reversal discards the old total. For example, 120 followed by dy -8 becomes 0 and
            // then -8, so hiding and showing each need their own run of movement.
            if (mTotalScrollY > 0 && scrollDY < 0 || mTotalScrollY < 0 && scrollDY > 0) {
                mTotalScrollY = 0;
            }

            mTotalScrollY += scrollDY;
            //最后一个元素索引
            int last = findLastVisibleItemPosition(view.getLayoutManager());

            int offset = getLeadingItemOffset(view.getLayoutManager());

            // Whether item 0 is laid out, and its top, go to the partner along with the step. This
            // happens only during a drag or a settle.
            if (mPartner != null && (mIsBeingDrag || getScrollState() == SCROLL_STATE_SETTLING)) {
                mPartner.onPartnerScrolled(scrollDY, offset != Integer.MAX_VALUE, offset);
            }

            // The back-to-top button shows once item 0 leaves the layout or its top is more than
            // 10 px above the list's top edge.
            if (offset == Integer.MAX_VALUE || offset < -10) {
                if (mGestureListener != null) {
                    mGestureListener.onShowBackToTop();
                }
            } else {
                if (mGestureListener != null) {
                    mGestureListener.onHideBackToTop();
                }
            }

            // Example: last 6, dy 20 px above DY_LIMIT and a total above 100dp hide the header,
            // and any total above 250dp hides it on its own. Otherwise an upward step may show the
            // header below -250dp and the feeds below -50dp, and both can fire in the same call.
            if ( ((last >= 5) && (scrollDY > DY_LIMIT) && (mTotalScrollY > HEADER_HIDE_MIN_THRESHOLD)) || mTotalScrollY > HEADER_HIDE_THRESHOLD ) {
                if (mGestureListener != null) {
                    mGestureListener.onHideHeader();
                }
            }else if (scrollDY < 0) {
                if (mGestureListener != null) {
                    if (mTotalScrollY < -HEADER_SHOW_THRESHOLD) {
                        mGestureListener.onShowHeader();
                    }
                    if (mTotalScrollY < -FEEDS_SHOW_THRESHOLD ) {
                        mGestureListener.onShowFeeds();
                    }
                }
            }

            if (mGestureListener != null) {
                // The label text is the last position as a decimal string. It is sent only from
                // index 10 on.
                if (last >= 10) {
                    mGestureListener.onShowPositionLabel("" + last);
                }
            }
        }

        /**
         * Same rule as the outer getLeadingItemOffset, but it uses the manager passed with the
         * callback's view and requires it to be non-null.
         */
        public int getLeadingItemOffset(LayoutManager layoutManager) {
            int offset = Integer.MAX_VALUE;
            View view = layoutManager.getChildAt(0);
            if (view != null) {
                final int position = layoutManager.getPosition(view);
                if (position == 0) {
                    offset = view.getTop();
                }
            }
            return offset;
        }

        /**
         * The staggered branch returns the first span's first completely visible position, or -1
         * for an unsupported manager.
         */
        private int findFirstVisibleItemPosition(LayoutManager layoutManager){
            int position;

            if(layoutManager instanceof LinearLayoutManager){
                position = ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
            }else if(layoutManager instanceof StaggeredGridLayoutManager){
                position = -1;
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager)layoutManager;
                final int count = manager.getChildCount();
                if(count >= mTmpArray.length){
                    mTmpArray = new int[count];
                }
                manager.findFirstCompletelyVisibleItemPositions(mTmpArray);
                if(mTmpArray != null && mTmpArray.length > 0){
                    position = mTmpArray[0];
                }
            }else{
                position = -1;
            }
            return position;

        }

        /**
         * Mirrors the first-position helper, using last completely visible positions and again
         * only the first span's slot.
         */
        private int findLastVisibleItemPosition(LayoutManager layoutManager) {
            int position;

            if(layoutManager instanceof LinearLayoutManager){
                position = ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition();
            }else if(layoutManager instanceof StaggeredGridLayoutManager){
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager)layoutManager;
                final int count = manager.getChildCount();
                if(count >= mTmpArray.length){
                    mTmpArray = new int[count];
                }
                position = -1;
                manager.findLastCompletelyVisibleItemPositions(mTmpArray);
                if(mTmpArray != null && mTmpArray.length > 0){
                    position = mTmpArray[0];
                }
            }else{
                position = -1;
            }

            return position;
        }

    }

    /**
     * Its callbacks fire only from the internal scroll listener, and each call site checks that a
     * listener is set.
     */
    public interface SearchResultGestureListener {

        void onShowPositionLabel(String text);

        void onReachTop();

        void onHideHeader();

        void onShowHeader();

        void onHideBackToTop();

        void onShowBackToTop();

        void onScrolled();

        void onScrollStop();

        void onNextPage();

        void onShowFeeds();
    }


    /**
     * True only after the most recent run of movement had positive dy. It is false after any reset
     * to 0.
     */
    public boolean isScrollDown() {
        return mTotalScrollY > 0;
    }

    public SearchAppBarLayout getPartner() {
        return mPartner;
    }

    public void setPartner(SearchAppBarLayout partner) {
        mPartner = partner;
    }

    /**
     * The custom listener gets onScrolled before the internal handling. It gets
     * onScrollStateChanged after the position lookup, so it misses a state change when that lookup
     * throws.
     */
    public void setCustomOnScrollListener(OnScrollListener customOnScrollListener) {
        mCustomOnScrollListener = customOnScrollListener;
    }


    @Override
    public boolean hasNestedScrollingParent(int type) {

        if(mFixPagingProblem){
            return false;
        }else{
            return super.hasNestedScrollingParent(type);
        }
    }

    public void setFixPagingProblem(boolean fix){
        mFixPagingProblem = fix;
    }
}
