/*
 * A FrameLayout that wraps a RecyclerView with an initial progress view, an empty view and a
 * footer row that shows load-more progress, a click-to-load prompt or an end marker. setAdapter
 * wraps the caller's adapter in WrapperAdapter, which adds the footer as one extra last item, and
 * registers an observer that forwards the caller's change notifications and switches between the
 * list and the empty view. Paging runs through an OnLoadMoreListener: scrolling near the end,
 * clicking the footer or notifyLoadMore calls loadMore. That sets isLoadingMore and shows progress
 * until the caller calls finishLoadMore.
 */
package com.taobao.android.interactive.shortvideo.base.presentation.recycler;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.taobao.htao.android.R;

import tb.ModuleInitializer;

public class LoadRecyclerView extends FrameLayout {

    static {
        ModuleInitializer.register(23800083);
    }

    private RecyclerView mRecyclerView;
    /**
     * Once a stub is inflated, setVisibility on the ViewStub applies to the view it inflated, so
     * these fields keep controlling the inflated layouts.
     */
    private ViewStub mProgress, mLoadMoreProgress, mClickLoadMore, mEmpty, mEndView;
    /**
     * mAdapter is the WrapperAdapter given to the RecyclerView; mObservedAdapter is the caller's
     * adapter that mDataObserver is registered on, kept so the observer can be unregistered when
     * another adapter is set.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.Adapter mObservedAdapter;
    private RecyclerView.AdapterDataObserver mDataObserver;
    private RecyclerView.OnChildAttachStateChangeListener mChildAttachListener;
    private LinearLayout mEndParent;
    public NestedScrollView mEmptyParent;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * onScrolled starts a load when at most this many items remain at or after the last visible
     * position.
     */
    public static final int CACHE_COUNT = 5;

    /**
     * Each constructor fills these in initAttrs before init runs, so init can point the stubs at
     * them.
     */
    public int mProgressLayoutId, mEmptyLayoutId;
    private int mLoadMoreProgressId, mLoadMoreEndId, mLoadMoreClickId;

    private View mFootView;

