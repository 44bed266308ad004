/*
 * Hosts the shop home page (half-screen, home and loft states) and drives its first load. onCreate
 * clears any restored fragments, inflates the draggable root container, parses the launch URI into
 * enter parameters and sends one fetch request through a client and listener that live for the
 * whole activity. The public setters hold the page state (root payload, modules, fragments,
 * effects, actions, loft flag) for code that holds this activity, and the listener receives the
 * activity when it is built. Error and not-found views are laid over the body view, and the error
 * view's retry sends the stored request again. A refresh broadcast for the same shop id but a
 * different homepage id finishes this page and launches it again.
 */
package com.taobao.android.shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import com.taobao.android.shop.features.homepage.event.ShopEventRegister;
import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.model.LocalDataStorage;
import com.taobao.android.shop.features.homepage.model.ShopActivityStackManager;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.homepage.protocol.model.LoftModel;
import com.taobao.android.shop.features.homepage.protocol.model.ShopRootModel;
import com.taobao.android.shop.features.homepage.render.ShopLoftModule;
import com.taobao.android.shop.features.homepage.render.RootModule;
import com.taobao.android.shop.features.homepage.render.TabModule;
import com.taobao.android.shop.features.homepage.render.ViewPagerModule;
import com.taobao.android.shop.features.homepage.request.ShopFetchClient;
import com.taobao.android.shop.features.homepage.request.ShopFetchParams;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;
import com.taobao.android.shop.features.homepage.request.WeAppConfigParam;
import com.taobao.android.shop.features.homepage.request.WeexConfigParam;
import com.taobao.android.shop.features.homepage.view.layout.ShopDragLayout;
import com.taobao.android.shop.util.BaseUtil;
import com.taobao.android.shop.util.BroadcastConstants;
import com.taobao.android.shop.util.BroadcastUtil;
import com.taobao.android.shop.util.LogUtil;
import com.taobao.android.shop.util.ProtocolModelUtil;
import com.taobao.android.shop.util.ShopPageLauncher;
import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.android.shop.utils.ShopStat;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.TaobaoApplication;
import com.taobao.tao.util.TaoHelper;
import com.taobao.uikit.extend.component.TBCircularProgress;
import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.nativecomponent.VideoInfo;
import com.taobao.weapp.tb.TBWeAppEngine;
import com.taobao.weapp.tb.view.ShopWeAppGIFView;
import com.taobao.weex.WXEnvironment;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.domain.MtopResponse;

import tb.AppBarManager;
import tb.ClassLoadMarker;
import tb.ErrorPageManager;

/**
 * 店铺首页页面（半屏中间态、首页、loft页面）最外层承载页面。 店铺框架的入口。
 */
public class ShopHomePageActivity extends CustomBaseActivity {

    private static final String TAG = "ShopHomePageActivity";

    static {
        // Runs once at class load: registers this activity under the shop bundle name with the
        // launcher registry, then passes the shop application class name and the running
        // application to the bundle runtime hook.
        ClassLoadMarker.mark(271163437);
        com.taobao.android.launcher.bootstrap.tao.BundleActivityRegistry.register("com.taobao.shop",
                "com.taobao.android.shop.activity.ShopHomePageActivity");
        com.android.tools.ir.runtime.b.a("com.taobao.shop")
                .a("com.taobao.android.shop.application.ShopApplication", TaobaoApplication.sApplication);
    }

    /**
     * 店铺首页的根布局，可拖动甚至关闭
     */
    private ShopDragLayout shopRootLayout;

    /**
     * Both are created once per activity, so the error view's retry reports to the same listener
     * as the first request.
     */
    private final ShopFetchClient shopFetchClient = new ShopFetchClient();
    private final com.taobao.android.shop.features.homepage.request.ShopFetchListener shopFetchListener = new com.taobao.android.shop.features.homepage.request.ShopFetchListener(this);
    /**
     * Built in sendShopFetchRequest just before the first execute, and reused unchanged by retry,
     * so the cached opaque data and features are not read again on retry.
     */
    private ShopFetchParams shopFetchParams;

