/*
 * Hosts one widget page: it builds a native render container on the constructing thread and runs a
 * V8 JavaScript runtime on its own HandlerThread. The constructor creates the view tree and the JS
 * thread, then posts doInit. doInit creates the runtime, seeds its globals and calls
 * onEngineReady, which copies the start params and runs doRender. doRender injects more globals,
 * loads the framework script and the page's index.worker.js, and hands them to mWXInstance. The JS
 * handler, mV8Runtime and mStartupParams are shared by the UI and JS threads, and terminate tears
 * them down by hopping from the UI executor to the JS thread.
 */
package com.alibaba.triver.cannal_engine.render;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.aliweex.AliWXSDKInstance;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.extensions.WorkerStartParamInjectPoint;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.legacy.v8worker.extension.V8SendMessageErrorPoint;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.content.BaseResourcePackage;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRWidgetInstance;
import com.alibaba.triver.cannal_engine.common.TRWidgetConstant;
import com.alibaba.triver.cannal_engine.common.RenderHelper;
import com.alibaba.triver.cannal_engine.common.WidgetErrorCode;
import com.alibaba.triver.cannal_engine.engine.WidgetRootView;
import com.alibaba.triver.jsengine.V8Engine;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.cache.ResourceFallbackCenter;
import com.alibaba.triver.kit.api.network.HttpDownloader;
import com.alibaba.triver.kit.api.systemInfo.SystemInfoUtil;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.point.CrashInfoPoint;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.alipay.mobile.jsengine.v8.V8;
import com.alipay.mobile.jsengine.v8.V8Context;
import com.alipay.mobile.jsengine.v8.V8Object;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.AppBinder;
import tb.JsTimer;
import tb.ModuleInitializer;

public class TRWidgetRenderImpl extends BaseRenderImpl implements IWXRenderListener, Serializable {
    /**
     * Static counter shared by every renderer and bumped once per construction before the thread
     * is named, so the first renderer's JS thread is "TRWidget_2".
     */
    private static int WIDGET_RENDER_INDEX = 1;
    private V8 mV8Runtime;
    private String mV8Flags = "";
    private boolean mEnableInspector = false;
    /**
     * Set only by onEngineReady on the JS thread; render() refuses to run doRender until this is
     * true and mStartupParams is non-null.
     */
    private boolean mEngineReady = false;
    private JsTimer mJsTimer;
    /**
     * Clone of the app's start params taken in onEngineReady; it stays null before that, so touch
     * handling and option lookups see no options until the engine is ready.
     */
    protected Bundle mStartupParams;
    private Page mPage;
    private Application.ActivityLifecycleCallbacks mLifeCallback;

    private AliWXSDKInstance mWXInstance;
    private WidgetRootView mRootView;

    /**
     * Handler on mHandlerThread's looper; every runtime creation, script run, timer action and
     * release is posted here so that all V8 work happens on one thread.
     */
    private Handler mJsHandler;
    private HandlerThread mHandlerThread;
    private String mTag;
    private TRWidgetInstance.RenderListener mRenderListener;
    private String mUserAgent;
    private Context mContext;
    private App mApp;
    private String mAppId;
    private LaunchMonitorData mLaunchMonitorData;
    private V8Context mAppContext;
    /**
     * Every V8Context entered for this widget; terminate releases each one before releasing the
     * runtime.
     */
    private List<V8Context> mV8Contexts;
    /**
     * Cache for the raw widgetExtraData start param; getWidgetExtraData re-reads the start params
     * while this is empty.
     */
    private String mWidgetExtraData;

    // class-load markers
    static {
        ModuleInitializer.register(-1537469180);
        ModuleInitializer.register(1028243835);
        ModuleInitializer.register(-748561575);
    }

