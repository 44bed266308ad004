/*
 * Hooks into mini-app lifecycle events to drive the analyzer tools through the ITriverToolsProxy
 * obtained from RVProxy. When an app's activity finishes onCreate, it shows the floating tools
 * view over the activity's decor view if either the float view switch or its fallback switch is
 * on. When the app exits, it stops the analyzer tools if they are open. The other lifecycle
 * callbacks do nothing.
 */
package com.alibaba.triver.tools;

import android.view.ViewGroup;

import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.point.activity.ActivityHelperOnCreateFinishedPoint;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.utils.CommonUtils;

import tb.ComponentRegistry;

@Remote
public class TriverToolsLifecycleExtension implements ActivityHelperOnCreateFinishedPoint,
        AppDestroyPoint, AppExitPoint, AppStartPoint{
    static {
        ComponentRegistry.register(1372445198);
        ComponentRegistry.register(1369898667);
        ComponentRegistry.register(-1968005700);
        ComponentRegistry.register(-841647644);
        ComponentRegistry.register(2033524132);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Remote
    @Override
    public void onAppExit(App app) {
        try {
            // Any Throwable from the proxy is caught and logged as a warning, so app exit carries
            // on.
            if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen()) {
                RVProxy.get(ITriverToolsProxy.class).stopAnalyzerTools();
            }
        } catch (Throwable throwable) {
            RVLogger.w("TriverToolsLifecycleExt", "onAppExit: ", throwable);
        }
    }

    @Override
    public void onActivityHelperOnCreateFinished(App app, FragmentActivity activity, StartClientBundle startClientBundle) {


        // Both branches make the same call. The view appears when either switch is on, and the
        // fallback switch is read only when the first one is off.
        if (CommonUtils.isFloatViewEnabled()) {
            // The decor view is cast to ViewGroup so the float view can attach at the window's
            // root, tagged with the app id.
            RVProxy.get(ITriverToolsProxy.class).showFloatView(activity, (ViewGroup) activity.getWindow().getDecorView(), app.getAppId());
        } else if (CommonUtils.isFloatViewFallbackEnabled()) {
            RVProxy.get(ITriverToolsProxy.class).showFloatView(activity, (ViewGroup) activity.getWindow().getDecorView(), app.getAppId());
        }

    }

    @Override
    public void onAppDestroy(App app) {

    }

    @Override
    public void onAppStart(App app) {

    }
}
