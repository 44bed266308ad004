/*
 * Drives the home screen's pull-to-refresh goods feed: a two-column staggered list whose header is
 * the promotion presenter's panel and whose footer shows a loading, no-more or empty state. The
 * adapter type picks the source: type 0 loads one page of guessed recommendations through
 * GuessRecommendBusiness and falls back to a cached copy on error, while type 1 pages node
 * recommendations 20 at a time through RecommendBusiness as the scroll listener calls next(). Only
 * one request is held in task, and each new query cancels it; flag keeps paging requests from
 * overlapping, and pvid and scm from the latest guess response feed exposure and click tracking.
 * setTrader must run before show() or refresh(), since the guess query and the list update call
 * the tracker without a null check.
 */
package com.taobao.htao.android.bundle.home.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.config.EnvironmentMode;
import com.alibaba.taffy.core.monitor.AutoTracker;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.io.CacheManager;
import com.alibaba.taffy.core.util.io.FileUtil;
import com.alibaba.taffy.core.util.lang.ListUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.mvc.TPresenter;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.exception.NetworkError;
import com.alibaba.taffy.net.exception.NoConnectionError;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.response.Response;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.business.GuessRecommendBusiness;
import com.taobao.htao.android.bundle.home.business.RecommendBusiness;
import com.taobao.htao.android.bundle.home.view.HomeSwipeLayout;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.constant.ConfigConstant;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.model.guess.GuessRecommendResponse;
import com.taobao.htao.android.common.model.guess.GuessRecommendResponseData;
import com.taobao.htao.android.common.model.slider.HomeSilderUnlockEvent;
import com.taobao.htao.android.common.model.slider.HomeSliderLockEvent;
import com.taobao.htao.android.common.model.tbovs.DosTbovsDataInfo;
import com.taobao.htao.android.common.model.tbovs.DosTbovsProductInfo;
import com.taobao.htao.android.common.model.tbovs.MtopDosTbovsServiceRequest;
import com.taobao.htao.android.common.model.tbovs.MtopDosTbovsServiceResponse;
import com.taobao.htao.android.common.model.tbovs.MtopDosTbovsServiceResponseData;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.recommend.GuessRecommendInfo;
import com.taobao.htao.android.common.recommend.RecommendGoodsListAdapter;
import com.taobao.htao.android.common.recommend.RecommendItemDecoration;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.TCacheManagerUtils;
import com.taobao.htao.android.common.utils.TaskUtil;
import com.taobao.htao.android.common.utils.ToastUtils;
import com.taobao.htao.android.uikit.widget.TRecyclerView;
import com.taobao.login4android.Login;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also acts as the swipe layout's refresh listener, so a pull gesture lands in refresh(); the
 * event-bus handlers further down lock and unlock that gesture.
 */
