/*
 * Drives the app-level loading and error overlays inside a container view, which must be a
 * ViewGroup. showAppLoading creates a loading widget once and tags it with R.id.app_loading_view;
 * later calls find it through getLoadingView and reuse it. updateAppInfo, hideAppLoading,
 * onRenderSuccess and isShowLoading all look up that same tagged widget. onAppLoadError swaps the
 * loading widget for an error frame tagged R.id.app_error_view, which isShowError checks and
 * removeAppLoadError detaches. A delayed hide scheduled by onRenderSuccess is stored as a view tag
 * so that hideAppLoading can cancel it.
 */
package com.alibaba.triver.kit.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.AppInfo;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.PageStyle;
import com.alibaba.triver.kit.api.proxy.IAppLoadProxy;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.widget.action.BottomAction;
import com.alibaba.triver.kit.api.widget.action.CloseAction;
import com.alibaba.triver.kit.pub.widget.shop.ShopLoadingView;
import com.alibaba.triver.kit.widget.DefaultLoadingWidget;
import com.alibaba.triver.kit.widget.ToolsLoadingWidget;
import com.alibaba.triver.kit.widget.action.ErrorAction;
import com.alibaba.triver.kit.widget.action.ToolsBottomAction;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.LoadingWidget;
import tb.TriverApp;
import tb.TriverPage;
import tb.TriverWidget;
import tb.WidgetAction;

@Keep
public class AppLoadProxyImpl implements IAppLoadProxy {

    private static final String TAG = "AppLoadProxyImpl";

    static {
        ComponentRegistry.register(327872615);
        ComponentRegistry.register(-1843749173);
    }

