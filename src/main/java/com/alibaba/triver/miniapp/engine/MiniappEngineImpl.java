/*
 * Runs mini apps on Android by bringing up the web core, building renders and creating the JS
 * worker. init checks that the web core named by WMLTRWebView is ready and reports the result
 * through the callback. createRender tries to reuse a preloaded WebView stored in the page's data,
 * but only when its appx hash, template version and plugin versions match. It then wraps the
 * chosen view in a TriverRender that posts to a handler thread owned by this engine. createWorker
 * picks a JSI or V8 worker and tries to reuse a preloaded one from PreloadScheduler, keyed by the
 * app's start token. Rejected preloads are destroyed ten seconds later on the main thread, and
 * onDestroy releases the worker, the thread and the downgrade timer.
 */
package com.alibaba.triver.miniapp.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.taobao.windvane.jsbridge.i;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.snapshot.ISnapshotProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.point.TriverAnalyticsPoint;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.utils.ShopUtils;
import com.alibaba.triver.kit.api.utils.AppCheckUtils;
import com.alibaba.triver.miniapp.downgrade.DowngradeRuntimeTimer;
import com.alibaba.triver.miniapp.downgrade.DowngradeUtils;
import com.alibaba.triver.support.ui.auth.settings.AuthorizeSettingRenderNew;
import com.alibaba.triver.triver_render.render.TriverRender;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.alibaba.triver.triver_worker.v8worker.TRV8Worker;
import com.alibaba.triver.triver_worker.v8worker.jsi.JSIWorker;
import com.alibaba.triver.triver_worker.v8worker.jsi.JSIWorkerExtra;
import com.alibaba.triver.trace.TraceLogger;
import com.alibaba.triver.utils.CommonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tb.AppxManager;
import tb.AppxVersion;
import tb.ComponentRegistry;
import tb.RenderPreload;
import tb.ShopWorkerPreload;
import tb.TriverConfig;
import tb.WorkerState;
import tb.WorkerSwitch;

/**
 * Engine bound to one app node. It keeps the single worker it creates and a render thread shared
 * by every render it builds.
 */
public class MiniappEngineImpl extends BaseEngineImpl implements Serializable {

    private static final String TAG = "TriverEngineImpl";

    /**
     * Set by createWorker and destroyed in onDestroy. It stays null if worker creation throws
     * before the assignment, and createWorker then returns null.
     */
    private Worker mWorker = null;
    /**
     * Started in the constructor so that createRender can take its looper;
     * HandlerThread.getLooper() returns null for a thread that is not alive. Quit in onDestroy.
     */
    private HandlerThread mRenderChannelThread = new HandlerThread("TriverRenderChannelThread");
    /**
     * Started for the page's app on each createRender call and stopped once in onDestroy.
     */
    private DowngradeRuntimeTimer downgraderRuntimeTimer = new DowngradeRuntimeTimer();

    /**
     * The three strings below are the messages passed to initResult. The failure code also goes
     * into the failure trace logs.
     */
    private static final String UC_INIT_SUCCESS = "uc init success";
    private static final String UC_INIT_FAIL = "uc core init fail";
    private static final String UC_INIT_FAIL_CODE = "-9001";


    static {
        // Registers two components with ComponentRegistry once, when the class is loaded, before
        // any engine instance exists.
        ComponentRegistry.register(1364493242);
        ComponentRegistry.register(1028243835);
    }

    public MiniappEngineImpl(String id, Node appNode) {
        super(id, appNode);
        // Must run before createRender, which builds a Handler from this thread's looper.
        mRenderChannelThread.start();
    }

    @Override
    public void init(InitParams initParams, EngineInitCallback initCallback) {
        try {
            // The base init runs first; only the readiness of the web core decides the result
            // reported here.
            super.init(initParams, initCallback);
            // Trace payload tagged with the app group, so start, success and failure logs can be
            // split by AriverApp versus other hosts.
            JSONObject callPoint = new JSONObject();
            if("AriverApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())){
                callPoint.put("appType","AriverApp");
            }else{
                callPoint.put("appType","AliApp");
            }
            if(null != initParams){
                // Trace logs are written only when initParams is present, because the trace id
                // comes from its startParams. The callback is still invoked either way.
                TraceLogger.log("Triver/Runtime/Render", "INIT_ENGINE_START", AppCheckUtils.getStartTraceId(initParams.startParams), getAppId(),callPoint);
            }
            // Web core not ready yet. In the AriverApp group this fails at once without waiting;
            // other groups block in waitForU4Core and then check again.
            if(!WMLTRWebView.isU4Core()){
                if("AriverApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())){
                    initCallback.initResult(false, UC_INIT_FAIL);
                    if(null != initParams){
                        TraceLogger.log("Triver/Runtime/Render", "INIT_ENGINE_FAIL", AppCheckUtils.getStartTraceId(initParams.startParams), getAppId(),UC_INIT_FAIL_CODE,UC_INIT_FAIL,callPoint);
                    }
                    return;
                }
                WMLTRWebView.waitForU4Core();
                // Records the configured wait time with the trace so that a failure after waiting
                // can be told apart from an immediate one.
                callPoint.put("waitUCTime",TriverConfig.getWaitUcTime());
                // A second check after the wait decides success or failure. A core that is still
                // not ready reports UC_INIT_FAIL with code -9001.
                if (WMLTRWebView.isU4Core()) {
                    if(null != initParams) {
                        TraceLogger.log("Triver/Runtime/Render", "INIT_ENGINE_SUCCESS", AppCheckUtils.getStartTraceId(initParams.startParams), getAppId(), callPoint);
                    }
                    initCallback.initResult(true, UC_INIT_SUCCESS);
                } else {
                    if(null != initParams) {
                        TraceLogger.log("Triver/Runtime/Render", "INIT_ENGINE_FAIL", AppCheckUtils.getStartTraceId(initParams.startParams), getAppId(),UC_INIT_FAIL_CODE,UC_INIT_FAIL,callPoint);
                    }
                    initCallback.initResult(false, UC_INIT_FAIL);
                }
            }else{
                if(null != initParams) {
                    TraceLogger.log("Triver/Runtime/Render", "INIT_ENGINE_SUCCESS", AppCheckUtils.getStartTraceId(initParams.startParams), getAppId(), callPoint);
                }
                initCallback.initResult(true, UC_INIT_SUCCESS);
            }
        }catch (Exception e){
            initCallback.initResult(false, UC_INIT_FAIL);
        }
    }

