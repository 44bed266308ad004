/*
 * Hosts the shopping cart screen. It builds a cart engine around a two-column staggered
 * RecyclerView with header and footer containers, and turns the engine's callbacks into loading,
 * error, pull-to-refresh and load-more UI. The engine is created in onCreateView, and resetCart
 * tears it down and rebuilds it when a new intent or a changed cart source arrives; listeners, the
 * JS bridge and the tips manager are registered and released around it in a matching order. Local
 * broadcasts, login, config checks and activity results mostly just set the mRefresh or
 * mTaobaoCart flags, and refreshData consumes those flags on the next onResume. Engine events also
 * drive a coupon web container, cart-clean layers, a shake trigger and a floating button.
 */
package com.taobao.android.trade.cart;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.Configuration;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.ICartView;
import com.alibaba.android.cart.kit.core.LoadStyle;
import com.alibaba.android.cart.kit.core.RequestCode;
import com.alibaba.android.cart.kit.core.container.ContainerRecyclerAdapterWrapper;
import com.alibaba.android.cart.kit.core.container.ContainerRecyclerViewCartEngine;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.event.bean.OnActivityResultBean;
import com.alibaba.android.cart.kit.model.ActionBarComponent;
import com.alibaba.android.cart.kit.model.BottomChargeComponent;
import com.alibaba.android.cart.kit.model.EditableGoodsComponent;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.protocol.navi.IACKNavigator;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackListener;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.track.listener.AbsPageTrackListener;
import com.alibaba.android.cart.kit.utils.ViewMetrics;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.base.Versions;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.shake.api.ShakeSensor;
import com.taobao.android.trade.cart.clean.CartClean;
import com.taobao.android.trade.cart.clean.CartCleanManager;
import com.taobao.android.trade.cart.clean.CartCleanOrangeController;
import com.taobao.android.trade.cart.clean.usertrack.UserTrackerHelper;
import com.taobao.android.trade.cart.event.CartSimilarSubscriber;
import com.taobao.android.trade.cart.holder.HTaobaoGoodsViewHolder;
import com.taobao.android.trade.cart.holder.HeaderBarViewholder;
import com.taobao.android.trade.cart.holder.TaobaoActionBarViewHolder;
import com.taobao.android.trade.cart.holder.TaobaoBottomViewChargeViewHolder;
import com.taobao.android.trade.cart.model.HeaderBarComponent;
import com.taobao.android.trade.cart.preparator.CartComposerPreparator;
import com.taobao.android.trade.cart.preparator.CartExtractor;
import com.taobao.android.trade.cart.provider.NavigatorProvider;
import com.taobao.android.trade.cart.recommend.extend.GuessTipsManager;
import com.taobao.android.trade.cart.sku.CartSkuDisplay;
import com.taobao.android.trade.cart.track.TaobaoNetTrack;
import com.taobao.android.trade.cart.track.TaobaoPageTracker;
import com.taobao.android.trade.cart.track.TaobaoPerformanceTracker;
import com.taobao.tao.purchase.utils.AccessibilityUtils;
import com.taobao.android.trade.cart.util.CartUtils;
import com.taobao.android.trade.cart.util.RecyclerViewUtils;
import com.taobao.android.trade.cart.util.SkinUtil;
import com.taobao.android.trade.cart.util.TBCartWVService;
import com.taobao.android.trade.cart.vessel.CartVesselDisplay;
import com.taobao.android.trade.cart.vessel.VesselUtils;
import com.taobao.android.trade.cart.widget.CartRecyclerView;
import com.taobao.android.trade.cart.widget.staggeredgrid.FixGrapStaggeredGridLayoutManager;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.tao.TBBaseFragment;
import com.taobao.tao.recommend2.data.RecommendDataRecord;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.refresh.TBLoadMoreFooter;
import com.taobao.uikit.extend.component.refresh.TBOldRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.taobao.uikit.feature.features.internal.pullrefresh.RefreshHeadView;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.co.biz.AllItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartStructure;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;
import com.taobao.wireless.trade.mcart.sdk.utils.CartManageUtil;
import com.tmall.wireless.magicbutton.MagicButton;
import com.ut.mini.UTAnalytics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 购物车 Fragment
 *
 */
public class CartFragment extends TBBaseFragment {

    /**
     * Public name of the JS plugin; registerBridge and unregisterJsBridge use the same string as a
     * literal.
     */
    public static final String CART_JSBRIDGE_NAME = "TBCartWVService";

    /**
     * Local broadcast action handled by mReceiver; it marks the cart stale or, with
     * refreshImmediately params, reloads it at once.
     */
    public static final String ACTION_CART_REFRESH_DATA = "cartRefreshData";

    /**
     * Local broadcast action that clears a pending mRefresh. refreshData sends it through
     * CartUtils.sendCancelRefresh after it has queried.
     */
    public static final String ACTION_CART_CANCEL_REFRESH_DATA = "cartCancelRefreshData";
    /**
     * 区别购物车来源
     */
    public static final String KEY_CART_FROM = "cart_from";

    /**
     * Result code that the EVENT_ON_ACTIVITY_RESULT subscriber pairs with REQUEST_CODE_TO_ORDER to
     * decide that an order was created and the cart must reload.
     */
    private final int CREATE_ORDER_SUCCESS_RESULT_CODE = 10001;

    /**
     * 返回箭头隐藏
     *
     */
    public static final String BACK_ICON_GONE = "gone";
    /**
     * 返回箭头可见
     *
     */
    public static final String BACK_ICON_VISIBLE = "visible";


    /**
     * Within this file it is read and written only through the accessors below; no code here acts
     * on its value.
     */
    private String backIconState;

    public String getBackIconState() {
        return backIconState;
    }

    public void setBackIconState(String backIconState) {
        this.backIconState = backIconState;
    }

    /**
     * Column count for the staggered layout; recommend items that are not full-span fill one of
     * these two columns.
     */
    private static final int STAGGERED_GRID_SPAN_COUNT = 2;
    private ViewGroup mLayoutRoot;
    private TBRefreshHeader refreshHeader;
    //购物车Header部分Container
    private ViewGroup header;
    //购物车Footer部分Container
    private ViewGroup footer;
    //购物车商品列表部分Container
    private CartRecyclerView mRecyclerView;
    private TBErrorView errorView;
    private TBSwipeRefreshLayout swipeRefreshLayout;
    // 猜你喜欢
    private GuessTipsManager mGuessManager;

    private ProgressDialog progressDialog;

    private TaobaoNetTrack taobaoNetTrack;
    private TaobaoPageTracker taobaoPageTracker;
    private TaobaoPerformanceTracker taobaoPerformanceTracker;

    private final String PAGE_NAME = "Page_ShoppingCart";
    public static final String TAG = "CartFragment";

    private CartClean cartClean;