    @Override
    public void showAppLoading(View container, final TriverApp app, AppInfo appInfo) {
        // The cast fails with a ClassCastException if the container is not a ViewGroup.
        ViewGroup apLoadContainer = (ViewGroup) container;
        // Any earlier error frame is removed first, so a retry shows the loading screen instead of
        // the stale error.
        View errorView = apLoadContainer.findViewById(R.id.app_error_view);
        if( errorView != null ){
            apLoadContainer.removeView(errorView);
        }

        LoadingWidget loadingView = getLoadingView(container);

        // Reuse path: when a tagged loading widget already exists, it is made visible and its
        // title and logo are refreshed, and no second widget is added.
        if (loadingView != null) {
            loadingView.getContentView().setVisibility(View.VISIBLE);
            loadingView.setTitle(appInfo.appName);
            loadingView.setLogo(appInfo.appLogo);
            apLoadContainer.setVisibility(View.VISIBLE);
            return;
        }

        // Shop is checked first, so a shop frame gets ShopLoadingView even when the start params
        // mark it as tools or appType is "4".
        TriverWidget widget;
        if (FrameType.isShop(appInfo.frameType)) {
            widget = new ShopLoadingView(getActivity(container));

        } else if(isTools(appInfo.startParams) || "4".equals(appInfo.appType)){
            widget = new ToolsLoadingWidget(getActivity(container));
        }else {
            widget = new DefaultLoadingWidget(getActivity(container));
        }
        // Not every widget has a close action; when it does, a click closes the app, unless no app
        // was given.
        CloseAction closeAction = widget.getAction(CloseAction.class);
        if (closeAction != null) {
            closeAction.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(app != null){
                        app.close();
                    }
                }
            });
        }

        widget.getContentView().setBackgroundResource(android.R.color.white);
        widget.setTitle(appInfo.appName, null, "", null);
        widget.setLogo(appInfo.appLogo);
        // This id is what getLoadingView searches for, so every later loading-related call depends
        // on it being set here.
        widget.getContentView().setId(R.id.app_loading_view);
        apLoadContainer.addView(widget.getContentView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        apLoadContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAppLoadError(View container, TriverApp app, ErrorInfo errorInfo) {
        // Minimal page passed to the error view and title bar: it reports the given app, is the
        // first page at index 0, and supplies a light title style; its other getters return null,
        // false or 0.
        TriverPage page = new TriverPage() {

            @Override
            public Bundle getSceneParams() {
                return null;
            }

            @Override
            public Bundle getStartParams() {
                return null;
            }

            @Override
            public TriverApp getApp() {
                return app;
            }

            @Override
            public void setAutoRemove(boolean autoRemove) {
            }

            @Override
            public String getPageUrl() {
                return null;
            }

            @Override
            public boolean isTabPage() {
                return false;
            }

            @Override
            public boolean isFirstPage() {
                return true;
            }

            @Override
            public void destroy() {
            }

            @Override
            public boolean isDestroyed() {
                return false;
            }

            @Override
            public int getIndex() {
                return 0;
            }

            @Override
            public PageStyle getPageStyle() {
                // A new PageStyle is built on every call, with a grey title, a light style, and a
                // visible, non-transparent bar.
                PageStyle startInfo = new PageStyle();
                startInfo.titleColor = "#666666";
                startInfo.titleStyle = "light";
                startInfo.transparent = false;
                startInfo.visible = true;
                return startInfo;
            }
        };
        // The loading widget is taken out so the error view is not stacked on top of it.
        LoadingWidget loadingView = getLoadingView(container);
        if (loadingView != null) {
            ((ViewGroup) container).removeView(loadingView.getContentView());
        }
        // An existing error frame is reused by replacing its child at index 0, the slot where the
        // creation branch below puts the error view.
        ViewGroup errorGroup = container.findViewById(R.id.app_error_view);
        if (errorGroup != null) {
            errorGroup.removeViewAt(0);
            errorGroup.addView(getErrorView(getActivity(container), page, errorInfo), 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.setVisibility(View.VISIBLE);
            return;
        }
        FrameLayout errorFrame = new FrameLayout(getActivity(container));
        errorFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorFrame.addView(getErrorView(getActivity(container), page, errorInfo), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        errorFrame.setId(R.id.app_error_view);
        // When the app shows a title bar, it is added after the error view so the FrameLayout
        // draws it above the error content, and the frame is given a top margin equal to the bar
        // height.
        if (!app.isTitleBarHidden()) {
            IPageLoadProxy proxy = RVProxy.get(IPageLoadProxy.class);
            TriverWidget titleBar = proxy.getTitleBar(getActivity(container), app);
            titleBar.attachPage(page);
            errorFrame.addView(titleBar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((FrameLayout.LayoutParams) errorFrame.getLayoutParams()).setMargins(0, titleBar.getBarHeight(), 0, 0);
        }
        ((ViewGroup) container).addView(errorFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Finds an Activity in three steps: the container's own context, then the context of its
     * android.R.id.content child, and finally the top activity reported by RVEnvironmentService.
     */
    protected Activity getActivity(View container) {
        Activity activity;
        if (container.getContext() instanceof Activity) {
            activity = (Activity) container.getContext();
        } else {
            View content = container.findViewById(android.R.id.content);
            if (content != null && content.getContext() instanceof Activity) {
                activity = (Activity) content.getContext();
            } else {
                activity = RVProxy.get(RVEnvironmentService.class).getTopActivity().get();
            }
        }
        return activity;
    }

    @Override
    public void updateAppInfo(View container, AppInfo appInfo) {
        // Does nothing when there is no loading widget or when bizType is "14".
        LoadingWidget loadingView = getLoadingView(container);
        if (loadingView == null || "14".equals(appInfo.bizType)) {
            return;
        }
        // For appType "4", which showAppLoading also routes to the tools widget, the bottom action
        // is swapped for a ToolsBottomAction unless one is already there.
        if ("4".equals(appInfo.appType)) {
            WidgetAction action = (WidgetAction) loadingView.getAction(BottomAction.class);
            if (!(action instanceof ToolsBottomAction)) {
                loadingView.removeAction(action);
                loadingView.addBottomAction(new ToolsBottomAction());
            }
        }
        loadingView.setLogo(appInfo.appLogo);
        loadingView.setTitle(appInfo.appName);
    }

    @Nullable
    protected LoadingWidget getLoadingView(View container) {
        View loadingView = ((ViewGroup) container).findViewById(R.id.app_loading_view);
        if (loadingView instanceof LoadingWidget) {
            return (LoadingWidget) loadingView;
        }
        return null;
    }

    @Override
    public void hideAppLoading(View container) {
        // The whole container is hidden only when its context is an Activity; otherwise just the
        // loading widget is hidden below.
        if (container.getContext() instanceof Activity) {
            container.setVisibility(View.GONE);
        }

        final LoadingWidget loadingView = getLoadingView(container);
        // Returns early when there is no widget or it is already hidden, which keeps a repeated
        // call harmless.
        if (loadingView == null || loadingView.getContentView().getVisibility() != View.VISIBLE) {
            return;
        }

        // onRenderSuccess stores its delayed hide under the R.id.logo tag; removing it here stops
        // that runnable from firing after a direct hide.
        Object runTag = loadingView.getContentView().getTag(R.id.logo);
        if (runTag instanceof Runnable) {
            loadingView.getContentView().removeCallbacks((Runnable) runTag);
        }
        // Visibility is changed on the main thread: directly when already there, otherwise through
        // the UI executor.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadingView.getContentView().setVisibility(View.GONE);
        } else {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    loadingView.getContentView().setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onRenderSuccess(View container) {
        // Only a loading widget that is still visible gets a delayed hide.
        final LoadingWidget loadingView = getLoadingView(container);
        if (loadingView == null || loadingView.getContentView().getVisibility() != View.VISIBLE) {
            return;
        }
        // The runnable checks visibility again when it runs, because the widget may already have
        // been hidden in the meantime.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (loadingView.getContentView().getVisibility() == View.VISIBLE) {
                    hideAppLoading(container);
                }
            }
        };
        loadingView.getContentView().setTag(R.id.logo, runnable);
        // Example: a render success at time t hides the loading widget at t + 3000 ms, unless
        // hideAppLoading runs first and removes the callback stored under the tag.
        loadingView.getContentView().postDelayed(runnable, 3000);
    }

    @Override
    public boolean isShowLoading(View container) {
        //TODO 是否需要外层判断App的状态
        LoadingWidget loadingView = getLoadingView(container);
        // True only when the tagged loading widget exists and is VISIBLE; a GONE widget counts as
        // not showing.
        return loadingView != null && loadingView.getContentView().getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isShowError(View container) {
        ViewGroup apLoadContainer = (ViewGroup) container;
        // Based only on whether the tagged error frame is present, not on whether it is visible.
        return apLoadContainer.findViewById(R.id.app_error_view) != null;
    }

    @Override
    public void removeAppLoadError(View container, TriverApp app) {
        // If no error frame exists, view is null; the resulting exception is caught and logged, so
        // the call does nothing.
        try {
            ViewGroup view = container.findViewById(R.id.app_error_view);
            ViewGroup parent = (ViewGroup)view.getParent();
            parent.removeView(view);
        } catch (Exception e) {
            RVLogger.e(TAG, "removeAppLoadError: ", e);
        }
    }

    protected boolean isTools(JSONObject startParams) {
        // Null start params count as not tools; otherwise the decision rests on the "_frame_type"
        // value.
        if (startParams != null) {
            return FrameType.isTools(startParams.getString("_frame_type"));
        }
        return false;
    }

    @Override
    public View getErrorView(Context activity, TriverPage page, ErrorInfo ei){
        // The error action is bound to the page before its view is built; showError receives true
        // here, while PageLoadProxyImpl passes false.
        ErrorAction errorAction  = new ErrorAction();
        errorAction.attatchPage(page);
        View view = errorAction.getView(activity);
        errorAction.showError(ei, true);
        return view;
    }
}