    /**
     * Sets up the page in a fixed order: JS thread first, then the root view, listener and start
     * trace. Only when the Weex SDK is initialized does it go on to build the render container,
     * the user agent and the V8 engine, post doInit, and register the lifecycle callback.
     */
    public TRWidgetRenderImpl(RVEngine engine, final Activity activity, DataNode dataNode, CreateParams createParams) {
        super(engine, activity, dataNode, createParams);
        this.mPage = (Page)dataNode;
        this.mApp = mPage.getApp();
        this.mAppId = mApp.getAppId();
        this.mContext = activity;
        this.mLaunchMonitorData = LaunchMonitorUtils.getSubMonitorData(mPage);
        this.mTag = "TRWidgetV1_" + mAppId;

        // Incremented before createHandlerThread so the thread name uses the new value.
        WIDGET_RENDER_INDEX++;

        if (mLaunchMonitorData != null) {
            if (!mLaunchMonitorData.containsKey("widgetVersion")) {
                mLaunchMonitorData.addExtra("widgetVersion", "1.0");
            }
        }
        // The JS thread must exist before doInit is posted further down, or mJsHandler would be
        // null.
        createHandlerThread();

        mRootView = new WidgetRootView(mContext, mApp);

        // The listener is read from app data once here; onError and onConsoleLog skip silently
        // while it is null.
        if (mApp.getData(TRWidgetInstance.RenderListener.class) != null) {
            mRenderListener = mApp.getData(TRWidgetInstance.RenderListener.class);
        }
        JSONObject beginTraceParams = new JSONObject();
        beginTraceParams.put("widgetRuntimeVersion", "1.0");
        ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create().eventLog(
                "Triver/Runtime/Render", "WIDGET_RENDER_START", AppManagerUtils.getSessionId(mApp), mApp, beginTraceParams);

        onConsoleLog("widgetRuntimeType : " + "1.0");
        // Without an initialized Weex SDK nothing else is built: mWXInstance stays null, no doInit
        // is posted and no lifecycle callback is registered. Later null checks on mWXInstance
        // cover this path.
        if (!WXSDKEngine.isInitialized()) {
            onError(TRWidgetConstant.CL_ENV_INIT_ERROR, null);
        } else {
            mRootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mWXInstance = new AliWXSDKInstance(mActivity, "Widget_" + getRenderId());
            RenderHelper.bindInstance(mWXInstance, TRWidgetRenderImpl.this);
            // Puts the new instance into the SDK's global instance map, keyed by the value N()
            // returns.
            WXSDKManager.getInstance().getAllInstanceMap().put(mWXInstance.N(), mWXInstance);

            final ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Every touch first goes through tryToStopTouchPropagation, which may tell ancestors
            // not to intercept, before normal dispatch.
            RenderContainer mRenderContainer = new RenderContainer(mContext) {
                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    tryToStopTouchPropagation(this, event);
                    return super.dispatchTouchEvent(event);
                }
            };
            mRenderContainer.setLayoutParams(layoutParams);
            mWXInstance.a(mRenderContainer);
            mWXInstance.a(this);
            mWXInstance.c(true);
            mWXInstance.d(true);
            mRootView.addView(mRenderContainer);
            // Gives the constructing thread a Looper when it has none; on a thread that already
            // owns one, such as the main thread, this is skipped.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // The user agent is assembled once here and later exposed to scripts as
            // navigator.userAgent by initJSContextEnv.
            mUserAgent = com.taobao.weex.http.WXHttpUtil.assembleUserAgent(mContext, WXEnvironment.getConfig()) + " " + EngineUtils.getUserAgentSuffix();

            mV8Contexts = new ArrayList<>();
            Context appContext = ((RVEnvironmentService)RVProxy.get(RVEnvironmentService.class)).getApplicationContext();

            // should not call initialize on main thread!
            boolean initEngine = V8Engine.isInitialize();
            // The engine is initialized only once per process; later renderers reuse it.
            // Initializing on the main thread is logged as an ANR risk but is still done.
            if (!initEngine) {
                if (ExecutorUtils.isMainThread()) {
                    RVLogger.e(getLogTag(), "*** ANR WARNING *** DO NOT instantiate JSEngine on main thread");
                }
                initEngine = V8Engine.Initialize(
                        ((RVEnvironmentService)RVProxy.get(RVEnvironmentService.class)).getApplicationContext());
            }

            // When engine initialization fails, the constructor returns before posting doInit or
            // registering mLifeCallback. The page never renders, and onDestroy finds mLifeCallback
            // null and skips the unregister.
            if (!initEngine) {
                if (RVKernelUtils.isDebug()) {
                    Toast.makeText(appContext, "JSEngine initialize failed", Toast.LENGTH_SHORT).show();
                }
                onError(TRWidgetConstant.CL_JS_ENGINE_INIT_FAIL, null);
                return;
            }

            // enable V8 Flags
            if (!TextUtils.isEmpty(mV8Flags)) {
                RVLogger.e(getLogTag(), "V8 Flags: " + mV8Flags);
                V8.setFlags(mV8Flags);
            }

            // JS Runtime init.
            mJsHandler.post(new Runnable() {
                @Override
                public void run() {
                    doInit();
                }
            });

            // Application-wide callback that reacts only to the activity hosting this widget. It
            // passes the "#global" target with "appResume" or "appPause" to mWXInstance; all other
            // lifecycle events are ignored.
            mLifeCallback = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Callbacks fire for every activity in the app, so the identity check filters
                    // out the others.
                    if (mActivity == activity && mWXInstance != null) {
                        mWXInstance.a("#global", "appResume", (Map) null, (Map) null);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (mActivity == activity && mWXInstance != null) {
                        mWXInstance.a("#global", "appPause", (Map) null, (Map) null);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };
            // Registered on the Application, so onDestroy must unregister it or this renderer
            // stays reachable from the Application.
            if (activity != null) {
                activity.getApplication().registerActivityLifecycleCallbacks(mLifeCallback);
            }
        }
    }

    /**
     * Idempotent: a second call keeps the existing thread and handler.
     */
    private void createHandlerThread() {
        if (this.mHandlerThread != null) {
            return;
        }

        // The thread must be started before getLooper, which blocks until the looper exists.
        this.mHandlerThread = new HandlerThread("TRWidget_" + WIDGET_RENDER_INDEX);
        this.mHandlerThread.start();
        this.mJsHandler = new Handler(this.mHandlerThread.getLooper());
    }

