/*
 * Loads cart data page by page through CartEngineForMtop and keeps the shared CartStatus header
 * and footer loading flags, the loading view and the error view in step with each request. startDR
 * posts a start event and calls queryCart, which asks shouldContinue, picks a load style, sends
 * the request through queryCartInner and shows loading. Each request gets its own
 * QueryCartListener. Cache and network results go through finishQuery and may chain the next page.
 * Errors go through handleError, which can retry TSM requests on a delay before showing an error
 * view or toast.
 */
package com.alibaba.android.cart.kit.module;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.cart.kit.CartGlobal;
import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartModule;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.CartStatus;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.ICartView;
import com.alibaba.android.cart.kit.core.LoadStyle;
import com.alibaba.android.cart.kit.core.SessionState;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.protocol.trigger.ACKSwitch;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.track.listener.AbsPerformanceTrackListener;
import com.alibaba.android.cart.kit.utils.Network;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartQueryType;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ComponentBizUtil;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.co.business.TradeQueryBagListListener;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartParam;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

import java.util.List;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 查询购物车数据
 */
public class QueryCartModule extends AbsCartModule<Boolean> {
    public static final String TAG = "QueryCartModule";
    /**
     * 是否是首次查询购物车
     */
    private boolean     mFirstQuery  = true;
    /**
     * 本次查询是否成功.
     */
    private boolean     mQuerySuccess            = false;
    /**
     * Set to true only when the first query is answered from cache while a performance track
     * listener exists; it is never reset, and isBackFromCache exposes it.
     */
    private boolean     mIsBackFromCache         = false; // 首次查询是否命中缓存
    // 请求失败时尝试重新查询的次数
    private int        mRetryTimes = 5;
    
    /**
     * Shared status whose isLoading() and header/footer flags decide in shouldContinue whether a
     * new query may start; the listener clears the flag for its own page when its request finishes
     * or fails.
     */
    private CartStatus mStatus;
    /**
     * Wraps the engine's ICartView so every call tolerates a missing view; all loading and error
     * view changes in this module go through it.
     */
    private StatefulCartView mCartView;
    /**
     * Engine for this cart origin: it sends the requests and answers the paging questions
     * (isEndPage, isPreLoadOpen) and the item component lists used after a success.
     */
    private CartEngineForMtop mCartEngineForMtop;
    private SessionState mSessionState;
    private Activity mActivity;

    public QueryCartModule(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine,
                           CartTradeModuleListener cartTradeModuleListener) {
        super(engine, cartTradeModuleListener);

        mCartEngineForMtop = CartEngineForMtop.getInstance(mEngine.getCartFrom());
        mActivity = engine.getContext();
        mStatus = engine.getService(CartStatus.class);
        mCartView = new StatefulCartView(engine.getService(ICartView.class));
        mSessionState = engine.getService(SessionState.class);

    }