    /**
     * Current cart engine. It is replaced on every resetCart and set to null by
     * destroyAliCartEngine, so callbacks that can fire late check it for null.
     */
    private AbsCartEngine<ContainerRecyclerAdapterWrapper, ICartAdapterView<ContainerRecyclerAdapterWrapper>> mAliCartEngine;

    private CartSkuDisplay skuDisplayer;

    private CartVesselDisplay mVesselDisplay;
    /**
     * Defaults to true, which keeps auto and shake clean layers off until the control param
     * closeCleanCard is present and false.
     */
    private boolean mCloseClean = true;
    /**
     * Set true at the start of onDestroy and false in onCreateView; checkShowCartCleanPopLayer
     * reads it so no clean layer opens on a fragment being destroyed.
     */
    private volatile boolean isDestroyed = false;
    static {
        // Runs once when the class is loaded, before any fragment instance is created.
        CartInitializer.init();
    }


    // 购物车数据刷新标志
    private boolean mRefresh = false;
    // 购物车界面重置标志
    private boolean mResetCart = false;
    /**
     * Set when a refresh broadcast names a source other than the one compared below; refreshData
     * only acts on it when this engine's source is that compared constant.
     */
    private boolean mTaobaoCart = false;
    /**
     * True between onResume and onPause; an immediate refresh broadcast reloads only while this is
     * true and the fragment is visible.
     */
    private boolean mIsResume = false;