    @Override
    public void init() {
        // do nothing. Wait render.
    }

    /**
     * Runs on the JS thread. It creates the runtime, binds the app, creates the timer on the JS
     * handler, seeds globals and finally triggers rendering through onEngineReady.
     */
    protected void doInit() {
        mV8Runtime = V8.createV8Runtime("self", null, null, this);

        // enable v8 inspector
        if (RVKernelUtils.isDebug()) {
            mEnableInspector = true;
        }

        AppBinder.bind(mV8Runtime, mApp);
        // The timer posts to mJsHandler, so timer callbacks run on the same thread as every other
        // script.
        mJsTimer = new JsTimer(mV8Runtime, "widget-timer-" + WIDGET_RENDER_INDEX, this.mJsHandler);
        // Must run after the runtime exists and before onEngineReady, because doRender expects
        // these globals to be in place.
        initJSContextEnv();
        onEngineReady();
    }

    /**
     * Seeds the context currently entered: first the widget_v8.js asset, then a navigator object
     * holding the user agent, then __widgetEnvironment. doRender calls it again after entering the
     * sandboxed app context so that context gets the same globals.
     */
    protected void initJSContextEnv() {
        doExecuteScript(IOUtils.readAsset(((RVEnvironmentService) RVProxy.get(RVEnvironmentService.class)).getResources(null), "widget_v8.js"), "https://appx/widget_v8.js", 0);

        JSONObject userAgent = new JSONObject();
        userAgent.put("userAgent", getUserAgent());
        // For example, a user agent of Mozilla/5.0 Foo produces the script var
        // navigator={"userAgent":"Mozilla/5.0 Foo"};
        doExecuteScript("var navigator=" + userAgent.toJSONString() + ";", null, 0);
        doExecuteScript("var __widgetEnvironment=" + RenderHelper.getEnvironmentJson(mPage) + ";", null, 0);
    }

    /**
     * Runs on the JS thread at the end of doInit. The flag is set and the params cloned before
     * render(), because render() checks both.
     */
    private void onEngineReady() {
        RVLogger.e(getLogTag(), "onEngineReady");
        this.mEngineReady = true;
        Bundle startupParam = mApp.getStartParams();
        setStartupParams(startupParam);
        this.render();
    }

    /**
     * Bundle.clone makes a shallow copy, so keys that doRender puts into mStartupParams do not
     * appear in the app's own start Bundle.
     */
    private void setStartupParams(Bundle startupParams) {
        this.mStartupParams = (Bundle)startupParams.clone();
    }

    /**
     * Guard: doRender runs only after the start params are copied and the engine flag is set. Both
     * happen in onEngineReady, so in practice this runs once per engine start.
     */
    private void render() {
        if (this.mStartupParams != null && this.mEngineReady) {
            this.doRender();
        }
    }


    public void onError(WidgetErrorCode errorCode, Map errorMsg) {
        if (mRenderListener != null) {
            mRenderListener.notifyError(errorCode, errorMsg);
        }
    }

    public void onConsoleLog(String msg) {
        if (mRenderListener != null) {
            mRenderListener.notifyConsoleLog(msg);
        }
    }

    /**
     * Called for every touch on the render container, and it re-reads the option from
     * mStartupParams each time.
     */
    private void tryToStopTouchPropagation(ViewGroup viewGroup, MotionEvent event) {
        if (viewGroup != null) {
            boolean stopTouchPropagation = false;
            stopTouchPropagation = this.stopTouchPropagation(this.mStartupParams);
            if (stopTouchPropagation) {
                // Action 2 is MotionEvent.ACTION_MOVE and 3 is ACTION_CANCEL. A move blocks parent
                // interception and a cancel lifts the block; other actions leave the setting
                // unchanged.
                switch(event.getAction()) {
                    case 2:
                        viewGroup.requestDisallowInterceptTouchEvent(true);
                        break;
                    case 3:
                        viewGroup.requestDisallowInterceptTouchEvent(false);
                }
            }

        }
    }

    /**
     * Reads the stopTouchPropagation start param. A null Bundle or a missing key gives false, and
     * a lookup failure is logged and also gives false.
     */
    private boolean stopTouchPropagation(Bundle param) {
        boolean result = false;
        if (param == null) {
            return false;
        }

        try {
            if (param.containsKey("stopTouchPropagation")) {
                // The value is parsed through toString, so a Boolean true or the string "TRUE"
                // gives true, while "1" or "yes" give false.
                result = Boolean.valueOf(param.get("stopTouchPropagation").toString());
            }
        } catch (Throwable ex) {
            RVLogger.w(Log.getStackTraceString(ex));
        }
        return result;
    }


