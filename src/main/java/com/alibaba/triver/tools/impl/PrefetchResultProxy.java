/*
 * Records prefetch app ids on a PrefetchResult kept in an App's data. The PrefetchResult is
 * created and stored on first use, so that showPrefetchActivity can read it later. If no App is
 * passed, the current App from AppLifecycleExtension is used. Both methods are synchronized on the
 * proxy, so two calls through the same proxy cannot each create a separate PrefetchResult for one
 * App.
 */
package com.alibaba.triver.tools.impl;

import com.alibaba.ariver.app.api.App;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.kit.api.proxy.IPrefetchResultProxy;
import com.alibaba.triver.tools.prefetch.PrefetchResult;

import tb.ComponentRegistry;

public class PrefetchResultProxy implements IPrefetchResultProxy {
    static {
        ComponentRegistry.register(-225525931);
        ComponentRegistry.register(-1745723754);
    }

    @Override
    public synchronized void addDynamicPrefetchResult(App app, String appId) {
        try {
            App mApp = resolveApp(app);
            if (mApp == null) {
                return;
            }
            // The new PrefetchResult is stored before the id is added, so later reads of the App's
            // data see the same object.
            PrefetchResult prefetchResult = mApp.getData(PrefetchResult.class);
            if (prefetchResult == null) {
                prefetchResult = new PrefetchResult();
                mApp.setData(PrefetchResult.class, prefetchResult);
            }
            prefetchResult.addDynamicResult(appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void addStaticPrefetchResult(App app, String appId) {
        try {
            App mApp = resolveApp(app);
            if (mApp == null) {
                return;
            }
            PrefetchResult prefetchResult = mApp.getData(PrefetchResult.class);
            if (prefetchResult == null) {
                prefetchResult = new PrefetchResult();
                mApp.setData(PrefetchResult.class, prefetchResult);
            }
            // Same get-or-create path as the dynamic case, but the id goes to the static results.
            prefetchResult.addStaticResult(appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private App resolveApp(App app){
        // A null app falls back to the current App; if that is also null, both callers return
        // without recording anything.
        return app == null ? AppLifecycleExtension.getCurrentApp() : app;
    }
}