public class RecommendPresenter extends TPresenter implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "RecommendPresenter";

    /**
     * Serves as the storage key for the saved guess list, written on success and read back on
     * error; the same text is used as a tracker key in hackGoodsNotifyDatesetChange.
     */
    public static final String HOME_GOODS_REC = "home_goods_rec";
    /**
     * Has the same text as the tracker key that doQueryGuess begins and
     * hackGoodsNotifyDatesetChange ends.
     */
    public static final String HOME_MAY_YOU_LIKE = "home_mayYouLike";
    private static final String HOME_CATEGORY = "home_category_";
    /**
     * Bound to the main looper so the delayed reload runs on the UI thread; onDestroy clears its
     * pending callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // 当前的分页
    private int page = 0;

    /**
     * Backs the paged type-1 feed; the page field above holds the next offset to request, advanced
     * by 20 after each successful page.
     */
    private RecommendBusiness recommendBusiness = new RecommendBusiness();
    /**
     * Backs the single-page type-0 feed.
     */
    private GuessRecommendBusiness guessRecommendBusiness = new GuessRecommendBusiness();

    private HomeSwipeLayout swipe;
    private TRecyclerView goodsList;
    private TextView tooltipTextView;
    private View errorTipView;
    private TextView errorTipTitle;
    private TextView errorTipContent;
    private CharSequence loadingTipString;
    private CharSequence noMoreTipString;
    private CharSequence emptyTipTitleString;
    private CharSequence emptyTipContentString;
    private TextView reloadButton;

    /**
     * Holds the one in-flight feed request of either kind; both query methods cancel it before
     * starting another, and onDestroy cancels it.
     */
    private TNetTask task;
    private TNetTask<Response<MtopDosTbovsServiceResponse>> queryRootTask;
    private TNetTask<Response<MtopDosTbovsServiceResponse>> queryLeaftTask;

    private View leftBottomLine;
    private View rightBottomLine;

    private View guessTitleBar;
    private RecommendGoodsListAdapter recommendListAdapter;
    private ImageView backToTop;

    private View recommendListFooter;
    /**
     * Set by next() through compareAndSet and cleared in both callbacks of doQueryRecommend, so at
     * most one paging request runs at a time.
     */
    private AtomicBoolean flag = new AtomicBoolean(false);

    /**
     * Recorded after every paged response, success or error, so the next page request uses the
     * same node.
     */
    private long nodeId = 0;
    private long widgetId = 0;

    /**
     * Taken from the latest non-empty guess response and attached to exposure logs, click tracking
     * and the detail bundle.
     */
    private String pvid;

    /**
     * Taken from the same guess response as pvid and forwarded the same way on item clicks.
     */
    private String scm;

    /**
     * Page key passed with every item-click tracking call.
     */
    private String mLastPageKey = "guessitem-item";

    /**
     * Added as the list header in init(), which is why the constructor assigns it before calling
     * init().
     */
    private View mHomePanel;

    private final BasePromotionPresenter mPromotionPresenter;

    /**
     * Timing tracker supplied through setTrader; only refresh() guards it against null.
     */
    private AutoTracker trader;

    /**
     * The order is fixed: initCommonViews must find goodsList before init() can configure it, and
     * the context must be a TAppCompatActivity because it is cast to one for the button listener.
     */
    public RecommendPresenter(Context context, View holder, BasePromotionPresenter promotionPresenter) {
        super(context);
        this.mHomePanel = promotionPresenter.getHolder();
        this.mPromotionPresenter = promotionPresenter;
        initCommonViews(holder);
        init();
    }

    //初始化通用部分的UI
    private void initCommonViews(View holder) {
        swipe = (HomeSwipeLayout) holder.findViewById(R.id.home_container);
        swipe.setOnRefreshListener(this);
        swipe.setColorSchemeResources(R.color.orange);
        goodsList = (TRecyclerView) holder.findViewById(R.id.recommend_goods_list);
        // set layout
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // This linear manager is replaced by the staggered grid in init(), which the constructor
        // calls right after.
        goodsList.setLayoutManager(layoutManager);
        goodsList.setHasFixedSize(true);
        backToTop = (ImageView) holder.findViewById(R.id.back_to_top);
        //顶部btn的监听
        ButtonClickListener listener = new ButtonClickListener((TAppCompatActivity) context);
        View cartshopBtn = holder.findViewById(R.id.home_cartshop);
        cartshopBtn.setOnClickListener(listener);
        View indexBtn = holder.findViewById(R.id.dockbar_label_home);
        indexBtn.setOnClickListener(listener);
        View categoryBtn = holder.findViewById(R.id.dockbar_label_category);
        categoryBtn.setOnClickListener(listener);
        View myTaoBaoBtn = holder.findViewById(R.id.dockbar_label_mytaobao);
        myTaoBaoBtn.setOnClickListener(listener);
        // The environment-switch dialog is only built, and reachable by long-pressing the profile
        // tab, in develop builds.
        if (ConfigConstant.DEVELOP) {
            final Dialog toolTestDialog = initToolsTestDialod();
            myTaoBaoBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (toolTestDialog != null) {
                        toolTestDialog.show();
                        return true;
                    }
                    return false;
                }
            });
        }

        // Footer and empty-state texts are read once here and reused by the tooltip helpers below.
        loadingTipString = context.getString(R.string.home_tooltip_loading);
        noMoreTipString = context.getString(R.string.home_tooltip_no_more);
        emptyTipTitleString = context.getString(R.string.home_tooltip_no_result_title);
        emptyTipContentString = context.getString(R.string.home_tooltip_no_result_content);

        errorTipView = holder.findViewById(R.id.search_error_tip);
        errorTipTitle = (TextView) holder.findViewById(R.id.tip_title);
        errorTipContent = (TextView) holder.findViewById(R.id.tip_content);
        reloadButton = (TextView) holder.findViewById(R.id.search_reload);
        // Reload puts the list back, shows the refresh spinner and hides the error panel, then
        // calls refresh() after 2 * 1000 = 2000 ms; onDestroy drops the callback if it is still
        // waiting.
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                swipe.setVisibility(View.VISIBLE);
                swipe.setRefreshing(true);
                errorTipView.setVisibility(View.GONE);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refresh();
                    }
                }, 2 * 1000);
            }
        });
        // The error panel starts hidden; onError and onNoMoreData are what show it.
        errorTipView.setVisibility(View.GONE);
    }

    private void init() {
        // Two vertical spans; GAP_HANDLING_NONE stops the manager from moving items between
        // columns to fill gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        goodsList.setLayoutManager(layoutManager);
        goodsList.addItemDecoration(new RecommendItemDecoration());
        recommendListAdapter = new RecommendGoodsListAdapter();
        goodsList.setAdapter(recommendListAdapter);

        // Inflated against goodsList for its layout params but not attached, because addFooterView
        // attaches it and showRecommendList can re-add it later.
        recommendListFooter = LayoutInflater.from(context).inflate(R.layout.view_home_waterfall_tip, goodsList, false);
        // The guess title bar lives in the promotion panel, not in this list, so it is found
        // through the promotion presenter's holder.
        guessTitleBar = mPromotionPresenter.getHolder().findViewById(R.id.guess_titlebar);
        tooltipTextView = (TextView) recommendListFooter.findViewById(R.id.bottom_tip_text);
        leftBottomLine = recommendListFooter.findViewById(R.id.left_bottom_line);
        rightBottomLine = recommendListFooter.findViewById(R.id.right_bottom_line);

        goodsList.addFooterView(recommendListFooter);

        // The header shifts every list position by the adapter's header count, which the click and
        // exposure code subtract.
        goodsList.addHeaderView(mHomePanel);

        goodsList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading pauses only while a fling settles and resumes once the list is
                // idle or being dragged again.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        TImageLoader.resume();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        TImageLoader.pause();
                        break;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Stays -1 unless the manager is staggered, which skips both the back-to-top logic
                // and the exposure logging; maxPosition ends up as the largest first-visible
                // position across the spans.
                int maxPosition = -1;
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int[] positions = new int[staggeredLayoutManager.getSpanCount()];
                    staggeredLayoutManager.findFirstVisibleItemPositions(positions);
                    //(position:0~n)
                    maxPosition = findMax(positions);

                    /*
                     * 向用户埋点，展示推荐数据
                     */
                    if (recommendListAdapter.getType() == 0) {
                        // Passing null lets the manager allocate arrays sized to its span count.
                        int[] fist = staggeredLayoutManager.findFirstVisibleItemPositions(null);
                        int[] last = staggeredLayoutManager.findLastVisibleItemPositions(null);

                        // Positive bounds are lowered by one to turn list positions into adapter
                        // indexes past the header; for example, first-visible [1, 2] and
                        // last-visible [5, 6] give min 0 and max 5, so items 0 to 5 are checked.
                        // The loop needs min < max, so a window of a single item logs nothing.
                        int min = findMin(fist);
                        if(min > 0)
                            min--;
                        int max = findMax(last);
                        if(max > 0)
                            max--;
                        for (int i = min; i <= max && min < max && min >= 0; i++) {
                            GuessRecommendInfo item = (GuessRecommendInfo) recommendListAdapter.getItem(i);
                            if (item != null) {
                                String itemId = item.getItemId();
                                // The logged index is 1-based: adapter index 0 is reported as 1.
                                String index = String.valueOf(i + 1);
                                String matchType = item.getMatchType();
                                // isShow marks an item once it is logged, so each item object is
                                // reported only once, however often it scrolls back into view.
                                if (!item.isShow()) {
                                    Properties properties = new Properties();
                                    if (itemId != null) {
                                        properties.put("itemId", itemId);
                                    }
                                    if (index != null) {
                                        properties.put("index", index);
                                    }
                                    if (RecommendPresenter.this.pvid != null) {
                                        properties.put("pvid", RecommendPresenter.this.pvid);
                                    }
                                    if (matchType != null) {
                                        properties.put("matchType", matchType);
                                    }
                                    MonitorUtil.Page.extend("19999", properties);
                                    item.setIsShow(true);
                                }
                            }
                        }
                    }
                }
                // A first-visible position below 2 counts as the top: the button is hidden and the
                // slider autoplay resumes; further down, the button slides in and autoplay stops,
                // but only on the first change, because of the visibility check.
                if (maxPosition > -1) {
                    if (maxPosition < 2) {
                        onScrollAtTop();
                    } else {
                        if (backToTop.getVisibility() != View.VISIBLE) {
                            backToTop.setVisibility(View.VISIBLE);
                            backToTop.startAnimation(AnimationUtils.loadAnimation(context, R.anim.home_slide_in_bottom));
                            mPromotionPresenter.stopSliderAuto();
                        }
                    }
                }
                // Asks for more near the end; for example, 10 attached children, first-visible
                // position 35 and 45 items give 45 >= 45, so next() runs, which does nothing
                // outside type 1.
                if (visibleItemCount + maxPosition >= totalItemCount) {
                    next();
                }
            }
        });

        goodsList.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {

            @Override
            public void onItemClick(TRecyclerView parent, View view, int position, long id) {
                // Converts the list position to an adapter index by removing the header count.
                int itemPosition = position - recommendListAdapter.getHeaderCount();
                if (itemPosition < 0) {
                    position = 0;
                }
                if (position >= 0) {
                    Object item = recommendListAdapter.getItem(itemPosition);
                    if (item != null) {
                        // Paged type-1 items are product infos routed by their numeric id;
                        // anything else is treated as a guess item and carries pvid, scm and its
                        // match type.
                        if (item instanceof DosTbovsProductInfo) {
                            DosTbovsProductInfo info = (DosTbovsProductInfo) item;
                            TBS.Adv.ctrlClicked(CT.Button, mLastPageKey, "item_id=" + info.getId(), "index=" + position);
                            Bundle bundle = new Bundle();
                            bundle.putLong("itemId", info.getId());
                            RouterAdapter.forward("htao://detail", bundle);
                        } else {
                            GuessRecommendInfo info = (GuessRecommendInfo) item;
                            // The position is raised by one before it is tracked, so the reported
                            // index is 1-based.
                            position = position + 1;
                            TBS.Adv.ctrlClicked(CT.Button, mLastPageKey, "itemId=" + info.getItemId(),
                                    "index=" + String.valueOf(position), "pvid=" + pvid,
                                    "matchType=" + info.getMatchType(), "scm=" + scm);
                            Bundle bundle = new Bundle();
                            bundle.putString("item_id", info.getItemId());
                            bundle.putString("pvid", pvid);
                            bundle.putString("scm", scm);
                            bundle.putString("action", "ipv");
                            // Without an item id, the guess click is tracked but no detail page is
                            // opened.
                            if (info.getItemId() != null) {
                                bundle.putLong("itemId", Long.valueOf(info.getItemId()));
                                RouterAdapter.forward("htao://detail", bundle);
                            }
                        }
                    }
                }
            }
        });

        backToTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps to the top without animation and calls onScrollAtTop directly instead of
                // waiting for the scroll listener.
                TBS.Page.buttonClicked("ScrollToTop");
                goodsList.scrollToPosition(0);
                onScrollAtTop();
            }

        });

    }

    /**
     * Shared by the scroll listener and the back-to-top button: hides the button and restarts the
     * promotion slider's autoplay.
     */
    private void onScrollAtTop() {
        backToTop.setVisibility(View.GONE);
        mPromotionPresenter.startSliderAuto();
    }

    /**
     * refresh
     */
    public void refresh() {
        // The only tracker call that tolerates a missing tracker; doQueryGuess still needs one.
        if (trader != null) {
            trader.reset();
        }
        // Stops any fling first, so the list is not moving while the promotion panel and feed
        // reload.
        goodsList.stopScroll();
        mPromotionPresenter.refresh();
        // Reloads the current mode: type 0 refetches the guess list, while type 1 requests from
        // the stored page offset and node.
        if (recommendListAdapter.getType() == 0) {
            doQueryGuess();
        } else {
            doQueryRecommend(page, nodeId);
        }
    }

    /**
     * show
     */
    public void show() {
        goodsList.stopScroll();
        //更新顶部的title bar
        DosTbovsDataInfo dataInfo = new DosTbovsDataInfo();
        dataInfo.setName(context.getString(R.string.home_label_guess_recommend));
        // Switching to type 0 before the query makes next() ignore scroll-triggered paging while
        // the guess list loads.
        recommendListAdapter.setType(0);
        doQueryGuess();
    }

    /**
     * next
     */
    public void next() {
        // Acts only in type 1, and compareAndSet lets only one caller claim the flag until a
        // callback of doQueryRecommend releases it.
        if (recommendListAdapter.getType() == 1 && flag.compareAndSet(false, true)) {
            doQueryRecommend(page, nodeId);
        }
    }


    /**
     * Used when the guess query fails and no cached list exists, so neither the title bar nor the
     * footer is left showing.
     */
    private void hideRecommendList() {
        guessTitleBar.setVisibility(View.GONE);
        goodsList.removeFooterView(recommendListFooter);
    }

    private void showRecommendList() {
        guessTitleBar.setVisibility(View.VISIBLE);
        // The count check keeps the footer from being added twice when the list was never hidden.
        if(goodsList.getFooterViewsCount() == 0) {
            goodsList.addFooterView(recommendListFooter);
        }
    }

    /**
     * Cancels both the pending leaf query and the current task, then shows the loading tip and
     * starts the request timing before firing the request.
     */
    private void doQueryGuess() {
        showRecommendList();
        TaskUtil.quietCancel(queryLeaftTask);
        TaskUtil.quietCancel(task);
        //一开始显示出来
        recommendListAdapter.setType(0);
        onStartReceive();
        // Ended in hackGoodsNotifyDatesetChange, which only runs when items arrive.
        trader.begin("home_mayYouLike"); // 进行时间的手动埋点
        task = guessRecommendBusiness.query(new SuccessListener<GuessRecommendResponse>() {

            @Override
            public void onSuccess(GuessRecommendResponse result) {
                // The list is cleared before the result is checked, so an empty or null response
                // leaves it empty and onNoMoreData then shows the empty-state panel.
                recommendListAdapter.clear();
                if (result != null) {
                    GuessRecommendResponseData data = result.getData();
                    if (data != null && !ListUtil.isEmpty(data.getResult())) {
                        // pvid and scm change only when the response carries items, so an empty
                        // response keeps the previous values.
                        pvid = data.getPvid();
                        scm = data.getScm();
                        recommendListAdapter.addGuessItems(data.getResult());
                        hackGoodsNotifyDatesetChange();
                        //记录推荐的数据到本地
                        TCacheManagerUtils.saveDataIntoStorage(data.getResult(), HOME_GOODS_REC);
                    }
                }
                // The guess feed is a single page, so every successful response ends in the
                // no-more or empty state.
                onNoMoreData();
                swipe.setRefreshing(false);
            }
        }, new ErrorListener() {

            @Override
            public void onError(TRemoteError error) {
                // On error, the list saved under HOME_GOODS_REC by an earlier success is shown in
                // its place; with no saved list, the title bar and footer are hidden.
                swipe.setRefreshing(false);
                // 首页推荐接口出错,如果存在缓存
                List<GuessRecommendInfo> list = (List<GuessRecommendInfo>) CacheManager.getObjFromCache(TApplication.instance().getApplicationContext(), GuessRecommendInfo.class, HOME_GOODS_REC);
                if (list != null) {
                    recommendListAdapter.clear();
                    recommendListAdapter.addGuessItems(list);
                    hackGoodsNotifyDatesetChange();
                    list.clear();
                } else {
                    hideRecommendList();
                }
            }
        });
    }

    /*
     * 获取宝贝分类列表信息
     * */
    private void doQueryRecommend(final int offset, final long node) {
        // Requests 20 items from the given offset under the given node; the offset advances by the
        // same 20 on success.
        MtopDosTbovsServiceRequest request = new MtopDosTbovsServiceRequest();
        request.setNodeId(node);
        request.setOffset(offset);
        request.setLimit(20);
        // Unlike doQueryGuess, this cancels only task.
        TaskUtil.quietCancel(task);
        onStartReceive();
        task = recommendBusiness.queryRecommendInfo(widgetId, request, new SuccessListener<MtopDosTbovsServiceResponse>() {
            @Override
            public void onSuccess(MtopDosTbovsServiceResponse result) {
                MtopDosTbovsServiceResponseData data = result.getData();
                // A page counts only with status code 200 and a non-empty node list, and only the
                // first node's data list is used.
                if (data != null && data.getStatusCode() == 200
                        && !ListUtil.isEmpty(data.getNodeList())) {
                    // An offset of 0 or 1 is a first page and replaces the list; anything larger
                    // appends. For example, offset 0 clears and sets page to 20, then the next
                    // call with offset 20 appends and sets page to 40.
                    if (offset <= 1) {
                        recommendListAdapter.clear();
                        recommendListAdapter.addRecommendItems(data.getNodeList().get(0).getNodeData().getDataList());
                        hackGoodsNotifyDatesetChange();
                    } else {
                        recommendListAdapter.addRecommendItems(data.getNodeList().get(0).getNodeData().getDataList());
                        hackGoodsNotifyDatesetChange();
                    }
                    page = offset + 20;
                    onDataReceived();
                } else {
                    // Any response without usable data shows the no-more footer, or the empty
                    // panel when the list has no items.
                    onNoMoreData();
                }
                // The node is stored on success and on error alike, and the flag is released on
                // both paths so next() can run again.
                nodeId = node;
                swipe.setRefreshing(false);
                flag.set(false);
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                nodeId = node;
                swipe.setRefreshing(false);
                flag.set(false);
                // page is left unchanged on error, so the next scroll to the end asks for the same
                // offset again.
                ToastUtils.showNetError(context);
            }
        });
    }

    /**
     * 因为notifyDataSetChange方法必须在onMeauser计算完之后调用，否则容易引起crash
     */
    private void hackGoodsNotifyDatesetChange() {
        // 此处,埋点结束
        trader.end("home_mayYouLike");
        // Closes the request timing and measures the adapter update on its own.
        trader.begin("home_goods_rec");
        try {
            // Stops any scroll before notifying, since the adapter must not be changed while the
            // list is laying out.
            goodsList.stopScroll();
            recommendListAdapter.notifyDataSetChanged();
        } catch (IllegalStateException e) {
            TBS.Ext.commitEvent("Page_Home", 2);
            TLog.i(TAG, "HomeSwipeLayout hackGoodsNotifyDatesetChange " + e.getMessage());
            ((TAppCompatActivity) context).getTFragmentManager().forward("htao://search/goods");
        }
        trader.end("home_goods_rec");
    }

    /**
     * Needs a non-empty array, as lastPositions[0] is read first; one entry per span, so [3, 7]
     * gives 7.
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
     * Same contract as findMax; [3, 7] gives 3.
     */
    private int findMin(int[] lastPositions) {
        int min = lastPositions[0];
        for (int value : lastPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * scroll so that the neighbour of the given category position becomes visible
     */
    private void scrollCategory(TRecyclerView parent, int position) {
        // The cast needs a parent that uses a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();
        int first = layoutManager.findFirstVisibleItemPosition();
        // Reveals the next neighbour when the position is at most one from the last visible item,
        // or the previous one when it is the first or second visible item; for example, last
        // visible 5 and position 4 scroll to 5, and first visible 3 and position 4 scroll to 3.
        if (last - position <= 1 && position < parent.getItemCount()) {
            //如果最后一组的个数减去position小于等于1且position小于items的个数
            parent.smoothScrollToPosition(position + 1);
        } else if (first + 1 == position || first == position) {
            if (position > 0) {
                parent.smoothScrollToPosition(position - 1);
            }
        }
    }

    /**
     * Called by the swipe layout on a pull gesture.
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Every error type gets the same title, with a content line chosen by type: no connection,
     * network failure or unknown. Unlike the empty state, the panel shows the reload button.
     */
    public void onError(TRemoteError error) {
        if (context != null) {
            String errorTitle = null;
            String errorContent = null;
            if (error instanceof NoConnectionError) {
                errorTitle = context.getString(R.string.home_tooltip_search_error_title);
                errorContent = context.getString(R.string.home_tooltip_error_no_connection);
            } else if (error instanceof NetworkError) {
                errorTitle = context.getString(R.string.home_tooltip_search_error_title);
                errorContent = context.getString(R.string.home_tooltip_error_network);
            } else {
                errorTitle = context.getString(R.string.home_tooltip_search_error_title);
                errorContent = context.getString(R.string.home_tooltip_error_unknown);
            }
            tooltipTextView.setVisibility(View.GONE);
            swipe.setRefreshing(false);
            swipe.setEnabled(true);
            reloadButton.setVisibility(View.VISIBLE);
            errorTipTitle.setText(errorTitle);
            errorTipContent.setText(errorContent);
            errorTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no items, the empty panel is shown without a reload button and the footer is hidden;
     * otherwise the panel is hidden and the footer reads no more.
     */
    public void onNoMoreData() {
        if (goodsList.getItemCount() <= 0) {
            hideBottomLine();
            errorTipTitle.setText(emptyTipTitleString);
            errorTipContent.setText(emptyTipContentString);
            reloadButton.setVisibility(View.GONE);
            errorTipView.setVisibility(View.VISIBLE);
        } else {
            errorTipView.setVisibility(View.GONE);
            showNoMoreTooltip();
        }
    }

    private void hideBottomLine() {
        leftBottomLine.setVisibility(View.GONE);
        rightBottomLine.setVisibility(View.GONE);
        tooltipTextView.setVisibility(View.GONE);
    }

    /**
     * The no-more state is the only footer state that shows both divider lines.
     */
    private void showNoMoreTooltip() {
        leftBottomLine.setVisibility(View.VISIBLE);
        rightBottomLine.setVisibility(View.VISIBLE);
        tooltipTextView.setText(noMoreTipString);
        tooltipTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The loading state shows its text without the divider lines.
     */
    private void showTooltip() {
        leftBottomLine.setVisibility(View.GONE);
        rightBottomLine.setVisibility(View.GONE);
        tooltipTextView.setText(loadingTipString);
        tooltipTextView.setVisibility(View.VISIBLE);
    }

    private void hideTooltip() {
        leftBottomLine.setVisibility(View.GONE);
        rightBottomLine.setVisibility(View.GONE);
        tooltipTextView.setVisibility(View.GONE);
    }

    /**
     * Called at the start of both queries so the footer reads loading while a request runs.
     */
    public void onStartReceive() {
        showTooltip();
    }

    /**
     * Only the paged feed calls this after a successful page, which clears both the error panel
     * and the footer text.
     */
    public void onDataReceived() {
        errorTipView.setVisibility(View.GONE);
        hideTooltip();
    }

    /**
     * Drops any pending delayed reload and cancels the feed requests before the base teardown.
     */
    @Override
    protected void onDestroy(Context context) {
        handler.removeCallbacksAndMessages(null);
        TaskUtil.quietCancel(task);
        TaskUtil.quietCancel(queryRootTask);
        TaskUtil.quietCancel(queryLeaftTask);
        super.onDestroy(context);
    }

    /**
     * 接收到解锁的事件
     */
    @Subscribe
    public void handleUnlockSwipe(HomeSilderUnlockEvent event) {
        TLog.i(TAG,"handleUnlockSwipe unlock");
        swipe.setEnabled(true);
        mPromotionPresenter.startSliderAuto();
    }

    /**
     * 接收到锁定的事件
     */
    @Subscribe
    public void handleLockSwipe(HomeSliderLockEvent event){
        TLog.i(TAG,"handleUnlockSwipe lock");
        swipe.setEnabled(false);
        mPromotionPresenter.stopSliderAuto();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Must be called before show() or refresh() because the guess query and the list update use
     * the tracker without checking it.
     */
    public void setTrader(AutoTracker trader) {
        this.trader = trader;
    }

    /**
     * Handles the cart button and the three dock tabs; clicks that arrive after the activity has
     * been collected are ignored.
     */
    private static class ButtonClickListener implements View.OnClickListener{
        private WeakReference<TAppCompatActivity> activityRef;

        public ButtonClickListener(TAppCompatActivity activity){
            this.activityRef = new WeakReference<TAppCompatActivity>(activity);
        }

        @Override
        public void onClick(View v) {
            TAppCompatActivity activity = activityRef.get();
            if(activity != null){
                // The checks are separate ifs, but a view has one id, so at most one branch
                // records its click and opens its route.
                int vId = v.getId();
                if (vId == R.id.home_cartshop) {
                    TBS.Page.buttonClicked("Button-cart");
                    MonitorUtil.Page.click("a1z5f.7875555.cart.1");
                    activity.getTFragmentManager().forward("htao://cart");
                }

                if (vId == R.id.dockbar_label_home) {
                    TBS.Page.buttonClicked("Button-tab-1");
                    MonitorUtil.Page.click("a1z5f.7875555.tap.1");
                    activity.getTFragmentManager().forward("htao://home");
                }

                if (vId == R.id.dockbar_label_category) {
                    TBS.Page.buttonClicked("Button-tab-2");
                    MonitorUtil.Page.click("a1z5f.7875555.tap.2");
                    activity.getTFragmentManager().forward("htao://category");
                }

                if (vId == R.id.dockbar_label_mytaobao) {
                    TBS.Page.buttonClicked("Button-tab-3");
                    MonitorUtil.Page.click("a1z5f.7875555.tap.3");
                    activity.getTFragmentManager().forward("htao://mytaobao");
                }
            }
        }
    }

    /**
     * 初始化用于开发测试的对话框
     */
    private Dialog initToolsTestDialod() {
        // Develop-only dialog that shows the current environment and lets a radio choice switch
        // it.
        final Dialog toolTestDialog = new Dialog(context);
        toolTestDialog.setContentView(R.layout.dialog_tools_test);
        toolTestDialog.setTitle("当前环境为");
        // 添加切换环境的监听
        RadioGroup envGroup = (RadioGroup) toolTestDialog.findViewById(R.id.rg_env);
        // Maps the checked button to a mode; DAILY and PRE have their own buttons, and any other
        // id falls back to ONLINE.
        envGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                EnvironmentMode mode;
                if (checkedId == R.id.rb_daily) {
                    mode = EnvironmentMode.DAILY;
                } else if (checkedId == R.id.rb_pre) {
                    mode = EnvironmentMode.PRE;
                } else if (checkedId == R.id.rb_online) {
                    mode = EnvironmentMode.ONLINE;
                } else {
                    mode = EnvironmentMode.ONLINE;
                }
                // Only a real change saves the mode, deletes the cache directory, logs out and
                // ends the process, so the app comes back up under the new mode.
                if(mCurrentEnvMode != mode) {
                    userConfig.saveEnvironmentMode(mode);
                    TLog.i(TAG,"onCheckedChanged isCheck at " + checkedId + "  env mode  " + mode.toString());
                    //在这里清除数据缓存
                    FileUtil.deleteDir(TAF.application().getCacheDir());
                    Login.logout();
                    System.exit(0);
                }
            }
        });
        // Must come after the listener is set: check() fires that listener, but mCurrentEnvMode is
        // read just before it, so the listener sees no change and does not exit.
        updateCurrentCheck(toolTestDialog, envGroup);
        return toolTestDialog;
    }

    private void updateCurrentCheck(Dialog toolTestDialog, RadioGroup envGroup) {
        // 读出上次设置的配置项,更新配置。
        if (userConfig == null) {
            // userConfig is created lazily here, before the listener can fire, because the
            // listener saves through it.
            userConfig = new UserConfig(context);
        }
        // A mode other than DAILY or PRE selects the online button.
        mCurrentEnvMode = userConfig.readEnvironmentMode();
        int checkedId;
        if (mCurrentEnvMode == EnvironmentMode.DAILY) {
            checkedId = R.id.rb_daily;
        } else if (mCurrentEnvMode == EnvironmentMode.PRE) {
            checkedId = R.id.rb_pre;
        } else {
            checkedId = R.id.rb_online;
        }
        envGroup.check(checkedId);
        if(toolTestDialog != null){
            toolTestDialog.setTitle(mCurrentEnvMode.toString());
        }
    }

    /**
     * Both fields are filled in updateCurrentCheck; the listener compares the choice with
     * mCurrentEnvMode and saves it through userConfig.
     */
    private EnvironmentMode mCurrentEnvMode;
    private UserConfig userConfig;
}