    /**
     * Same lookup rules as stopTouchPropagation, for the disablePluginSandBox key; doRender
     * negates the result to decide whether to create a separate app context.
     */
    private boolean disablePluginSandbox(Bundle param) {
        boolean result = false;
        if (param == null) {
            return false;
        }

        try {
            if (param.containsKey("disablePluginSandBox")) {
                result = Boolean.valueOf(param.get("disablePluginSandBox").toString());
            }
        } catch (Throwable e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        return result;
    }

    /**
     * Loads the ReactorSdk native library. A load failure is only logged, and doRender goes on.
     */
    public void initReactorSo() {
        try {
            System.loadLibrary("ReactorSdk");
        }catch (Throwable e){
            RVLogger.e(getLogTag(), e.getMessage());
        }
    }

    /**
     * Runs on the JS thread, reached through render(). Before any widget code runs, it injects the
     * URL, environment, extra data and page id globals into the default context. It then executes
     * the framework script, optionally enters a sandboxed app context, and passes the page script
     * to mWXInstance.
     */
    protected void doRender() {
         RVLogger.e(getLogTag(),"doRender");

        if (this.mApp == null) {
            RVLogger.e(mTag, "Render app is null");
            return;
        }

        // The parsed scene params get widgetRuntimeVersion added and are written back to the app's
        // own start params, not to the mStartupParams clone. A parse failure is logged and the
        // original string is kept.
        if(mStartupParams.getString("widgetSceneParams")!= null){
            try {
                JSONObject widgetSceneParams = JSONObject.parseObject(mStartupParams.getString("widgetSceneParams"));
                widgetSceneParams.put("widgetRuntimeVersion","1.0");
                mApp.getStartParams().putString("widgetSceneParams",widgetSceneParams.toJSONString());
            }catch (Throwable e){
                RVLogger.e(getLogTag(), e);
            }
        }
        ExtensionPoint.as(CrashInfoPoint.class).node(this.mApp).create().addCrashInfo("widgetRuntimeVersion","1.0");
        WorkerStartParamInjectPoint injectPoint = ExtensionPoint.as(WorkerStartParamInjectPoint.class).node(this.mApp).nullable().create();
        if (injectPoint != null) {
            injectPoint.injectStartParam(this.mStartupParams);
        }

        // The debug agent is attached only in debug builds, where doInit set mEnableInspector.
        if (this.mEnableInspector && this.mPage != null) {
            this.mV8Runtime.enableDebugAgent(this.mPage.getOriginalURI());
        }

        initReactorSo();
        this.mWXInstance.a(0L, this.mJsHandler, this.mAppId);

        // ori_url is escaped before being placed in single quotes, so a quote or newline in the
        // URL cannot end the JS string literal.
        String initInstance = "var __widgetUrl='" + escapeJsString(this.mApp.getStartParams().getString("ori_url")) + "';";
        doExecuteScript(initInstance, null, 0);

        // The object literal from getWidgetEnvironment is assigned without a trailing semicolon;
        // the runtime parses it as one statement.
        String widgetEnvironmentScript = "var widgetEnvironment=" + getWidgetEnvironment();
        doExecuteScript(widgetEnvironmentScript, null, 0);

        String widgetExtraDataScript = "var widgetExtraData=" + getWidgetExtraData();
        doExecuteScript(widgetExtraDataScript, null, 0);
        String widgetPageIdScript = "var widgetPageId=" + getWidgetPageId();
        doExecuteScript(widgetPageIdScript, null, 0);
        String fmBizCode = "";

        // in a debug build, replace the widget framework with the one from the given source
        String apifm = this.mApp.getStartParams().getString("apifm");
        if (!TextUtils.isEmpty(apifm) && RVKernelUtils.isDebug()) {
            fmBizCode = HttpDownloader.newDownloader(apifm);
            // Only a short preview is logged: a 25-character download gives its first 20
            // characters followed by ".. ", while code of 20 characters or fewer is logged whole.
            String codeDesc = fmBizCode.length() > 20 ? TextUtils.substring(fmBizCode, 0, 20) + ".. " : fmBizCode;
            onConsoleLog("replace widget framework:" + codeDesc);
        } else {
            //支持使用离线包加载appx框架
            RVLogger.e(getLogTag(), "widgetFrameworkNewSource:true");

            // The flag is set optimistically before the package lookup and reset to false on the
            // app further down if that source yields nothing.
            mApp.putBooleanValue("widgetFrameworkNewSource", true);
            mStartupParams.putBoolean("widgetFrameworkNewSource", true);
            ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("3000000051480571");
            if (null != resourcePackage) {
                AppModel appModel = ((BaseResourcePackage) resourcePackage).getAppModel();
                if (null != appModel && null != appModel.getAppInfoModel()) {
                    String frameworkVersion = appModel.getAppInfoModel().getDeveloperVersion();
                    onConsoleLog("widgetRuntimeFrameworkVersion : " + frameworkVersion);
                    RVLogger.e(getLogTag(), "widgetRuntimeFrameworkVersion : " + frameworkVersion);
                    mApp.putStringValue("widgetFrameworkVersion", frameworkVersion);
                }
                Resource resource = resourcePackage.get(new ResourceQuery("tb-widget.min.js"));
                if (null != resource) {
                    WebResourceResponse webResourceResponse = new WebResourceResponse(resource.getMimeType(), resource.getEncoding(), resource.getStream());
                    fmBizCode = FileUtils.webResourceResponseToStr(webResourceResponse);
                }
            }


            // Empty here means the package was missing or had no tb-widget.min.js, so the bundled
            // appx-canal.min.js from the fallback center is used instead.
            if (TextUtils.isEmpty(fmBizCode)) {
                RVLogger.e(getLogTag(), "widgetFrameworkNewSource:false");
                mApp.putBooleanValue("widgetFrameworkNewSource", false);
                fmBizCode = ResourceFallbackCenter.getWidgetFrameworkV1Resource("appx-canal.min.js");
            }
        }
        // When every source gave empty code, the failure is reported to the monitor and the render
        // listener. The launch point and trace below are recorded only on success, and at most
        // once per monitor data.
        if (TextUtils.isEmpty(fmBizCode)) {
            Map<String, String> extraInfoMap = new HashMap<String, String>();
            extraInfoMap.put("resourceUrl", "appx-canal.min.js");
            ((RVMonitor) RVProxy.get(RVMonitor.class)).error(mPage, "RV_NATIVE_CUSTOM_ERROR", "\u5361\u7247-\u767d\u5c4f1", "\u5361\u7247appx\u8d44\u6e90\u4e22\u5931\uff0c\u9875\u9762\u767d\u5c4f", new HashMap<String, String>(), extraInfoMap);
            onError(TRWidgetConstant.CL_APPX_LOAD_ERROR, null);
        } else {
            if (mLaunchMonitorData != null) {
                if (!mLaunchMonitorData.containsKey("widgetFrameworkLoaded")) {
                    this.mLaunchMonitorData.addPoint("widgetFrameworkLoaded");

                    JSONObject params = new JSONObject();
                    params.put("widgetFrameworkNewSource", mApp.getStartParams().getString("widgetFrameworkNewSource"));
                    params.put("widgetFrameworkVersion", mApp.getStartParams().getString("widgetFrameworkVersion"));

                    ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create().eventLog(
                            "Triver/Runtime/Render", "WIDGET_APPX_LOADED", AppManagerUtils.getSessionId(mApp), mApp, params);
                }
            }
        }

        // The framework code runs in the default context, before any sandboxed app context is
        // created below.
        doExecuteScript(fmBizCode, "appx-canal.min.js", 0);

        // The page script path is the onlineHost start param with index.worker.js appended to it.
        String onlineHost = BundleUtils.getString(this.mStartupParams, "onlineHost");
        String extractUrl = com.alibaba.ariver.kernel.common.utils.FileUtils.combinePath(onlineHost,"index.worker.js");
        String pageFrameworkCode = FileUtils.loadResourceString(mApp, extractUrl);
        if (TextUtils.isEmpty(pageFrameworkCode)) {
            Map<String, String> extraInfoMap = new HashMap<String, String>();
            extraInfoMap.put("resourceUrl", extractUrl);
            ((RVMonitor) RVProxy.get(RVMonitor.class)).error(mPage, "RV_PAGE_ABNORMAL", "\u5361\u7247-\u767d\u5c4f2", "\u5361\u7247PageJs\u4e3a\u7a7a\uff0c\u9875\u9762\u767d\u5c4f", new HashMap<String, String>(), extraInfoMap);
            onError(TRWidgetConstant.CL_PAGE_JS_LOAD_ERROR, null);
        } else {
            if (mLaunchMonitorData != null) {
                if (!mLaunchMonitorData.containsKey("widgetPageJsLoaded")) {
                    this.mLaunchMonitorData.addPoint("widgetPageJsLoaded");
                    ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create().eventLog(
                            "Triver/Runtime/Render", "WIDGET_PAGE_JS_LOADED", AppManagerUtils.getSessionId(mApp), mApp, null);
                }
            }
        }

        // Context handle passed to mWXInstance when the sandbox is disabled.
        long jSContextRef = 0;

        try {
            // The sandbox is on unless disablePluginSandBox is true in the start params.
            boolean hasPluginSandbox = !disablePluginSandbox(mStartupParams);
            // JS Context init.
            if (hasPluginSandbox) {
                RVLogger.e(getLogTag(), "Prepare JSContext for App: " + mAppId);
                // The app context comes from a global createAppContext function that must already
                // exist in the runtime from a script run earlier. Entering it makes later scripts
                // run inside it, and it is tracked so terminate can release it.
                V8Object appContextV8Object = mV8Runtime.executeObjectScript("createAppContext()");
                mAppContext = new V8Context(mV8Runtime, appContextV8Object, "App Context");
                mAppContext.enter();
                mV8Contexts.add(mAppContext);

                // Re-seeds widget_v8.js, navigator and __widgetEnvironment inside the newly
                // entered app context.
                initJSContextEnv();
            }
            if (mLaunchMonitorData != null) {
                if (!mLaunchMonitorData.containsKey("engineFinish")) {
                    this.mLaunchMonitorData.addPoint("engineFinish");
                }
            }
            if (this.mLaunchMonitorData != null) {
                if (!this.mLaunchMonitorData.containsKey("widgetRenderStart")) {
                    this.mLaunchMonitorData.addPoint("widgetRenderStart");
                }
            }
            // A null result from aG() is reported as a reactor init failure, but the call below
            // still runs; anything it throws is routed to V8SendMessageErrorPoint.
            if(this.mWXInstance.aG() == null){
                onError(TRWidgetConstant.CL_REACTOR_INIT_FAIL,null);
            }
            // Hands mWXInstance the app context handle (or 0 without a sandbox), the page script
            // and the extra data object text.
            this.mWXInstance.a(hasPluginSandbox ? mAppContext.getContextHandle() : jSContextRef, pageFrameworkCode, getWidgetExtraData());
        } catch (Throwable t) {
            ExtensionPoint.as(V8SendMessageErrorPoint.class).node(this.mApp).create().onSendMessageException(t, this.mAppId);
        }

        // Called on the JS thread, so the handler is added to that thread's queue. It pumps V8's
        // message loop each time the queue goes idle, and returning true keeps it registered for
        // the life of the thread.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (!isReleased()) {
                    mV8Runtime.pumpMessageLoop(true);
                }
                return true;
            }
        });
    }

    /**
     * Runs a String or byte[] script in the current context; any other type runs nothing but still
     * pumps the message loop. After release this is a no-op. A script error is caught, marked once
     * as jsError on the launch data and reported to the monitor with widget and framework details.
     */
    protected void doExecuteScript(Object scriptContent, String fileName, int flagType) {
        if (isReleased()) {
            return;
        }

        try {
            if (scriptContent instanceof String) {
                mV8Runtime.executeVoidScript((String)scriptContent, fileName, flagType);
            } else if (scriptContent instanceof byte[]) {
                mV8Runtime.executeVoidScript((byte[])scriptContent, fileName, flagType);
            }
            // Pumps V8's message loop without waiting after every script, so work queued by that
            // script is processed right away.
            mV8Runtime.pumpMessageLoop(false);
        } catch (Throwable throwable) {
            // The monitor data is looked up from mApp here, while the constructor looks it up from
            // mPage.
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(mApp);
            if (launchMonitorData != null) {
                if (!launchMonitorData.containsKey("jsError")) {
                    launchMonitorData.addPoint("jsError");
                }
            }

            Map<String, String> extraInfoMap = new HashMap<String, String>();
            extraInfoMap.put("scriptName", fileName);
            extraInfoMap.put("errorMessage", throwable.getMessage());
            extraInfoMap.put("widgetId", mApp.getAppId());
            extraInfoMap.put("sceneId", TRiverUtils.getWidgetSceneParams(mStartupParams, "sceneId"));
            if (mApp.getData(AppModel.class) != null && ((AppModel)mApp.getData(AppModel.class)).getAppInfoModel() != null) {
                extraInfoMap.put("widgetVersion", ((AppModel)mApp.getData(AppModel.class)).getAppInfoModel().getDeveloperVersion());
            }
            extraInfoMap.put("frameworkVersion", mStartupParams.getString("widgetFrameworkVersion"));
            Map<String, String> errorInfoMap = new HashMap<String, String>();
            errorInfoMap.put("errorCode", "RV_WIDGET_JS_ERROR");
            errorInfoMap.put("errorStack", throwable.getMessage());
            errorInfoMap.put("msg", throwable.getMessage());
            ((RVMonitor)RVProxy.get(RVMonitor.class)).error(mPage, "RV_WIDGET_JS_ERROR", throwable.getMessage(), throwable.getMessage(), extraInfoMap, errorInfoMap);
        }
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback callback) {

    }

    /**
     * Produces an object literal such as {systemInfo:'<info>'}, with the system info placed inside
     * single quotes as returned.
     */
    protected String getWidgetEnvironment() {
        return "{systemInfo:'" + SystemInfoUtil.getSystemInfoInner(mPage) + "'}";
    }

    /**
     * Result shape: an extra data value of a'b becomes {extraData:'a\'b'}. The raw value is cached
     * in mWidgetExtraData and read from the start params again while the cache is empty.
     */
    protected String getWidgetExtraData() {
        if (TextUtils.isEmpty(this.mWidgetExtraData)) {
            this.mWidgetExtraData = this.mApp.getStartParams() != null?this.mApp.getStartParams().getString("widgetExtraData"):"";
        }
        return "{extraData:'" + escapeJsString(this.mWidgetExtraData) + "'}";
    }

    /**
     * Escapes a value for use inside a single-quoted JS literal. A null input gives null back.
     */
    private static String escapeJsString(String s) {
        if (s == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and newlines are not
        // doubled again: a'b\c becomes a\'b\\c.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Wraps the id in single quotes so that var widgetPageId= receives a JS string literal.
     */
    protected String getWidgetPageId() {
        return "'" + "Widget_" + mWXInstance.N() + "'";
    }

    public synchronized String getUserAgent() {
        return this.mUserAgent;
    }

    /**
     * The field is read once into a local because terminate nulls it on the JS thread; checking
     * the local keeps the null test and isReleased() on the same object. It returns true both
     * before doInit creates the runtime and after release.
     */
    public boolean isReleased() {
        V8 v8Runtime = mV8Runtime;
        return v8Runtime == null || v8Runtime.isReleased();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    @Nullable
    public Bitmap getCapture(int quality) {
        return null;
    }

    /**
     * Converts the render id to an int; a non-numeric id is logged and gives 0.
     */
    @Override
    public int getPageId() {
        try {
            return Integer.valueOf(getRenderId());
        }catch (Exception e){
            RVLogger.e(getLogTag(),e.getMessage());
            return 0;
        }
    }

    @Override
    public RenderBridge getRenderBridge() {
        return null;
    }


    @Override
    public void showErrorView(View if_render_failed) {

    }

    @Override
    public int getScrollY() {
        return mRootView.getScrollY();
    }

    /**
     * Starts the asynchronous teardown first, then unregisters the lifecycle callback (skipped
     * when the constructor never registered it) and unbinds the instance.
     */
    protected void onDestroy() {
        terminate();

        if (mActivity != null && this.mLifeCallback != null) {
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(this.mLifeCallback);
        }

        RenderHelper.unbindInstance(mWXInstance);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXInstance != null) {
            mWXInstance.Z();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWXInstance != null) {
            mWXInstance.aa();
        }
    }

    private String getLogTag() {
        return mTag;
    }

    /**
     * Pauses JS timers on the JS thread. The post is skipped when the runtime is already gone, and
     * the task checks again because release may happen between posting and running.
     */
    public void onSessionPause() {
        if (isReleased()) {
            return;
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the field directly, unlike onSessionResume, which goes through
                // isReleased().
                if (mV8Runtime.isReleased()) {
                    return;
                }
                if (null != mJsTimer)
                    mJsTimer.pause();
            }
        });
    }

    public void onSessionResume() {
        if (isReleased()) {
            return;
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                if (null != mJsTimer)
                    mJsTimer.resume();
            }
        });

    }

    /**
     * Destroy JSEngine asynchronously
     */
    public void terminate() {
        // An already released runtime, or one never created, only needs its thread stopped.
        // Otherwise teardown runs in two hops: first on the UI executor for mWXInstance, then on
        // the JS thread for the timer, the contexts and the runtime.
        try {
            if (isReleased()) {
                // On API 18 and above quitSafely lets messages already due run before the looper
                // stops; on older levels quit drops every pending message.
                if (mHandlerThread != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        mHandlerThread.quitSafely();
                    } else {
                        mHandlerThread.quit();
                    }
                }
                return;
            }
            // UI thread
            ((RVExecutorService) RVProxy.get(RVExecutorService.class)).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    // e() is called on the UI executor before the JS-side release is posted, so it
                    // runs before the runtime is freed.
                    if (mWXInstance != null) {
                        mWXInstance.e();
                    }
                    // JS thread
                    mJsHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The timer and contexts are released before the runtime, and nulling
                            // mV8Runtime makes isReleased() true for every later guard. A failure
                            // releasing the runtime is logged separately so the thread still
                            // quits.
                            try {
                                if (mJsTimer != null) {
                                    mJsTimer.release();
                                    mJsTimer = null;
                                }
                                if (mV8Contexts != null && !mV8Contexts.isEmpty()) {
                                    for (V8Context v8Context : mV8Contexts) {
                                        v8Context.release();
                                    }
                                }
                                try {
                                    if (mV8Runtime != null) {
                                        mV8Runtime.release();
                                        mV8Runtime = null;
                                    }
                                } catch (Throwable throwable) {
                                    RVLogger.e(getLogTag(), "Caught exception when release v8 vm", throwable);
                                }
                            } catch (Throwable throwable) {
                                RVLogger.e(getLogTag(), "Caught exception when terminate TRWidgetRenderImpl", throwable);
                            } finally {
                                // In finally, so the JS thread stops even when releasing the timer
                                // or contexts throws.
                                if (mHandlerThread != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        mHandlerThread.quitSafely();
                                    } else {
                                        mHandlerThread.quit();
                                    }
                                }
                            }
                        }
                    });
                }
            });

        } catch (Throwable throwable) {
            RVLogger.e(getLogTag(), "Caught exception when destroy v8 mWXInstance", throwable);
        }
    }

    /**
     * post Message to FrontEnd
     *
     * @param sessionID sessionId
     * @param message   message
     */
    protected void onFrontendMessage(final long sessionID, final String message) {
        // Forwards an inspector frontend message to the runtime on the JS thread, checking release
        // both before posting and when the task runs.
        if (isReleased()) {
            return;
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                mV8Runtime.dispatchFrontendMessage(sessionID, message);
            }
        });
    }

    /**
     * Asks the runtime on the JS thread to dispatch a plugin event; skipped when the runtime is
     * released before or after posting.
     */
    protected void onDispatchTaskOnJsThread() {
        if (isReleased()) {
            return;
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                // The arguments -1, "" and 0 are passed as they stand.
                mV8Runtime.dispatchPluginEvent(-1, "", 0);
            }
        });
    }

    /**
     * The listener receives mRootView, the outer container, not the view passed in by the SDK.
     */
    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        if (mRenderListener != null) {
            mRenderListener.notifyViewCreated(mRootView);
        }
    }

    /**
     * Records widgetRenderFinish at most once per monitor data, then sends the "#global" appResume
     * pair to the instance after every successful render.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        if (null != mLaunchMonitorData) {
            if (!mLaunchMonitorData.containsKey("widgetRenderFinish")) {
                this.mLaunchMonitorData.addPoint("widgetRenderFinish");
            }
        }

        if (mWXInstance != null) {
            mWXInstance.a("#global", "appResume", (Map) null, (Map) null);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {

    }

    /**
     * Marks jsError on the launch data once, reports the error with widget and framework details
     * to the monitor, and then passes a cleaned copy to the render listener.
     */
    @Override
    public void onException(WXSDKInstance wxsdkInstance, String s, String errorMsg) {
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(mApp);
        if (launchMonitorData != null) {
            if (!launchMonitorData.containsKey("jsError")) {
                launchMonitorData.addPoint("jsError");
            }
        }
        Map<String, String> extraInfoMap = new HashMap<String, String>();
        extraInfoMap.put("errorMessage", errorMsg);
        extraInfoMap.put("widgetId", mApp.getAppId());
        extraInfoMap.put("widgetRuntimeVersion", "1.0");
        extraInfoMap.put("sceneId", TRiverUtils.getWidgetSceneParams(mStartupParams, "sceneId"));
        extraInfoMap.put("frameworkVersion", mStartupParams.getString("widgetFrameworkVersion"));
        if (mApp.getData(AppModel.class) != null && ((AppModel)mApp.getData(AppModel.class)).getAppInfoModel() != null) {
            extraInfoMap.put("widgetVersion", ((AppModel)mApp.getData(AppModel.class)).getAppInfoModel().getDeveloperVersion());
        }
        Map<String, String> errorInfoMap = new HashMap<String, String>();
        errorInfoMap.put("errorCode", "RV_WIDGET_JS_ERROR");
        errorInfoMap.put("errorStack", errorMsg);
        errorInfoMap.put("msg", errorMsg);
        ((RVMonitor) RVProxy.get(RVMonitor.class)).error(mPage, "RV_WIDGET_JS_ERROR", errorMsg, errorMsg, extraInfoMap, errorInfoMap);

        // Every occurrence is removed, so "ReactorException: x" reaches the listener as "[JSError]
        // : x".
        if (!TextUtils.isEmpty(errorMsg)) {
            errorMsg = errorMsg.replace("ReactorException", "");
        }
        // The listener is fetched from app data again here instead of using mRenderListener.
        if (mApp != null && mApp.getData(TRWidgetInstance.RenderListener.class) != null) {
            TRWidgetInstance.RenderListener errorListerner = mApp.getData(TRWidgetInstance.RenderListener.class);
            errorListerner.notifyJsError("[JSError] " + errorMsg);
        }
    }


    /**
     * Copies timing values from the instance's perf map into the launch data; without an instance
     * it returns at once. The widgetOnDestroy point is added on every call, with no once-only
     * check.
     */
    public void reportFirstScreenMonitor() {
        if (this.mWXInstance == null) {
            return;
        }

        if (null != mLaunchMonitorData) {
            mLaunchMonitorData.addPoint("widgetOnDestroy");
        }

        // The map may lack either key; each metric below is recorded only when its key is present.
        Map<String, Long> perf = mWXInstance.ar().a;
        if (perf != null && perf.containsKey("wxInteraction")) {
            long interactionTime = perf.get("wxInteraction");
            if (null != mLaunchMonitorData) {
                mLaunchMonitorData.addPoint("widgetInteraction", interactionTime);
                // The actual interaction time is measured from app start: wxInteraction 1500 with
                // appStart "1000" records widgetActualInteraction as 500.
                if (mLaunchMonitorData.get("appStart") != null) {
                    long appStart = Long.valueOf(mLaunchMonitorData.get("appStart"));
                    mLaunchMonitorData.addPoint("widgetActualInteraction", interactionTime - appStart);
                }
            }
        }

        // The first-screen value is copied as it is, with no appStart subtraction.
        if (perf != null && perf.containsKey("wxNewFsRender")) {
            long firstScreenTime = perf.get("wxNewFsRender");
            if (null != mLaunchMonitorData) {
                mLaunchMonitorData.addPoint("widgetFirstScreen", firstScreenTime);
            }
        }
    }
}
