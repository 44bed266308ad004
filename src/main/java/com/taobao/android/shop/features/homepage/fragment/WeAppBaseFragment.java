/*
 * Shared rendering for WeApp decoration pages. The page data (result) is set either by
 * setWeAppPageResult or directly by a subclass, and renderWeApp then builds a TBWeAppEngine,
 * configures it, and starts an async render of pageView. When rendering finishes, the listener
 * replaces the content of flContentParent with the rendered root and marks the view as loaded. On
 * resume the engine's recycled images reload, resume and pause are announced by local broadcast,
 * and destroy tears the engine down. ShopStat brackets the init and render phases.
 */
package com.taobao.android.shop.features.homepage.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import android.support.v4.content.LocalBroadcastManager;

import com.taobao.android.shop.features.homepage.request.WeAppPageViewResult;
import com.taobao.android.shop.utils.ShopStat;
import com.taobao.android.shop.utils.ShopTrackUtils;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.tb.TBWeAppEngine;

import java.util.Map;

import tb.BaseEngineStateListener;
import tb.ComponentRegistry;

public abstract class WeAppBaseFragment extends BaseFragment<View> {

    private static final String BIZ_MODULE = "TBSHOP_Decoration";
    private static final String BIZ_TYPE = "TBShop";

    protected TBWeAppEngine weAppEngine;
    public WeAppPageViewResult result;

    static {
        ComponentRegistry.register(1144614954);
    }

    public void renderWeApp() {
        // initInner is ended even when the data turns out to be missing, but the render timer only
        // starts once the check passes.
        ShopStat.INSTANCE.end("initInner");
        // Any null link in result, pageVO or pageView shows the error view, and no engine is
        // created.
        if (result == null || result.pageVO == null || result.pageVO.pageView == null) {
            showFragmentErrorView();
            return;
        }

        ShopStat.INSTANCE.start("render");
        weAppEngine = new TBWeAppEngine(activity);
        //设置客户端本地绑定参数:bizType
        weAppEngine.setBizType(BIZ_TYPE);
        //设置模块名称
        weAppEngine.setModuleName(BIZ_MODULE);
        //设置状态监听
        weAppEngine.setStateListener(new EngineStateListener());
        //异步渲染装修模板和数据
        weAppEngine.asyncRenderWithProtocol(result.pageVO.pageView, enterParams != null ? enterParams.getWeAppInitData() : null);
        //设置元数据
        weAppEngine.updateLocalConfig(result.pageVO);
    }

    private class EngineStateListener extends BaseEngineStateListener {

        @Override
        public void onAsyncRenderFinish(WeAppEngine engine, View rootView) {
            // The render timer ends whether or not a root view arrived.
            ShopStat.INSTANCE.end("render");
            if (rootView == null) {
                showFragmentErrorView();
                return;
            }
            // Clearing first leaves the rendered root as the container's only child.
            flContentParent.removeAllViews();
            flContentParent.addView(rootView);
            // Once set, getPageProperties puts an empty spm value.
            isViewLoaded = true;
        }
    }

    @Override
    public String getHelpCenterPageName() {
        if (tabInfo == null || tabInfo.fragmentPayload == null
                || TextUtils.isEmpty(tabInfo.fragmentPayload.pageName)) {
            return null;
        }
        String pageName = tabInfo.fragmentPayload.pageName;
        // "Page_Shop" maps to "n_shophome", and any other name gets an "n_" prefix, e.g. "Page_X"
        // becomes "n_Page_X". The result is null when the name is missing or empty.
        return TextUtils.equals("Page_Shop", pageName) ? "n_shophome" : "n_" + pageName;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (weAppEngine != null) {
            weAppEngine.getRecycleImageManager().loadImage();
        }

        // The broadcast is local, so only receivers inside this app see it.
        LocalBroadcastManager.getInstance(getContext())
                .sendBroadcast(new Intent("weAppPageOnResume"));
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getContext())
                .sendBroadcast(new Intent("weAppPageOnPause"));
    }

    @Override
    public void onDestroy() {
        if (weAppEngine != null) {
            weAppEngine.destroy();
            weAppEngine = null;
        }

        super.onDestroy();
    }

    @Override
    protected Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        // The engine's properties are added after the base ones and overwrite any keys they share;
        // weAppEngine may still be null before rendering.
        properties.putAll(ShopTrackUtils.getWeAppPageProperties(weAppEngine));
        if (isViewLoaded) {
            properties.put("spm", "");
        }
        return properties;
    }

    public void setWeAppPageResult(WeAppPageViewResult result) {
        this.result = result;
    }
}