    /**
     * The start event, carrying isFirstPage, is posted before queryCart checks shouldContinue, so
     * it is sent even when the query is then skipped.
     */
    @Override
    protected void startDR(Boolean isFirstPage) {
        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_QUERYCART_REQUEST_START, mEngine).putParam
          (isFirstPage).build());
        queryCart(isFirstPage);
    }

    /**
     * Performance tracking starts before the request is sent, and the first-query start is
     * reported only while mFirstQuery is still true. Example: the very first call with isFirstPage
     * true shows EMBEDDED loading, a later refresh shows LIST_HEADER, and a later-page call shows
     * LIST_FOOTER.
     */
    private void queryCart(boolean isFirstPage) {
        CartLogProfiler.d(TAG, "queryCart:isFirstPage:" + isFirstPage);
        if(shouldContinue(isFirstPage)) {
            if (UserTrackManager.getPerformTrackListener(mEngine) != null) {
                if (mFirstQuery) {
                    UserTrackManager.getPerformTrackListener(mEngine).cartFirstQueryStart();
                }
                UserTrackManager.getPerformTrackListener(mEngine).cartdoNotForceQueryStart(mFirstQuery);
            }

            // Each query started here gets a fresh budget of five retries; the retries in
            // handleError call queryCartInner directly, so they use up this budget without
            // resetting it.
            mRetryTimes = 5;
            LoadStyle loadStyle;
            if (isFirstPage) {
                mStatus.mIsHeaderLoading = true;
                mCartEngineForMtop.cleanData();
                if (mFirstQuery) {
                    loadStyle = LoadStyle.EMBEDDED;
                } else {
                    loadStyle = LoadStyle.LIST_HEADER;
                }
            } else {
                mStatus.mIsFooterLoading = true;
                loadStyle = LoadStyle.LIST_FOOTER;
            }
            queryCartInner(isFirstPage);
            mCartView.showLoading(loadStyle);

        }
    }

    /**
     * 正在加载时不再发起查询，并收起与本次请求冲突的加载提示；
     * 非第一页且已经是最后一页时也不再查询
     *
     * @param isFirstPage 是否是首页
     *
     * @return 是否应该继续
     */
    private boolean shouldContinue(boolean isFirstPage) {
        CartLogProfiler.d(TAG, "shouldContinue:isFirstPage:" + isFirstPage);
        boolean shouldQuery = false;
        // While any load is running nothing new is sent, and a request for the other end of the
        // list only closes its own loading indicator. Example: the footer is loading and the user
        // refreshes the first page, so the header indicator is dismissed, false is returned and
        // the footer request finishes on its own.
        if (mStatus.isLoading()) {
            if (isFirstPage && mStatus.mIsFooterLoading) {
                mCartView.dismissLoading(LoadStyle.LIST_HEADER, true);
            } else if (!isFirstPage && mStatus.mIsHeaderLoading) {
                mCartView.dismissLoading(LoadStyle.LIST_FOOTER, true);
            }

        } else if(isFirstPage || !mCartEngineForMtop.isEndPage()){
            shouldQuery = true;
        }
        return shouldQuery;
    }

    /**
     * Builds a new CartParam for every request and forces a cache refresh only for the first page.
     * The new QueryCartListener captures isFirstPage and the current mFirstQuery, so its callbacks
     * still know which request they answer after mFirstQuery is cleared below.
     */
    private boolean queryCartInner(boolean isFirstPage) {
        CartLogProfiler.e(TAG, "queryCartInner:isFirstPage" + isFirstPage);
        CartParam mCartParam = new CartParam();
        mCartParam.setPage(true);
        mCartParam.setNetType(Network.type(mActivity));
        mCartParam.setCartFrom(mEngine.getCartFrom().convert2mtop().getValue());
        mCartParam.setCartId(mEngine.getCartID());

        // 第一页强刷缓存
        if (isFirstPage) {
            mCartParam.setRefreshCache(true);
        }
        // 设置是否开启venus
        mCartParam.setEnableVenus(ACKSwitch.enableVenus());
        // Reset before each send; only onSuccessExt sets it back to true, and the error path sets
        // it false again.
        mQuerySuccess = false;

        mCartEngineForMtop.queryCartsWithParam(CartQueryType.QUERYTYPE_ALL,
                                               mCartParam,
                                               new QueryCartListener(mEngine.getCartFrom(),
                                                                     isFirstPage,
                                                                     mFirstQuery),
                                               mActivity,
                                               CartGlobal.INSTANCE.getTtid(),
                                               mEngine.getBizCode(),
                                               mEngine.getDivisionCode(isFirstPage),
                                               ACKSwitch.queryCartNextByPostMethod());
        // From here on every request is non-first, except retries of the first query.
        mFirstQuery = false;
        return true;
    }

    /**
     * 是否是第一次查询购物车请求。
     *
     * @return 尚未发出过查询时为 true
     */
    public boolean isFirstQuery() {
        return mFirstQuery;
    }

    public boolean isBackFromCache() {
        return mIsBackFromCache;
    }

    /**
     * Forwards each call to the wrapped view when it is non-null and records whether loading or
     * the error view is showing; the flags change even when there is no wrapped view.
     */
    private static final class StatefulCartView implements ICartView {
        private ICartView mCartView;
        private boolean mIsLoadingShowing = false;
        private boolean mIsErrorViewShowing = false;

        public StatefulCartView(ICartView cartView) {
            mCartView = cartView;
        }

        @Override
        public void showLoading(LoadStyle style) {
            CartLogProfiler.e(TAG, "showLoading");
            if (mCartView != null) {
                mCartView.showLoading(style);
            }

            mIsLoadingShowing = true;
        }

        @Override
        public void dismissLoading(LoadStyle loadStyle, boolean success) {
            CartLogProfiler.e(TAG, "dismissLoading");
            if (mCartView != null) {
                mCartView.dismissLoading(loadStyle, success);
            }

            mIsLoadingShowing = false;
        }

        @Override
        public void showErrorView(MtopResponse mtopResponse) {
            CartLogProfiler.e(TAG, "showErrorView");
            if (mCartView != null) {
                mCartView.showErrorView(mtopResponse);
            }

            mIsErrorViewShowing = true;
        }

        @Override
        public void dismissErrorView() {
            CartLogProfiler.e(TAG, "dismissErrorView");
            if (mCartView != null) {
                mCartView.dismissErrorView();
            }

            mIsErrorViewShowing = false;
        }
    }

    /**
     * Callback for one query request. Its page and first-query flags are fixed at creation, so
     * chained or retried requests keep their own state; mCacheHit records whether this request
     * already got a cached answer.
     */
    private class QueryCartListener extends TradeQueryBagListListener {

        private boolean      mIsFirstPage = false;
        private boolean      mIsFirstQuery;
        /**
         * Set by onCachedExt; finishQuery then skips the loading-state changes for the later
         * network success, and showLoadErrorWhenNecessary does not replace the cached data with
         * the error view.
         */
        private boolean      mCacheHit;

        private QueryCartListener(CartFrom cartFrom, boolean isFirstPage, boolean isFirstQuery) {
            super(cartFrom);
            mIsFirstPage = isFirstPage;
            mIsFirstQuery = isFirstQuery;
        }

        @Override
        public void refreshFooterComponentInfo() {
            CartLogProfiler.e(TAG, "refreshFooterComponentInfo");
            if (mVenusManager.support()) { // 将可勾选的商品改为勾选，即全选
                ComponentBizUtil.refreshAllComponentChangeToCheckedStatus(cartFrom);
            } else if (mEngine.comesFromTSM()) {
                ComponentBizUtil.refreshAllComponentChangeToCheckedStatus(cartFrom);
                ComponentBizUtil.refreshRealQuantityWeightAndSubmitComponentInfo(cartFrom);
                ComponentBizUtil.refreshRealPayComponentInfo(cartFrom);
            } else {
                super.refreshFooterComponentInfo();
            }
        }

        /**
         * Order matters: tracking, then finishQuery clears loading and rebuilds, then the next
         * page may be chained, then the Venus all-checked check, then the end-of-query tracking. A
         * chained page goes straight to queryCartInner, so it passes neither shouldContinue nor
         * showLoading.
         */
        @Override
        public void onSuccessExt(int requestType, MtopResponse response, BaseOutDo pojo, Object context,
                                 DataProcessResult dataProcessResult) {
            mQuerySuccess = true;
            if (UserTrackManager.getNetTrackListener(mEngine) != null) {
                UserTrackManager.getNetTrackListener(mEngine).queryCartSuccess(false);
            }

            AbsPerformanceTrackListener trackListener = UserTrackManager.getPerformTrackListener(mEngine);
            if (response != null && trackListener != null) {
                trackListener.watchMtopNetWork(response, mIsFirstQuery);
                trackListener.cartdataCB(dataProcessResult, mIsFirstQuery);
            }

            finishQuery(false);

            if(needLoadNextPage()) {
                queryCartInner(false);
            }

            if (mVenusManager.support()) {
                List<ItemComponent> checkedComponents = mCartEngineForMtop.getAllCheckedValidItemComponents();
                List<ItemComponent> allComponents = mCartEngineForMtop.getAllValidItemComponents();
                // Null lists count as zero, and an empty cart never fires the event. Example: 3
                // checked of 3 valid posts EVENT_BIZ_CHECK with the checked list; 2 of 3 or 0 of 0
                // posts nothing.
                int checkedComponentsCount = checkedComponents == null ? 0 : checkedComponents.size();
                int allComponentsCount = allComponents == null ? 0 : allComponents.size();
                if (checkedComponentsCount == allComponentsCount && checkedComponentsCount != 0) {
                    // 有效商品已全部勾选时刷新结算信息并通知勾选事件
                    ComponentBizUtil.refreshRealQuantityWeightAndSubmitComponentInfo(cartFrom);
                    mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_CHECK, mEngine)
                                                            .putParam(checkedComponents)
                                                            .build());

                }
            }

            if (trackListener != null) {
                if (mIsFirstQuery) {
                    trackListener.cartFirstQueryEnd();
                }
                trackListener.cartdoNotForceQueryEnd(mIsFirstQuery);
            }
        }

        /**
         * 第一页且首次加载时用内加载
         *
         * @return 区分首次和第一页
         */
        private LoadStyle style() {
            // Mirrors the choice made in queryCart so dismissLoading targets the indicator that
            // was shown; mIsFirstQuery here is the value captured at request time, not the
            // module's current flag.
            LoadStyle loadStyle = LoadStyle.LIST_FOOTER;
            if (mIsFirstPage) {
                if (mIsFirstQuery) {
                    loadStyle = LoadStyle.EMBEDDED;
                } else {
                    loadStyle = LoadStyle.LIST_HEADER;
                }
            }
            return loadStyle;
        }

        /**
         * @return 是否需要继续加载下一页
         */
        private boolean needLoadNextPage() {
            // Example: 8 valid and pre-hot goods, not TSM, preload open: after the page-1 response
            // the second page is loaded, after the page-2 response loading stops. With 5 goods or
            // fewer, or from TSM, pages keep chaining until the engine reports the end page.
            boolean shouldLoad = true;
            if (mCartEngineForMtop.isEndPage()) {
                shouldLoad = false;
            } else if (mSessionState.validAndPreHotGoodsCount() > 5 && !mEngine.comesFromTSM()) {
                // 非 TSM 且商品数超过 5 时，只在开启预加载的第一页请求后加载
                shouldLoad = loadSecondPage();
            }
            return shouldLoad;
        }

        private boolean loadSecondPage() {
            return mCartEngineForMtop.isPreLoadOpen() && mIsFirstPage;
        }

        @Override
        public void onSuccessBefore(int requestType, MtopResponse response, BaseOutDo pojo, Object context) {

        }

        @Override
        public void onCachedBefore(MtopCacheEvent cacheEvent, BaseOutDo pojo, Object context) {

        }

        /**
         * mCacheHit is set before finishQuery so that the later network success for this request
         * skips the loading-state changes already made here.
         */
        @Override
        public void onCachedExt(MtopCacheEvent event, BaseOutDo pojo, Object context,
                                DataProcessResult dataProcessResult) {
            CartLogProfiler.e(TAG, "onCachedExt");
            mCacheHit = true;
            finishQuery(true);

            if (UserTrackManager.getNetTrackListener(mEngine) != null) {
                UserTrackManager.getNetTrackListener(mEngine).queryCartSuccess(true);
            }

            AbsPerformanceTrackListener trackListener = UserTrackManager.getPerformTrackListener(mEngine);
            if (trackListener != null) {
                trackListener.cartdataCB(dataProcessResult, mIsFirstQuery);
                if(event != null) {
                    MtopResponse response = event.getMtopResponse();
                    trackListener.watchMtopNetWork(response, mIsFirstQuery);
                }
                if (mIsFirstQuery) {
                    trackListener.cartFirstQueryEnd();
                    mIsBackFromCache = true;
                }
                trackListener.cartdoNotForceQueryEnd(mIsFirstQuery);
            }
        }

        /**
         * A response with ret code ANDROID_SYS_LOGIN_CANCEL skips everything below: no tracking,
         * no error event, no handleError. A null response still posts the error event and reaches
         * handleError; only the tracking calls need a response.
         */
        @Override
        public void onSystemErrorExt(int requestType, MtopResponse response, Object requestContext, CartMessage cartMessage) {
            mQuerySuccess = false;
            if (response == null || !"ANDROID_SYS_LOGIN_CANCEL".equals(response.getRetCode())) {
                if (response != null) {
                    if (UserTrackManager.getPerformTrackListener(mEngine) != null) {
                        UserTrackManager.getPerformTrackListener(mEngine)
                                .watchMtopNetWork(response, mIsFirstQuery);
                    }

                    if (UserTrackManager.getNetTrackListener(mEngine) != null) {
                        UserTrackManager.getNetTrackListener(mEngine).queryCartError(response.getRetCode(), response.getRetMsg());
                    }
                }
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_QUERYCART_REQUEST_FINISH_ERROR,
                        mEngine).build());
                handleError(response, cartMessage);
            }
        }

        @Override
        public void onErrorExt(int requestType, MtopResponse response, Object requestContext, CartMessage cartMessage) {
            onSystemErrorExt(requestType, response, requestContext, cartMessage);
        }

        /**
         * 查询购物车成功或命中缓存后都需要调用
         *
         * @param fromCache 是否来自缓存
         */
        private void finishQuery(boolean fromCache) {

            // 是否需要调整状态
            boolean adjust = !(!fromCache && mCacheHit);

            // adjust is false only for a network success after this request already got a cached
            // answer. Example: cached then network result: the cache call clears the page flag and
            // dismisses loading; the network call only dismisses the error view, rebuilds and
            // posts the event.
            if (adjust) {
                if (mIsFirstPage) {
                    mStatus.mIsHeaderLoading = false;
                } else {
                    mStatus.mIsFooterLoading = false;
                }
                mCartView.dismissLoading(style(), true);
            }
            // Error View可能会被onSystemErrorExt 显示
            mCartView.dismissErrorView();
            mEngine.rebuild(!mIsFirstPage);

            // Posted for both cached and network results, so one request can produce two success
            // events; fromCache is the param and isFirstPage an extra.
            mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_QUERYCART_REQUEST_FINISH_SUCCESS, mEngine)
                                                    .putParam(fromCache)
                                                    .putExtraByKeyValue("isFirstPage", mIsFirstPage)
                                                    .build());
        }

        /**
         * Ends performance tracking and clears the loading flag for this page, then retries only
         * for TSM carts not yet at the end page. Example: with a budget of five, failures one to
         * five each schedule a retry and count down to zero, and the sixth failure shows the
         * error.
         */
        private void handleError(MtopResponse response, CartMessage cartMessage) {
            AbsPerformanceTrackListener trackListener = UserTrackManager.getPerformTrackListener(mEngine);
            if (trackListener != null) {
                if (mIsFirstQuery) {
                    trackListener.cartFirstQueryEnd();
                }
                trackListener.cartdoNotForceQueryEnd(mIsFirstQuery);
            }

            if (mIsFirstPage) {
                mStatus.mIsHeaderLoading = false;
            } else {
                mStatus.mIsFooterLoading = false;
            }

            if (!mCartEngineForMtop.isEndPage() && mEngine.comesFromTSM()) {
                if (mRetryTimes > 0) {
                    mRetryTimes--;
                    // The no-argument Handler binds to the calling thread's Looper, so the retry
                    // runs on that thread after 100 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A retry of the first query still counts as the first query.
                            mFirstQuery = mFirstQuery || mIsFirstQuery;
                            queryCartInner(mIsFirstPage);
                        }
                    }, 100);
                } else {
                    showLoadErrorWhenNecessary(response, cartMessage);
                }
            } else {
                showLoadErrorWhenNecessary(response, cartMessage);
            }
        }

        /**
         * Dismisses loading as failed. The error view appears only for a first-page request with
         * no cached answer. A toast appears only after the first query; the server message
         * replaces the generic network text when the response is null or not a network error and
         * the message is non-empty.
         */
        private void showLoadErrorWhenNecessary(MtopResponse response, CartMessage message) {
            mCartView.dismissLoading(style(), false);
            if (mIsFirstPage && !mCacheHit) {
                mEngine.rebuild(false);
                mCartView.showErrorView(response);
            }

            if (!mIsFirstQuery) {
                // 非第一次时，错误提示
                String tips = mEngine.getContext().getString(R.string.ack_msg_network_error);
                if(response == null || !response.isNetworkError()){
                    if(message != null && !TextUtils.isEmpty(message.getErrorMessage())){
                        tips = message.getErrorMessage();
                    }
                }
                ACKWidgetFactory.showToast(mEngine.getContext(), tips, Toast.LENGTH_SHORT);
            }
        }
    }

}
