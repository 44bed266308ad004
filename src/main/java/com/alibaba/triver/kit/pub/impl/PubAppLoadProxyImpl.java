/*
 * Chooses and shows the app's loading view, keeps a brand-zone loading view on screen for a
 * minimum time, and builds its own error screen for brand-zone and shop launches. Other cases
 * defer to AppLoadProxyImpl. showAppLoading picks the view from the app info and records
 * lastShowTime only when that view has a BrandZoneLoadingAction. hideAppLoading uses that time to
 * post a DelayedHideTask for whatever remains of 1500 ms. onAppLoadError swaps the loading view
 * for an error view and removes the pending hide task, so it does not run after the error is
 * shown.
 */
package com.alibaba.triver.kit.pub.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.AppInfo;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.PageModel;
import com.alibaba.triver.kit.api.widget.action.CloseAction;
import com.alibaba.triver.kit.impl.AppLoadProxyImpl;
import com.alibaba.triver.kit.pub.widget.brand.BrandZoneLoadingAction;
import com.alibaba.triver.kit.pub.widget.brand.BrandZoneLoadingView;
import com.alibaba.triver.kit.pub.widget.normal.NormalLoadingTitleBar;
import com.alibaba.triver.kit.pub.widget.pub.PubLoadingTitleBar;
import com.alibaba.triver.kit.pub.widget.shop.ShopErrorTitleBar;
import com.alibaba.triver.kit.pub.widget.shop.ShopLoadingView;
import com.alibaba.triver.kit.widget.DefaultLoadingWidget;
import com.alibaba.triver.kit.widget.FrameLoadingView;
import com.alibaba.triver.kit.widget.ToolsLoadingWidget;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.ITitleView;
import tb.IWidget;
import tb.TriverApp;
import tb.TriverPage;

public class PubAppLoadProxyImpl extends AppLoadProxyImpl {

    //最短保证显示1500毫秒
    private long lastShowTime = -1;

    /**
     * Holds the task most recently posted by hideAppLoading, so onAppLoadError can remove it from
     * the view's queue.
     */
    private DelayedHideTask delayedHideTask = null;

    static {
        ComponentRegistry.register(1500652950);
    }

    /**
     * Posted on the root view. It hides the view through the superclass and then drops its view
     * reference, so the view is not held after the task has run.
     */
    private class DelayedHideTask	implements Runnable {

        private View targetView;

        {
            ComponentRegistry.register(-201600062);
            ComponentRegistry.register(-1390502639);
        }

        public DelayedHideTask(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void run() {
            hideLoadingNow(targetView);
            targetView = null;
        }
    }

