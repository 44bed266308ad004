/*
 * Hosts a cross-shop cart list: it builds a cart engine with custom view-holder mappings and
 * trackers, binds it to an action-bar header, a RecyclerView and a bottom footer, then queries the
 * first page. The engine reports back through mCartView (loading, refresh and error UI) and
 * through event-center subscribers that set the title and append a recommendation row once the
 * last page is built. Pull-down re-queries page one and pull-up loads the next page until the
 * engine reports the end. A local "cartRefreshData" broadcast slides a tips banner in from the
 * top, at once if the list is at the top, or later when a scroll brings it back there. SKU
 * navigation is handled here only between onResume and onPause.
 */
package com.taobao.android.trade.cart.crossshop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.Configuration;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.ICartView;
import com.alibaba.android.cart.kit.core.LoadStyle;
import com.alibaba.android.cart.kit.core.container.ContainerRecyclerAdapterWrapper;
import com.alibaba.android.cart.kit.core.container.ContainerRecyclerViewCartEngine;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.model.ActionBarComponent;
import com.alibaba.android.cart.kit.model.BottomChargeComponent;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.protocol.navi.IACKNavigator;
import com.alibaba.android.cart.kit.track.UserTrackListener;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.track.listener.AbsPageTrackListener;
import com.taobao.android.trade.cart.CartInitializer;
import com.taobao.android.trade.cart.crossshop.component.CrossShopRecommendComponent;
import com.taobao.android.trade.cart.crossshop.event.ShowCrossShopPromotionSubscriber;
import com.taobao.android.trade.cart.crossshop.holder.CrossShopRecommendViewHolder;
import com.taobao.android.trade.cart.holder.TaobaoBottomViewChargeViewHolder;
import com.taobao.android.trade.cart.preparator.CartComposerPreparator;
import com.taobao.android.trade.cart.preparator.CartExtractor;
import com.taobao.android.trade.cart.provider.NavigatorProvider;
import com.taobao.android.trade.cart.sku.CartSkuDisplay;
import com.taobao.android.trade.cart.track.TaobaoNetTrack;
import com.taobao.android.trade.cart.track.TaobaoPageTracker;
import com.taobao.android.trade.cart.track.TaobaoPerformanceTracker;
import com.taobao.android.trade.cart.util.CartUtils;
import com.taobao.android.trade.cart.widget.CompatScrollRecycleView;
import com.taobao.android.trade.event.EventResult;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.tao.util.StringUtil;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.co.biz.AllItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartStructure;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;
import com.ut.mini.UTAnalytics;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 跨店凑单购物车
 */

public class CrossShopActivity extends CustomBaseActivity {

    static {
        // Runs once when the class is loaded, so before any instance reaches onCreate.
        CartInitializer.init();
    }

    /**
     * Log tag passed to every CartLogProfiler call in this class.
     */
    public static final String TAG = "CrossShopActivity";

