/*
 * Renders a cached template snapshot into a page before its worker starts, as an extension bound
 * to one Page node. setNode captures the page and its app, renderReady receives the renderer and
 * looks up the page's cached snapshot, and if there is one a task posted to the main thread runs
 * renderTemplateSnapshot at most once. That step checks the snapshot switches, dismisses the
 * splash view, calls the page's renderTemplateSnapshot JavaScript function with the snapshot and
 * system info, and marks launch-monitor points. workerStart only blocks later posts, and
 * onFinalized drops the page, app and renderer references.
 */
package com.alibaba.triver.kit.alibaba.templatesnapshot;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.point.TemplateSnapshotPoint;
import com.alibaba.triver.kit.api.utils.AppCheckUtils;
import com.alibaba.triver.kit.api.utils.TelescopeLog;
import com.alibaba.triver.trace.TraceLogger;

import java.lang.ref.WeakReference;

import tb.SnapshotRenderer;
import tb.SnapshotSwitch;
import tb.SystemInfoProvider;
import tb.TemplateSnapshotCache;

public class TRTemplateSnapshotPointImpl implements AppDestroyPoint, AppStartPoint, NodeAware<Page>, TemplateSnapshotPoint {

    private App app;
    private Page page;
    private volatile SnapshotRenderer renderer;
    private volatile String snapshotData;
    /**
     * Read and written both in renderReady and in the task it posts to the main thread; volatile
     * lets each side see the other's writes.
     */
    private volatile boolean rendered = false;
    private volatile boolean workerStarted = false;

    @Override
    public void renderReady(SnapshotRenderer renderer) {
        this.renderer = renderer;
        this.snapshotData = TemplateSnapshotCache.getSnapshotData(this.page);
        // Skipped once a render has run or the worker has started; a task already queued is not
        // cancelled by a later workerStart.
        if (!TextUtils.isEmpty(this.snapshotData) && !rendered && !workerStarted) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Several renderReady calls can each queue a task; they run one after another
                    // on the main thread, so this check lets only the first render.
                    if (rendered) {
                        return;
                    }
                    TRTemplateSnapshotPointImpl.this.renderTemplateSnapshot();
                    // Set even when renderTemplateSnapshot returned early on a switch or missing
                    // data, so no later task retries.
                    rendered = true;
                }
            });
        }
    }

    @Override
    public void workerStart() {
        workerStarted = true;
    }

    private void renderTemplateSnapshot() {
        if (!SnapshotSwitch.isEnabled(app)) {
            return;
        }
        // Both the global switch and app support must hold; otherwise nothing is logged or
        // rendered.
        if (SnapshotSwitch.isGlobalEnabled() && AppCheckUtils.isSupported(app)) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Render Template Snapshot");
            String systemInfoData = SystemInfoProvider.getSystemInfo(this.page);
            // Both strings are required, since the JS call passes them together.
            if (TextUtils.isEmpty(snapshotData) || TextUtils.isEmpty(systemInfoData)) {
                return;
            }
            try {
                JSONObject paramJSON = new JSONObject();
                paramJSON.put("templateSnapshotData", snapshotData);
                paramJSON.put("systemInfoData", systemInfoData);
                TraceLogger.log("Triver/Runtime/Render", "RENDER_TEMPLATE_SNAPSHOT", TelescopeLog.getTraceTag(this.app), this.app, paramJSON);
                if (this.app != null && this.app.getAppContext() != null && this.app.getAppContext().getSplashView() != null) {
                    // Dismissed before the JS runs, whenever the app context has a splash view.
                    this.app.getAppContext().getSplashView().exit(null);
                }
                // toJSONString of a String yields a quoted, escaped string literal, so data ab"c
                // becomes "ab\"c" and both values arrive in the page as strings; the typeof guard
                // makes the call do nothing on pages that do not define the function.
                String js = ";(typeof window.renderTemplateSnapshot === 'function') && window.renderTemplateSnapshot({data:"
                        + JSON.toJSONString(snapshotData)
                        + ",systemInfo:" + JSON.toJSONString(systemInfoData) + "});";
                renderer.executeJs(js);
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Render TemplateSnapshot execute");

                LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getAppLaunchData(this.app);
                if (launchMonitorData != null) {
                    // The same point is recorded in both the app-level and the page-level launch
                    // data, each only if present.
                    launchMonitorData.addPoint("templateSnapshotRenderHit");
                }

                LaunchMonitorData launchMonitorTinyData = LaunchMonitorUtils.getPageLaunchData(this.page);
                if (launchMonitorTinyData != null) {
                    launchMonitorTinyData.addPoint("templateSnapshotRenderHit");
                }
            } catch (Throwable t) {
                // Any failure, including one from the JS call, is logged and swallowed.
                RVLogger.e("TRTemplateSnapshotPointImpl", t);
            }
        }
    }

    @Override
    public void onAppStart(App app) {

    }

    @Override
    public void onAppDestroy(App app) {
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {
        this.app = null;
        this.page = null;
        renderer = null;
    }

    @Override
    public void setNode(WeakReference<Page> node) {
        // If the weak reference has been cleared, page and app keep their previous values.
        if (node != null) {
            this.page = node.get();
            if (this.page != null) {
                this.app = this.page.getApp();
            }
        }
    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }
}