    /**
     * Registered through LocalBroadcastManager in registerReceiver and removed in
     * unregisterReceiver, so it only hears in-process broadcasts while an engine exists.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                CartLogProfiler.d(TAG, "onReceiver", action);
                if (ACTION_CART_REFRESH_DATA.equals(action)) {
                    //处理immediately刷新的情况
                    //采用{"refreshImmediately":"true"}格式的params刷新购物车，会立即更新购物车数据，没有延时
                    if (intent.hasExtra("params")) {
                        String params = intent.getStringExtra("params");
                        // Example: params {"refreshImmediately":"true"} reloads now if visible and
                        // resumed; otherwise the early return drops the request without setting
                        // any flag for later.
                        boolean refreshImmediately = isRefreshImmediately(params);
                        if (refreshImmediately) {
                            if (isVisible() && mIsResume) {
                                mRefresh = true;
                                refreshData();
                            }
                            return;
                        }
                    }
                    // Without immediate params, a CartFrom extra other than the compared constant
                    // sets mTaobaoCart, a CartFrom equal to it does nothing, and a missing or
                    // non-CartFrom extra sets mRefresh.
                    Serializable content = intent.getSerializableExtra(KEY_CART_FROM);
                    //区别购物车来源
                    if (content instanceof CartFrom) {
                        CartFrom cartFrom = (CartFrom) content;
                        if (cartFrom != CartFrom.TAOBAO_CLIENT) {
                            mTaobaoCart = true;
                        }
                    } else {
                        mRefresh = true;
                    }
                } else if (ACTION_CART_CANCEL_REFRESH_DATA.equals(action)) {
                    // Cancelling clears mRefresh only when the sender's source matches this
                    // engine's source, or when no source was sent at all.
                    Serializable content = intent.getSerializableExtra(KEY_CART_FROM);
                    if (content instanceof CartFrom) {
                        CartFrom cartFrom = (CartFrom) content;
                        if (cartFrom.equals(mAliCartEngine.getCartFrom())) {
                            mRefresh = false;
                        }
                    } else {
                        mRefresh = false;
                    }
                }
            }
        }
    };


    /**
     * On every scroll it may show the guess-you-like toast and then recomputes the header fade.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Position of the first visible item, as computed by RecyclerViewUtils for the current
            // layout manager.
            int firstVisibleItem = RecyclerViewUtils.findFirstVisibleItemPosition(recyclerView);

            if (mGuessManager != null && !(getActivity() instanceof CartActivity)) {
                GuessTipsManager guessManager = mGuessManager;
            }

            // Both conditions are needed. Example: 35 goods with first visible position 22 shows
            // the toast; 15 goods never does, however far the list scrolls.
            if (getTotalGoodsCount() > 20 && firstVisibleItem >= 20) {
                if (mGuessManager != null) {
                    mGuessManager.showGuessYouLikeToast();
                }
            }

            refreshActionBarLayout();
        }
    };
    /**
     * Fades the header container in over the first 100dp of header scroll; it only runs once the
     * list has more than one child view.
     */
    private void refreshActionBarLayout() {
        if (mRecyclerView.getChildCount() > 1) {
            int actionBarMaxOffset = ViewMetrics.dp2px(getActivity(), 100);
            int offsetY = mRecyclerView.getHeaderViewScrollY();
            // Example at density 3: max offset 300px; a scroll of 150px gives alpha 0.5, and 450px
            // gives 1.5, which is clamped to 1.0.
            float alpha = ((float) offsetY) / (float) actionBarMaxOffset;
            if (alpha > 1.0f) {
                alpha = 1.0f;
            }
            header.setAlpha(alpha);
            // At alpha 0 the header is set to GONE instead of left as an invisible view, and any
            // positive alpha makes it VISIBLE again.
            if(alpha == 0){
                header.setVisibility(View.GONE);
            }else{
                header.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles SKU navigation requests from the navigator by opening the spec picker here; it is
     * registered only when the navigator is a NavigatorProvider.
     */
    private NavigatorProvider.NavigatorProcessor processor = new NavigatorProvider.NavigatorProcessor() {
        @Override
        public void onProcess(Context context, int requestCode, @Nullable Bundle extras) {
            // All four values are read as strings; TmallMarketAddCart is turned into a boolean by
            // Boolean.valueOf, so only "true" in any case gives true.
            String itemId = extras.getString("ItemId");
            String skuId = extras.getString("SkuId");
            String areaId = extras.getString("AreaId");
            String addCart = extras.getString("TmallMarketAddCart");
            showItemSku(itemId, skuId, areaId, addCart);
        }
    };

    /**
     * Gets the total from the ALL_ITEM header component in the SDK engine's structure data for
     * this cart source, and returns 0 when there is no structure or no such component.
     */
    protected int getTotalGoodsCount() {
        int totalGoodsCnt = 0;

        CartStructure cartStructure = CartEngineForMtop.getInstance(mAliCartEngine.getCartFrom()).getCartStructureData();
        if (cartStructure != null) {
            AllItemComponent allItemComponent = null;
            List<Component> headers = cartStructure.getHeader();
            if (headers != null && headers.size() > 0) {
                for (Component header : headers) {
                    // Takes the first header whose tag maps to ALL_ITEM and casts it; later
                    // matches are ignored.
                    if (ComponentTag.getComponentTagByDesc(header.getTag()) == ComponentTag.ALL_ITEM) {
                        allItemComponent = (AllItemComponent) header;
                        break;
                    }

                }
            }
            if (allItemComponent != null) {
                totalGoodsCnt = allItemComponent.getValue();
            }
        }

        return totalGoodsCnt;
    }


    /**
     * 弹出规格
     * @param itemId
     * @param skuId
     * @param areaId
     */
    private void showItemSku(String itemId, String skuId, String areaId, String addCart) {
        CartLogProfiler.e(TAG, "showItemSku", "itemId:"+itemId);
            // A new display is built on each call and replaces the previous reference, which
            // onPanelKeyDown consults for key handling.
            skuDisplayer = new CartSkuDisplay(getActivity(), mAliCartEngine);
            skuDisplayer.setItemId(itemId);
            skuDisplayer.setSkuId(skuId);
            skuDisplayer.setAreaId(areaId);
            skuDisplayer.setTmallMarketAddCart(Boolean.valueOf(addCart));
            skuDisplayer.show();

    }

    /**
     * Ignores empty URLs. Before opening, it pushes the engine's data as JSON to the JS service so
     * the container page can read it.
     */
    public void showCouponVessel(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CartLogProfiler.e(TAG, "showCouponVessel", url);
        TBCartWVService.setJsonData(VesselUtils.getVesselJson(mAliCartEngine));
        // Closes any open container first, so only the newest display stays referenced and shown.
        if (mVesselDisplay != null) {
            mVesselDisplay.dismiss();
        }
        mVesselDisplay = new CartVesselDisplay(getActivity(), mAliCartEngine);
        mVesselDisplay.showCouponVesselFragment(url);
    }

    /**
     * Called on pause and by mVesselSubscriber; it does nothing until a container has been created
     * once.
     */
    public void dismissCouponVessel() {
        if (mVesselDisplay != null) {
            CartLogProfiler.e(TAG, "dismissCouponVessel");
            mVesselDisplay.dismissCouponVesselFragment();
        }
    }
    /**
     * 检查是否需要弹出清理引导页面
     */
    private void checkShowCartCleanPopLayer() {
        // Called from dismissLoading after an embedded or list-header load finishes.
        CartLogProfiler.e(TAG, "checkShowCartCleanPopLayer");
        try {
            // closeCleanCard overrides mCloseClean only when present, so a missing key keeps the
            // previous value, starting from true.
            if (CartEngine.getInstance(mAliCartEngine.getCartFrom()).getContext().getControlParas().get("closeCleanCard") != null) {
                mCloseClean = CartEngine.getInstance(mAliCartEngine.getCartFrom()).getContext().getControlParas().getBooleanValue("closeCleanCard");
            }
            // getBooleanValue yields false when the key is missing, so auto clean needs an
            // explicit true.
            boolean showAutoCleanCard = CartEngine.getInstance(mAliCartEngine.getCartFrom()).getContext().getControlParas().getBooleanValue("showAutoCleanCard");

            if (!mCloseClean) {
                if (showAutoCleanCard) {
                    // Shows the auto clean layer only if clean is enabled, the server asked for
                    // it, and onDestroy has not run yet; any exception in the lookup is swallowed,
                    // leaving no layer.
                    if (!isDestroyed)
                        showCartClean("CARTS_AUTO");
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 清理美化
     */
    public void showCartClean(String cartCleanType) {
        CartLogProfiler.e(TAG, "showCartClean", cartCleanType);
        // The CartClean instance is reused while it exists; the type passed to its constructor
        // only matters on creation, and later calls pass the type to show instead.
        if (cartClean == null) {
            cartClean = new CartClean(getActivity(), cartCleanType);
            cartClean.setOnCleanListener(new CartCleanManager.OnCartCleanListener() {
                @Override
                public void onClose(boolean hasDealItems) {
                    // When the user acted on items, the cart reloads; the instance is then
                    // destroyed and cleared so the next call builds a fresh one.
                    if (hasDealItems && mAliCartEngine != null) {
                        mAliCartEngine.queryCart(true);
                    }
                    if (cartClean != null) {
                        cartClean.destroy();
                        cartClean = null;
                    }
                }
            });
        }
        cartClean.show(getActivity(), cartCleanType);
    }


    /**
     * Enables cart management mode when the switch in CartUtils is open, and always leaves edit
     * mode so a new fragment starts out of editing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CartLogProfiler.e(TAG, "onCreate");

        if (CartUtils.isManageSwitchOpen()) {
            CartManageUtil.enableCartManage(true);
        }
        //退出编辑态
        CartManageUtil.setManaging(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CartLogProfiler.e(TAG, "onCreateView");
        // Reset here because the view can be created again after onDestroy; the root view and
        // engine are built only once, while mRootView is null.
        isDestroyed = false;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.cart_activity, container, false);
            // Trackers must exist before createAliCartEngine, which passes them into the
            // configuration; the performance tracker brackets the whole setup.
            createTrackListeners();
            if(taobaoPerformanceTracker != null) {
                taobaoPerformanceTracker.cartOnCreateStart();
            }
            initViews();
            initLayoutManager();
            createAliCartEngine(savedInstanceState);
            registerListeners();
            registerBridge();
            createGuessManager();
            if(taobaoPerformanceTracker != null) {
                taobaoPerformanceTracker.cartOnCreateEnd();
            }
        }
        // The cached root may still be attached to an earlier container, and a view cannot be
        // added to a second parent, so the old parent's children are all removed.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // Rebuilds the engine when a reset was flagged or when the activity intent now asks for a
        // different cart source than the current engine uses.
        if (mResetCart || mAliCartEngine.getCartFrom() != CartUtils.getCartFrom(getActivity().getIntent())) {
            mResetCart = false;
            resetCart();
        }

        return mRootView;
    }

    /**
     * Logs the intent data when an intent is given; any new intent then triggers a full reset once
     * a root view exists.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if(intent != null) {
            CartLogProfiler.e(TAG, "onNewIntent:" + intent.getData());
        }else{
            CartLogProfiler.e(TAG, "onNewIntent");
        }

        if (mRootView != null) {
            resetCart();
        }
    }

    /**
     * Tears down in reverse order of setup, releasing listeners and the bridge before destroying
     * the engine they reference, then rebuilds with no saved state.
     */
    private void resetCart() {
        CartLogProfiler.e(TAG, "resetCart");
        unregisterListener();
        unregisterJsBridge();
        destroyGuessManager();
        destroyAliCartEngine();
        // The list is reset and given a new layout manager before the new engine binds its adapter
        // to it.
        resetRecyclerView();
        initLayoutManager();
        // Trackers are recreated because each is built for the cart source read from the current
        // activity intent.
        createTrackListeners();
        createAliCartEngine(null);
        registerListeners();
        registerBridge();
        createGuessManager();
    }

    @Override
    public void onResume() {
        CartLogProfiler.e(TAG, "onResume");
        // The performance listener is fetched from the engine twice so that resume start and end
        // bracket the whole method.
        if (UserTrackManager.getPerformTrackListener(mAliCartEngine) != null) {
            UserTrackManager.getPerformTrackListener(mAliCartEngine).cartOnResumeStart();
        }
        super.onResume();
        mIsResume = true;
        mAliCartEngine.onResume();
        // Registered again on each resume; onPause does not unregister it, so it is released only
        // in unregisterListener.
        registerNavPageProcessor();
        // Must run before refreshData, because it can set mRefresh, which refreshData then
        // consumes in the same resume.
        checkOrangeDateRefresh();
        refreshData();
        // The shake sensor is only started when shake clean is enabled, but onPause stops it every
        // time.
        if (CartCleanOrangeController.isCartCleanOpen("CARTS_SHAKE")) {
            registerShakeSensor();
        }
        if (getTaobaoPageTracker() != null) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, getTaobaoPageTracker().getCurrentEventTrackPageName());
        }
        if (UserTrackManager.getPerformTrackListener(mAliCartEngine) != null) {
            UserTrackManager.getPerformTrackListener(mAliCartEngine).cartOnResumeEnd();
        }
        //兼容节日换肤 更新ActionBar背景渐变皮肤
        updateHeaderBackground(refreshHeader);

        // Any failure in the accessibility check counts as voice off; the result is reported as a
        // page property.
        boolean voiceIsOpen = false;
        try {
            voiceIsOpen = AccessibilityUtils.isAccessibilityEnabled(getActivity());
        } catch (Throwable e) {

        }
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("voiceIsOpen", String.valueOf(voiceIsOpen));
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), PAGE_NAME);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(PAGE_NAME, properties);
    }

    @Override
    public void handleLoginAction(LoginAction permission) {
        // A successful login only sets the flag; the cart reloads in refreshData on the next
        // resume.
        if (permission != null && permission.equals(LoginAction.NOTIFY_LOGIN_SUCCESS)) {
            mRefresh = true;
        }
    }

    /**
     * Forwards the lifecycle callback to the engine, which onCreateView has already created by
     * this point.
     */
    @Override
    public void onStart() {
        super.onStart();
        CartLogProfiler.e(TAG, "onStart");
        mAliCartEngine.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before the engine is paused, so refresh broadcasts that arrive while paused are
        // deferred instead of run immediately.
        mIsResume = false;
        CartLogProfiler.e(TAG, "onPause");
        mAliCartEngine.onPause();
        dismissCouponVessel();
        // Stopped without a check, whether or not registerShakeSensor ran in onResume.
        unregisterShakeSensor();
    }

    private void unregisterShakeSensor() {
        ShakeSensor shakeSensor = ShakeSensor.shareInstance();
        shakeSensor.unregisterService();
    }

    /**
     * Hides guess tips and their animations before the engine is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        CartLogProfiler.e(TAG, "onStop");
        if (mGuessManager != null) {
            mGuessManager.clearAnimationAndHideTips();
        }
        mAliCartEngine.onStop();
    }

    @Override
    public void onDestroy() {
        // Set first so a clean check still pending from a load callback will not open a layer
        // during teardown.
        isDestroyed = true;
        CartLogProfiler.e(TAG, "onDestroy");
        unregisterListener();
        unregisterJsBridge();
        destroyGuessManager();
        destroyAliCartEngine();
        // The clean layer and the manage switch are released only here, not in resetCart, so they
        // outlive engine rebuilds.
        if (cartClean != null) {
            cartClean.destroy();
            cartClean = null;
        }
        CartUtils.cleanManageSwitch();
        super.onDestroy();
    }

    private void createTrackListeners() {
        // The cart source comes from the host activity's current intent; all three trackers share
        // it.
        CartFrom cartFrom = CartUtils.getCartFrom(getActivity().getIntent());
        taobaoPageTracker = new TaobaoPageTracker(cartFrom);
        taobaoNetTrack = new TaobaoNetTrack(cartFrom);
        taobaoPerformanceTracker = new TaobaoPerformanceTracker(cartFrom);
    }

    /**
     * Creates a new manager on each call, because resetCart replaces the list state and a layout
     * manager is attached to one RecyclerView.
     */
    private void initLayoutManager() {
        FixGrapStaggeredGridLayoutManager layoutManager = new FixGrapStaggeredGridLayoutManager(STAGGERED_GRID_SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        // This gap strategy lets the staggered layout move items between spans to close gaps left
        // by items of differing heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Looks up the containers in the inflated root and sets item spacing and the pull-to-refresh
     * and load-more behaviour; it runs only once per root view.
     */
    private void initViews() {
        mLayoutRoot = (ViewGroup) mRootView.findViewById(R.id.layout_root);
        mRecyclerView = (CartRecyclerView) mRootView.findViewById(R.id.recycleview_cart);
        header = (ViewGroup) mRootView.findViewById(R.id.fl_action_bar);
        footer = (ViewGroup) mRootView.findViewById(R.id.layout_cart_bottom_view);

        //普通条目左右两侧的间距
        int margin_left_right = ViewMetrics.dp2px(getActivity(), 12);
        //推荐条目在2列中靠中间一侧的默认间距

        final int tabMarginHalf =  ScreenTool.getPx(getActivity(), "3", 0);
        // Spacing rules: recommend items get margins from their data record, items tagged
        // no-padding get none, and every other item gets 12dp on the left and right.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The view tags for item_recommend, its data and its index are set by the item's
                // own binding code; the tag is compared against the string "true".
                if("true".equals(view.getTag(R.id.item_recommend))) {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    Object tag = view.getTag(R.id.item_recommend_data);
                    Object indexTag = view.getTag(R.id.item_recommend_index);
                    RecommendDataRecord recommendDataRecord = null;
                    int recommendItemIndex = 0;
                    if (tag instanceof RecommendDataRecord) {
                        recommendDataRecord = (RecommendDataRecord) tag;
                    }
                    if (indexTag instanceof Integer) {
                        recommendItemIndex = (Integer) indexTag;
                    }
                    // A full-span recommend item gets only a top margin, taken from its record for
                    // its index.
                    if (lp.isFullSpan()) {//占满一行
                        int topMargin = recommendDataRecord.getItemTopMargin(recommendItemIndex);
                        outRect.set(0, topMargin, 0, 0);
                    } else {
                        int topMargin = recommendDataRecord.getItemTopMargin(recommendItemIndex);

                        int sideMagrin = recommendDataRecord.getItemSideMargin(recommendItemIndex);//获取view左右的边距
                        // Half the screen width is one column, so the inner gap is whatever is
                        // left of the column after the item width and the outer margin.
                        int halfScreen = view.getResources().getDisplayMetrics().widthPixels/2;//获得1半屏幕
                        //取第一个子View的宽度来计算靠中间一侧的间距
                        int itemWidth = 0;

                        View v = null;
                        if(view instanceof ViewGroup){
                            v = ((ViewGroup) view).getChildAt(0);
                        }else {
                            v = null;
                        }

                        // The width is taken from the first child's layout params; MATCH_PARENT
                        // (-1) or WRAP_CONTENT (-2) is not positive and falls back to the
                        // 3px-based default.
                        if(v != null && v.getLayoutParams() != null){
                            itemWidth = v.getLayoutParams().width;
                        }
                        // Example: 1080px wide gives halfScreen 540; with itemWidth 500 and side
                        // margin 12 the inner margin is 28; with itemWidth -1 it is tabMarginHalf.
                        int trueSideMargin = itemWidth>0 ? (halfScreen - itemWidth - sideMagrin) : tabMarginHalf;
                        // The left column puts the outer margin on the left and the computed gap
                        // on the right; the right column mirrors it.
                        if (lp.getSpanIndex() == 0) {//左列，距离左侧为sideMagrin，距离右侧为 (半个屏幕的宽度 - item的宽度 - sideMagrin)
                            outRect.set(sideMagrin, topMargin, trueSideMargin, 0);
                        } else {//右列，距离右侧为sideMagrin，距离左侧为 (半个屏幕的宽度 - item的宽度 - sideMagrin)
                            outRect.set(trueSideMargin, topMargin, sideMagrin, 0);
                        }
                    }
                }else if(!"true".equals(view.getTag(R.id.item_no_padding))){
                    // Applies only to items that are neither recommend items nor tagged
                    // no-padding.
                    outRect.set(margin_left_right, 0, margin_left_right, 0);
                }
            }

        });

        // The refresh header is styled before it is attached, using the same skin update as
        // onResume.
        swipeRefreshLayout = (TBSwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_cart);
        refreshHeader = new TBOldRefreshHeader(getActivity());
        //兼容节日换肤 更新ActionBar背景渐变皮肤
        updateHeaderBackground(refreshHeader);
        refreshHeader.setRefreshTipColor(Color.WHITE);
        ((RefreshHeadView) refreshHeader.getRefreshView()).setRefreshViewColor(Color.WHITE);
        swipeRefreshLayout.setHeaderView(refreshHeader);
        swipeRefreshLayout.enablePullRefresh(true);
        swipeRefreshLayout.enableLoadMore(true);
        // At 0.3, the header moves about a third of the finger's drag distance.
        swipeRefreshLayout.setDragRate(0.3f);
        swipeRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onRefreshStateChanged(TBRefreshHeader.RefreshState oldState, TBRefreshHeader.RefreshState newState) {
            }

            @Override
            public void onRefresh() {
                CartLogProfiler.e(TAG, "onRefresh");
                // Shows the spinner explicitly, then posts the pull-down event before starting a
                // full reload; dismissLoading stops the spinner when the load ends.
                swipeRefreshLayout.setRefreshing(true);
                if (mAliCartEngine != null) {
                    if (mAliCartEngine.getEventCenter() != null) {
                        mAliCartEngine.getEventCenter().postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_PULL_DOWN_REFRESH, mAliCartEngine).build());
                    }
                    mAliCartEngine.queryCart(true);
                    UserTrackManager.postEvent(UserTrackEvent.Builder.page(mAliCartEngine, UserTrackKey.UT_PULL_DOWN_TO_REFRESH).build());

                }
            }
        });
        // Load more posts its event on every push, but only queries when the engine reports more
        // pages remain.
        swipeRefreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onLoadMoreStateChanged(TBLoadMoreFooter.LoadMoreState oldState, TBLoadMoreFooter.LoadMoreState newState) {

            }

            @Override
            public void onLoadMore() {
                CartLogProfiler.e(TAG, "onLoadMore");
                if (mAliCartEngine != null) {
                    if (mAliCartEngine.getEventCenter() != null) {
                        mAliCartEngine.getEventCenter().postEvent(CartEvent.Builder.of(EventDefs.EVENT_ON_PULL_UP_REFRESH, mAliCartEngine).build());
                    }
                    // In this file, queryCart(false) appears only on this path, for the next page,
                    // while reloads use true.
                    if (!mAliCartEngine.hasReachedEndPage()) {
                        mAliCartEngine.queryCart(false);
                    }
                    UserTrackManager.postEvent(UserTrackEvent.Builder.page(mAliCartEngine, UserTrackKey.UT_PULL_UP_TO_LOAD_MORE).build());
                }
            }
        });

    }

    /**
     * Scroll, engine event, navigator and broadcast listeners, undone by unregisterListener except
     * for the engine events, which end when the engine is destroyed.
     */
    private void registerListeners() {
        mRecyclerView.addOnScrollListener(scrollListener);
        registerEventListener();
        registerNavPageProcessor();
        registerReceiver();
    }

    /**
     * Builds the engine configuration, creates and starts the engine, hooks up its subscribers,
     * binds the views and starts the first load; it needs the views and trackers to be set up
     * already.
     */
    private void createAliCartEngine(Bundle savedInstanceState) {
        CartLogProfiler.e(TAG, "createAliCartEngine");
        // mCartView receives the engine's loading and error callbacks; each component class below
        // is shown by the matching view-holder factory.
        Configuration configuration = new Configuration(getActivity(), mCartView);
        configuration.addViewHolderIndex(ActionBarComponent.class, TaobaoActionBarViewHolder.FACTORY);
        configuration.addViewHolderIndex(BottomChargeComponent.class, TaobaoBottomViewChargeViewHolder.FACTORY);
        configuration.addViewHolderIndex(HeaderBarComponent.class, HeaderBarViewholder.FACTORY);
        configuration.addViewHolderIndex(EditableGoodsComponent.class, HTaobaoGoodsViewHolder.FACTORY);
        configuration.setCartExtractor(new CartExtractor());
        configuration.setComposerPreparator(new CartComposerPreparator());
        configuration.setUserTrackListener(new UserTrackListener().setPageTrackListener(taobaoPageTracker).setNetTrackListener(taobaoNetTrack).setPerformanceTrackListener(taobaoPerformanceTracker));
        mAliCartEngine = new ContainerRecyclerViewCartEngine(configuration);
        // Gets the saved state from onCreateView; resetCart passes null.
        mAliCartEngine.onCreate(savedInstanceState);
        // One subscriber handles check, submit, group charge and the discount panel, opening or
        // closing the coupon container.
        mAliCartEngine.getEventCenter().register(EventDefs.EVENT_BIZ_CHECK, mVesselSubscriber);
        mAliCartEngine.getEventCenter().register(EventDefs.EVENT_BIZ_SUBMIT, mVesselSubscriber);
        mAliCartEngine.getEventCenter().register(EventDefs.EVENT_BIZ_SHOW_GROUP_CHARGE, mVesselSubscriber);
        mAliCartEngine.getEventCenter().register(EventDefs.EVENT_BIZ_SHOW_DISCOUNT_DETAIL_PANEL, mVesselSubscriber);
        // Removes whatever subscriber is registered for show-similar before this file's own one is
        // added.
        mAliCartEngine.getEventCenter().unregister(EventDefs.EVENT_BIZ_SHOW_SIMILAR);
        mAliCartEngine.getEventCenter().register(EventDefs.EVENT_BIZ_SHOW_SIMILAR, new CartSimilarSubscriber());
        // Old child views are removed first, so a rebuilt engine does not stack its header and
        // footer on the previous engine's.
        if (header != null && footer != null) {
            header.removeAllViews();
            footer.removeAllViews();
            mAliCartEngine.bindView(header, mAdapterView, footer);
        }
        // Starts the first full load straight away, so each creation or reset fetches fresh data.
        mAliCartEngine.queryCart(true);

    }

    /**
     * 猜你喜欢提示控制器
     */
    private void createGuessManager() {
        // Bound to the current engine, so resetCart destroys it and creates a new one after each
        // rebuild.
        mGuessManager = new GuessTipsManager(this, mAliCartEngine);
        mGuessManager.onCreate();
    }

    /**
     * Registers subscribers for a favourite-success toast, order results and query completion;
     * they stay with this engine and are dropped along with it.
     */
    private void registerEventListener() {
        mAliCartEngine.getEventCenter().register(EventDefs.EVENT_BIZ_ADD_FAVOURITE_SUCCESS, new AbsCartSubscriber() {
            @Override
            protected EventResult onHandleEvent(CartEvent cartEvent) {
                CartLogProfiler.e(TAG, "onHandleEvent", "EVENT_BIZ_ADD_FAVOURITE_SUCCESS");
                Toast.makeText(getActivity(), R.string.cart_msg_add_fav_success, Toast.LENGTH_SHORT).show();
                return EventResult.SUCCESS;
            }
        });
        mAliCartEngine.getEventCenter().register(EventDefs.EVENT_ON_ACTIVITY_RESULT, new AbsCartSubscriber() {
            @Override
            protected EventResult onHandleEvent(CartEvent cartEvent) {
                CartLogProfiler.e(TAG, "onHandleEvent", "EVENT_ON_ACTIVITY_RESULT");
                if (cartEvent != null) {
                    Object param = cartEvent.getParam();
                    if (param != null && param instanceof OnActivityResultBean) {
                        OnActivityResultBean bean = (OnActivityResultBean) param;
                        // Reloads after an order request that returned the success code, or after
                        // an H5 order request whatever its result code.
                        if ((RequestCode.REQUEST_CODE_TO_ORDER == bean.mRequestCode && bean.mResultCode == CREATE_ORDER_SUCCESS_RESULT_CODE) || RequestCode.REQUEST_CODE_TO_ORDER_H5 == bean.mRequestCode) {
                            // Tells other carts to refresh before reloading this one.
                            CartUtils.sendRefresh(getActivity(), mAliCartEngine.getCartFrom());
                            mAliCartEngine.queryCart(true);
                        }
                    }
                }
                return EventResult.SUCCESS;
            }
        });
        mAliCartEngine.getEventCenter().register(EventDefs.EVENT_ON_QUERYCART_REQUEST_FINISH_SUCCESS, mQueryCartFinishSubscriber);
    }

    // 显示魔盒的
    private void showMagicButton(String url) {
        // Sets the button image from the URL; the first argument is passed as an empty string.
        MagicButton.getInstance().setDefaultMBPic("", url);
        MagicButton.getInstance().showMagicButton();
        String pageName = "Page_ShoppingCart";
        // Reports an exposure event under the cart page name each time the button is shown.
        UserTrackerHelper.onExpose(pageName, pageName + "_Button-LuckyBagExpose", 0L, null);
    }

    //隐藏魔盒的
    private void hideMagicButton() {
        MagicButton.getInstance().hideMagicButton();
    }

    /**
     * Returns false unless the extras hold a Boolean true under isFirstPage, so a missing or
     * mistyped value counts as a later page.
     */
    private boolean getIsFirstPage(Map<String, Object> result) {
        Object isFirstPageObject = result.get("isFirstPage");
        if (isFirstPageObject instanceof Boolean) {
            return (Boolean) isFirstPageObject;
        }
        return false;
    }

    /**
     * After a successful query, it shows or hides the floating button from the promo URL, but only
     * for first-page network results.
     */
    private AbsCartSubscriber mQueryCartFinishSubscriber = new AbsCartSubscriber() {
        @Override
        protected EventResult onHandleEvent(CartEvent cartEvent) {
            CartLogProfiler.e(TAG, "onHandleEvent", "mQueryCartFinishSubscriber");
            Object param = cartEvent.getParam();
            // The event param is the from-cache flag; when it is not a Boolean nothing is changed.
            if (param instanceof Boolean) {
                boolean isFromCache = (Boolean) param;
                // Cached results are skipped, so the button reflects network data only.
                if (isFromCache) {
                    return EventResult.SUCCESS;
                }

                Map<String, Object> result = cartEvent.getExtras();
                if (result == null) {
                    return EventResult.SUCCESS;
                }
                //只有获取首屏数据才接入淘宝魔盒
                boolean isFirstPage = getIsFirstPage(result);
                if (!isFirstPage) {
                    return EventResult.SUCCESS;
                }
                // An empty promo URL hides the button; any other URL shows it with that image.
                String url = CartEngine.getInstance(mAliCartEngine.getCartFrom()).getCartPromDivUrl();
                if (TextUtils.isEmpty(url)) {
                    hideMagicButton();
                } else {
                    showMagicButton(url);
                }
            }
            return EventResult.SUCCESS;
        }
    };

    /**
     * Returns true only when params parse as a JSON object whose refreshImmediately value equals
     * "true" ignoring case.
     */
    private boolean isRefreshImmediately(String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                // A cast failure, such as for "[1]", or a parse error falls into the catch and
                // returns false; "TRUE" returns true and "yes" false.
                JSONObject obj = (JSONObject) JSON.parse(params);
                String refreshImmediately = obj.getString("refreshImmediately");
                if (Boolean.TRUE.toString().equalsIgnoreCase(refreshImmediately)) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * Registers the SKU processor only when the global navigator is a NavigatorProvider; with any
     * other navigator, SKU requests are not handled here.
     */
    private void registerNavPageProcessor() {
        IACKNavigator navigator = ACKNavigator.sNavigator;
        //仅在导航为NavigatorProvider时注册
        if (navigator instanceof NavigatorProvider) {
            NavigatorProvider navigatorProvider = (NavigatorProvider) navigator;
            navigatorProvider.registerNavigatorProcessor(IACKNavigator.Page.SKU, processor);
        }
    }


    /**
     * 注册JS桥
     *
     */
    private void registerBridge() {
        // Registered on each setup; unregisterJsBridge removes it only when the host is
        // CartTabActivity, so under other hosts the plugin stays registered.
        WVPluginManager.registerPlugin("TBCartWVService", TBCartWVService.class, true);
    }

    /**
     * 注册购物车刷新广播
     *
     */
    private void registerReceiver() {
        // Both actions share one receiver; the default category is added to the filter as well.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CART_REFRESH_DATA);
        filter.addAction(ACTION_CART_CANCEL_REFRESH_DATA);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Uses the local broadcast manager, so only broadcasts sent inside this app process reach
        // the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
    }

    private void registerShakeSensor() {
        ShakeSensor shakeSensor = ShakeSensor.shareInstance();
        ShakeSensor.Config config = new ShakeSensor.Config();
        // The time threshold for shake detection comes from the clean controller.
        config.timeThreshold = CartCleanOrangeController.getCartShakeShreshold();
        shakeSensor.registerService(getActivity(), new ShakeSensor.OnShakeCallback() {
            @Override
            public void onShake() {
                UserTrackerHelper.onClick("Shake", null);
                // Posts the handling to the decor view so it runs on the UI thread, which showing
                // the clean layer needs.
                getActivity().getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        CartLogProfiler.e(TAG, "ShakeSensor", "OnShakeCallback");
                        ShakeSensor shakeSensor = ShakeSensor.shareInstance();
                        // Calls requestDetection again inside the callback, as happens once after
                        // registering below.
                        shakeSensor.requestDetection();
                        // A shake opens a clean layer only if clean is enabled and none is showing
                        // already.
                        if (!mCloseClean && (cartClean == null || (cartClean != null && !cartClean.isShowing()))) {
                            showCartClean("CARTS_SHAKE");
                        }
                    }
                });
            }
        }, config);
        shakeSensor.requestDetection();
    }


    /**
     * On festival skins it parses the skin color; if there is no festival skin, or the color is
     * null or unparseable (Color.parseColor throws), the default gradient drawable is used.
     */
    private void updateHeaderBackground(TBRefreshHeader header) {
        //兼容节日换肤 更新ActionBar背景渐变皮肤
        if (SkinUtil.isFestival()) {
            String actionBarBgColor = SkinUtil.getActionBarBgColor();
            try {
                int parsedColor = Color.parseColor(actionBarBgColor);
                header.setBackgroundColor(parsedColor);
            } catch (Exception e) {
                // Do not crash App
                e.printStackTrace();
                //如果设置失败采取使用默认图片
                header.setBackgroundResource(R.drawable.cart_yellow_orange_header);
            }
        } else {
            // Not a festival skin: uses the default drawable, as in the failure path.
            header.setBackgroundResource(R.drawable.cart_yellow_orange_header);
        }
    }

    /**
     * Returns the engine's page listener only when it is the page tracker type, else null;
     * onResume checks for null before renaming the page.
     */
    private TaobaoPageTracker getTaobaoPageTracker() {
        AbsPageTrackListener listener = UserTrackManager.getPageTrackListener(mAliCartEngine);
        if (listener != null && listener instanceof TaobaoPageTracker) {
            listener = (TaobaoPageTracker) listener;
        } else {
            listener = null;
        }
        return (TaobaoPageTracker) listener;
    }

    /**
     * Exposes the current engine, which is null after destroy and replaced after each reset.
     */
    public AbsCartEngine<ContainerRecyclerAdapterWrapper, ICartAdapterView<ContainerRecyclerAdapterWrapper>> getAliCartEngine() {
        return mAliCartEngine;
    }

    /**
     * Adapter sink given to the engine in bindView; the engine's adapter is set on the list, and
     * get() returns the list so refresh and error views can hide and show it.
     */
    private ICartAdapterView<ContainerRecyclerAdapterWrapper> mAdapterView = new ICartAdapterView<ContainerRecyclerAdapterWrapper>() {
        @Override
        public void setAdapter(ContainerRecyclerAdapterWrapper recyclerAdapterWrapper) {
            mRecyclerView.setAdapter(recyclerAdapterWrapper);
        }

        @Override
        public View get() {
            return mRecyclerView;
        }
    };

    /**
     * The engine's UI callbacks, invoked around each query to show progress and errors.
     */
    private ICartView mCartView = new ICartView() {
        @Override
        public void showLoading(LoadStyle loadStyle) {
            // Only the PROGRESS style opens a dialog; other styles use the swipe layout's own
            // indicators.
            if (loadStyle == LoadStyle.PROGRESS) {
                // The dialog is built once and reused, and the user can cancel it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle(R.string.cart_progress_title);
                    progressDialog.setMessage(getString(R.string.cart_progress_tip));
                    progressDialog.setCancelable(true);
                }
                CartLogProfiler.e(TAG, "showLoading");
                progressDialog.show();
            }
        }

        //刷新完成后恢复列表显示并更新加载更多状态
        private void updateRefreshState() {
            // Shows the list again in case showErrorView hid it.
            mAdapterView.get().setVisibility(View.VISIBLE);
            if (mAliCartEngine != null) {
                if (!mAliCartEngine.hasReachedEndPage()) {
                    swipeRefreshLayout.enableLoadMore(true);
                } else {
                    swipeRefreshLayout.enableLoadMore(false);
                }
                // Ends any running load-more animation whatever the page state.
                swipeRefreshLayout.setLoadMore(false);
            }
        }

        // Header, embedded and footer loads stop the spinner and update the list state; progress
        // loads close the dialog; the boolean argument is unused here.
        @Override
        public void dismissLoading(LoadStyle loadStyle, boolean b) {
            CartLogProfiler.e(TAG, "dismissLoading");
            if (loadStyle == LoadStyle.LIST_HEADER) {
                swipeRefreshLayout.setRefreshing(false);
                updateRefreshState();
            } else if (LoadStyle.EMBEDDED == loadStyle || LoadStyle.LIST_FOOTER == loadStyle) {
                swipeRefreshLayout.setRefreshing(false);
                updateRefreshState();
            } else if (loadStyle == LoadStyle.PROGRESS && progressDialog != null) {
                progressDialog.dismiss();
            }
            // Only header and embedded loads lead to a clean-layer check, not footer (load more)
            // or progress.
            if (LoadStyle.EMBEDDED == loadStyle || LoadStyle.LIST_HEADER == loadStyle) {
                checkShowCartCleanPopLayer();
            }
        }

        @Override
        public void showErrorView(MtopResponse mtopResponse) {
            CartLogProfiler.e(TAG, "showErrorView");
            // INVISIBLE keeps the list's layout space while the error view covers it.
            mAdapterView.get().setVisibility(View.INVISIBLE);
            // The error view is created once, filling the root layout, and then reused.
            if (errorView == null) {
                errorView = new TBErrorView(getActivity());
                errorView.setBackgroundResource(R.color.taobao_cart_background);
                ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mLayoutRoot.addView(errorView, lp);
            }
            // The retry listener is set again on each error and starts a full reload.
            errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartLogProfiler.e(TAG, "errorView", "clickRetry");
                    if (mAliCartEngine != null) {
                        mAliCartEngine.queryCart(true);
                    }
                }
            });
            // The error content is built from the response's code, mapping code, ret code and
            // message.
            errorView.setError(com.taobao.uikit.extend.component.error.Error.Factory.fromMtopResponse(mtopResponse.getResponseCode(),
                    mtopResponse.getMappingCode(), mtopResponse.getRetCode(), mtopResponse.getRetMsg()));
            errorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void dismissErrorView() {
            CartLogProfiler.e(TAG, "dismissErrorView");
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
        }
    };

    //销毁页面时释放一些相关的资源引用
    private void destroyGuessManager() {
        // Nulled after destroy, so repeated teardown calls from resetCart or onDestroy are no-ops.
        if (mGuessManager != null) {
            mGuessManager.onDestroy();
            mGuessManager = null;
        }
    }

    /**
     * Nulled after onDestroy, so code that checks for null skips the engine until
     * createAliCartEngine runs again.
     */
    private void destroyAliCartEngine() {
        if (mAliCartEngine != null) {
            mAliCartEngine.onDestroy();
            mAliCartEngine = null;
        }
    }

    /**
     * Clears the list's own state before a new layout manager and adapter are attached.
     */
    private void resetRecyclerView() {
        if (mRecyclerView != null) {
            mRecyclerView.reset();
        }
    }

    /**
     * Removes the scroll listener, the SKU processor and the broadcast receiver; engine event
     * subscribers end with the engine itself.
     */
    private void unregisterListener() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(scrollListener);
        }
        unregisterNavPageProcessor();
        unregisterReceiver();
    }

    /**
     * Unregisters the plugin only for the CartTabActivity host.
     */
    private void unregisterJsBridge() {
        if (getActivity() instanceof CartTabActivity) {
            WVPluginManager.unregisterPlugin("TBCartWVService");
        }
    }

    /**
     * Mirrors registerNavPageProcessor and removes this fragment's processor for the SKU page.
     */
    private void unregisterNavPageProcessor() {
        IACKNavigator navigator = ACKNavigator.sNavigator;
        if (navigator instanceof NavigatorProvider) {
            NavigatorProvider navigatorProvider = (NavigatorProvider) navigator;
            navigatorProvider.unregisterNavigatorProcessor(IACKNavigator.Page.SKU, processor);
        }
    }

    /**
     * Unregisters through the same local broadcast manager that registerReceiver used.
     */
    private void unregisterReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        CartLogProfiler.e(TAG, "onPanelKeyDown", String.valueOf(keyCode));
        // Offered in order to the SKU picker, the coupon container and the engine; the first that
        // consumes the key stops the chain.
        boolean b = skuDisplayer != null && skuDisplayer.onKeyDown(keyCode, event)
                || mVesselDisplay != null && mVesselDisplay.onKeyDown(keyCode, event)
                || mAliCartEngine != null && mAliCartEngine.onKeyDown(keyCode, event);
        // Falls back to the base class only when none of the three consumed the key.
        return b ? b : super.onPanelKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CartLogProfiler.e(TAG, "onActivityResult");
        // The engine forwards the result as EVENT_ON_ACTIVITY_RESULT, which the order subscriber
        // uses to decide on a reload.
        mAliCartEngine.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isDebug() {
        return Versions.isDebug();
    }

    /**
     * Fixed page name for page tracking, the same one onResume sets with its properties.
     */
    @Override
    public String getUTPageName() {
        return PAGE_NAME;
    }

    private void refreshData() {
        CartLogProfiler.e(TAG, "refreshData");
        // Queries when a refresh is pending, or when another source marked it stale and this
        // engine uses the compared source.
        if (mRefresh || (mTaobaoCart && CartFrom.TAOBAO_CLIENT == mAliCartEngine.getCartFrom())) {
            mAliCartEngine.queryCart(true);
            mRefresh = false;
            mTaobaoCart = false;
            // Both flags are cleared and a cancel broadcast goes out for this source once the
            // query has started.
            CartUtils.sendCancelRefresh(getActivity(), mAliCartEngine.getCartFrom());
        } else {
            // With no pending refresh, a list that already has items is rebuilt with
            // rebuild(false), and no new query starts here.
            if (mRecyclerView != null && mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0) {
                mAliCartEngine.rebuild(false);
            }
        }
    }

    /**
     * If CartUtils reports that the control time changed since the engine's last query, it sets
     * mRefresh; it never clears the flag.
     */
    private void checkOrangeDateRefresh() {
        if (mAliCartEngine != null) {
            if (!mRefresh) {
                // 验证控制时间，如果控制时间发生变化，则需要刷新
                if (CartUtils.orangeDateNeedRefresh(mAliCartEngine.getQueryTime())) {
                    mRefresh = true;
                }
            }
        }
    }

    /**
     * Opens or closes the coupon container in response to checkout, submit, group charge and
     * discount-panel events.
     */
    private AbsCartSubscriber mVesselSubscriber = new AbsCartSubscriber() {
        @Override
        protected EventResult onHandleEvent(CartEvent cartEvent) {
            if (cartEvent != null) {
                CartLogProfiler.e(TAG, "onHandleEvent", "VesselSubscriber", "EventID:" + cartEvent.getEventId());
                // Checkout, submit or group charge close any open container before proceeding.
                if (cartEvent.getEventId() == EventDefs.EVENT_BIZ_CHECK || cartEvent.getEventId() == EventDefs.EVENT_BIZ_SUBMIT || cartEvent.getEventId() == EventDefs.EVENT_BIZ_SHOW_GROUP_CHARGE) {
                    //点击结算按钮或编辑态底部结算按钮事件，关闭呼出Vessel容器
                    dismissCouponVessel();
                } else if (cartEvent.getEventId() == EventDefs.EVENT_BIZ_SHOW_DISCOUNT_DETAIL_PANEL) {
                    Map<String, Object> extras = cartEvent.getExtras();
                    if (extras == null) {
                        // With no extras, the discount-panel event is ignored.
                        return null;
                    }
                    Object url = extras.get("discountDetailUrl");
                    String discountDetailUrl = "";
                    if (url instanceof String) {
                        discountDetailUrl = (String) url;
                    }
                    Object visible = extras.get("showDiscountDetailPanel");
                    boolean showDiscountDetailPanel = false;
                    if (visible instanceof Boolean) {
                        showDiscountDetailPanel = (Boolean) visible;
                    }
                    // A missing or false show flag closes the container; true with an empty URL
                    // does nothing; true with a URL opens it.
                    if (!showDiscountDetailPanel) {
                        dismissCouponVessel();
                        return null;
                    } else {
                        if (TextUtils.isEmpty(discountDetailUrl)) {
                            return null;
                        }
                    }
                    showCouponVessel(discountDetailUrl);
                }
                return EventResult.SUCCESS;
            }
            return null;
        }

    };
}
