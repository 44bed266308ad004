/*
 * Drives a paged goods search. It builds a SearchGoodsRequest from the keyword, sort, category,
 * filter options and two tag switches, sends it through SearchGoodsBusiness and appends each
 * returned page to the adapter. search() resets all query state, while reload() keeps sort and
 * filters and restarts at page 1, and both empty the adapter first. A scroll listener asks for the
 * next page near the end of the list, and an AtomicBoolean lets only one next() through until
 * onSuccess or onError releases it. Sort, filter and view-mode bus events feed the same state, and
 * onDestroy cancels pending work and drops references.
 */
package com.taobao.htao.android.bundle.search.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.monitor.AutoTracker;
import com.alibaba.taffy.core.util.lang.ListUtil;
import com.alibaba.taffy.core.util.lang.NumberUtil;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.mvc.mvc.TPresenter;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.exception.NetworkError;
import com.alibaba.taffy.net.exception.NoConnectionError;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.response.Response;
import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.bundle.search.adapter.SearchGoodsListNewAdapter;
import com.taobao.htao.android.bundle.search.event.FilterChangedEvent;
import com.taobao.htao.android.bundle.search.event.ScrollerEvent;
import com.taobao.htao.android.bundle.search.event.SortChangedEvent;
import com.taobao.htao.android.bundle.search.event.ViewModeChangedEvent;
import com.taobao.htao.android.bundle.search.model.SearchFilterOption;
import com.taobao.htao.android.bundle.search.model.ServiceItem;
import com.taobao.htao.android.common.bussiness.search.goods.SearchGoodsBusiness;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.model.search.goods.MtopSearchGoodsResponse;
import com.taobao.htao.android.common.model.search.goods.SearchGoodsItem;
import com.taobao.htao.android.common.model.search.goods.SearchGoodsRequest;
import com.taobao.htao.android.common.model.search.goods.SearchGoodsResponseData;
import com.taobao.htao.android.common.utils.RouterUtil;
import com.taobao.htao.android.common.utils.TaskUtil;
import com.taobao.htao.android.uikit.widget.TRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchGoodsPresenter extends TPresenter implements
        ErrorListener,
        SuccessListener<MtopSearchGoodsResponse>,
        TRecyclerView.OnItemClickListener {

    private SearchGoodsBusiness business;
    private SearchGoodsListNewAdapter adapter;
    private TNetTask<Response<MtopSearchGoodsResponse>> task;
    private ISearchGoodsView host;

    /**
     * Set when a request fails, so retry() acts only after an error.
     */
    private boolean isError;
    private Handler handler = new Handler(Looper.getMainLooper());

    private String keyword;
    private String sort;
    private String catmap;
    private int totalScrollY;
    private SearchFilterOption filterOption;

    /**
     * Pages loaded so far, so each request asks for page + 1. tototalPage comes from the last
     * response, and 0 means the total is unknown.
     */
    private int page = 0;
    private int tototalPage = 0;
    /**
     * True while a next() request is pending, which blocks more next() calls.
     */
    private AtomicBoolean flag = new AtomicBoolean(false);
    private boolean mFilter618Tag = false;
    private boolean mFilter1212Tag = false;

    private AutoTracker tracker;

    public SearchGoodsPresenter(Context context, ISearchGoodsView view, AutoTracker autoTracker) {
        super(context);

        this.tracker = autoTracker;
        business = new SearchGoodsBusiness();
        adapter = new SearchGoodsListNewAdapter(context);

        host = view;
        host.setLoadingTooltip(context.getString(R.string.search_tooltip_loading));
        host.setNoMoreTooltip(context.getString(R.string.search_tooltip_no_more));
        host.setEmptyTooltipTitle(context.getString(R.string.search_tooltip_no_result_title));
        host.setEmptyTooltipContent(context.getString(R.string.search_tooltip_no_result_content));

        host.setAdapter(adapter);
        host.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Scroll distance, 300dp in pixels, that must build up in one direction before a
            // ScrollerEvent fires.
            private int px = ScreenUtil.dp2px(context, 300);

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A change of direction resets the total, so only movement in the current
                // direction counts. Past the threshold, each further callback in that direction
                // fires again.
                if ((totalScrollY > 0 && dy < 0) || (totalScrollY < 0 && dy > 0)) {
                    totalScrollY = 0;
                }

                totalScrollY += dy;

                if (dy > 0 && totalScrollY > px) {
                    TBusBuilder.instance().fire(new ScrollerEvent(1));
                } else if (dy < 0 && totalScrollY < -px) {
                    TBusBuilder.instance().fire(new ScrollerEvent(2));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Image loading pauses during a fling and resumes when the list is idle or being
                // dragged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    TImageLoader.resume();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    TImageLoader.pause();
                }

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // For layout managers other than staggered grids this stays -1, so the load check
                // becomes visible - 1 >= total.
                int firstVisibleItem = -1;

                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int[] lastPositions = new int[staggeredLayoutManager.getSpanCount()];

                    staggeredLayoutManager.findFirstVisibleItemPositions(lastPositions);
                    // Uses the largest first-visible position across spans. Spans at [10, 11] give
                    // 11, so 6 children and 17 items meet 6 + 11 >= 17 and trigger next().
                    firstVisibleItem = findMax(lastPositions);
                }

                if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                    next();
                }
            }
        });

        host.setOnItemClickListener(this);
    }

    @Override
    public void onError(TRemoteError error) {
        // If context is null, isError and flag keep their values.
        if (context != null) {
            if (error instanceof NoConnectionError) {
                host.onError(context.getString(R.string.search_tooltip_search_error_title),
                        context.getString(R.string.search_tooltip_error_no_connection));
            } else if (error instanceof NetworkError) {
                host.onError(context.getString(R.string.search_tooltip_search_error_title),
                        context.getString(R.string.search_tooltip_error_network));
            } else {
                host.onError(context.getString(R.string.search_tooltip_search_error_title),
                        context.getString(R.string.search_tooltip_error_unknown));
            }

            isError = true;
            // Releases the next() guard so paging can be attempted again.
            flag.set(false);
            Log.e("SearchGoodsPresenter", error.getMessage(), error);
        }
    }

    @Override
    public void onItemClick(TRecyclerView parent, View view, int position, long id) {
        if (position >= 0) {
            // Positions from the view map straight to adapter items, which are SearchGoodsItem
            // objects.
            SearchGoodsItem item = (SearchGoodsItem) adapter.getItem(position);
            RouterUtil.forwardWebPage(context, item.getUrl());
        }
    }

    /**
     * Changing either tag switch reloads from page 1 at once.
     */
    public void tootle618Filter(boolean filter618) {
        mFilter618Tag = filter618;
        reload();
    }

    public void tootle1212Filter(boolean filter1212) {
        mFilter1212Tag = filter1212;
        reload();
    }

    public void search(String keyword) {
        search(keyword, null);
    }

    /**
     * Starts a tracker span that ends in onSuccess. Sort and filters are cleared, and the category
     * becomes catmap.
     */
    public void search(String keyword, String category) {
        if (tracker != null) {
            tracker.begin("network_search_goods");
        }

        page = 0;
        tototalPage = 0;
        this.keyword = keyword;
        this.catmap = category;
        this.sort = null;
        this.filterOption = null;

        if (adapter.getItemCount() > 0) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        doQuery(page + 1);
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setFilterOptions(SearchFilterOption option) {
        this.filterOption = option;
    }

    public void reload() {
        page = 0;
        tototalPage = 0;

        if (adapter.getItemCount() > 0) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        doQuery(page + 1);
    }

    /**
     * Shows the retry state and queries the next page after 1 second. isError is cleared at once,
     * so repeated calls during the delay post nothing more.
     */
    public void retry() {
        if (isError) {
            host.onRetry();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doQuery(page + 1);
                }
            }, 1000);
            isError = false;
        }
    }

    public void next() {
        // Only the caller that flips false to true sends a request, and onSuccess or onError flips
        // it back.
        if (flag.compareAndSet(false, true)) {
            doQuery(page + 1);
        }
    }

    private void doQuery(int page) {
        // Stops once the total is known and exceeded. For example, with tototalPage 3, page 4
        // reports no more data, and with tototalPage 0 the query always runs.
        if (page > tototalPage && tototalPage > 0) {
            host.onNoMoreData();
        } else {
            host.onStartReceive();

            SearchGoodsRequest request = new SearchGoodsRequest();
            request.setPage(page);
            request.setPageSize(10);
            request.setKeyword(keyword);
            request.setSort(sort);
            request.setCatmap(catmap);

            List<String> arr = new ArrayList<String>();

            if (filterOption != null) {
                request.setStartPrice(filterOption.startPrice);
                request.setEndPrice(filterOption.endPrice);

                // A category chosen in the filter replaces the catmap set by search().
                if(filterOption.category != null){
                    request.setCatmap(filterOption.category.id);
                }

                if (filterOption.filterList != null) {
                    for (ServiceItem item : filterOption.filterList) {
                        arr.add(item.value);
                    }
                }
            }

            if(mFilter618Tag){
                arr.add("aTag_100014260");
            }

            if(mFilter1212Tag){
                arr.add("aTag_88706,2882,91650");
            }

            request.setFilterList(arr);

            // Cancels any earlier request, so only the newest query is pending.
            if (task != null) {
                task.cancel(true);
            }

            // The presenter handles both the success and the error callback.
            task = business.queryGoodsList(request, this, this);
        }
    }

    @Override
    public void onSuccess(MtopSearchGoodsResponse response) {
        // The adapter is null after onDestroy, so late responses are ignored.
        if (adapter != null && response != null && response.getData() != null) {
            if (tracker != null) {
                tracker.end("network_search_goods");
                tracker.begin("render_search_goods");
            }
            SearchGoodsResponseData result = response.getData();
            // This local shadows the AtomicBoolean field and marks an empty page, which is
            // reported as no more data.
            boolean flag = ListUtil.isEmpty(result.getListItem());

            if (!flag) {
                adapter.addItems(result.getListItem());
                adapter.notifyDataSetChanged();
            }

            if (flag) {
                host.onNoMoreData();
            } else {
                host.onDataReceived();
            }
            if (tracker != null) {
                tracker.end("render_search_goods");
            }
            // The page count advances even on an empty page. A missing or non-numeric total parses
            // to 0, which turns off the end check in doQuery.
            page++;
            tototalPage = NumberUtil.toInt(result.getTotalPage(), 0);

            isError = false;
            this.flag.set(false);
            // Passes the raw response data to other bus subscribers.
            TBusBuilder.instance().fire(result);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        TaskUtil.quietCancel(task);
        // Removes a pending delayed retry query.
        handler.removeCallbacksAndMessages(null);

        keyword = null;
        host = null;
        business = null;
        adapter = null;

        super.onDestroy(context);
    }

    @Subscribe
    public void onSortChangedEvent(SortChangedEvent e) {
        setSort(e.sort);
        reload();
    }

    @Subscribe
    public void onFilterChangedEvent(FilterChangedEvent e) {
        setFilterOptions(e.option);
        reload();
    }

    @Subscribe
    public void onViewModeChangedEvent(ViewModeChangedEvent e) {
        adapter.setViewType(e.dst);
        host.setViewMode(e.dst);
    }

    /**
     * Expects at least one element, which holds because the array length is the span count.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];

        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }

        return max;
    }

    /**
     * Callbacks the list screen implements. onStartReceive runs before each request, followed by
     * onDataReceived, onNoMoreData or onError.
     */
    public interface ISearchGoodsView {
        void setViewMode(int viewMode);

        void setLoadingTooltip(CharSequence tooltip);

        void setNoMoreTooltip(CharSequence tooltip);

        void setEmptyTooltipTitle(CharSequence title);

        void setEmptyTooltipContent(CharSequence content);

        void setAdapter(RecyclerView.Adapter adapter);

        void setOnItemClickListener(TRecyclerView.OnItemClickListener listener);

        void setOnScrollListener(RecyclerView.OnScrollListener listener);

        void onStartReceive();

        void onDataReceived();

        void onRetry();

        void onNoMoreData();

        void onError(String title, String content);
    }
}
