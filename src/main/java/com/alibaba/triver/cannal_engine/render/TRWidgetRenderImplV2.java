/*
 * Renders a widget page on the V2 widget engine. The constructor builds the root view, an SDK
 * instance bound to this render, the render bridge and the embed and platform-view managers. It
 * then obtains or initializes the TRWidgetEngineV2, checks the required framework version, creates
 * the engine instance and queues loadPackages on the URGENT executor. loadPackages fetches any
 * framework overrides, an optional debug agent and the page script, and on success posts doRender
 * to the UI executor, which injects the widget URL and renders into the root view. Errors and
 * console text go to the optional RenderListener; terminate and onDestroy tear the instance down
 * on the UI executor and unregister the activity callbacks.
 */
package com.alibaba.triver.cannal_engine.render;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.aliweex.AliWXSDKInstance;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRWidgetInstance;
import com.alibaba.triver.cannal_engine.common.TRWidgetConstant;
import com.alibaba.triver.cannal_engine.common.RenderHelper;
import com.alibaba.triver.cannal_engine.common.WidgetErrorCode;
import com.alibaba.triver.cannal_engine.engine.RenderBridgeImpl;
import com.alibaba.triver.cannal_engine.engine.WidgetRootView;
import com.alibaba.triver.cannal_engine.manager.TRWidgetEngineManager;
import com.alibaba.triver.cannal_engine.manager.TRWidgetEngineV2;
import com.alibaba.triver.cannal_engine.platformview.core.EmbedBridgeDelegateKey;
import com.alibaba.triver.cannal_engine.platformview.core.EmbedBridgeDelegateManager;
import com.alibaba.triver.cannal_engine.platformview.core.PlatformViewManager;
import com.alibaba.triver.kernel.TriverEmbedViewProvider;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.network.HttpDownloader;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.point.CrashInfoPoint;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.taobao.weex.bridge.WXModuleManager;

import io.unicorn.adapter.UnicornAdapterJNI;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import tb.ModuleInitializer;
import tb.PlatformViewLifecycle;

public class TRWidgetRenderImplV2 extends BaseRenderImpl implements Serializable {

    private Context mContext;
    private Page mPage;
    private App mApp;
    private String mAppId;
    private LaunchMonitorData mLaunchMonitorData;
    /**
     * A clone of the App start params taken in the constructor, so reads of widgetLazyInit,
     * onlineHost and widgetSceneParams use this snapshot, while doRender writes its changes to the
     * App's own bundle.
     */
    protected Bundle mStartupParams;
    /**
     * Page script text filled by loadPackages; rendering is only scheduled when it is non-empty.
     */
    private String mPageJS;
    /**
     * Becomes true only when the jsagent start param is set; it makes doRender load the agent and
     * makes terminate release the engine manager.
     */
    private Boolean mDebugMode = false;
    private String mDebugAgentJs = "";
    /**
     * Log tag built from the app id, e.g. app id 123 gives "TRWidgetV2_123".
     */
    public String mTag;
    private Fragment mFragment;

    private RenderBridgeImpl mRenderBridge;
    /**
     * Optional; when it is null, onError and onConsoleLog do nothing, so early errors are silent.
     */
    private TRWidgetInstance.RenderListener mRenderListener;
    private WidgetRootView mRootView;
    private AliWXSDKInstance mWXInstance;

    /**
     * Engine taken from TRWidgetEngineManager; mInstance is the per-page instance created from it
     * and used for rendering and attach, detach and visibility events.
     */
    private TRWidgetEngineV2 mEngineManager;
    private TRWidgetEngineV2.WidgetEngineInstance mInstance;

    private Application.ActivityLifecycleCallbacks mLifeCallback;
    private EmbedBridgeDelegateManager mEmbedBridgeDelegateManager;
    private PlatformViewManager mPlatformViewManager;

    static {
        ModuleInitializer.register(-39129440);
        ModuleInitializer.register(1028243835);
        ModuleInitializer.register(-1018851422);
    }