    @Override
    public Render createRender(Activity context, Node node, CreateParams params) {
        // Marks the start of render creation in the performance stage log before any preload
        // decision is made.
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render","Start create render");

        // Applied only while TriverConfig's WindVane bridge switch is on.
        if (TriverConfig.isWindVaneBridgeSwitchOn()) {
            i.b().a(true);
        }
        // Does nothing outside debug mode. Otherwise it posts a delayed task, so it does not slow
        // render creation.
        showPrefetchDebugPanel(context, node);
        Page page = (Page) node;
        App app = null;
        if(page != null) {
            app = page.getApp();
        }
        try {
            // Only non-shop apps are tagged: the current page gets isMiniApp and the next page
            // gets fromMiniApp. A failure here is printed and render creation continues.
            try {
                if (node != null && !ShopUtils.isShopApp(page.getApp())) {
                    HashMap<String, String> usePropertyes = new HashMap<>();
                    usePropertyes.put("isMiniApp", "true");
                    RVProxy.get(ITriverMonitorProxy.class).updatePageProperties(page.getPageContext().getActivity(), usePropertyes);
                }

                if (node != null && !ShopUtils.isShopApp(page.getApp())) {
                    HashMap<String, String> nextUsePropertyes = new HashMap<>();
                    nextUsePropertyes.put("fromMiniApp", "true");
                    RVProxy.get(ITriverMonitorProxy.class).updateNextPageProperties(page.getPageContext().getActivity(), nextUsePropertyes);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            WMLTRWebView webView = null;
            JSONObject callPoint = new JSONObject();
            if (null != params) {
                TraceLogger.log("Triver/Runtime/Render", "CREATE_RENDER_START", AppCheckUtils.getStartTraceId(params.startParams), page,callPoint);
            }
            // Starts the downgrade timer for this page's app. onDestroy later stops it.
            if (page != null && null != downgraderRuntimeTimer) {
                downgraderRuntimeTimer.start(page.getApp());
            }

            // Authorization settings pages get their own render, which returns early and skips the
            // preload lookup, the render-start point and TriverRender.
            if (AppCheckUtils.isAuthorizeSettingUrl(page.getOriginalURI())) {
                if (null != params) {
                    TraceLogger.log("Triver/Runtime/Render", "CREATE_AUTHORIZE_RENDER", AppCheckUtils.getStartTraceId(params.startParams), page,callPoint);
                }
                return new AuthorizeSettingRenderNew(this, context, page, params);
            }
            try {
                //如果快照enable，那么业务场景就不进行渲染层面的预启动
                boolean enableSnapshot = false;
                ISnapshotProxy iSnapshotProxy = RVProxy.get(ISnapshotProxy.class);
                if (iSnapshotProxy != null && iSnapshotProxy.isSnapshotFileExist(page.getApp())) {
                    enableSnapshot = true;
                }
                // Path choice: the AriverApp group always takes the common path. Other groups send
                // shop apps to createRenderForShop2 and everything else to the common path.
                if ("AriverApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())) {
                    webView = createRenderForCommon(page, enableSnapshot);
                } else {
                    if (ShopUtils.isShopApp(page.getApp())) {
                        webView = createRenderForShop2(page, enableSnapshot);
                    } else {
                        webView = createRenderForCommon(page, enableSnapshot);
                    }
                }
            } catch (Exception e) {
                // A failure while looking up a preload is reported as a page-abnormal error, and
                // the render is still built with a null webView, the same value a preload miss
                // yields.
                Map<String, Object> extParams = new HashMap<>();
                extParams.put("exception", e.toString());
                RVProxy.get(RVMonitor.class).error(page, "RV_PAGE_ABNORMAL", "小程序-白屏-Crash5",
                        "createRenderForCommon", new HashMap<>(), extParams);
                webView = null;
            }

            try{
                if (null != params) {
                    TraceLogger.log("Triver/Runtime/Render", "CREATE_RENDER_SUCCESS", AppCheckUtils.getStartTraceId(params.startParams), page,callPoint);
                }
                // renderStart is added only if the page's launch data lacks it, so a repeated
                // render creation does not overwrite the first timestamp.
                LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getPageLaunchData(page);
                if (null != launchMonitorData && !launchMonitorData.containsKey("renderStart")) {
                    launchMonitorData.addPoint("renderStart");
                }
            }catch (Exception e){
                RVLogger.w(TAG,e.getMessage());
            }

            // Each render gets its own Handler, but all of them share the engine's single render
            // channel thread.
            return new TriverRender(this, context, (Page) node, params, webView, new Handler(mRenderChannelThread.getLooper()));
        } catch (Throwable e) {
            DowngradeUtils.downgrade(app, null);
            return null;
        }
    }

    @Override
    public Worker createWorker(final Context context, Node appNode, String id, String appxVersion) {
        // Global flags: the worker is marked registered, and the appx version becomes visible to
        // PreloadScheduler before any preload lookup.
        WorkerState.setWorkerRegistered(true);
        PreloadScheduler.appxVersion = appxVersion;
        // The app is found by walking up from the given node; the later steps treat a null app as
        // absent monitor data.
        App app = appNode.bubbleFindNode(App.class);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker","register worker");
        try {
            // workerStart is added on every call, with no containsKey guard.
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getAppLaunchData(app);
            if (null != launchMonitorData) {
                launchMonitorData.addPoint("workerStart");
            }
            //true 表示不应该使用JSI，就应该用V8
            boolean forceUseV8Worker = TriverConfig.forceUseV8Worker(app);
            boolean isCreateJSIWorker = TriverConfig.enableJSIWorker(app);
            boolean isCreateV8Worker = TriverConfig.enableV8Worker(app);
            boolean overWrite = WorkerSwitch.forceJSIWorker(app);
            if (isCreateJSIWorker && !forceUseV8Worker && !isCreateV8Worker || overWrite) {
                JSONObject callPoint = new JSONObject();
                callPoint.put("core","JSI");
                TraceLogger.log("Triver/Runtime/Worker", "CREATE_WORKER", AppCheckUtils.getTraceId(app), app,callPoint);
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker","register worker ,use jsi worker");
                this.mWorker = this.createJSIWorker(app, appxVersion, id);
                // Launch data is fetched again after the JSI worker is created, so the
                // workerAppxLoaded point below goes to the app's current data.
                launchMonitorData = LaunchMonitorUtils.getAppLaunchData(app);
            } else {
                JSONObject callPoint = new JSONObject();
                callPoint.put("core","V8");
                TraceLogger.log("Triver/Runtime/Worker", "CREATE_WORKER", AppCheckUtils.getTraceId(app), app, callPoint);
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker","register worker ,use v8 worker , forceUseV8Worker = " + forceUseV8Worker );
                this.mWorker = this.createV8Worker(app, appxVersion, id);
            }

            // workerAppxLoaded is recorded once per launch data. The scene params flag below is
            // set on every call whose app has scene params.
            if (null != launchMonitorData && !launchMonitorData.containsKey("workerAppxLoaded")) {
                launchMonitorData.addPoint("workerAppxLoaded");
            }
            Bundle sceneParams = null == app ? null : app.getSceneParams();
            if (null != sceneParams) {
                sceneParams.putBoolean("workerAppxLoaded", true);
            }
        } catch (Exception e) {
            DowngradeUtils.downgrade(app, null);
        }
        return this.mWorker;
    }

    @Override
    protected void onDestroy() {
        // The worker is destroyed before the base teardown. The render thread and timer are
        // released after it.
        if (null != this.mWorker) {
            this.mWorker.destroy();
        }

        super.onDestroy();

        try {
            // quitSafely (API 18+) lets messages already due finish before the thread stops; older
            // devices fall back to quit, which drops pending messages.
            if (Build.VERSION.SDK_INT >= 18) {
                this.mRenderChannelThread.quitSafely();
            } else {
                this.mRenderChannelThread.quit();
            }

            if (null != this.downgraderRuntimeTimer) {
                this.downgraderRuntimeTimer.stop();
            }
        } catch (Throwable e) {
            RVLogger.e("mRenderChannelThread quit error", e);
        }
    }

    private TRV8Worker createV8Worker(App app, String appxVersion, final String workerId) {
        TRV8Worker workerInstance = null;

        final App finalApp = app;
        // -1 is the start token used when there is no app, and it is what the preload lookup
        // receives in that case.
        long startToken = -1L;
        if (null != finalApp) {
            startToken = finalApp.getStartToken();
        }

        // A preload flow never takes a preloaded worker; only a real launch may consume one.
        boolean isPreloadFlow = AppCheckUtils.isPreloadFlow(finalApp);
        if (!isPreloadFlow) {
            workerInstance = PreloadScheduler.getInstance().getPreloadResource(startToken, TRV8Worker.class);
        }

        // Preload miss: a new TRV8Worker is built. The plugin list is passed only when it is
        // non-empty, otherwise null.
        if (null == workerInstance) {
            RVLogger.e("TRV8Worker preLoad miss");
            RVLogger.printPerformanceLog("V8Worker", "V8Worker preload miss");
            AppModel appModel = app.getData(AppModel.class);
            List<PluginModel> plugins = null;
            if (null != appModel && null != appModel.getAppInfoModel() && null != appModel.getAppInfoModel().getPlugins() && appModel.getAppInfoModel().getPlugins().size() > 0) {
                plugins = appModel.getAppInfoModel().getPlugins();
            }

            workerInstance = new TRV8Worker(app, appxVersion, plugins, null, null);
        } else {
            RVLogger.e("TRV8Worker preLoad hit");
            RVLogger.printPerformanceLog("V8Worker", "V8Worker preload hit");
            // Hit: workerPreloadHit is recorded once per launch data.
            LaunchMonitorData appxLoaded = LaunchMonitorUtils.getAppLaunchData(app);
            if (null != appxLoaded && !appxLoaded.containsKey("workerPreloadHit")) {
                appxLoaded.addPoint("workerPreloadHit");
            }
        }

        final TRV8Worker finalWorkerInstance = workerInstance;
        // A preloaded worker, with the config switch on, only needs setRenderReady posted to its
        // worker thread. The callRenderReady point is added at once on the calling thread.
        if (workerInstance.isPreload() && TriverConfig.enablePreloadWorkerRenderReady()) {
            workerInstance.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    finalWorkerInstance.setRenderReady();
                }
            });
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getAppLaunchData(app);
            if (null != launchMonitorData && !launchMonitorData.containsKey("callRenderReady")) {
                launchMonitorData.addPoint("callRenderReady");
            }

            return workerInstance;
        } else {
            // Otherwise the worker id, render-ready and JSBridge-ready steps all run in this order
            // on the worker's own handler thread. callRenderReady is recorded there, after
            // createV8Worker has already returned.
            workerInstance.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    finalWorkerInstance.setWorkerId(workerId);
                    finalWorkerInstance.setRenderReady();
                    LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getAppLaunchData(app);
                    if (null != launchMonitorData && !launchMonitorData.containsKey("callRenderReady")) {
                        launchMonitorData.addPoint("callRenderReady");
                    }

                    finalWorkerInstance.AlipayJSBridgeReady();
                    RVLogger.e("TRiver Use TRV8Worker");
                }
            });

            return workerInstance;
        }
    }

    private JSIWorker createJSIWorker(App app,String appxVersion, final String workerId) {
        long startToken = -1L;
        if (null != app) {
            startToken = app.getStartToken();
        }
        JSIWorker preloadWorker = null;
        boolean isOfflineApp = AppCheckUtils.isOfflineApp(app);
        boolean isPreloadFlow = AppCheckUtils.isPreloadFlow(app);
        // Offline apps and preload flows never take a preloaded worker. Shop apps look up a
        // ShopWorkerPreload wrapper, while other apps look up a JSIWorker directly.
        if (!isPreloadFlow && !isOfflineApp) {
            if(!ShopUtils.isShopApp(app)){
                //如果不是,那就当普通处理
                preloadWorker = PreloadScheduler.getInstance().getPreloadResource(startToken, JSIWorker.class);
            }else{
                ShopWorkerPreload preload = PreloadScheduler.getInstance().getPreloadResource(startToken, ShopWorkerPreload.class);
                if(null != preload){
                    preloadWorker = preload.getWorker();
                    // A shop worker whose preloaded plugin versions differ from the app's is
                    // scheduled for destruction and dropped.
                    if(!checkWorkerPreloadPluginVersionIsMatch(app, preloadWorker)){
                        destoryCanNotUseWorker(preloadWorker);
                        preloadWorker = null;
                    }
                }
            }
        }
        //预启动的worker 版本与当前使用的worker 版本不一致， 不能用预启动的worker
        if (!isWorkerAppxVersionMatch(preloadWorker)) {
            if(null != preloadWorker){
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker","worker appX version not match");
            }
            destoryCanNotUseWorker(preloadWorker);
            preloadWorker = null;
        }

        AppModel appModel = app.getData(AppModel.class);
        List<PluginModel> plugins = null;
        // Plugins are collected only for a non-empty list. They are used only when a new worker
        // has to be created.
        if (null != appModel && null != appModel.getAppInfoModel() && null != appModel.getAppInfoModel().getPlugins() && appModel.getAppInfoModel().getPlugins().size() > 0) {
            plugins = appModel.getAppInfoModel().getPlugins();
        }

        JSIWorker workerInstance;
        // A preloaded worker is used only once isPreloadReady() is true. It is then bound to this
        // app and its context, and setRenderReady runs later on its worker thread.
        if (null != preloadWorker && preloadWorker.isPreloadReady()) {
            JSONObject callPoint = new JSONObject();
            callPoint.put("workerPreloadCtx",preloadWorker.getPreloadContext());
            TraceLogger.log("Triver/Runtime/Worker", "WORKER_PRELOAD_HIT", AppCheckUtils.getTraceId(app), app,callPoint);
            preloadWorker.bindApp(app);
            preloadWorker.bindAppContext(app);
            final JSIWorker finalWorkerInstance = preloadWorker;
            preloadWorker.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    finalWorkerInstance.setRenderReady();
                }
            });
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getAppLaunchData(app);
            if (null != launchMonitorData && !launchMonitorData.containsKey("callRenderReady")) {
                launchMonitorData.addPoint("callRenderReady");
            }
            workerInstance = preloadWorker;
        } else {
            // Fallback: a fresh worker gets its id, is initialized, and is marked render-ready on
            // the calling thread in this order, so setRenderReady follows initWorker.
            workerInstance = new JSIWorker(app, appxVersion, plugins, null, null);
            workerInstance.setWorkerId(workerId);
            workerInstance.initWorker();
            workerInstance.setRenderReady();
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getAppLaunchData(app);
            if (null != launchMonitorData && !launchMonitorData.containsKey("callRenderReady")) {
                launchMonitorData.addPoint("callRenderReady");
            }
        }

        // A preloaded worker that was found but not ready is scheduled for destruction instead of
        // being kept.
        if(null != preloadWorker && !preloadWorker.isPreloadReady()){
            destoryCanNotUseWorker(preloadWorker);
        }
        // The hit is detected by identity: workerInstance equals preloadWorker only when the
        // preload branch above was taken.
        if (preloadWorker == workerInstance) {
            if (ShopUtils.isShopApp(app)) {
                showShopWorkerPreCallApi(workerInstance);
            }
            AppCheckUtils.showDebugToast("JSI Worker 预启动命中", app);
            if (app != null) {
                RVLogger.printPerformanceLog("Worker", "Worker preload 命中");
                LaunchMonitorData appxLoaded = LaunchMonitorUtils.getAppLaunchData(app);
                if (null != appxLoaded) {
                    // Unlike the V8 path, workerPreloadHit is added here without checking whether
                    // the point already exists.
                    appxLoaded.addPoint("workerPreloadHit");
                }
            }
        }

        return workerInstance;
    }

    /**
     * The worker stores a hash of the appx it loaded. It matches only when that hash equals
     * hashCode() of AppxManager's current appx; a null worker or no current appx gives false.
     */
    private boolean isWorkerAppxVersionMatch(JSIWorker worker) {
        if (worker == null) {
            return false;
        }
        AppxVersion appxInManager = AppxManager.getCurrentAppx();
        if (appxInManager == null) {
            return false;
        }
        return appxInManager.hashCode() == worker.getAppxHash();
    }

    /**
     * Destroys the worker on the main thread after 10 * 1000 ms, that is 10 seconds. A null worker
     * is accepted, and exceptions from destroy are only printed.
     */
    private void destoryCanNotUseWorker(final JSIWorker worker) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){

            @Override
            public void run() {
                try {
                    if(worker != null) {
                        worker.destroy();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },10*1000);
    }

    /**
     * Needs the top render's activity to host the dialog and returns silently without one.
     */
    private void showShopWorkerPreCallApi(JSIWorker jsiWorker){
        Render render = getTopRender();
        if(null == render){
            return;
        }

        if (jsiWorker == null) {
            return;
        }
        Activity context = render.getActivity();
        // Lists the APIs the preloaded shop worker already called, one per line, and shows the
        // dialog only when the list is non-empty. Example: {"a","b"} gives the text "a\nb\n".
        if(jsiWorker.getEngineExtra() instanceof JSIWorkerExtra){
            Set<String> workerSet = ((JSIWorkerExtra)jsiWorker.getEngineExtra()).getPreCalledApis();
            StringBuilder apiStr = new StringBuilder();
            for(String api : workerSet){
                apiStr.append(api).append("\n");
            }
            if(apiStr.length() == 0){
                return;
            }else{
                AppCheckUtils.showDebugDialog(context,apiStr.toString(),"店铺Worker预加载信息");
            }
        }

    }

    /**
     * Plugin check for a shop worker. Skipping the version check returns true even for a null app.
     * A missing model or info returns false, and a null plugin list returns true.
     */
    private boolean checkWorkerPreloadPluginVersionIsMatch(App app, JSIWorker worker){
        if(AppCheckUtils.skipVersionCheck(app)){
            return true;
        }
        if (app == null) {
            return false;
        }
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        if(null == appInfoModel){
            return false;
        }
        List<PluginModel> pluginModelList = appInfoModel.getPlugins();
        if(pluginModelList == null){
            return true;
        }
        // Only plugins the worker actually preloaded are compared; the others are skipped.
        // Example: app plugin version "1.2" against preloaded "1.1" returns false, while "1.2"
        // against "1.2" continues the loop.
        for(PluginModel model : pluginModelList){
            String pluginId = model.getAppId();
            if(worker.isPluginPreloaded(pluginId)){
                //拿出来对比，如果不一致就直接跳出循环
                String mainVersion = model.getDeveloperVersion();
                String preloadVersion = worker.getPluginVersion(pluginId);
                if(TextUtils.equals(mainVersion,preloadVersion)){
                    continue;
                }else{
                    //版本号不一致
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopWorker","plugin = " + pluginId + " preload plugin version = " + preloadVersion + " , pluginModel version is = " + mainVersion + ", not match" );
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Render counterpart of the worker appx check. The preloaded render's appx hash must equal the
     * current appx's hashCode(), unless the page's app skips version checks.
     */
    private boolean checkPreloadRenderAppxVersionIsMatch(RenderPreload renderPreload, Page page) {
        if((null != page) && AppCheckUtils.skipVersionCheck(page.getApp())){
            return true;
        }
        AppxVersion appxInManager = AppxManager.getCurrentAppx();
        if (appxInManager == null) {
            return false;
        }
        if (renderPreload == null) {
            return false;
        }
        return renderPreload.getAppxHash() == appxInManager.hashCode();
    }

    /**
     * Template check: with checks not skipped, it passes only when the online template version is
     * non-null and equals the preloaded one. A null online version fails even if the preload's
     * version is also null.
     */
    private boolean checkTemplateConfigIsMatch(RenderPreload renderPreload,App app){
        if(AppCheckUtils.skipVersionCheck(app)){
            return true;
        }
        if(app == null || renderPreload == null){
            return false;
        }
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        TemplateConfigModel templateConfigModel = appModel.getAppInfoModel().getTemplateConfig();
        if(templateConfigModel == null){
            return false;
        }
        String onlineTemplateVersion = templateConfigModel.getTemplateVersion();
        String preloadTemplateVersion = renderPreload.getTemplateVersion();
        if(onlineTemplateVersion != null){
            return onlineTemplateVersion.equals(preloadTemplateVersion);
        }
        return false;
    }

    /**
     * Shop render path. Preload flow, snapshot and a disabled preload switch all return before the
     * preload is read, so in those cases it stays in the page data.
     */
    private WMLTRWebView createRenderForShop2(Page page,boolean snapshotEnable){
        if(AppCheckUtils.isPreloadFlow(page.getApp())){
            return null;
        }

        if(snapshotEnable){
            addRenderPreloadMissPointBySnapshotEnable(page);
            return null;
        }else if(!CommonUtils.isRenderPreloadEnabled(CommonUtils.getAppId(page.getApp()))){
            RVLogger.e("Render", "preload switch disable");
            return null;
        }
        // The preload is removed from the page data before any check, so it can be consumed at
        // most once whether it hits or misses.
        RenderPreload preload =  page.getData(RenderPreload.class);
        page.setData(RenderPreload.class, null);
        if(null == preload){
            return null;
        }
        // Check order: appx hash first. A non-template WebView is then returned without the
        // template and plugin checks, and a template WebView must pass both. Each miss schedules
        // destruction of the preload.
        if (!this.checkPreloadRenderAppxVersionIsMatch(preload, page)) {
            //appX version not match
            destroyRenderPreloadResource(preload);
            addRenderPreloadMissPointByAppXMiss(page);
            return null;
        }
        //如果不是模板，就可以直接使用
        if(! preload.getWebView().isTemplateRender()){
            addRenderPreloadHitMonitor(page, preload.getWebView().isTemplateRender());
            return preload.getWebView();
        }
        if(!checkTemplateConfigIsMatch(preload, page.getApp())){
            //模板不一致的情况,就释放
            destroyRenderPreloadResource(preload);
            addRenderPreloadMissPointByTemplateVersionMiss(page);
            return null;
        }
        //检查插件的版本号是否一致，不一致的情况下走正常流程，否则使用预启动模板
        if(!checkRenderPluginVersion(preload, page.getApp())){
            //插件版本不一致的情况,就释放
            destroyRenderPreloadResource(preload);
            addRenderPreloadMissPointByPluginVersionMissMatch(page);
            return null;
        }
        JSONObject callPoint = new JSONObject();
        callPoint.put("renderPreloadCtx",preload.getPreloadContext());
        TraceLogger.log("Triver/Runtime/Render", "RENDER_PRELOAD_HIT", AppCheckUtils.getTraceId(page), page,callPoint);

        addRenderPreloadHitMonitor(page, preload.getWebView().isTemplateRender());
        return preload.getWebView();
    }

    /**
     * Same decision order as createRenderForShop2, written with a single exit: every miss falls
     * through to the final block, which records the miss log and schedules destruction of the
     * preload.
     */
    private WMLTRWebView createRenderForShop(Page page,boolean snapshotEnable){
        if(AppCheckUtils.isPreloadFlow(page.getApp())){
            return null;
        }

        if(snapshotEnable){
            addRenderPreloadMissPointBySnapshotEnable(page);
            return null;
        }else if(!CommonUtils.isRenderPreloadEnabled(CommonUtils.getAppId(page.getApp()))){
            RVLogger.e("Render", "preload switch disable");
            return null;
        }
        RenderPreload preload =  page.getData(RenderPreload.class);
        page.setData(RenderPreload.class, null);
        WMLTRWebView result = null;
        if(null == preload){
            result = null;
        }else{
            if (!this.checkPreloadRenderAppxVersionIsMatch(preload, page)) {
                //appX version not match
                addRenderPreloadMissPointByAppXMiss(page);
                result = null;
            }else {
                //如果不是模板，就可以直接使用
                if(! preload.getWebView().isTemplateRender()){
                    result =  preload.getWebView();
                }else {
                    if(!checkTemplateConfigIsMatch(preload, page.getApp())){
                        //模板不一致的情况
                        result = null;
                        addRenderPreloadMissPointByTemplateVersionMiss(page);
                    }else {
                        //检查插件的版本号是否一致，不一致的情况下走正常流程，否则使用预启动模板
                        if(!checkRenderPluginVersion(preload, page.getApp())){
                           result = null;
                           addRenderPreloadMissPointByPluginVersionMissMatch(page);
                        }else{
                            result = preload.getWebView();
                            JSONObject callPoint = new JSONObject();
                            callPoint.put("renderPreloadCtx",preload.getPreloadContext());
                            TraceLogger.log("Triver/Runtime/Render", "RENDER_PRELOAD_HIT", AppCheckUtils.getTraceId(page), page,callPoint);
                        }
                    }
                }
            }
        }

        // On a hit, the template flag of the preloaded WebView decides whether templateSnapshotHit
        // is also recorded.
        if (result != null) {
            //预启动的webview命中埋点
            addRenderPreloadHitMonitor(page, preload.getWebView().isTemplateRender());
        } else {
            //预启动的webview没有命中的，走正常的webview创建流程
            destroyRenderPreloadResource(preload);
            RVLogger.e("Render", "Webview preLoad miss");
        }

        return result;
    }

    /**
     * Walks the app's plugins, skipping null entries and plugins the WebView did not preload. It
     * fails on the first preloaded plugin whose loaded version differs from the developer version
     * in the model; a null list passes.
     */
    private boolean checkRenderPluginVersion(RenderPreload preload, App app){
        WMLTRWebView webView = preload.getWebView();
        List<PluginModel> pluginModelList =  AppCheckUtils.getPlugins(app);
        if(null == pluginModelList){
            return true;
        }
        for(PluginModel pluginModel : pluginModelList){
            if(null != pluginModel){
                //如果插件模型并没有预启动 那就跳过，走正常的流程
                if(! webView.isThisPluginPreloaded(pluginModel.getAppId())){
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopRender","plugin = " + pluginModel.getAppId() + " not preload ，skip");
                    continue;
                }
                String pluginModelVersion = pluginModel.getDeveloperVersion();
                String preloadPluginVersion = webView.getLoadedPluginVersion(pluginModel.getAppId());
                // TextUtils.equals treats two null versions as equal, so a plugin with no version
                // on either side passes.
                if(TextUtils.equals(pluginModelVersion,preloadPluginVersion)){
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopRender","plugin = " + pluginModel.getAppId() + " version check is ok , version = " + pluginModelVersion);
                }else{
                    //版本号不一致
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopRender","plugin = " + pluginModel.getAppId() + " preload plugin version = " + preloadPluginVersion + " , pluginModel version is = " + pluginModelVersion + ", not match" );
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Accepts null. Otherwise destroys the preload on the main thread after 10 seconds; an
     * exception while scheduling is only printed.
     */
    private void destroyRenderPreloadResource(RenderPreload preload) {
        if(null != preload){
            try {
                final RenderPreload finalPreload  = preload;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        RVLogger.e("Render", "release missed webview");
                        finalPreload.destroy();
                    }
                },10*1000);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Common render path. Shop pages, preload flows and offline apps return null before the
     * preload is read, leaving it in the page data.
     */
    private WMLTRWebView createRenderForCommon(Page page,boolean snapshotEnable){
        if(ShopUtils.isShopPage(page)){
            return null;
        }

        //如果是预加载的情形， 不考虑
        if(AppCheckUtils.isPreloadFlow(page.getApp())){
            return null;
        }

        if(AppCheckUtils.isOfflineApp(page)){
            return null;
        }

        // A snapshot file alone does not block the preload. It does so only when this page is
        // itself a snapshot or template snapshot page.
        if(snapshotEnable){
            if(AppCheckUtils.isSnapshotPage(page) || AppCheckUtils.isTemplateSnapshotPage(page)) {
                addRenderPreloadMissPointBySnapshotEnable(page);
                return null;
            }
        }

        if(!CommonUtils.isRenderPreloadEnabled(CommonUtils.getAppId(page.getApp()))){
            RVLogger.e("Render", "preload switch disable");
            return null;
        }

        // Common preloads are stored under the CommonRenderPreload key, separate from the
        // RenderPreload key the shop paths read. Taking one clears the key.
        RenderPreload preload =  page.getData(CommonRenderPreload.class);
        page.setData(CommonRenderPreload.class, null);
        WMLTRWebView result = null;
        if(null == preload){
            result = null;
        }else{
            // Only the appx hash is checked on this path; there are no template or plugin checks.
            if (!this.checkPreloadRenderAppxVersionIsMatch(preload, page)) {
                //appX version not match
                addRenderPreloadMissPointByAppXMiss(page);
                result = null;
            }else {
                result = preload.getWebView();
                JSONObject callPoint = new JSONObject();
                callPoint.put("renderPreloadCtx",preload.getPreloadContext());
                TraceLogger.log("Triver/Runtime/Render", "RENDER_PRELOAD_HIT", AppCheckUtils.getTraceId(page), page,callPoint);
            }
        }

        if (result != null) {
            //预启动的webview命中埋点
            addRenderPreloadHitMonitor(page, false);
        } else {
            //预启动的webview没有命中的，走正常的webview创建流程
            destroyRenderPreloadResource(preload);
            RVLogger.e("Render", "Webview preLoad miss");
        }

        return result;
    }

    private void addRenderPreloadMissPointByAppXMiss(Page page) {
        RVLogger.e("Render","Preload Render APPX version do not match the appx version in memory.");
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getPageLaunchData(page);
        if (null != launchMonitorData) {
            launchMonitorData.addPoint("renderPreloadAppxMiss");
        }
    }

    /**
     * Records renderPreloadHit, plus templateSnapshotHit when asked and secondRenderPreloadHit if
     * second-page launch data exists. Monitor errors are logged and swallowed.
     */
    private void addRenderPreloadHitMonitor(Page page, boolean needTemplateSnapshot) {
        RVLogger.e("Render", "Webview preLoad hit");
        RVLogger.printPerformanceLog("Render","Render preload 命中");
        if(null != page) {
            try {
                AppCheckUtils.showDebugToast("命中 Render预启", page);
                LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getPageLaunchData(page);
                if(null != launchMonitorData) {
                    launchMonitorData.addPoint("renderPreloadHit");
                }
                if(needTemplateSnapshot && null != launchMonitorData){
                    launchMonitorData.addPoint("templateSnapshotHit");
                }
                LaunchMonitorData secondLaunchMonitorData = LaunchMonitorUtils.getSecondPageLaunchData(page);
                if (null != secondLaunchMonitorData) {
                    secondLaunchMonitorData.addPoint("secondRenderPreloadHit");
                }
            } catch (Exception e) {

                RVLogger.e("TriverEngineImpl", "snapshot hit monitor error!");
            }
        }
    }

    /**
     * Recorded when a snapshot takes priority over the preloaded WebView.
     */
    private void addRenderPreloadMissPointBySnapshotEnable(Page page) {
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getPageLaunchData(page);
        if (null != launchMonitorData) {
            launchMonitorData.addPoint("renderPreloadSnapshotMiss");
        }
        RVLogger.e("Render", "snapshot enable , will not use preload webView");
    }

    private void addRenderPreloadMissPointByTemplateVersionMiss(Page page) {
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getPageLaunchData(page);
        if (null != launchMonitorData) {
            launchMonitorData.addPoint("renderPreloadTemplateVersionMiss");
        }
        RVLogger.e("Render", "template version miss , will not use preload webView");
    }

    /**
     * Unlike the other miss helpers, this one only writes a log line.
     */
    private void addRenderPreloadMissPointByPluginVersionMissMatch(Page page) {
        RVLogger.e("Render", "plugin version not match , will not use preload webView");
    }

    /**
     * Debug mode only, and never in a preload flow.
     */
    private void showPrefetchDebugPanel(final Activity activity, final Node node) {
        if (!CommonUtils.isDebugMode()) {
            return;
        }

        App app = AppCheckUtils.findApp(node);
        if (AppCheckUtils.isPreloadFlow(app)) {
            return;
        }

        // After 2000 ms on the main thread, adds a red "Prefetch" label at the start edge,
        // vertically centered, of the activity's decor view, provided that view is a ViewGroup.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                try {
                    View rootView = activity.getWindow().getDecorView();
                    if (rootView == null) {
                        return;
                    }
                    if (rootView instanceof ViewGroup) {
                        TextView button = new TextView(activity);
                        button.setText("Prefetch");
                        button.setTextColor(Color.RED);

                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

                        ((ViewGroup)rootView).addView(button, layoutParams);
                        button.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                ((TriverAnalyticsPoint) ExtensionPoint.as(TriverAnalyticsPoint.class).create())
                                        .showPrefetchActivity(activity, node);
                            }
                        });
                    }
                } catch (Throwable e) {
                    // Any failure while adding the label is printed, so the debug panel cannot
                    // break the page.
                    e.printStackTrace();
                }
            }
        }, 2000);
    }


    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getInstanceId() {
        return null;
    }

    @Override
    public void setup(Bundle bundle, Bundle bundle1, EngineSetupCallback engineSetupCallback) {

    }
}