    /**
     * Created at the start of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiverRefresh mRefreshReceiver;

    /**
     * Created lazily on the first error or not-found view and bound to frontRootView, so those
     * views cover only the body below the toolbar.
     */
    public ErrorPageManager errorPageManager;

    /**
     * Bound from the layout in onCreate; getAppBarLayout reads the layout from appBarManager
     * instead of this field.
     */
    public AppBarLayout appBarLayout;

    private AppBarManager appBarManager;

    /**
     * 店铺首页主体布局，出问题的时候可以盖住。 在顶部 toolbar 下面。
     */
    private CoordinatorLayout frontRootView;

    /**
     * Last payload given to updateRootPayload; null until then.
     */
    private ShopRootModel.RootPayload payload;

    /**
     * Set through setRootModule; the activity forwards onStop and onDestroy to it.
     */
    private RootModule rootModule;

    private ViewPagerModule viewPagerModule;
    private TabModule tabModule;

    /**
     * 加载中的进度条
     */
    private TBCircularProgress pvLoading;

    private CollapsingToolbarLayout toolbarLayout;

    public EnterParams enterParams;

    /**
     * 展开时显示的阴影
     */
    private FrameLayout flShadow;

    /**
     * 频道的module
     */
    private ShopLoftModule loftModule;

    /**
     * Created in the constructor rather than in onCreate, so it already exists when
     * sendShopFetchRequest reads its config; destroyed and set to null in onDestroy.
     */
    private WeAppEngine weAppEngine;

    private WeAppComponent weAppVideo;

    private ShopWeAppGIFView weAppGIFView;

    /**
     * Filled only by addFragment, which appends and keeps duplicates.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Stored and returned as given by their setters and getters; null until set.
     */
    private Map<Object, ShopFetchResult.Effect> effects;
    private Map<Object, ShopFetchResult.Action> actions;

    private ShopEventRegister eventRegister;

    private boolean validLoft;

    public ShopHomePageActivity() {
        weAppEngine = new TBWeAppEngine(this);
    }

    /**
     * Starts holding null; public and atomic so other components can read and swap the playing
     * video item.
     */
    public AtomicReference<VideoInfo> mPlayingWeAppComponentItem = new AtomicReference<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: stats are reset and "init" timing starts first, stale fragments are
        // removed before inflating, views are bound, then the enter params are parsed and the
        // fetch is sent. If init returns null the method returns early, so no request is sent,
        // nothing is added to the stack manager, no events are registered and "init" timing never
        // ends.
        super.onCreate(savedInstanceState);
        LogUtil.e("ShopHomePageActivity::onCreate begin");
        ShopStat.INSTANCE.resetMission();
        ShopStat.INSTANCE.start("init");
        registerBroadcastReceiverRefresh();

        // Runs before setContentView so fragments the fragment manager restored from
        // savedInstanceState are dropped and the page is built only from the new fetch.
        removeFragments();

        setContentView(R.layout.shop_homepage_root_container);

        this.shopRootLayout = (ShopDragLayout) findViewById(R.id.dragger_layout);
        this.frontRootView = (CoordinatorLayout) findViewById(R.id.drag_view);
        this.appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        this.flShadow = (FrameLayout) findViewById(R.id.shadow_view);
        this.appBarManager = new AppBarManager(this);
        this.pvLoading = (TBCircularProgress) findViewById(R.id.pv_loading);
        this.enterParams = new EnterParams().init(getIntent().getData());
        if (this.enterParams == null) {
            return;
        }
        // Sent before status bar styling and stack registration so the network call starts as
        // early as possible.
        this.sendShopFetchRequest(this.enterParams);
        this.getSystemBarDecorator().setStatusBarColor("#000000");

        // Paired with removeActivity in onDestroy.
        ShopActivityStackManager.addActivity(this);

        // Tells the UT tracker to skip automatic page tracking for this activity.
        UTAnalytics.getInstance().getDefaultTracker().skipPage(this);