    public TRWidgetRenderImplV2(RVEngine engine, Activity activity, DataNode node, CreateParams params) {
        super(engine, activity, node, params);

        RVTraceUtils.traceBeginSection("TRWidget_Render_Init");

        mPage = (Page) node;
        mApp = mPage.getApp();
        this.mAppId = mApp.getAppId();
        mTag = "TRWidgetV2_" + this.mAppId;
        // May be null; every later use checks for null, and the containsKey guards add each extra
        // or point only once.
        mLaunchMonitorData = LaunchMonitorUtils.getSubMonitorData(mPage);
        setStartupParams(mApp.getStartParams());

        if(mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetVersion")) {
            mLaunchMonitorData.addExtra("widgetVersion", "2.0");
        }

        JSONObject extra = new JSONObject();
        extra.put("widgetRuntimeVersion", "2.0");
        ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create()
                .eventLog("Triver/Runtime/Render", "WIDGET_RENDER_START", AppManagerUtils.getSessionId(mApp), mApp, extra);
        onConsoleLog("widgetRuntimeType : 2.0");

        // The listener is read before any onError call below, so constructor failures reach it.
        if (mApp.getData(TRWidgetInstance.RenderListener.class) != null) {
            mRenderListener = mApp.getData(TRWidgetInstance.RenderListener.class);
        }

        this.mContext = activity;
        mRootView = new WidgetRootView(mContext, mApp);
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if(mApp != null && mApp.getData(Fragment.class) != null) {
            mFragment = mApp.getData(Fragment.class);
        }

        // Without the native library, this reports CL_ENV_INIT_ERROR and stops, leaving
        // mWXInstance, mRenderBridge, mEngineManager and mInstance null and registering no
        // lifecycle callback; the later null checks make the remaining methods tolerate this
        // state.
        if (!UnicornAdapterJNI.instance().libraryLoaded()) {
            onError(TRWidgetConstant.CL_ENV_INIT_ERROR, null);
            return ;
        }

        // Registered through RVProxy before the SDK instance is created.
        RVProxy.set(EmbedViewProvider.class, new TriverEmbedViewProvider());
        // Instance name is "Widget_" plus the render id, e.g. render id 7 gives "Widget_7".
        mWXInstance = new AliWXSDKInstance(mActivity, "Widget_" + getRenderId());
        mWXInstance.ar().b();
        mWXInstance.ar().b(this.mApp.getStartParams().getString("ori_url"));
        mWXInstance.b(true);
        mWXInstance.c(true);
        mWXInstance.d(true);
        // Bound here and unbound in onDestroy through RenderHelper.unbindRender.
        RenderHelper.bindRender(mWXInstance, this);
        mWXInstance.ar().a("wxContainerReady");

        mRenderBridge = new RenderBridgeImpl(mPage, mWXInstance);
        // The same delegate and platform-view managers are also stored in App data under
        // EmbedBridgeDelegateKey and PlatformViewManager, so other code holding the App reaches
        // these exact objects; onAttach and onDetach walk the platform views.
        mEmbedBridgeDelegateManager = new EmbedBridgeDelegateManager();
        mRenderBridge.setEmbedBridgeDelegateManager(mEmbedBridgeDelegateManager);
        mApp.setData(EmbedBridgeDelegateKey.class, mEmbedBridgeDelegateManager);
        mPlatformViewManager = new PlatformViewManager();
        mApp.setData(PlatformViewManager.class, mPlatformViewManager);

        // Defaults to false when the start params lack widgetLazyInit, and is passed to
        // createInstance.
        Boolean lazyInit = mStartupParams.getBoolean("widgetLazyInit", false);
        mEngineManager = (TRWidgetEngineV2) TRWidgetEngineManager.getInstance().getEngine(TRWidgetEngineManager.WidgetEngine.V2);
        //兜底逻辑preload未命中初始化engine
        if(mEngineManager == null || !mEngineManager.isReady()){
            mEngineManager =  (TRWidgetEngineV2) TRWidgetEngineManager.getInstance().initEngineIfNecessary(TRWidgetEngineManager.WidgetEngine.V2);
        }

        // The app's minimum framework version and the engine's version are compared only when both
        // are non-empty. For example, a minimum of 2.1.0 against an engine at 2.0.5 compares
        // greater than zero, so CL_APPX_MINIVERSION_ERROR is reported and no instance is created.
        String appxVersion = TRiverUtils.getWidgetFrameworkMinVersion((AppModel) mApp.getData(AppModel.class));
        if(!TextUtils.isEmpty(mEngineManager.getFrameworkVersion()) && !TextUtils.isEmpty(appxVersion) && RVResourceUtils.compareVersion(appxVersion, mEngineManager.getFrameworkVersion()) > 0) {
            onError(TRWidgetConstant.CL_APPX_MINIVERSION_ERROR, null);
            return ;
        }

        // The instance must exist before loadPackages is queued, because doRender renders through
        // it.
        mInstance = mEngineManager.createInstance(mWXInstance, mPage, lazyInit, mRenderListener);


        // loadPackages runs on the URGENT executor because HttpDownloader.newDownloader returns
        // the fetched content as a string, which would otherwise block the constructor.
        Executor executorService = ((RVExecutorService) RVProxy.get(RVExecutorService.class)).getExecutor(
                ExecutorType.URGENT);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                loadPackages();
            }
        });

        // These callbacks are registered on the Application and fire for every activity, so each
        // one checks for this render's mActivity. Once terminate nulls mActivity and mWXInstance
        // they do nothing. Pause and resume also emit widget_lifecycle_event with onAppHide or
        // onAppShow and the instance id.
        mLifeCallback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
                if (mActivity == activity && mWXInstance != null) {
                    mWXInstance.Z();
                    JSONObject extra = new JSONObject();
                    extra.put("data", "onAppHide");
                    extra.put("insId", mWXInstance.N());
                    mWXInstance.a("widget_lifecycle_event", extra);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (mActivity == activity && mWXInstance != null) {
                    mWXInstance.aa();
                    JSONObject extra = new JSONObject();
                    extra.put("data", "onAppShow");
                    extra.put("insId", mWXInstance.N());
                    mWXInstance.a("widget_lifecycle_event", extra);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (mActivity == activity && mWXInstance != null) {
                    mWXInstance.Y();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (mActivity == activity && mWXInstance != null) {
                    mWXInstance.ab();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        // With a null activity no callback is registered, and onDestroy's null checks skip the
        // unregister.
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(mLifeCallback);
        }

        RVTraceUtils.traceEndSection("TRWidget_Render_Init");
    }

    private void loadPackages() {
        RVTraceUtils.traceBeginSection("TRWidget_Render_loadPackages");
        // The jsfm, apifm and apifmext start params are optional override URLs for the framework
        // scripts.
        String vueFXUrl = mApp.getStartParams().getString("jsfm");
        String widgetFXUrl = mApp.getStartParams().getString("apifm");
        String vueFWExtUrl = mApp.getStartParams().getString("apifmext");
        String apiFramework = "";
        String vueFramework = "";
        String apiFrameworkExt = "";

        if(!TextUtils.isEmpty(vueFXUrl)){
            vueFramework = HttpDownloader.newDownloader(vueFXUrl);
        }
        // The apifm override is honoured only when RVKernelUtils.isDebug() is true.
        if(!TextUtils.isEmpty(widgetFXUrl) && RVKernelUtils.isDebug()){
            apiFramework = HttpDownloader.newDownloader(widgetFXUrl);
        }
        if(!TextUtils.isEmpty(vueFWExtUrl)){
            apiFrameworkExt = HttpDownloader.newDownloader(vueFWExtUrl);
        }
        // If any one download is non-empty, all three strings go to loadFrameworkSources, with
        // absent ones passed as "". Otherwise the engine keeps its own framework, and its version
        // is recorded.
        if(!TextUtils.isEmpty(vueFramework) || !TextUtils.isEmpty(apiFramework) || !TextUtils.isEmpty(apiFrameworkExt)){
            // log replace vue framework
            String frameWorkInfo = "replace vueFramework:" + (vueFramework.length() > 50 ? TextUtils.substring(vueFramework, 0, 50) + ".. " : vueFramework)
                    + "widgetFramework:" + (apiFramework.length() > 50 ? TextUtils.substring(apiFramework, 0, 50) + ".." : apiFramework);
            // The message keeps at most the first 50 characters of each override, so a
            // 120-character vue framework logs 50 characters plus "..". The apifmext content is
            // not logged.
            RVLogger.e(mTag, frameWorkInfo);
            onConsoleLog(frameWorkInfo);

            mEngineManager.loadFrameworkSources(vueFramework, apiFramework, apiFrameworkExt);
        }else{
            //加载自身framework

            Boolean newJSFramework = mEngineManager.isNewSource();
            // The engine's framework version is written to App values, crash info and a
            // WIDGET_APPX_LOADED remote log.
            String jsFrameworkVersion = mEngineManager.getFrameworkVersion();

            // log current framework info
            RVLogger.e(mTag, "widgetFrameworkNewSource:" + newJSFramework);
            RVLogger.e(mTag, "widgetRuntimeFrameworkVersion:" + jsFrameworkVersion);
            onConsoleLog("widgetRuntimeFrameworkVersion : " + jsFrameworkVersion);

            mApp.putBooleanValue("widgetFrameworkNewSource", newJSFramework);
            mApp.putStringValue("widgetFrameworkVersion", jsFrameworkVersion);
            ExtensionPoint.as(CrashInfoPoint.class).node(mApp).create().addCrashInfo("widgetFrameworkVersion", jsFrameworkVersion);

            JSONObject extra = new JSONObject();
            extra.put("widgetFrameworkNewSource", newJSFramework);
            extra.put("widgetFrameworkVersion", jsFrameworkVersion);
            ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create()
                    .eventLog("Triver/Runtime/Render", "WIDGET_APPX_LOADED", AppManagerUtils.getSessionId(mApp), mApp, extra);
        }

        // A jsagent URL turns on debug mode; doRender hands the downloaded agent to the engine
        // before rendering.
        String debugAgent = mApp.getStartParams().getString("jsagent");

        if(!TextUtils.isEmpty(debugAgent)){
            mDebugMode = true;
            mDebugAgentJs = HttpDownloader.newDownloader(debugAgent);
        }

        // 获取PageJs
        String resourceUrl = FileUtils.combinePath(BundleUtils.getString(mStartupParams, "onlineHost"), "widget.worker.js");

        // A jsbundle URL takes precedence over widget.worker.js, which is resolved against the
        // onlineHost start param and loaded through the App's resources.
        String bundleUrl = mApp.getStartParams().getString("jsbundle");
        if(!TextUtils.isEmpty(bundleUrl)){
            mPageJS = HttpDownloader.newDownloader(bundleUrl);
        }else{
            mPageJS = com.alibaba.triver.kit.api.utils.FileUtils.loadResourceString(mApp, resourceUrl);
        }

        // An empty page script reports RV_PAGE_ABNORMAL with the worker resourceUrl, even when
        // jsbundle was used, then notifies CL_PAGE_JS_LOAD_ERROR and returns before doRender is
        // scheduled.
        if(TextUtils.isEmpty(mPageJS)){
            Map<String, String> extParams = new HashMap();
            extParams.put("resourceUrl", resourceUrl);
            ((RVMonitor) RVProxy.get(RVMonitor.class)).error(
                    null,
                    "RV_PAGE_ABNORMAL",
                    "\u5361\u7247-\u767d\u5c4f",
                    "\u5361\u7247PageJs\u4e3a\u7a7a\uff0c\u9875\u9762\u767d\u5c4f",
                    new HashMap(),
                    extParams);

            onError(TRWidgetConstant.CL_PAGE_JS_LOAD_ERROR, null);
            return;
        }

        if(mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetPageJsLoaded")) {
            mLaunchMonitorData.addPoint("widgetPageJsLoaded");
        }

        ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create().eventLog("Triver/Runtime/Render", "WIDGET_PAGE_JS_LOADED", AppManagerUtils.getSessionId(mApp), mApp, null);

        // Rendering is moved to the UI executor because doRender attaches content to mRootView
        // inside the host activity.
        Executor executorService = ((RVExecutorService)RVProxy.get(RVExecutorService.class)).getExecutor(ExecutorType.UI);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                doRender();
            }
        });
        RVTraceUtils.traceEndSection("TRWidget_Render_loadPackages");
    }

    private void doRender() {
        RVTraceUtils.traceBeginSection("TRWidget_Render_doRender");
        RVLogger.e(mTag, "enter doRender");

        if(mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("engineFinish")) {
            mLaunchMonitorData.addPoint("engineFinish");
        }


        // The scene params are read from the snapshot, gain widgetRuntimeVersion "2.0", and are
        // written to the App's live start params. For example, {"a":1} becomes
        // {"a":1,"widgetRuntimeVersion":"2.0"}. A parse failure is logged, and the params are left
        // unchanged.
        if (mStartupParams.getString("widgetSceneParams") != null) {
            try {
                JSONObject sceneParams = JSONObject.parseObject(mStartupParams.getString(
                        "widgetSceneParams"));
                sceneParams.put("widgetRuntimeVersion", "2.0");
                mApp.getStartParams().putString("widgetSceneParams", sceneParams.toJSONString());
            } catch (Throwable t) {
                RVLogger.e(mTag, t);
            }
        }

        (ExtensionPoint.as(CrashInfoPoint.class).node(mApp).create()).addCrashInfo("widgetRuntimeVersion", "2.0");
        // String.valueOf turns a missing ori_url into "null", and toJSONString quotes and escapes
        // the value. For example, a/b"c yields var __widgetUrl="a/b\"c";
        String preParams = "var __widgetUrl=" + JSONObject.toJSONString(String.valueOf(mApp.getStartParams().getString("ori_url"))) + ";";
        // The page script and the optional debug agent are handed to the engine before render.
        mEngineManager.setPageScript(preParams);
        if(mDebugMode){
            mEngineManager.loadDebugAgent(mDebugAgentJs);
        }

        HashMap options = new HashMap();
        options.put("__widgetUrl", mApp.getStartParams().getString("ori_url"));
        // The host activity must be a FragmentActivity for this cast. The options map carries the
        // raw ori_url, which may be null, unlike preParams.
        mInstance.render((FragmentActivity) mActivity, mFragment, mRootView, mPageJS, "widget_page_js", options, "");

        RVTraceUtils.traceEndSection("TRWidget_Render_doRender");
    }

    /**
     * The start params must be non-null; the clone isolates this render from later changes to the
     * App's bundle.
     */
    private void setStartupParams(Bundle params) {
        this.mStartupParams = (Bundle) params.clone();
    }

    public void onError(WidgetErrorCode errorCode, Map msg) {
        if (mRenderListener != null) {
            mRenderListener.onError(errorCode, msg);
        }
    }

    public void onConsoleLog(String log) {
        if (mRenderListener != null) {
            mRenderListener.onConsoleLog(log);
        }
    }

    @Override
    public void showErrorView(View view) {

    }

    @Override
    public void init() {

    }

    /**
     * Only schedules the teardown on the UI executor and returns before it runs; the catch covers
     * only getting the executor and posting the task.
     */
    @Override
    public void terminate() {
        try {
            ((RVExecutorService) RVProxy.get(RVExecutorService.class)).getExecutor(ExecutorType.UI).execute(new Runnable() {
                public void run() {
                    // The engine instance is destroyed by mWXInstance.N(), so this must come
                    // before mWXInstance is cleared.
                    if (mWXInstance != null && mEngineManager != null) {
                        mEngineManager.destroyInstance(mWXInstance.N());
                    }

                    if (mWXInstance != null) {
                        mWXInstance.e();
                        WXModuleManager.destroyInstanceModules(mWXInstance.N());
                        mWXInstance = null;
                    }

                    // The engine manager is released only in debug mode, where a debug agent was
                    // loaded into it. Otherwise the engine obtained from TRWidgetEngineManager
                    // stays alive.
                    if(TRWidgetRenderImplV2.this.mDebugMode && TRWidgetRenderImplV2.this.mEngineManager != null){
                        mEngineManager.release();
                        mEngineManager = null;
                    }

                    if (mEmbedBridgeDelegateManager != null) {
                        mEmbedBridgeDelegateManager.release();
                        mEmbedBridgeDelegateManager = null;
                    }


                    mContext = null;
                    mFragment = null;
                    mActivity = null;
                }
            });
        } catch (Throwable t) {
            RVLogger.e(mTag, "Caught exception when destroy  mWXInstance", t);
        }

    }

    /**
     * terminate only queues its work, so the unregister and unbindRender below run while mActivity
     * and mWXInstance normally still hold their values.
     */
    @Override
    protected void onDestroy() {
        terminate();

        if (mActivity != null && mLifeCallback != null) {
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifeCallback);
        }

        RenderHelper.unbindRender(mWXInstance);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Nullable
    @Override
    public Bitmap getCapture(int captureType) {
        return null;
    }

    /**
     * Parses the render id as an int, e.g. "42" gives 42. A non-numeric id such as "w42" is logged
     * and gives 0.
     */
    @Override
    public int getPageId() {
        try {
            return Integer.valueOf(getRenderId());
        } catch (Exception e) {
            RVLogger.e(mTag, e.getMessage());
        }
        return 0;
    }

    /**
     * mRootView is created before the native library check, so it is non-null even after a failed
     * init.
     */
    @Override
    public int getScrollY() {
        return mRootView.getScrollY();
    }

    @Override
    public void setScrollChangedCallback(final ScrollChangedCallback callback) {

    }

    @Override
    public RenderBridge getRenderBridge() {
        return mRenderBridge;
    }

    /**
     * Does nothing when the engine instance was never created.
     */
    public void reportFirstScreenMonitor() {
        if (mInstance != null) {
            mInstance.reportFirstScreen();
        }
    }

    /**
     * Forwards to the engine instance, then to each platform view still reachable; cleared weak
     * references are skipped. An exception is logged and ends the loop without reaching the
     * caller.
     */
    @Override
    public void onAttach(JSONObject param){
        if(this.mInstance != null){
            mInstance.onAttach(param);
        }
        try{
            if (this.mPlatformViewManager != null) {
                for (WeakReference<PlatformViewLifecycle> ref : mPlatformViewManager.getPlatformViews()) {
                    if (ref != null && ref.get() != null) {
                        ref.get().onAttach();
                    }
                }
            }
        }catch(Exception e){
            RVLogger.e(mTag, e);
        }
    }

    /**
     * Mirrors onAttach with the same skip and logging rules.
     */
    @Override
    public void onDetach(JSONObject param){
        if(this.mInstance != null){
            mInstance.onDetach(param);
        }

        try{
            if (this.mPlatformViewManager != null) {
                for (WeakReference<PlatformViewLifecycle> ref : mPlatformViewManager.getPlatformViews()) {
                    if (ref != null && ref.get() != null) {
                        ref.get().onDetach();
                    }
                }
            }
        }catch(Exception e){
            RVLogger.e(mTag, e);
        }
    }

    /**
     * Only the engine instance is notified; platform views receive no visibility event.
     */
    @Override
    public void onVisibilityChanged(int visibility){
        if(this.mInstance != null){
            mInstance.onVisibilityChanged(visibility);
        }
    }
}