    public LoadRecyclerView(Context context) {
        super(context);
        initAttrs(null);
        init();
    }

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        init();
    }

    public LoadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(attrs);
        init();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mRecyclerView.removeOnScrollListener(onScrollListener);
    }

    public RecyclerView.ViewHolder findViewHolderForAdapterPosition(int position) {
        return mRecyclerView.findViewHolderForAdapterPosition(position);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    /**
     * Reads the five layout resources from the BaseRefreshView styleable and falls back to the
     * built-in ict_ layouts when an attribute is absent or attrs is null; the TypedArray is
     * recycled in finally even if a lookup throws.
     */
    protected void initAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BaseRefreshView);
        try {
            mProgressLayoutId = a.getResourceId(R.styleable.BaseRefreshView_progressLayout, R.layout.ict_layout_progress);
            mEmptyLayoutId = a.getResourceId(R.styleable.BaseRefreshView_emptyLayout, R.layout.ict_layout_empty);
            mLoadMoreProgressId = a.getResourceId(R.styleable.BaseRefreshView_loadMoreProgress, R.layout.ict_layout_load_more_progress);
            mLoadMoreEndId = a.getResourceId(R.styleable.BaseRefreshView_loadMoreEnd, R.layout.ict_layout_end);
            mLoadMoreClickId = a.getResourceId(R.styleable.BaseRefreshView_loadMoreClick, R.layout.ict_layout_click_load);
        } finally {
            a.recycle();
        }

    }

    protected void init() {
        // Inflating with this as root attaches the layout's children directly to this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.ict_load_recyclerview, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        mEmpty = (ViewStub) findViewById(R.id.empty);
        mEmptyParent = (NestedScrollView) findViewById(R.id.empty_parent);
        mEmptyParent.setFillViewport(true);
        // The empty stub is not yet inflated and still has a parent here, so setEmptyView only
        // sets the stub's layout resource.
        this.setEmptyView(mEmptyLayoutId);
        mProgress = (ViewStub) findViewById(R.id.progress);
        mProgress.setLayoutResource(mProgressLayoutId);
        // The footer is inflated with no parent and is not added to this view; it appears only as
        // the item view of WrapperAdapter's footer holder.
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.ict_footer_layout, null);
        mEndView = (ViewStub) mFootView.findViewById(R.id.end);
        mEndParent = (LinearLayout) mFootView.findViewById(R.id.end_parent);
        // This stub shares the id R.id.progress with the main progress stub, but it is looked up
        // inside mFootView, so it is a separate view.
        mLoadMoreProgress = (ViewStub) mFootView.findViewById(R.id.progress);
        mClickLoadMore = (ViewStub) mFootView.findViewById(R.id.click_load_more);
        mLoadMoreProgress.setLayoutResource(mLoadMoreProgressId);
        mEndView.setLayoutResource(mLoadMoreEndId);
        mClickLoadMore.setLayoutResource(mLoadMoreClickId);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isNeedLoad also switches the footer to the end row when no further load is
                // possible.
                if (!LoadRecyclerView.this.isNeedLoad())
                    return;
                if (!LoadRecyclerView.this.isLoadingMore()) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int visible = layoutManager.getChildCount();
                    int total = layoutManager.getItemCount();
                    // firstPosItem holds the last visible adapter position, and total comes from
                    // the layout manager, so it includes the footer item.
                    int firstPosItem = getLastVisibleItemPosition(layoutManager);
                    int scrollItems = total - firstPosItem;
                    // Example: total 20 and last visible position 16 give scrollItems 4, which is
                    // at most 5, so loadMore runs; last visible 10 gives 10 and no load.
                    if (scrollItems <= CACHE_COUNT || (scrollItems == 0 && total > visible)) {
                        LoadRecyclerView.this.loadMore();
                    }
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEmpty.inflate();
        mEndView.inflate();
        mProgress.inflate();
        mLoadMoreProgress.inflate();
        mClickLoadMore.inflate();
        mEmptyParent.setVisibility(GONE);
        mProgress.setVisibility(VISIBLE);
        mClickLoadMore.setVisibility(VISIBLE);
        mLoadMoreProgress.setVisibility(GONE);
        mEndView.setVisibility(GONE);
    }

    /**
     * Setting an adapter directly on the returned RecyclerView bypasses the footer wrapper and the
     * empty-state observer.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    /**
     * Resolved on the first position lookup and never reset, including by setLayoutManager; the
     * casts in both lookups rely on it matching the current layout manager.
     */
    protected LAYOUT_MANAGER_TYPE layoutManagerType;

    private int getFirstVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        int position = -1;
        if (layoutManagerType == null) {
            // Grid is tested before Linear because GridLayoutManager is a subclass of
            // LinearLayoutManager.
            if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                // Any other layout manager type stops the scroll handling with this exception.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case GRID:
                position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Each span reports its own first visible position, and the smallest is taken; for
                // spans [3, 5] the result is 3.
                int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findFirstVisibleItemPositions(lastPositions);
                position = findMin(lastPositions);
                break;
        }
        return position;
    }

    private int getLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        int position = -1;
        if (layoutManagerType == null) {
            if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                position = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                position = caseStaggeredGrid(layoutManager);
                break;
        }
        return position;
    }

    private int[] lastScrollPositions;

    /**
     * The positions array is allocated once, using the span count seen on the first call, and
     * reused on every scroll; the largest span value is returned, e.g. [7, 9] gives 9.
     */
    private int caseStaggeredGrid(RecyclerView.LayoutManager layoutManager) {
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
        if (lastScrollPositions == null)
            lastScrollPositions = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastScrollPositions);
        return findMax(lastScrollPositions);
    }

    /**
     * Returns Integer.MAX_VALUE for an empty array.
     */
    private int findMin(int[] lastPositions) {
        int min = Integer.MAX_VALUE;
        for (int value : lastPositions) {
            if (value < min)
                min = value;
        }
        return min;
    }

    /**
     * Returns Integer.MIN_VALUE for an empty array.
     */
    private int findMax(int[] lastPositions) {
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            if (value > max)
                max = value;
        }
        return max;
    }

    /**
     * Hides the footer's end row only when the list starts at item 0 and the last visible item's
     * bottom is more than 100 px above the RecyclerView's bottom. Example: height 1000 and bottom
     * 850 gives 950 < 1000, so it is hidden; bottom 950 gives 1050, so it is shown.
     */
    private void hideEndView() {
        // Once the first item has scrolled out, the content overfills the list and the end row is
        // shown.
        if (getFirstVisibleItemPosition(mRecyclerView.getLayoutManager()) > 0) {
            needHideEndView(false);
            return;
        }
        int rvHeight = mRecyclerView.getHeight();
        int lastPos = getLastVisibleItemPosition(mRecyclerView.getLayoutManager());
        // With no items lastPos is -1 and no view is found, so the visibility is left unchanged.
        if (mRecyclerView.getLayoutManager().findViewByPosition(lastPos) == null)
            return;
        int bottom = mRecyclerView.getLayoutManager().findViewByPosition(lastPos).getBottom();
        if (bottom + 100 < rvHeight) {
            needHideEndView(true);
        } else {
            needHideEndView(false);
        }
    }

    /**
     * When must is false, the end row is shown only while no load is running; during a load its
     * visibility is left as it is.
     */
    private void needHideEndView(boolean must) {
        if (must) {
            if (mEndParent != null)
                mEndParent.setVisibility(GONE);
        } else {
            if (mEndParent != null && !isLoadingMore) {
                mEndParent.setVisibility(VISIBLE);
            }
        }
    }

    public void setItemViewCacheSize(int size) {
        mRecyclerView.setItemViewCacheSize(size);
    }

    /**
     * A null adapter hides both the list and the empty view and shows the initial progress view. A
     * non-null adapter is wrapped, the initial empty state is set from its count, and an observer
     * and a child-attach listener are installed.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {

        if (adapter == null) {
            mEmptyParent.setVisibility(GONE);
            mRecyclerView.setVisibility(GONE);
            mProgress.setVisibility(VISIBLE);
        } else {
            mAdapter = new WrapperAdapter(adapter);
            mProgress.setVisibility(GONE);
            if (adapter.getItemCount() == 0) {
                this.setListEmpty(true);
            } else
                this.setListEmpty(false);
            // The observer is unregistered from the previous adapter so that it stops forwarding
            // changes into the new wrapper.
            if (mObservedAdapter != null && mDataObserver != null) {
                mObservedAdapter.unregisterAdapterDataObserver(mDataObserver);
            }
            mObservedAdapter = adapter;
            // Each callback repeats the change on the wrapper at the same positions, which line up
            // because the footer sits after every real item, and then re-checks the empty state.
            mDataObserver = new RecyclerView.AdapterDataObserver() {

                private void refreshEmptyState() {
                    mProgress.setVisibility(View.GONE);
                    if (adapter.getItemCount() == 0) {
                        setListEmpty(true);
                        // When the caller's list becomes empty, a load is requested; loadMore
                        // ignores it if there is no listener, canLoadMore is false or a load is
                        // already running.
                        loadMore();
                    } else {
                        setListEmpty(false);
                    }
                }

                @Override
                public void onChanged() {
                    super.onChanged();
                    mAdapter.notifyDataSetChanged();
                    refreshEmptyState();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    mAdapter.notifyItemRangeChanged(positionStart, itemCount);
                    refreshEmptyState();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    mAdapter.notifyItemRangeInserted(positionStart, itemCount);
                    refreshEmptyState();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    mAdapter.notifyItemRangeRemoved(positionStart, itemCount);
                    refreshEmptyState();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    // Only a single-item move maps onto notifyItemMoved; a move of several items
                    // triggers a full refresh.
                    if (itemCount == 1) {
                        mAdapter.notifyItemMoved(fromPosition, toPosition);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    refreshEmptyState();
                }

            };
            adapter.registerAdapterDataObserver(mDataObserver);
        }

        mRecyclerView.setAdapter(mAdapter);
        // The previous listener is removed so that each setAdapter call leaves exactly one attach
        // listener on the RecyclerView.
        if (mChildAttachListener != null) {
            mRecyclerView.removeOnChildAttachStateChangeListener(mChildAttachListener);
        }
        // Every child attach or detach re-runs hideEndView, so the end row follows whether the
        // content fills the list.
        mChildAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                hideEndView();
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                hideEndView();
            }
        };
        mRecyclerView.addOnChildAttachStateChangeListener(mChildAttachListener);

    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Before the empty stub is inflated, this only changes the stub's layout. Afterwards it
     * replaces the empty container's children with the new layout, forced to MATCH_PARENT on both
     * axes; mEmptyLayoutId is updated only in that branch.
     */
    public void setEmptyView(int layout) {
        if (mEmpty.getParent() != null) {
            mEmpty.setLayoutResource(layout);
        } else {
            mEmptyLayoutId = layout;
            if (mEmptyParent.getChildCount() > 0) {
                mEmptyParent.removeAllViews();
            }
            android.view.View child = LayoutInflater.from(getContext()).inflate(layout, null);

            // Inflating with a null root drops the root's XML layout params, so params is usually
            // null here.
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            child.setLayoutParams(params);
            mEmptyParent.addView(child);
        }
    }

    /**
     * This is not a pure query: with no listener, or when canLoadMore is false, it hides the
     * prompt and progress and shows the end row before returning false.
     */
    public boolean isNeedLoad() {
        if (mOnLoadMoreListener == null || !mOnLoadMoreListener.canLoadMore()) {
            mClickLoadMore.setVisibility(GONE);
            mLoadMoreProgress.setVisibility(GONE);
            mEndView.setVisibility(VISIBLE);
            return false;
        }
        return true;
    }

    public void loadMoreClick() {
        if (mOnLoadMoreListener != null && mOnLoadMoreListener.canLoadMore()) {
            this.loadMore();
        }
    }

    /**
     * Clears the loading flag and resets the footer to the click prompt; isNeedLoad then switches
     * it to the end row if no further load is possible.
     */
    private void innerRefresh() {
        isLoadingMore = false;
        mClickLoadMore.setVisibility(VISIBLE);
        mEndView.setVisibility(GONE);
        mLoadMoreProgress.setVisibility(GONE);
        this.isNeedLoad();
    }

    /**
     * Lets callers run the same check as a scroll, without scrolling; the footer is updated by
     * isNeedLoad first.
     */
    public void notifyLoadMore() {

        if (!this.isNeedLoad()) {
            return;
        }
        if (!this.isLoadingMore()) {
            this.loadMore();
        }
    }

    /**
     * The flag is set before onLoadMore runs, so any call made while a load is running is ignored
     * until finishLoadMore clears it.
     */
    public void loadMore() {
        if (mOnLoadMoreListener != null && mOnLoadMoreListener.canLoadMore() && !isLoadingMore) {
            isLoadingMore = true;
            mClickLoadMore.setVisibility(GONE);
            mEndView.setVisibility(GONE);
            mLoadMoreProgress.setVisibility(VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Exactly one of the list and the empty container is left visible.
     */
    private void setListEmpty(boolean isEmpty) {
        mRecyclerView.setVisibility(VISIBLE);
        mEmptyParent.setVisibility(VISIBLE);
        if (isEmpty) {
            mRecyclerView.setVisibility(GONE);
        } else {
            mEmptyParent.setVisibility(GONE);
        }
    }

    /**
     * needHideEndView also reads this flag, so the end row is not shown while a load is running.
     */
    private boolean isLoadingMore = false;

    /**
     * The caller must call this after each onLoadMore, or every later load request is ignored. It
     * shows the click prompt if more data can be loaded, otherwise the end row.
     */
    public void finishLoadMore() {
        isLoadingMore = false;
        if (mOnLoadMoreListener != null && mOnLoadMoreListener.canLoadMore()) {
            mClickLoadMore.setVisibility(VISIBLE);
            mEndView.setVisibility(GONE);
            mLoadMoreProgress.setVisibility(GONE);
        } else {
            mClickLoadMore.setVisibility(GONE);
            mEndView.setVisibility(VISIBLE);
            mLoadMoreProgress.setVisibility(GONE);
        }
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    private View getFootView() {
        return mFootView;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return mOnLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * RecyclerView.setOnScrollListener replaces a single listener slot that is separate from the
     * addOnScrollListener list, so the internal load-more listener added in init stays active.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (mRecyclerView != null) {
            mRecyclerView.setOnScrollListener(onScrollListener);
        }
    }

    /**
     * Presents the caller's items followed by one footer item and forwards other calls by holder
     * type. Example: 10 caller items give a count of 11, and position 10 is the footer.
     */
    class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
        /**
         * The caller's adapter must not use this view type, or its items would be given footer
         * holders.
         */
        private final int TYPE_FOOTER = 0x7777;

        {
            ModuleInitializer.register(80681155);
        }

        public WrapperAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            this.wrappedAdapter = adapter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Every footer holder wraps the same mFootView instance.
            if (viewType == TYPE_FOOTER) {
                return new FootViewHolder(getFootView());
            }
            return wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The footer holder has no data to bind.
            if (!(viewHolder instanceof FootViewHolder)) {
                wrappedAdapter.onBindViewHolder(viewHolder, position);
            }
        }

        @Override
        public int getItemCount() {
            // An empty caller adapter yields 0 items, so the footer is not shown while the empty
            // view is shown instead.
            if (wrappedAdapter.getItemCount() == 0) {
                return 0;
            }
            return wrappedAdapter.getItemCount() + 1;//FootView
        }

        @Override
        public int getItemViewType(int position) {
            // The position one past the caller's last item is the footer.
            if (position == wrappedAdapter.getItemCount()) {
                return TYPE_FOOTER;
            }
            return wrappedAdapter.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder instanceof FootViewHolder) {
                super.onViewRecycled(holder);
            } else {
                wrappedAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
            if (holder instanceof FootViewHolder) {
                return super.onFailedToRecycleView(holder);
            } else {
                return wrappedAdapter.onFailedToRecycleView(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof FootViewHolder) {
                super.onViewAttachedToWindow(holder);
            } else {
                wrappedAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof FootViewHolder) {
                super.onViewDetachedFromWindow(holder);
            } else {
                wrappedAdapter.onViewDetachedFromWindow(holder);
            }
        }

        /**
         * Attach and detach are forwarded without a type check, since they concern the whole
         * RecyclerView.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        /**
         * The footer is given full width and wrapped height, and a tap calls loadMoreClick, which
         * loads only when the listener allows it.
         */
        class FootViewHolder extends RecyclerView.ViewHolder {

            {
                ModuleInitializer.register(-143900408);
            }

            public FootViewHolder(View itemView) {
                super(itemView);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMoreClick();
                    }
                });
            }
        }
    }

    /**
     * canLoadMore is checked before every load and by finishLoadMore to choose the footer state;
     * each onLoadMore call should be followed by finishLoadMore.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();

        boolean canLoadMore();
    }
}
