/*
 * Forwards app start and destroy events to MapAppLifecycle when the embedded map view is enabled;
 * app creation is only logged. Both forwarding hooks resolve a Context the same way and check
 * isRVEmbedMapViewEnabled before passing on the app, context and app id. Because of this, onStart
 * and onDestroy sit behind the same gate.
 */
package com.alibaba.ariver.commonability.map;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.point.app.AppCreatePoint;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.commonability.map.app.core.MapAppLifecycle;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Map;

import tb.ComponentRegistry;

public class RVMapAppPointExtension implements AppCreatePoint, AppDestroyPoint, AppStartPoint {
    static {
        ComponentRegistry.register(1345135806);
        ComponentRegistry.register(570712134);
        ComponentRegistry.register(-1968005700);
        ComponentRegistry.register(2033524132);
    }

    @Override
    public void onAppCreate(App app) {
        RVLogger.d("RVMapAppPointExtension", "onAppCreate: " + app.getAppId());
    }

    @Override
    public void onAppStart(App app) {
        // Uses the app's own context first, and falls back to the process context when the app has
        // no AppContext or that context is null.
        AppContext appContext = app.getAppContext();
        Context context = appContext != null ? appContext.getContext() : null;
        if (context == null) {
            context = ProcessUtils.getContext();
        }

        // When the map view is not enabled, the hook returns before logging, so MapAppLifecycle is
        // not told of this start.
        if (!isRVEmbedMapViewEnabled(context)) {
            return;
        }

        String appId = app.getAppId();
        RVLogger.d("RVMapAppPointExtension", "onAppStart: " + appId);
        MapAppLifecycle.INSTANCE.onStart(app, context, appId);
    }

    @Override
    public void onAppDestroy(App app) {
        AppContext appContext = app.getAppContext();
        Context context = appContext != null ? appContext.getContext() : null;
        if (context == null) {
            context = ProcessUtils.getContext();
        }

        if (!isRVEmbedMapViewEnabled(context)) {
            return;
        }

        String appId = app.getAppId();
        RVLogger.d("RVMapAppPointExtension", "onAppDestroy: " + appId);
        MapAppLifecycle.INSTANCE.onDestroy(app, context, appId);
    }

    /**
     * Returns true when the project manifest registers a "map" embed view whose class is
     * RVEmbedMapView. Otherwise it returns true only if the context's package name equals the
     * fixed host package, so a null context gives false. A "map" entry that names another class
     * does not return false at once; it falls through to the package check.
     */
    protected boolean isRVEmbedMapViewEnabled(Context context) {
        RVManifest manifest = RVInitializer.getProjectManifest();
        if (manifest != null) {
            Map<String, EmbedViewMetaInfo> embedViews = manifest.getEmbedViews();
            EmbedViewMetaInfo embedViewMetaInfo = embedViews != null ?
                    embedViews.get("map") : null;
            if (embedViewMetaInfo != null && "com.alibaba.ariver.commonability.map.app.RVEmbedMapView".equals(embedViewMetaInfo.clazzName)) {
                return true;
            }
        }

        // This fallback also applies when there is no manifest or it has no embed views.
        return context != null && "com.eg.android.AlipayGphone".equals(context.getPackageName());
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