    @Override
    public void showAppLoading(View root, TriverApp page, AppInfo appModel) {
        ITitleView loadingView;
        // The checks run in order and the first match wins. For example, extraInfo with chInfo
        // "brandzone_public" gets a BrandZoneLoadingView even if isShop is "1" or loadingType is
        // 1. bizType "4" reaches ToolsLoadingWidget only when no earlier frame or config test
        // matched.
        if(hasBrandZoneConfig(appModel.extraInfo)){
            loadingView = new BrandZoneLoadingView(root.getContext());
        }
        else if (isShopConfig(appModel.extraInfo)) {
            loadingView = new ShopLoadingView(root.getContext());
        } else if (appModel.loadingType == 1) {
            loadingView = new FrameLoadingView(root.getContext(), appModel.frameType);
        } else if (isTools(appModel.extraInfo)) {
            loadingView = new ToolsLoadingWidget(root.getContext());
        } else if (FrameType.isPubFrame(appModel.frameType)) {
            loadingView = new PubLoadingTitleBar(root.getContext());
        } else if ("8".equals(appModel.bizType) && "6".equals(appModel.subBizType)) {
            loadingView = new NormalLoadingTitleBar(root.getContext());
        } else if ("4".equals(appModel.bizType)) {
            loadingView = new ToolsLoadingWidget(root.getContext());
        } else if (FrameType.isCommonFrame(appModel.frameType)) {
            loadingView = new DefaultLoadingWidget(root.getContext());
        } else if (CommonUtils.useCommonTitleBar()) {
            loadingView = new DefaultLoadingWidget(root.getContext());
        } else {
            loadingView = new NormalLoadingTitleBar(root.getContext());
        }

        // A brand-zone view sets up its own look from extraInfo and starts the minimum-display
        // clock. Every other view gets a white background, the app name as title, and the app
        // logo.
        BrandZoneLoadingAction loadingAction = loadingView.getAction(BrandZoneLoadingAction.class);
        if(loadingAction != null){
            loadingAction.setExtraInfo(appModel.extraInfo);
            lastShowTime = System.currentTimeMillis();
        }else{
            loadingView.getContentView().setBackgroundResource(android.R.color.white);
            loadingView.setTitle(appModel.appName, null, "", null);
            loadingView.setLogo(appModel.appLogo);
        }
        // When the view has a close button, clicking it closes the TriverApp passed in, if that
        // app is not null.
        CloseAction closeAction = loadingView.getAction(CloseAction.class);
        if (closeAction != null) {
            closeAction.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (page != null) {
                        page.close();
                    }
                }
            });
        }
        // The app_loading_view id lets the view be found again in the root. The view fills the
        // root, which is cast to ViewGroup and then made visible.
        loadingView.getContentView().setId(R.id.app_loading_view);
        ((ViewGroup) root).addView(loadingView.getContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateAppInfo(View root, AppInfo appModel) {
        // Extra info is refreshed only for a brand-zone config whose current loading view has a
        // BrandZoneLoadingAction. If no loading view is found, nothing happens. Other cases use
        // the superclass update.
        if(hasBrandZoneConfig(appModel.extraInfo)){
            IWidget loadingView = getLoadingView(root);
            if(loadingView != null){
                BrandZoneLoadingAction loadingAction = loadingView.getAction(BrandZoneLoadingAction.class);
                if(loadingAction != null){
                    loadingAction.setExtraInfo(appModel.extraInfo);
                }else{
                    super.updateAppInfo(root, appModel);
                }
            }
        }else{
            super.updateAppInfo(root, appModel);
        }

    }

    @Override
    public void hideAppLoading(View root) {
        if(null==root){
            return;
        }
        // Worked example: shown at t=1000 and hidden at t=1600 gives delayTime 1500 - 600 = 900,
        // so the hide is posted 900 ms later. Hidden at t=2600 gives -100, so the view hides at
        // once. With no brand-zone show, or with the delay disabled, the view also hides at once.
        if(lastShowTime > -1 && !CommonUtils.isLoadingDelayDisabled()){
            long delayTime = 1500 - (System.currentTimeMillis() - lastShowTime);
            if(delayTime<=0){
                super.hideAppLoading(root);
                return;
            }
            delayedHideTask = new DelayedHideTask(root);
            root.postDelayed(delayedHideTask, delayTime);
        }else{
            super.hideAppLoading(root);
        }
    }

    @Override
    public void onAppLoadError(View targetView, final TriverApp page, ErrorInfo errorInfo) {

        // The custom error screen is used only when the start params name a brand-zone channel in
        // chInfo or set isShop to "1". Otherwise, or with no start params, the superclass shows
        // its own error.
        Bundle startParams = page.getStartParams();
        if(startParams != null){
            String fromChannel = startParams.getString("chInfo");
            String isShop = startParams.getString("isShop");
            if("brandzone_private".equals(fromChannel) || "brandzone_public".equals(fromChannel) || "1".equals(isShop)){
                // An anonymous TriverPage whose getApp returns the failing app and whose other
                // methods return null, false or 0. It is passed to getErrorView and to the error
                // title bar.
                TriverPage triverPage = new TriverPage() {
                    @Override
                    public TriverApp getApp() {
                        return page;
                    }

                    @Override
                    public void setVisible(boolean show) {

                    }

                    @Override
                    public String getPageUrl() {
                        return null;
                    }

                    @Override
                    public PageModel getPageModel() {
                        return null;
                    }

                    @Override
                    public boolean isHomePage() {
                        return false;
                    }

                    @Override
                    public boolean isFirstPage() {
                        return false;
                    }

                    @Override
                    public boolean isTabPage() {
                        return false;
                    }

                    @Override
                    public void reload() {

                    }

                    @Override
                    public int getPageIndex() {
                        return 0;
                    }

                    @Override
                    public Bundle getPageParams() {
                        return null;
                    }

                    @Override
                    public Bundle getAppParams() {
                        return null;
                    }
                };

                // The loading view is taken out of the root before any error view goes in.
                Activity activity = getActivity(targetView);
                //移除loading
                IWidget loadingView = getLoadingView(targetView);
                if (loadingView != null) {
                    ((ViewGroup) targetView).removeView(loadingView.getContentView());
                }
                ViewGroup rootContainer = (ViewGroup) targetView;

                // A container left by an earlier error is reused. Its first child is replaced with
                // a fresh error view, the root is shown, the pending delayed hide is removed, and
                // the method returns early.
                ViewGroup errorViewContainer = (ViewGroup) rootContainer.findViewById(R.id.app_error_view);
                if (errorViewContainer != null) {
                    errorViewContainer.removeViewAt(0);
                    View errorView = getErrorView(activity, triverPage, errorInfo);
                    errorViewContainer.addView(errorView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    targetView.setVisibility(View.VISIBLE);
                    if (delayedHideTask != null) {
                        targetView.removeCallbacks(delayedHideTask);
                    }
                    return;
                }

                // Otherwise a new full-size container is built and filled with the error view. It
                // is tagged app_error_view so that a later error finds it and reuses it.
                FrameLayout errorContainer = new FrameLayout(activity);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                errorContainer.setLayoutParams(layoutParams);

                View errorView = getErrorView(activity, triverPage, errorInfo);
                errorContainer.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                errorContainer.setId(R.id.app_error_view);

                // For apps that are not tiny, a ShopErrorTitleBar attached to the page object is
                // added to the container, and the container's top margin is set to the bar's
                // height.
                boolean isTiny = page.isTiny();
                if (!isTiny) {
                    ITitleView titleBar = new ShopErrorTitleBar(activity);
                    titleBar.attachPage(triverPage);
                    errorContainer.addView(titleBar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    FrameLayout.LayoutParams errorContainerLayoutParams = (FrameLayout.LayoutParams)errorContainer.getLayoutParams();
                    errorContainerLayoutParams.setMargins(0, titleBar.getBarHeight(), 0, 0);
                }
                rootContainer.addView(errorContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                targetView.setVisibility(View.VISIBLE);
            }else{
                super.onAppLoadError(targetView, page, errorInfo);
            }
        }else{
            super.onAppLoadError(targetView, page, errorInfo);
        }

        //加载出错，要取消延迟隐藏
        if(targetView != null && delayedHideTask != null){
            targetView.removeCallbacks(delayedHideTask);
        }
    }

    private void hideLoadingNow(View targetView){
        super.hideAppLoading(targetView);
    }

    /**
     * Returns true when params holds an appLoadingConfig object, or when its chInfo is
     * "brandzone_private" or "brandzone_public". Null params give false.
     */
    private boolean hasBrandZoneConfig(JSONObject params) {
        boolean hasBrandZoneConfig = false;
        if (params == null) {
            return false;
        }
        JSONObject appLoadingConfig = params.getJSONObject("appLoadingConfig");
        String chInfo = params.getString("chInfo");
        if (appLoadingConfig != null || "brandzone_private".equals(chInfo) || "brandzone_public".equals(chInfo)) {
            hasBrandZoneConfig = true;
        }
        return hasBrandZoneConfig;
    }

    /**
     * Returns true only when params has isShop equal to "1". Null params or any other value give
     * false.
     */
    private boolean isShopConfig(JSONObject params){
        boolean isShopConfig = false;
        if (params == null) {
            return false;
        }
        String isShop = params.getString("isShop");
        isShopConfig = "1".equals(isShop);
        return isShopConfig;
    }
}
