package com.taobao.android.searchbaseframe.business.srp.list.uikit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.business.srp.header.uikit.SearchAppBarLayout;
import com.taobao.uikit.feature.view.TRecyclerView;

/**
 * The result list's recycler. Its first row is a blank view as high as the header that floats
 * over the list, its second the frame that the list header widgets go into, its last the frame of
 * the footer widgets; positions are those of the whole list, these rows included. It tells its
 * ListEventListener of the scroll's start, steps and stop, of the trigger distance being passed,
 * of the last visible row, and asks for the next page when fewer than the pre-request threshold of
 * rows are left below the screen. As the header's partner it moves the header along with it.
 */
public class PartnerRecyclerView extends TRecyclerView implements SearchAppBarLayout.AppBarPartner {

    public interface ListEventListener {
        void onScrollStart();

        void onScrollBeforeTriggerOffset();

        void onScrolled();

        void onScrollAfterTriggerOffset(int totalOffset);

        void onScrollStop();

        void onLastVisibleItemPositionChanged(int lastVisibleItemPosition);

        void onLoadNextPage();
    }

    private final View mBlankView;
    private final LinearLayout mHeaderFrame;
    private final LinearLayout mFooterFrame;
    private ListEventListener mListEventListener;
    private SearchAppBarLayout mPartner;
    private float mExposeFactor = 0f;
    private float mFlingFactor = 1.0f;
    private int mPreRequestCellThreshold = 6;
    private int mTriggerScrollDistance = 10;
    private boolean mFixPagingProblem = false;
    private int mTotalOffset = 0;
    private int mLastVisiblePosition = -1;
    private int mDragStartOffset = 0;

    public PartnerRecyclerView(Context context) {
        this(context, null);
    }

