/*
 * Sets up the shop URL rule engine, then matches URLs against the shop bundle's rules. init passes
 * the config to ShopRuleInit, the bundle rule register, the rule data manager and the engine's
 * user-info provider. router returns a builder whose match builds a router and runs one match. The
 * engine is a shared singleton, so each match first replaces its route callback. Routed URLs reach
 * the caller's callback on the main thread.
 */
package com.taobao.tao.shop;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.tao.shop.rule.ShopRuleInit;
import com.taobao.tao.shop.rule.TBBundleUrlRuleRegister;
import com.taobao.tao.shop.rule.TBUrlRuleDataManager;
import com.taobao.tao.shop.rule.data.TBBundleUrlRuleInfo;

/**
 * @desc router for all about shop and supermarket
 */
public final class TBShopRouter {

    private final String mBundleName;
    private final ITBUrlRouteCallback mRouteCallback;
    /**
     * Thread that receives route results; the builder always supplies a main-looper handler.
     */
    private final Handler mHandler;

    TBShopRouter(String bundleName, ITBUrlRouteCallback routeCallback,
            Handler handler) {
        mBundleName = bundleName;
        mRouteCallback = routeCallback;
        mHandler = handler;
    }

    /**
     * Call before matching: until ShopRuleInit.mInit is true, every match returns NOT_MATCH.
     */
    public static void init(Application application, TBShopRouterConfig config) {
        ShopRuleInit.initEngine(application, config.getAppKey(), config.getTtid(), config.getEnv());
        TBBundleUrlRuleInfo ruleInfo = config.transform();
        TBBundleUrlRuleRegister.putBundleInfo(ruleInfo);
        TBUrlRuleDataManager.getInstance().initRule(ruleInfo);
        TBUrlRuleEngineDup.getInstance().setRouterUserInfoProvider(config.getRouterUserInfoProvider());
    }

    public static TBRouterBuilder router(String url) {

        return new TBRouterBuilder(url);

    }

    /**
     * False for a null or empty URL, or while the engine is not marked initialized.
     */
    private static boolean checkState(String url) {
        return ShopRuleInit.mInit && !TextUtils.isEmpty(url);
    }

    /**
     * Returns the shared NOT_MATCH result on bad state; otherwise wraps the engine's boolean in a
     * new result.
     */
    TBShopRouterResult match(final String url) {
        if(!checkState(url)) {
            return TBShopRouterResult.NOT_MATCH;
        } else {
            TBUrlRuleEngineDup engine = TBUrlRuleEngineDup.getInstance();
            // deliver the routed url on the handler's thread
            engine.setUrlRouteCallback(new ITBUrlRouteCallback() {
                @Override
                public void handleUrlRoute(final TBShopPageType shopPageType, final String actualUrl) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mRouteCallback.handleUrlRoute(shopPageType, actualUrl);
                        }
                    });
                }
            });
            boolean isMatch = engine.match(mBundleName, url, ShopRuleInit.sApplication);
            return new TBShopRouterResult(isMatch);
        }
    }

    public static class TBRouterBuilder {

        private String mUrl;
        private String mBundleName;
        private ITBUrlRouteCallback mRouteCallback;
        private Handler mHandler;

        /**
         * Defaults to the shop bundle. No setter in this builder changes the bundle or handler.
         */
        TBRouterBuilder(String url) {
            mUrl = url;
            mBundleName = TBBundleUrlRuleRegister.BUNDLE_SHOP;
            mHandler = new Handler(Looper.getMainLooper());
        }

        public TBShopRouterResult match(ITBUrlRouteCallback routeCallback) {
            mRouteCallback = routeCallback;
            // Replaces the constructor's handler with a fresh main-looper one, so delivery happens
            // on the main thread either way.
            mHandler = new Handler(Looper.getMainLooper());
            TBShopRouter router = new TBShopRouter(mBundleName, mRouteCallback, mHandler);
            return router.match(mUrl);
        }

    }
}