        // Paired with unregister in onDestroy.
        this.eventRegister = new ShopEventRegister(this);
        this.eventRegister.register();

        LogUtil.e("ShopHomePageActivity::onCreate end");
        ShopStat.INSTANCE.end("init");

        // 禁用菜单
        supportDisablePublicMenu();
    }

    @Override
    protected void onResume() {
        // Each return to the page restarts the GIF animation, snaps the drag layout back to the
        // top and forwards the resume to the public menu.
        super.onResume();
        if (weAppGIFView != null) {
            weAppGIFView.start();
        }

        if (shopRootLayout != null) {
            shopRootLayout.moveToTop(true);
        }

        // Menu生命周期统一管理
        if (getPublicMenu() != null) {
            getPublicMenu().onResume();
        }
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: the GIF and menu are paused before super.onPause.
        if (weAppGIFView != null) {
            weAppGIFView.stop();
        }

        // Menu生命周期统一管理
        if (getPublicMenu() != null) {
            getPublicMenu().onPause();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        // Forwarded to the root module before the framework stop.
        if (rootModule != null) {
            rootModule.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Each resource is released once and set to null, so a repeated call skips it; the root
        // module is told to destroy but the reference is kept. The refresh receiver is removed
        // last, just before super.onDestroy.
        if (this.weAppVideo != null) {
            this.weAppVideo.destroy();
            this.weAppVideo = null;
        }

        if (this.weAppEngine != null) {
            this.weAppEngine.destroy();
            this.weAppEngine = null;
        }

        if (this.eventRegister != null) {
            this.eventRegister.unregister();
            this.eventRegister = null;
        }

        if (this.appBarManager != null) {
            this.appBarManager.destroy();
            this.appBarManager = null;
        }

        if (this.rootModule != null) {
            this.rootModule.onDestroy();
        }

        ShopActivityStackManager.removeActivity(this);
        this.unRegisterBroadcastReceiverRefresh();
        super.onDestroy();
    }

    /**
     * Hides the spinner, creates the error manager over the body view if needed and shows the
     * error with a retry click. The click executes the stored shopFetchParams again with the same
     * listener and the current TTID, then dismisses the error view, which shows the spinner again
     * while the request runs.
     */
    public void showPageErrorView(MtopResponse mtopResponse, @Nullable String errCode, @Nullable String errMsg) {
        dismissLoadingView();
        if (this.errorPageManager == null) {
            this.errorPageManager = new ErrorPageManager(this, this.frontRootView);
            this.errorPageManager.init();
        }
        this.errorPageManager.showErrorView(mtopResponse, errCode, errMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // retry
                ShopHomePageActivity.this.shopFetchClient.execute(ShopHomePageActivity.this.shopFetchParams, ShopHomePageActivity.this.shopFetchListener,
                        TaoHelper.getTTID());
                ShopHomePageActivity.this.dismissHomePageErrorView();
            }
        });
    }

    /**
     * Uses the same lazily created manager; the not-found view has no retry.
     */
    public void showShopNotFoundErrorView() {
        dismissLoadingView();
        if (this.errorPageManager == null) {
            this.errorPageManager = new ErrorPageManager(this, this.frontRootView);
            this.errorPageManager.init();
        }
        this.errorPageManager.showShopNotFoundView();
    }

    /**
     * 消失loading view
     */
    public void dismissLoadingView() {
        this.pvLoading.setVisibility(View.GONE);
    }

    /**
     * Called only from the retry click, so errorPageManager already exists here.
     */
    private void dismissHomePageErrorView() {
        this.errorPageManager.dismiss();
        this.pvLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the payload and copies seller id, shop id and nick into enterParams, so
     * getCurrentShopId, gotoLoft and the refresh check read the server values from then on.
     */
    public void updateRootPayload(ShopRootModel.RootPayload payload) {
        this.payload = payload;
        this.updateEnterParams(payload);
    }

    private void updateEnterParams(@NonNull ShopRootModel.RootPayload payload) {
        this.enterParams.updateShopBasicInfo(payload.sellerId, payload.shopId, payload.sellerNick);
        Log.e(TAG, "sellerId=" + payload.sellerId + ",shopId=" + payload.shopId);
    }

    /**
     * 进入 Loft 页面
     */
    public void gotoLoft() {
        // Returns quietly until a loft module with a model has been set.
        if (this.loftModule == null || this.loftModule.model == null) {
            return;
        }

        LoftModel loft = this.loftModule.model;
        // The first child component of the loft model is sent as the loft fragment data.
        BaseFragmentModel loftData = (BaseFragmentModel) loft.childComponentList.get(0);

        Intent intent = new Intent(this, ShopLoftActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("loftInfo", loftData);
        bundle.putString("loftCoverUrl", loft.coverUrl);
        bundle.putString("sellerId", this.enterParams.getSellerId());
        bundle.putString("shopId", this.getCurrentShopId());
        bundle.putString("nickName", this.enterParams.getNickname());
        // The shop logo is added only when the root module's payload chain is present; otherwise
        // the loft page reads a null logo.
        if (this.rootModule != null && this.rootModule.model != null && this.rootModule.model.rootPayload != null) {
            bundle.putString("shopLogo", this.rootModule.model.rootPayload.shopLogo);
        }
        bundle.putString("targetId", ProtocolModelUtil.getTargetIdFromLoftModel(loft));

        intent.putExtras(bundle);
        startActivity(intent);
        // Zero animations make the loft page appear without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public Bundle pageUserInfo() {
        // Null until a view pager module has been set.
        if (this.viewPagerModule == null) {
            return null;
        }
        return this.viewPagerModule.getPageUserInfo();
    }

    private void sendShopFetchRequest(@NonNull EnterParams enterParams) {

        long sellerId = enterParams.getSellerIdWithLongNum();
        long shopId = enterParams.getShopIdWithLongNum();
        String homePageId = enterParams.get("homePageId");

        // A request needs at least one identity. Example: a URI with only a nick gives sellerId
        // and shopId of zero or less but a non-empty nick, so the request goes ahead by nick; with
        // all three missing the not-found view is shown, no request is sent and shopFetchParams
        // stays null.
        if (sellerId <= 0 && shopId <= 0 && TextUtils.isEmpty(enterParams.getNickname())) {
            this.showShopNotFoundErrorView();
            return;
        }

        String clientEnv = enterParams.getExtendParams();

        // Reads the WeApp engine config, which is safe here because the engine is built in the
        // constructor.
        WeAppConfigParam shopFetchWeAppConfigParam = new WeAppConfigParam.WeAppConfigParamBuilder()
            .clientVersion(WeAppConfig.CLIENT_VERSION)
            .extendParams(clientEnv).clientConfigInfos(weAppEngine.getConfig()).build();

        WeexConfigParam shopFetchWeexConfigParam = new WeexConfigParam(ShopUtils.getWeexClientInfo(), clientEnv, WXEnvironment.isSupport());

        // 按 sellerId 或 shopId 读取缓存的 opaque 数据
        String opaqueData = null;
        // The cached opaque data is keyed by the seller id string and falls back to the shop id.
        // Example: sellerId 123 and shopId 456 read key "123"; sellerId 0 and shopId 456 read
        // "456"; neither positive leaves it null.
        if (sellerId > 0) {
            opaqueData = LocalDataStorage.getInstance("com.taobao.tao.shop.homepage.opaque")
                .get(Long.valueOf(sellerId).toString(), null);
        } else if (shopId > 0) {
            opaqueData = LocalDataStorage.getInstance("com.taobao.tao.shop.homepage.opaque")
                .get(Long.valueOf(shopId).toString(), null);
        }

        // Holds homePageId only when the URI has one; otherwise an empty map is serialized.
        Map<String, String> features = new HashMap<>();
        if (!TextUtils.isEmpty(homePageId)) {
            features.put("homePageId", homePageId);
        }

        String realFeatures = BaseUtil.mapToString(features);

        shopFetchParams = new ShopFetchParams.ShopFetchParamsBuilder()
            .sellerId(sellerId)
            .shopId(shopId)
            .sellerNick(enterParams.getNickname())
            .originUrl(enterParams.getOriginParam())
            .shopNavi(enterParams.getNaviParam())
            .weappConfig(shopFetchWeAppConfigParam).weexConfig(shopFetchWeexConfigParam)
            .opaqueData(opaqueData).cVersion(2).features(realFeatures).build();

        // Starts "request" timing; this method never ends it.
        ShopStat.INSTANCE.start("request");
        shopFetchClient.execute(shopFetchParams, shopFetchListener, TaoHelper.getTTID());
    }

    private void removeFragments() {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> allFragments = manager.getFragments();
        FragmentTransaction transaction = manager.beginTransaction();
        // getFragments can return null; the transaction is only committed when the list exists.
        if (allFragments != null) {
            for (Fragment fragment : allFragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            // executePendingTransactions makes the removal finish now, before onCreate inflates
            // the new layout.
            transaction.commit();
            manager.executePendingTransactions();
        }
    }

    public ShopRootModel.RootPayload getRootPayload() {
        return this.payload;
    }

    public AppBarLayout getAppBarLayout() {
        // Returns null after onDestroy because the manager is set to null there.
        return appBarManager != null ? appBarManager.getAppBarLayout() : null;
    }

    public AppBarManager getAppBarLayoutManager() {
        return appBarManager;
    }

    public CoordinatorLayout getFrontRootView() {
        return frontRootView;
    }

    public FrameLayout getShadowView() {
        return this.flShadow;
    }

    public ShopDragLayout getShopRootLayout() {
        return shopRootLayout;
    }

    public void setViewpagerModule(@NonNull ViewPagerModule module) {
        this.viewPagerModule = module;
    }

    public ViewPagerModule getViewPagerModule() {
        return this.viewPagerModule;
    }

    /**
     * 添加 Fragment.
     */
    public void addFragment(Fragment fragment) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(fragment);
    }

    /**
     * 设置是否允许滑动关闭
     */
    public void setSlideEnabled(boolean enabled) {
        // Delegates to the drag layout, so it requires onCreate to have bound shopRootLayout.
        this.shopRootLayout.setSlideEnabled(enabled);
    }

    /**
     * 获取是否允许滑动
     */
    public boolean getSlideEnable() {
        return this.shopRootLayout.canSlide();
    }

    public void setTabModule(TabModule module) {
        this.tabModule = module;
    }

    public TabModule getTabModule() {
        return this.tabModule;
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    public void setEffects(Map<Object, ShopFetchResult.Effect> effects) {
        this.effects = effects;
    }

    public void setActions(Map<Object, ShopFetchResult.Action> actions) {
        this.actions = actions;
    }

    public Map<Object, ShopFetchResult.Effect> getEffects() {
        return effects;
    }

    public Map<Object, ShopFetchResult.Action> getActions() {
        return actions;
    }

    public void setValidLoft(boolean flag) {
        this.validLoft = flag;
    }

    public boolean getValidLoft() {
        return this.validLoft;
    }

    public void setDragHelperListener(com.taobao.android.shop.features.homepage.behavior.DragHelperListener listener) {
        this.shopRootLayout.setDragListener(listener);
    }

    public void setLoftModule(ShopLoftModule loftModule) {
        this.loftModule = loftModule;
    }

    public CollapsingToolbarLayout getCollapsingBarLayout() {
        // Looked up on first call and cached.
        if (toolbarLayout == null) {
            toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        }

        return toolbarLayout;
    }

    public void setRootModule(RootModule rootModule) {
        this.rootModule = rootModule;
    }

    /**
     * 获取 MockLoft 的测试地址
     */
    public String getMockLoftUrl() {
        // Returns the URI-decoded "mockLoft" parameter, or null when there are no enter params or
        // the parameter is absent.
        if (this.enterParams == null) {
            return null;
        }

        String mockLoftUrl = this.enterParams.get("mockLoft");
        if (mockLoftUrl == null) {
            return null;
        }

        return Uri.decode(mockLoftUrl.toString());
    }


    /**
     * 判断该店铺是否具有 MockLoft 功能
     *
     * @return 是否有 MockLoft 功能
     */
    public boolean mockShopId() {
        // True only when the current shop id is non-empty and equals the Orange config value
        // "shopIdForMockLoft" in namespace "shop"; a missing config value gives false.
        if (this.enterParams != null && !TextUtils.isEmpty(this.enterParams.getShopId())) {
            return TextUtils.equals(this.enterParams.getShopId(), OrangeConfig.getInstance().getConfig("shop", "shopIdForMockLoft", null));
        }
        return false;
    }

    private void registerBroadcastReceiverRefresh() {
        mRefreshReceiver = new BroadcastReceiverRefresh();
        IntentFilter filter = new IntentFilter(BroadcastConstants.ACTION_REFRESH_HOMEPAGE);
        // Listens only for ACTION_REFRESH_HOMEPAGE; the same receiver object is unregistered in
        // onDestroy.
        BroadcastUtil.instance().register(this, mRefreshReceiver, filter);
    }

    private void unRegisterBroadcastReceiverRefresh() {
        BroadcastUtil.instance().unRegister(mRefreshReceiver);
    }

    private void onReceiveRefresh(@NonNull Intent intent) {
        LogUtil.e("ShopHomePageActivity::onReceiveRefresh begin");
        if (this.isNeedRefresh(intent)) {
            // Finishes this page first, then launches a new one from the broadcast intent.
            this.finish();
            ShopPageLauncher.relaunch(this, intent);
        }
        LogUtil.e("ShopHomePageActivity::onReceiveRefresh end");
    }

    private boolean isNeedRefresh(@NonNull Intent intent) {
        // Refresh happens only for this shop showing a different homepage. Example: current shop
        // "100" with homepage "A"; a broadcast for shop "100" and homepage "B" relaunches,
        // homepage "A" does nothing, and shop "200" does nothing.
        boolean bEqualsShopId = this.isShopIdEquals(intent);
        boolean bEqualsHomePageId = this.isHomePageIdEquals(intent);
        boolean bNeedRefresh = bEqualsShopId && !bEqualsHomePageId ? true : false;

        LogUtil.e("ShopHomePageActivity::isNeedRefresh:"
            + bNeedRefresh
            + " bEqualsShopId:"
            + bEqualsShopId
            + " bEqualsHomePageId:"
            + bEqualsHomePageId);

        return bNeedRefresh;
    }

    private boolean isShopIdEquals(@NonNull Intent intent) {

        String shopId = BaseUtil.getStringValueFromIntent(intent, BroadcastConstants.INTENT_KEY_SHOP_ID);
        // The current shop id may already be replaced by the payload's value through
        // updateEnterParams.
        String currentShopId = this.getCurrentShopId();

        return BaseUtil.strEquals(shopId, currentShopId);
    }

    private boolean isHomePageIdEquals(@NonNull Intent intent) {

        String homePageId = BaseUtil.getStringValueFromIntent(intent, BroadcastConstants.INTENT_KEY_HOMEPAGE_ID);
        String currentHomePageId = this.getCurrentHomePageId();

        return BaseUtil.strEquals(homePageId, currentHomePageId);
    }

    private String getCurrentShopId() {
        return this.enterParams != null ? this.enterParams.getShopId() : null;
    }

    private String getCurrentSellerId() {
        return this.enterParams != null ? this.enterParams.getSellerId() : null;
    }

    private String getCurrentHomePageId() {
        return this.enterParams != null ? this.enterParams.get("homePageId") : null;
    }

    /**
     * Checks the action again before acting, so only a non-empty ACTION_REFRESH_HOMEPAGE reaches
     * onReceiveRefresh.
     */
    private class BroadcastReceiverRefresh extends BroadcastReceiver {
        {
            ClassLoadMarker.mark(1199771554);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(BroadcastConstants.ACTION_REFRESH_HOMEPAGE)) {
                ShopHomePageActivity.this.onReceiveRefresh(intent);
            }
        }
    }
}