    public PartnerRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartnerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBlankView = new View(context);
        mBlankView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderFrame = newFrame(context);
        mFooterFrame = newFrame(context);
        super.addHeaderView(mBlankView);
        super.addHeaderView(mHeaderFrame);
        super.addFooterView(mFooterFrame);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    if (mPartner != null) {
                        mDragStartOffset = mPartner.getCurrentOffset();
                        mPartner.onPartnerScrollStart();
                    }
                    if (mListEventListener != null) {
                        mListEventListener.onScrollStart();
                    }
                } else if (newState == SCROLL_STATE_IDLE && mListEventListener != null) {
                    mListEventListener.onScrollStop();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onListScrolled(dy);
            }
        });
    }

    private static LinearLayout newFrame(Context context) {
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    private void onListScrolled(int dy) {
        mTotalOffset += dy;
        if (mPartner != null && dy != 0) {
            mPartner.onPartnerScrolled(dy, getScrollState() == SCROLL_STATE_SETTLING, mDragStartOffset);
        }
        if (mListEventListener == null) {
            return;
        }
        mListEventListener.onScrolled();
        if (mTotalOffset < mTriggerScrollDistance) {
            mListEventListener.onScrollBeforeTriggerOffset();
        } else {
            mListEventListener.onScrollAfterTriggerOffset(mTotalOffset);
        }
        checkLastVisible();
    }

    private void checkLastVisible() {
        int last = findPartlyLastVisibleItemPosition();
        if (last != mLastVisiblePosition) {
            mLastVisiblePosition = last;
            mListEventListener.onLastVisibleItemPositionChanged(last);
        }
        if (last >= 0 && getTotalCount() - 1 - last <= mPreRequestCellThreshold) {
            mListEventListener.onLoadNextPage();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // a list shorter than the screen never scrolls, so nothing would ask for its next page
        if (mFixPagingProblem && mListEventListener != null && !canScrollVertically(1)) {
            checkLastVisible();
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(Math.round(velocityX * mFlingFactor), Math.round(velocityY * mFlingFactor));
    }

    public void setListEventListener(ListEventListener listener) {
        mListEventListener = listener;
    }

    /** The part of a row's height that must show for it to count as displayed (0: any part). */
    public void setExposeFactor(float exposeFactor) {
        mExposeFactor = exposeFactor;
    }

    public void setFlingFactor(float flingFactor) {
        mFlingFactor = flingFactor;
    }

    public void setPreRequestCellThreshold(int threshold) {
        mPreRequestCellThreshold = threshold;
    }

    public void setTriggerScrollDistance(int distance) {
        mTriggerScrollDistance = distance;
    }

    public void setFixPagingProblem(boolean fix) {
        mFixPagingProblem = fix;
    }

    /** Header widgets' views go into the header frame, the list's second row. */
    @Override
    public void addHeaderView(View view) {
        mHeaderFrame.addView(view);
    }

    /** Footer widgets' views go into the footer frame, the list's last row. */
    @Override
    public void addFooterView(View view) {
        mFooterFrame.addView(view);
    }

    public ViewGroup getHeaderFrame() {
        return mHeaderFrame;
    }

    public ViewGroup getFooterFrame() {
        return mFooterFrame;
    }

    public int getBlankHeight() {
        return mBlankView.getLayoutParams().height;
    }

    public void setBlankHeight(int height) {
        ViewGroup.LayoutParams params = mBlankView.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            mBlankView.setLayoutParams(params);
        }
    }

    public int getBlankVisibility() {
        return mBlankView.getVisibility();
    }

    public void setBlankViewVisibility(int visibility) {
        mBlankView.setVisibility(visibility);
    }

    /** The rows of the whole list, blank, header and footer rows included. */
    public int getTotalCount() {
        return getAdapter() == null ? 0 : getAdapter().getItemCount();
    }

    /** The cells (positions among the caller's items) that show between 0 and yInView. */
    public void getCurrentDisplayedPositions(int yInView, SparseArrayCompat<Boolean> out) {
        getCurrentDisplayedPositions(0, yInView, out);
    }

    /** The cells (positions among the caller's items) that show between fromY and toY. */
    public void getCurrentDisplayedPositions(int fromY, int toY, SparseArrayCompat<Boolean> out) {
        int headers = getHeaderViewsCount();
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            int shown = Math.min(child.getBottom(), toY) - Math.max(child.getTop(), fromY);
            if (shown <= 0 || shown < child.getHeight() * mExposeFactor) {
                continue;
            }
            int position = getChildAdapterPosition(child) - headers;
            if (position >= 0 && position < getItemCount()) {
                out.put(position, Boolean.TRUE);
            }
        }
    }

    public int findFirstPartlyVisibleItemPosition() {
        return edge(true, false);
    }

    public int findPartlyLastVisibleItemPosition() {
        return edge(false, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return edge(true, true);
    }

    public int findCompletelyLastVisibleItemPosition() {
        return edge(false, true);
    }

    private int edge(boolean first, boolean completely) {
        LayoutManager layout = getLayoutManager();
        if (layout instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layout;
            if (first) {
                return completely ? linear.findFirstCompletelyVisibleItemPosition() : linear.findFirstVisibleItemPosition();
            }
            return completely ? linear.findLastCompletelyVisibleItemPosition() : linear.findLastVisibleItemPosition();
        }
        if (layout instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) layout;
            int[] positions;
            if (first) {
                positions = completely ? grid.findFirstCompletelyVisibleItemPositions(null) : grid.findFirstVisibleItemPositions(null);
            } else {
                positions = completely ? grid.findLastCompletelyVisibleItemPositions(null) : grid.findLastVisibleItemPositions(null);
            }
            int result = -1;
            for (int position : positions) {
                if (position == NO_POSITION) {
                    continue;
                }
                if (result == -1 || (first ? position < result : position > result)) {
                    result = position;
                }
            }
            return result;
        }
        return -1;
    }

    public void backToTop() {
        stopScroll();
        scrollToPosition(0);
        mTotalOffset = 0;
    }

    @Nullable
    @Override
    public SearchAppBarLayout getPartner() {
        return mPartner;
    }

    @Override
    public void setPartner(@Nullable SearchAppBarLayout appBarLayout) {
        mPartner = appBarLayout;
    }

    /** The top of the first row (the blank view) while it is laid out, else Integer.MAX_VALUE. */
    @Override
    public int getLeadingItemOffset() {
        View first = getChildCount() == 0 ? null : getChildAt(0);
        if (first == null || getChildAdapterPosition(first) != 0) {
            return Integer.MAX_VALUE;
        }
        return first.getTop();
    }

    /** The bottom of the last row while it is laid out, else Integer.MAX_VALUE. */
    @Override
    public int getBottomItemOffset() {
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getChildAdapterPosition(child) == getTotalCount() - 1) {
                return child.getBottom();
            }
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean canHeaderDrag() {
        return true;
    }
}