    /**
     * Created in initView and shared with mCartView, whose updateRefreshState turns load-more on
     * or off after each load.
     */
    private DragToRefreshFeature mRefreshFeature;
    /**
     * Created in initAliCartEngine and set to null in onDestroy; every lifecycle callback is
     * forwarded to it.
     */
    private AbsCartEngine<ContainerRecyclerAdapterWrapper, ICartAdapterView<ContainerRecyclerAdapterWrapper>> mAliCartEngine;
    /**
     * Created lazily on the first showErrorView and added to mLayoutRoot, then reused.
     */
    private TBErrorView errorView;// 错误界面
    private ViewGroup mLayoutRoot;
    private CompatScrollRecycleView mRecycleView;
    /**
     * Null until showTopTips first inflates the ViewStub; afterwards it holds the inflated banner.
     */
    private ViewGroup mTopTips;
    /**
     * Set when a refresh broadcast arrives while the list is scrolled away from the top; the
     * scroll listener shows the banner and showTopTips clears the flag.
     */
    private boolean needShowTopTips = false;
    /**
     * Built on the first PROGRESS-style load and reused for later ones.
     */
    private ProgressDialog progressDialog;
    /**
     * Created on the first SKU request and reused; onKeyDown offers key events to it before the
     * engine.
     */
    private CartSkuDisplay skuDisplayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CartLogProfiler.e(TAG, "onCreate");
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ack_global_background)));
        setContentView(R.layout.cart_cross_shop_cart);
        // Order matters: registerListBuildEvent uses mAliCartEngine, so it must come after
        // initAliCartEngine, and the engine's onCreate and bindView come before queryCart so
        // results have views to fill.
        initView();
        initAliCartEngine();
        registerListBuildEvent();

        mAliCartEngine.onCreate(savedInstanceState);
        ViewGroup header = (ViewGroup) findViewById(R.id.fl_action_bar);
        header.setFocusable(true);
        header.setFocusableInTouchMode(true);
        header.requestFocus();
        ViewGroup footer = (ViewGroup) findViewById(R.id.layout_cart_bottom_view);
        if (header != null && footer != null) {
            // Binds the header, the RecyclerView (through mAdapterView) and the footer; the engine
            // sets its adapter through mAdapterView.setAdapter.
            mAliCartEngine.bindView(header, mAdapterView, footer);
        }
        // true asks for the first page; the same call is used by pull-to-refresh and the error
        // retry, while false loads the next page.
        mAliCartEngine.queryCart(true);
        // Registered after the first query; onDestroy unregisters it.
        registerReceiver();
    }

    private void initView() {
        CartLogProfiler.e(TAG, "initView");
        mLayoutRoot = (ViewGroup) findViewById(R.id.layout_root);
        mRecycleView = (CompatScrollRecycleView) findViewById(R.id.listview_cart);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));

        // 为 RecyclerView 加入上拉、下拉刷新的功能
        mRefreshFeature = new DragToRefreshFeature(this, 1);
        // Both directions are on at start; updateRefreshState later switches the negative
        // (load-more) side off once the last page is reached.
        mRefreshFeature.enablePositiveDrag(true);
        mRefreshFeature.enableNegativeDrag(true);
        mRefreshFeature.setNegativeDragAuto(true);
        mRefreshFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
            @Override
            public void onDragPositive() { // refresh
                CartLogProfiler.e(TAG, "DragToRefreshListener", "onDragPositive");
                // Pull-down discards paging and asks for page one again.
                mAliCartEngine.queryCart(true);
            }

            @Override
            public void onDragNegative() { // loadmore
                CartLogProfiler.e(TAG, "DragToRefreshListener", "onDragNegative");
                // Skips the request when the engine already has the last page, so a drag at the
                // bottom does nothing.
                if (!(mAliCartEngine.hasReachedEndPage())) {
                    mAliCartEngine.queryCart(false);
                }
            }
        });
        mRecycleView.addFeature(mRefreshFeature);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The list counts as at the top when the first child's top is at least -1 (one
                // pixel of tolerance) and the first visible position is no later than the header
                // count; for example top -1, position 0 and no headers shows the pending banner.
                if (mRecycleView.getChildAt(0) != null && mRecycleView.getChildAt(0).getTop() >= -1 && ((LinearLayoutManager) mRecycleView.getLayoutManager()).findFirstVisibleItemPosition() <= mRecycleView.getHeaderViewsCount()
                        && needShowTopTips) {
                    showTopTips();
                }
            }
        });
    }

    /**
     * Collects everything the engine needs into one Configuration; the engine is built last, from
     * the finished configuration.
     */
    private void initAliCartEngine() {
        CartLogProfiler.e(TAG, "initAliCartEngine");
        // mCartView is passed here, so the engine drives the loading, refresh and error UI through
        // it.
        Configuration configuration = new Configuration(this, mCartView);
        // Drops the view-holder mapping for ActionBarComponent in this list.
        configuration.removeViewHolderIndex(ActionBarComponent.class);
        // Maps the recommendation component that loadRecommend appends at the end of the list.
        configuration.addViewHolderIndex(CrossShopRecommendComponent.class, CrossShopRecommendViewHolder.FACTORY);
        // BottomChargeComponent keeps its model class but is rendered with the Taobao footer
        // holder.
        configuration.replaceViewHolderIndex(BottomChargeComponent.class, BottomChargeComponent.class, TaobaoBottomViewChargeViewHolder.FACTORY);
        configuration.setCartExtractor(new CartExtractor());
        configuration.setComposerPreparator(new CartComposerPreparator());
        // One CartFrom, read from the launching intent, is shared by the page, network and
        // performance trackers.
        CartFrom cartFrom = CartUtils.getCartFrom(getIntent());
        configuration.setUserTrackListener(new UserTrackListener().setPageTrackListener(new TaobaoPageTracker(cartFrom)).setNetTrackListener(new TaobaoNetTrack(cartFrom))
                .setPerformanceTrackListener(new TaobaoPerformanceTracker(cartFrom)));
        // Cross-shop promotion list events are handled by a dedicated subscriber.
        configuration.addSubscriber(EventDefs.EVENT_BIZ_CROSS_SHOP_PROMOTION_LIST, new ShowCrossShopPromotionSubscriber());
        mAliCartEngine = new ContainerRecyclerViewCartEngine(configuration);
    }

    /**
     * Bridges the engine to the RecyclerView; get() is also used by mCartView to hide or show the
     * list.
     */
    private ICartAdapterView<ContainerRecyclerAdapterWrapper> mAdapterView = new ICartAdapterView<ContainerRecyclerAdapterWrapper>() {
        @Override
        public void setAdapter(ContainerRecyclerAdapterWrapper listCartAdapter) {
            mRecycleView.setAdapter(listCartAdapter);
        }

        @Override
        public View get() {
            return mRecycleView;
        }
    };

    private void registerListBuildEvent() {
        CartLogProfiler.e(TAG, "registerListBuildEvent");
        // 标题栏构建完毕事件
        mAliCartEngine.getEventCenter().register(EventDefs.EVENT_ON_BUILD_ACTIONBAR, new AbsCartSubscriber() {
            @Override
            protected EventResult onHandleEvent(CartEvent cartEvent) {
                CartLogProfiler.e(TAG, "onHandleEvent", String.valueOf(EventDefs.EVENT_ON_BUILD_ACTIONBAR));
                if (mAliCartEngine.getCartFrom().isCrossCartFrom()) {
                    CrossShopActivity.this.setTitle(getActionBarTitle());
                }
                return EventResult.SUCCESS;
            }
        });
        // 购物车列表构建完毕事件
        mAliCartEngine.getEventCenter().register(EventDefs.EVENT_ON_BUILD_BODY, new AbsCartSubscriber() {
            @Override
            protected EventResult onHandleEvent(CartEvent event) {
                CartLogProfiler.e(TAG, "onHandleEvent", String.valueOf(EventDefs.EVENT_ON_BUILD_BODY));
                loadRecommend();
                return EventResult.SUCCESS;
            }
        });
    }

    /**
     * Starts from a fixed default and replaces it with the title of the first header component
     * tagged ALL_ITEM; for headers [A, allItem titled "T"] it returns "T". With no structure, no
     * headers or no match, the default is kept.
     */
    private String getActionBarTitle() {
        String title = "跨店优惠";

        CartStructure cartStructure = CartEngineForMtop.getInstance(mAliCartEngine.getCartFrom()).getCartStructureData();
        if (cartStructure != null) {
            AllItemComponent allItemComponent = null;
            List<Component> headers = cartStructure.getHeader();
            if (headers != null && headers.size() > 0) {
                for (Component c : headers) {
                    if (ComponentTag.getComponentTagByDesc(c.getTag()) == ComponentTag.ALL_ITEM) {
                        allItemComponent = (AllItemComponent) c;
                        break;
                    }
                }
            }
            if (allItemComponent != null) {
                title = allItemComponent.getTitle();
            }
        }
        return title;
    }

    /**
     * Receives SKU page navigation requests, reads four string extras from the bundle and opens
     * the SKU panel with them.
     */
    private NavigatorProvider.NavigatorProcessor processor = new NavigatorProvider.NavigatorProcessor() {
        @Override
        public void onProcess(Context fromContext, int page, @Nullable Bundle bundle) {
            String itemId = bundle.getString("ItemId");
            String skuId = bundle.getString("SkuId");
            String areaId = bundle.getString("AreaId");
            // Parsed later by Boolean.valueOf, so only "true" in any letter case gives true; null
            // or any other text gives false.
            String tmallMarketAddCart = bundle.getString("TmallMarketAddCart");
            showItemSku(itemId, skuId, areaId, tmallMarketAddCart);
        }
    };

    /**
     * Called from onResume and paired with unregisterNavPageProcessor in onPause, so this activity
     * handles SKU navigation only while resumed; nothing happens unless the global navigator is a
     * NavigatorProvider.
     */
    private void registerNavPageProcessor() {
        if (ACKNavigator.sNavigator instanceof NavigatorProvider) {
            NavigatorProvider navigatorProvider = (NavigatorProvider) ACKNavigator.sNavigator;
            navigatorProvider.registerNavigatorProcessor(IACKNavigator.Page.SKU, processor);
        }
    }

    private void unregisterNavPageProcessor() {
        if (ACKNavigator.sNavigator instanceof NavigatorProvider) {
            NavigatorProvider navigatorProvider = (NavigatorProvider) ACKNavigator.sNavigator;
            navigatorProvider.unregisterNavigatorProcessor(IACKNavigator.Page.SKU, processor);
        }
    }

    /**
     * One CartSkuDisplay is reused; each call overwrites item, SKU, area and add-cart flag before
     * show.
     */
    private void showItemSku(String itemId, String skuId, String areaId, String tmallMarketAddCart) {
        CartLogProfiler.e(TAG, "showItemSku", itemId, skuId);
        if (skuDisplayer == null) {
            skuDisplayer = new CartSkuDisplay(this, mAliCartEngine);
        }
        skuDisplayer.setItemId(itemId);
        skuDisplayer.setSkuId(skuId);
        skuDisplayer.setAreaId(areaId);
        skuDisplayer.setTmallMarketAddCart(Boolean.valueOf(tmallMarketAddCart));
        skuDisplayer.show();
    }

    /**
     * Adds a recommendation row only after the last page has loaded and only if the engine's
     * control parameters carry a non-empty "cspItemRecommendUrl".
     */
    private void loadRecommend() {
        CartLogProfiler.e(TAG, "loadRecommend");
        // Same instance lookup as getActionBarTitle, keyed by the engine's CartFrom.
        CartEngineForMtop mCartEngine = CartEngineForMtop.getInstance(mAliCartEngine.getCartFrom());
        if (mCartEngine.isEndPage()) {
            String recommendUrl = "";
            // Any Throwable while reading the parameters is logged and leaves the URL empty, which
            // skips the row.
            try {
                if (mCartEngine.getContext().getControlParas().get("cspItemRecommendUrl") != null) {
                    recommendUrl = mCartEngine.getContext().getControlParas().getString("cspItemRecommendUrl");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (!StringUtil.isEmpty(recommendUrl)) {
                CrossShopRecommendComponent component = new CrossShopRecommendComponent(mAliCartEngine.getCartFrom());
                component.setWeexUrl(recommendUrl);
                ContainerRecyclerAdapterWrapper adapter = mAliCartEngine.getAdapter();
                boolean hasRecommend = false;
                List<Component> componentList = adapter.getData();
                if (componentList != null) {
                    // Scans the current rows so a row is added at most once, even though this runs
                    // after every body build.
                    for (Component c : componentList) {
                        if (c instanceof CrossShopRecommendComponent) {
                            hasRecommend = true;
                            break;
                        }
                    }
                    if (!hasRecommend) {
                        // Adds to the list returned by getData, then redraws the whole list; if
                        // getData returns null nothing is added.
                        componentList.add(component);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Callbacks the engine uses to show and hide loading and error states.
     */
    private ICartView mCartView = new ICartView() {

        @Override
        public void showLoading(LoadStyle loadStyle) {
            CartLogProfiler.e(TAG, "showLoading");
            // Only PROGRESS style opens a dialog; other styles show nothing here.
            if (loadStyle == LoadStyle.PROGRESS) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(CrossShopActivity.this);
                    progressDialog.setTitle(R.string.cart_progress_title);
                    progressDialog.setMessage(getString(R.string.cart_progress_tip));
                    progressDialog.setCancelable(true);
                }
                progressDialog.show();
            }
        }

        @Override
        public void dismissLoading(LoadStyle loadStyle, boolean success) {
            CartLogProfiler.e(TAG, "dismissLoading");
            // Header, footer and embedded loads all end the drag animation and recompute
            // load-more; PROGRESS only closes the dialog.
            if (loadStyle == LoadStyle.LIST_HEADER) {
                mRefreshFeature.onDragRefreshComplete();
                updateRefreshState();
            } else if (LoadStyle.EMBEDDED == loadStyle || LoadStyle.LIST_FOOTER == loadStyle) {
                mRefreshFeature.onDragRefreshComplete();
                updateRefreshState();
            } else if (loadStyle == LoadStyle.PROGRESS) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

        // Makes the list visible again, since showErrorView hides it, and allows load-more only
        // while more pages remain.
        private void updateRefreshState() {
            mAdapterView.get().setVisibility(View.VISIBLE);
            if (!mAliCartEngine.hasReachedEndPage()) {
                mRefreshFeature.enableNegativeDrag(true);
                mRefreshFeature.setNegativeDragAuto(true);
            } else {
                mRefreshFeature.enableNegativeDrag(false);
                mRefreshFeature.setNegativeDragAuto(false);
            }
        }

        @Override
        public void showErrorView(MtopResponse response) {
            CartLogProfiler.e(TAG, "showErrorView");
            // INVISIBLE hides the list but keeps its layout space while the error view covers the
            // root.
            mAdapterView.get().setVisibility(View.INVISIBLE);
            if (errorView == null) {
                errorView = new TBErrorView(CrossShopActivity.this);
                ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mLayoutRoot.addView(errorView, lp);
            }
            // The retry listener is set again on each error; it reloads page one and checks the
            // engine, which is null after onDestroy.
            errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAliCartEngine != null) {
                        mAliCartEngine.queryCart(true);
                    }
                }
            });
            // The displayed error is built from the response, mapping, return code and message of
            // the failed call.
            errorView.setError(com.taobao.uikit.extend.component.error.Error.Factory.fromMtopResponse(response.getResponseCode(), response.getMappingCode(), response.getRetCode(), response.getRetMsg()));
            errorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void dismissErrorView() {
            CartLogProfiler.e(TAG, "dismissErrorView");
            if (errorView != null) {
                // GONE rather than INVISIBLE, so the error view takes no layout space.
                errorView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Returns the engine's page-track listener only when it is a TaobaoPageTracker, else null.
     */
    private TaobaoPageTracker getTaobaoPageTracker() {
        AbsPageTrackListener listener = UserTrackManager.getPageTrackListener(mAliCartEngine);
        return (listener != null && listener instanceof TaobaoPageTracker) ? (TaobaoPageTracker) listener : null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        CartLogProfiler.e(TAG, "onStart");
        mAliCartEngine.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CartLogProfiler.e(TAG, "onResume");
        mAliCartEngine.onResume();
        registerNavPageProcessor();
        if (getTaobaoPageTracker() != null) {
            // Updates the analytics page name on every resume with the tracker's current page
            // name.
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, getTaobaoPageTracker().getCurrentEventTrackPageName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CartLogProfiler.e(TAG, "onPause");
        mAliCartEngine.onPause();
        // Paired with registerNavPageProcessor in onResume.
        unregisterNavPageProcessor();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CartLogProfiler.e(TAG, "onStop");
        mAliCartEngine.onStop();
    }

    @Override
    protected void onDestroy() {
        // The receiver goes first, so a late refresh broadcast cannot reach an activity whose
        // engine is gone.
        unregisterReceiver();
        CartLogProfiler.e(TAG, "onDestroy");
        if (mAliCartEngine != null) {
            mAliCartEngine.onDestroy();
            // Nulling the engine lets retry clicks and key events see it as gone.
            mAliCartEngine = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CartLogProfiler.e(TAG, "onKeyDown", String.valueOf(keyCode));
        // The SKU panel gets the key first, then the engine; if either consumes it, the activity's
        // default handling is skipped.
        if ((skuDisplayer != null && skuDisplayer.onKeyDown(keyCode, event)) || (mAliCartEngine != null && mAliCartEngine.onKeyDown(keyCode, event))) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CartLogProfiler.e(TAG, "onActivityResult:", String.valueOf(requestCode));
        // Results are forwarded after the superclass has handled them.
        mAliCartEngine.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    /**
     * One animator is shared by show and hide; clearAnimator cancels a running one before a new
     * one replaces it.
     */
    ValueAnimator topTipsAnimator;

    /**
     * Ignored while the banner is visible; otherwise it is shown now if the list cannot scroll
     * further up, or deferred until the scroll listener sees the top.
     */
    private void setNeedShowTopTips() {
        if (mTopTips == null || mTopTips.getVisibility() != View.VISIBLE) {
            if (!ViewCompat.canScrollVertically(mRecycleView, -1)) {
                showTopTips();
            } else {
                needShowTopTips = true;
            }
        }
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Listens on the app-local broadcast channel only, for the "cartRefreshData" action.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cartRefreshData");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            CartLogProfiler.e(TAG, "BroadcastReceiver", action);
            // The action is checked again here, so other intents delivered to this receiver are
            // ignored.
            if (!TextUtils.isEmpty(action) && action.equals("cartRefreshData")) {
                setNeedShowTopTips();
            }
        }
    };

    /**
     * Clears the pending flag, inflates the stub on first use, places the banner one height above
     * its slot and slides it down over 800 ms, then schedules a hide after 2000 ms.
     */
    private void showTopTips() {
        CartLogProfiler.e(TAG, "showTopTips");
        needShowTopTips = false;
        if (mTopTips == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.layout_cross_store_top_tips);
            mTopTips = (ViewGroup) viewStub.inflate();
        }
        if (mTopTips != null) {
            // Measured with UNSPECIFIED specs so its height is known before layout and the banner
            // can start fully hidden above its slot.
            mTopTips.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mTopTips.setTranslationY(-mTopTips.getMeasuredHeight());
            mTopTips.setVisibility(View.VISIBLE);

            clearAnimator();
            topTipsAnimator = ValueAnimator.ofFloat(0, 1);
            topTipsAnimator.setTarget(mTopTips);
            topTipsAnimator.setDuration(800);
            topTipsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mTopTips != null && mTopTips.getHeight() != 0) {
                        // Translation is value*h - h; with h = 60, value 0 gives -60, 0.5 gives
                        // -30 and 1 gives 0. Frames are skipped while the laid-out height is still
                        // 0.
                        mTopTips.setTranslationY((float) animation.getAnimatedValue() * mTopTips.getHeight() - mTopTips.getHeight());
                    }
                }
            });
            topTipsAnimator.start();

            mTopTips.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hides only if the banner's window is still visible when the delay runs out.
                    if (mTopTips != null && mTopTips.getWindowVisibility() == View.VISIBLE) {
                        hideTopTips();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Cancels only a running animator, but always drops the reference.
     */
    private void clearAnimator() {
        if (topTipsAnimator != null && topTipsAnimator.isRunning()) {
            topTipsAnimator.cancel();
        }
        topTipsAnimator = null;
    }

    /**
     * Reverses the show animation from 1 to 0 over 800 ms, sliding the banner back up, then sets
     * it GONE so setNeedShowTopTips can show it again.
     */
    private void hideTopTips() {
        if (mTopTips != null) {
            clearAnimator();
            topTipsAnimator = ValueAnimator.ofFloat(1, 0);
            topTipsAnimator.setTarget(mTopTips);
            topTipsAnimator.setDuration(800);
            topTipsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mTopTips != null) {
                        // Same formula as the show path; value 0 puts the banner one full height
                        // above its slot.
                        mTopTips.setTranslationY((float) animation.getAnimatedValue() * mTopTips.getHeight() - mTopTips.getHeight());
                    }
                }
            });

            topTipsAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mTopTips != null) {
                        // Ends in GONE, so the banner no longer counts as visible for
                        // setNeedShowTopTips.
                        mTopTips.setVisibility(View.GONE);
                    }
                }
            });
            topTipsAnimator.start();
        }
    }
}
