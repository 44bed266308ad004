/*
 * Shows a paged grid of live cards and keeps the shared request in step with its pages.
 * onCreateView builds the list and a fresh business whose page listener is this fragment. onReload
 * and onLoadMore move the request's start before each send. onPageReload and onPageReceived copy
 * the business's items into the adapter, counting how many have been taken so that a later page
 * adds only the new ones. A failed load-more puts the start back, and the business is destroyed
 * with a new view and when the fragment goes.
 */
package com.taobao.live.home.dinamic.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.live.home.business.BaseListBusiness;
import com.taobao.live.home.business.BaseListRequest;
import com.taobao.live.home.dinamic.model.DinamicDataObject;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.EventCenter;
import tb.ItemHolder;
import tb.ItemViewFactory;
import tb.LiveEventListener;

/**
 * A live home list page: its layout's refresh layout ({@code live_dinamic_list}) holds a grid of
 * cards that its business pages through the gateway. A pull or {@link #forceReload()} asks the
 * first page again, a scroll near the end the next one; each answer goes through the page's hooks
 * ({@link #preProcessOnReload}, {@link #onPageReload}, {@link #onPageReceived}) to the list. The
 * page hears the live home's events while its view lives.
 */
public abstract class LiveRecyclerFragment extends Fragment
        implements BaseListBusiness.PageListener, LiveEventListener {

    /** Told when a reload's answer has been put into the list. */
    public interface OnPageReloadListener {
        void onPageReload();
    }

    /** How near the end (in cells) a scroll asks for the next page. */
    private static final int LOAD_MORE_THRESHOLD = 3;

    protected View mRootView;
    protected SwipeRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected GridLayoutManager mLayoutManager;
    protected ItemViewFactory mAdapter;
    protected BaseListBusiness mBusiness;
    /** The cards that the last answer added (all of them after a reload). */
    protected List<IMTOPDataObject> mLastLoadedData = new ArrayList<>();

    /**
     * How many items of the business's list the adapter has been given; the next page is the part
     * of that list after it.
     */
    private int mTakenCount = 0;
    /**
     * The request whose start a load-more moved, kept until its answer comes; null when no
     * load-more is under way.
     */
    private BaseListRequest mPendingMore;
    /**
     * The start that request had before the move, put back on error.
     */
    private long mPendingStart;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private RecyclerView.ItemDecoration mItemDecoration;
    private OnPageReloadListener mOnPageReloadListener;

    protected abstract BaseListRequest onRequestCreate(Bundle extras);

    protected abstract BaseListBusiness createBusiness(Context context, Bundle extras);

    protected String getChannelId() {
        return "";
    }

    protected String getChannelType() {
        return "";
    }

    protected int getLayoutId() {
        return R.layout.live_recycler_fragment;
    }

    protected int getSpanCount() {
        return 2;
    }

    protected int getNoMoreResId() {
        return R.layout.live_list_no_more;
    }

    protected RecyclerView.ItemDecoration obtainItemDecoration() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        lazyInitView(mRootView);
        EventCenter.getInstance().register(this);
        // A view made again gets a new business; destroying the old one drops its answers still
        // under way and its items.
        if (mBusiness != null) {
            mBusiness.destroy();
        }
        mBusiness = createBusiness(getContext(), getArguments());
        mBusiness.setRequest(onRequestCreate(getArguments()));
        mBusiness.setPageListener(this);
        // Runs after lazyInitView, so the adapter and refresh layout exist when the first page
        // comes.
        forceReload();
        return mRootView;
    }

    /** Finds the list's views in the page's layout; subclasses find theirs after it. */
    protected void lazyInitView(View root) {
        mRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.live_dinamic_list);
        // The grid is made in code and put into the refresh layout, so the pull gesture wraps it.
        mRecyclerView = new RecyclerView(root.getContext());
        mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter = new ItemViewFactory(this);
        mLayoutManager = new GridLayoutManager(root.getContext(), getSpanCount());
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A full-span cell takes every column and the others take one: with two columns, a
                // header fills a row and cards sit two by two.
                return mAdapter.isFullSpan(position) ? mLayoutManager.getSpanCount() : 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mItemDecoration = obtainItemDecoration();
        if (mItemDecoration != null) {
            mRecyclerView.addItemDecoration(mItemDecoration);
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                notifyOnScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll whose last visible cell is within three of the end asks
                // for more: with 20 cells, position 17 or later does. The business itself ignores
                // this while a page is loading or after the list has ended.
                if (dy > 0 && mBusiness != null
                        && mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - LOAD_MORE_THRESHOLD) {
                    mBusiness.loadMore();
                }
            }
        });
        // A listener set before the view existed is added here.
        if (mOnScrollListener != null) {
            mRecyclerView.addOnScrollListener(mOnScrollListener);
        }
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                forceReload();
            }
        });
    }

    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    /** Asks the first page again. */
    protected void forceReload() {
        if (mBusiness != null) {
            mBusiness.reload();
        }
    }

    public void setOnPageReloadListener(OnPageReloadListener listener) {
        mOnPageReloadListener = listener;
    }

    /** Puts the listener in the place of the one set before (null: none). */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // The old listener is taken off first, so at most one extra listener stays on the list.
        if (mRecyclerView != null && mOnScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        }
        mOnScrollListener = listener;
        if (mRecyclerView != null && listener != null) {
            mRecyclerView.addOnScrollListener(listener);
        }
    }

    public void addHeader(ItemViewFactory.ItemViewCallback header) {
        if (mAdapter != null) {
            mAdapter.addHeader(header);
        }
    }

    public void clearHeader() {
        if (mAdapter != null) {
            mAdapter.clearHeader();
        }
    }

    /** The cards in the list. */
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    protected void notifyOnScrollStateChanged(int newState) {
    }

    /** A reload's cards before they go into the list; the headers are cleared by then. */
    protected void preProcessOnReload(List<IMTOPDataObject> items) {
    }

    /** A card that shows: its tracking. */
    public void onShowUtParams(ItemHolder holder, DinamicDataObject data) {
    }

    /** A card that shows: its ad's exposure, true when one was reported. */
    public boolean handleAdExposureIfNecessary(DinamicDataObject data) {
        return false;
    }

    @Override
    public void onReload(BaseListRequest request) {
        // A reload always asks from the start, and a load-more under way is forgotten: the
        // business drops its answer, so an error must not move the start back.
        request.s = 0;
        mPendingMore = null;
    }

    @Override
    public void onLoadMore(BaseListRequest request) {
        // The start moves by one page before the request is built: with s = 20 and n = 20 the next
        // page is asked from 40, and 20 is kept for an error.
        mPendingStart = request.s;
        request.s += request.n;
        mPendingMore = request;
    }

    @Override
    public void onPageReload(BaseOutDo response) {
        // The business's list is copied, so preProcessOnReload may add or drop cards without
        // changing it. The count taken is of the business's list, because later pages are cut from
        // that list.
        List<IMTOPDataObject> items = new ArrayList<IMTOPDataObject>(mBusiness.getDataList());
        mTakenCount = items.size();
        // Headers are cleared before the hook, so a subclass adds its headers again there.
        clearHeader();
        preProcessOnReload(items);
        mLastLoadedData = items;
        if (mAdapter != null) {
            mAdapter.setData(items);
        }
        if (mRefreshLayout != null) {
            // Ends the pull spinner that a refresh started.
            mRefreshLayout.setRefreshing(false);
        }
        if (mOnPageReloadListener != null) {
            mOnPageReloadListener.onPageReload();
        }
    }

    @Override
    public void onPageReceived(BaseOutDo response) {
        List<IMTOPDataObject> all = mBusiness.getDataList();
        // Only the business's items past those already taken are added: with 20 taken and 35 in
        // the list, items 20 to 34 go in. A page without items adds an empty list.
        List<IMTOPDataObject> items = mTakenCount < all.size()
                ? new ArrayList<IMTOPDataObject>(all.subList(mTakenCount, all.size()))
                : Collections.<IMTOPDataObject>emptyList();
        mTakenCount = all.size();
        // The load-more succeeded, so its start stays.
        mPendingMore = null;
        mLastLoadedData = items;
        if (mAdapter != null) {
            mAdapter.addData(items);
        }
    }

    @Override
    public void onPageEnd() {
        // The no-more footer is added only when the list has cards.
        if (mAdapter != null && getCount() > 0) {
            mAdapter.setNoMore(getNoMoreResId());
        }
    }

    @Override
    public void onPageError(String errorCode) {
        // A failed load-more puts the start back, so the same page is asked again; after a failed
        // reload there is nothing to put back.
        if (mPendingMore != null) {
            mPendingMore.s = mPendingStart;
            mPendingMore = null;
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLiveEvent(String event, Object data) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracking runs only when the page becomes visible, the subclass opts in, and the subclass
        // names the page.
        if (isVisibleToUser && supportUTFragment() && getUTPageName() != null) {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, getUTPageName());
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, getUTProperties());
        }
    }

    public String getUTPageName() {
        return null;
    }

    public Map<String, String> getUTProperties() {
        return Collections.emptyMap();
    }

    public boolean supportUTFragment() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView.
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBusiness != null) {
            // Drops any answer still under way and the business's items, and detaches this page as
            // the listener.
            mBusiness.destroy();
        }
    }
}
