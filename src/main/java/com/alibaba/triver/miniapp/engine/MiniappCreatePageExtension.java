/*
 * When a miniapp page is created, adopts any render preload prepared for the app's start token.
 * The page node takes the preload's node id and stores the preload as data, and the render preload
 * point then runs at once for the app. Pages of other engine types, and apps whose key fails
 * CommonUtils.isCompatible, are left alone.
 */
package com.alibaba.triver.miniapp.engine;

import android.os.Bundle;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.page.PageInitPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.utils.AppTypeUtils;
import com.alibaba.triver.point.RenderPreloadPoint;
import com.alibaba.triver.point.TriverCreatePagePoint;
import com.alibaba.triver.utils.CommonUtils;

import tb.ComponentRegistry;
import tb.PreloadData;

public class MiniappCreatePageExtension implements TriverCreatePagePoint {
    static {
        ComponentRegistry.register(1975774620);
        ComponentRegistry.register(-255693960);
    }

    @Override
    public void onCreatePage(App app, PageNode pageNode, String pageUri, Bundle data, Bundle params) {
        if (EngineType.getEngineType(params) == EngineType.MINIAPP && CommonUtils.isCompatible(CommonUtils.getAppKey(app))) {
            PreloadData preloadData;
            // Special apps look up a plain PreloadData, others a MiniappPreload, both keyed by the
            // start token; when no preload is found, nothing changes.
            if (AppTypeUtils.isSpecial(app)) {
                preloadData = PreloadScheduler.getInstance().getPreload(app.getStartToken(), PreloadData.class);
            } else {
                preloadData = PreloadScheduler.getInstance().getPreload(app.getStartToken(), MiniappPreload.class);
            }
            if (preloadData != null) {
                // Cached PageInitPoint extensions for this node are invalidated before the node id
                // and data are replaced.
                ExtensionPoint.invalidateExtensionCache(pageNode, PageInitPoint.class);
                pageNode.setNodeId(preloadData.getNodeId());
                // The data key matches the stored type, so a MiniappPreload is read under
                // MiniappPreload.class and any other preload under PreloadData.class.
                if (preloadData instanceof MiniappPreload) {
                    pageNode.setData(MiniappPreload.class, (MiniappPreload) preloadData);
                } else {
                    pageNode.setData(PreloadData.class, preloadData);
                }
                /**
                 * 这里在onCreatePage后直接执行onPreloadRender
                 */
                RenderPreloadPoint preloadPoint = ExtensionPoint.as(RenderPreloadPoint.class).node(app).create();
                preloadPoint.onPreloadRender(app);
            }
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
