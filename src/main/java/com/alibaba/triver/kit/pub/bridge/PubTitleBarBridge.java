/*
 * Exposes three title-bar actions to mini-app pages through the bridge. scaleIndexBadge and
 * resetIndexBadge run on the UI executor. Each goes from the page's ContentTitleBar to its title
 * view, then to that view's IndexBadgeAction, and answers FORBIDDEN_ERROR when any step is
 * missing. setTBMenu runs on the idle executor: it stores the given replaceItems in the app's
 * ConfigModel and then has the title view's IMenuAction rebuild the menu on the UI thread. The
 * class keeps no state of its own, and permit returns null.
 */
package com.alibaba.triver.kit.pub.bridge;

import android.os.Looper;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.triver.app.TriverAppContext;
import com.alibaba.triver.content.ContentTitleBar;
import com.alibaba.triver.kit.api.model.ConfigModel;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.api.widget.action.IndexBadgeAction;
import com.alibaba.triver.kit.pub.widget.normal.NormalTitleBar;
import com.alibaba.triver.kit.pub.widget.pub.PubTitleBar;

import tb.ComponentRegistry;
import tb.ITitleView;

public class PubTitleBarBridge implements BridgeExtension {
    static {
        ComponentRegistry.register(-305270404);
        ComponentRegistry.register(1806634212);
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public void onInitialized() {
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse scaleIndexBadge(@BindingNode(Page.class) Page page) {
        // Only a ContentTitleBar offers getTitleView. Any other bar type, a null title view, or a
        // view without an IndexBadgeAction falls through to FORBIDDEN_ERROR.
        if (page.getPageContext().getTitleBar() instanceof ContentTitleBar) {
            ITitleView titleBar = ((ContentTitleBar) page.getPageContext().getTitleBar()).getTitleView();
            if (titleBar != null) {
                IndexBadgeAction indexBadgeAction = titleBar.getAction(IndexBadgeAction.class);
                if (indexBadgeAction != null) {
                    indexBadgeAction.scaleBadge();
                    return BridgeResponse.SUCCESS;
                }
            }
        }
        return BridgeResponse.FORBIDDEN_ERROR;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse resetIndexBadge(@BindingNode(Page.class) Page page) {
        // This uses the same lookup chain as scaleIndexBadge. Only the last call differs: it
        // resets the badge instead of scaling it.
        if (page.getPageContext().getTitleBar() instanceof ContentTitleBar) {
            ITitleView titleBar = ((ContentTitleBar) page.getPageContext().getTitleBar()).getTitleView();
            if (titleBar != null) {
                IndexBadgeAction indexBadgeAction = titleBar.getAction(IndexBadgeAction.class);
                if (indexBadgeAction != null) {
                    indexBadgeAction.resetBadge();
                    return BridgeResponse.SUCCESS;
                }
            }
        }
        return BridgeResponse.FORBIDDEN_ERROR;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse setTBMenu(@BindingParam("replaceItems") JSONArray replaceItems,
                                    @BindingNode(Page.class) Page page) {
        // The guards run in a fixed order. A missing page, app or page context, or a bar that is
        // not a ContentTitleBar, gives FORBIDDEN_ERROR. An unsupported title view gives error 10.
        // Only after those checks is a null replaceItems reported as error 2.
        if (page == null || page.getApp() == null || page.getPageContext() == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        if (!(page.getPageContext().getTitleBar() instanceof ContentTitleBar)) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        ITitleView titleBar = ((ContentTitleBar) page.getPageContext().getTitleBar()).getTitleView();
        // Only NormalTitleBar and PubTitleBar views pass this check. A null title view fails it
        // too and gets error 10.
        if (!(titleBar instanceof NormalTitleBar || titleBar instanceof PubTitleBar)) {
            return BridgeResponse.newError(10, "当前容器不支持该方法调用");
        }
        if (replaceItems == null) {
            return BridgeResponse.newError(2, "参数错误，缺少replaceItems");
        }

        // The cast expects the app context to be a TriverAppContext. A new ConfigModel is made
        // when none is stored yet. After replaceItems is put into it, the model is stored back so
        // the app data holds the new list.
        TriverAppContext app = (TriverAppContext) page.getApp().getAppContext();
        ConfigModel configModel = app.getData(ConfigModel.class);
        if (configModel == null) {
            configModel = new ConfigModel();
        }
        configModel.put("replaceItems", replaceItems);
        app.putData(ConfigModel.class, configModel);

        // The config is written before this check. A view with no IMenuAction therefore still
        // keeps the new replaceItems, even though error 10 is returned.
        final IMenuAction menuAction = titleBar.getAction(IMenuAction.class);
        if (menuAction == null) {
            return BridgeResponse.newError(10, "当前容器不支持该方法调用");
        }
        // resetMenu is called directly only when the current thread is already on the main looper;
        // otherwise it is posted to the UI executor. SUCCESS is returned without waiting for a
        // posted reset to run.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            menuAction.resetMenu();
        } else {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    menuAction.resetMenu();
                }
            });
        }
        return BridgeResponse.SUCCESS;
    }

    @Override
    public Permission permit() {
        return null;
    }
}
