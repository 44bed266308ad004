/*
 * Renders a card-style page on the Unicorn/Weex render engine and serves as the page's render
 * implementation. The constructor checks the native library and the framework version, then sets
 * up the engine instance, the render bridge and the embed and platform-view managers, and stores
 * several of them on the App. It then queues load() on the urgent executor, which fetches the page
 * script and calls doRender() to pass it to the engine instance. Failures reach the RenderListener
 * through onError. Lifecycle calls (attach, detach, visibility, terminate) are forwarded to the
 * engine instance, the platform views and the first SurfaceView found under the root view.
 */
package com.alibaba.triver.cannal_engine.render;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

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
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRWidgetInstance;
import com.alibaba.triver.cannal_engine.WidgetJsBundle;
import com.alibaba.triver.cannal_engine.common.RenderHelper;
import com.alibaba.triver.cannal_engine.common.TRWidgetConstant;
import com.alibaba.triver.cannal_engine.common.WidgetErrorCode;
import com.alibaba.triver.cannal_engine.engine.RenderBridgeImpl;
import com.alibaba.triver.cannal_engine.engine.WidgetRootView;
import com.alibaba.triver.cannal_engine.manager.RenderEngine;
import com.alibaba.triver.cannal_engine.manager.TRWidgetEngineManager;
import com.alibaba.triver.cannal_engine.platformview.core.EmbedBridgeDelegateKey;
import com.alibaba.triver.cannal_engine.platformview.core.EmbedBridgeDelegateManager;
import com.alibaba.triver.cannal_engine.platformview.core.PlatformViewManager;
import com.alibaba.triver.cannal_engine.tools.DebugResourceList;
import com.alibaba.triver.cannal_engine.tools.WeexExceptionHandler;
import com.alibaba.triver.kernel.TriverEmbedViewProvider;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.network.HttpDownloader;
import com.alibaba.triver.kit.api.orange.TRWidgetOrangeController;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.point.CrashInfoPoint;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.taobao.android.weex_framework.f;
import com.taobao.android.weex_framework.m;

import io.unicorn.adapter.UnicornAdapterJNI;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tb.ModuleInitializer;
import tb.PlatformViewLifecycle;

public class TRWidgetRenderImplV3 extends BaseRenderImpl implements Serializable {

    private WidgetJsBundle pageJs;
    /**
     * Private copy of the App's start params, made in setStartupParams; later writes to the App's
     * own start params do not appear here.
     */
    protected Bundle mStartupParams;
    private App mApp;
    private String mAppId;
    public String mTag;
    /**
     * Either "3.0" or "3.0-vue", chosen in the constructor; doRender compares against "3.0-vue" to
     * add the Vue-only render options.
     */
    private String mRuntimeVersion;
    /**
     * Built as widgetGroupId + "_" + widgetInstanceId from the start params and passed to
     * createInstance as the instance's group key.
     */
    private String mDebugGroup;
    private Page mPage;
    private DebugResourceList debugResourceList;
    private RenderEngine mEngine;
    @Nullable
    private TRWidgetInstance.RenderListener mRenderListener;
    private RenderEngine.RenderInstance mInstance;
    private WidgetRootView mRootView;
    private RenderBridgeImpl mRenderBridge;
    private Context mContext;
    private LaunchMonitorData mLaunchMonitorData;
    private Application.ActivityLifecycleCallbacks mLifeCallback;
    private EmbedBridgeDelegateManager mEmbedBridgeDelegateManager;
    /**
     * Cached result of the SurfaceView search in onVisibilityChanged; searched again on each call
     * until one is found.
     */
    private View mUnicornSurfaceView;
    private PlatformViewManager mPlatformViewManager;

    static {
        ModuleInitializer.register(-39129439);
        ModuleInitializer.register(1028243835);
        ModuleInitializer.register(-1018851422);
    }

    /**
     * Field setup order matters: load() runs on another thread right after this constructor queues
     * it, and it reads mStartupParams, mInstance, pageJs state and mRootView.
     */
    public TRWidgetRenderImplV3(RVEngine parent, Activity activity, DataNode node, CreateParams params) {
        super(parent, activity, node, params);
        mPage = (Page) node;
        mApp = mPage.getApp();
        mAppId = mApp.getAppId();
        this.mTag = "TRWidgetV3_" + mAppId;
        mLaunchMonitorData = LaunchMonitorUtils.getSubMonitorData(mPage);
        // Without the native library, only mTag, mLaunchMonitorData and the listener are set
        // before returning; the load task is never queued.
        if (!UnicornAdapterJNI.instance().libraryLoaded()) {
            mRenderListener = mApp.getData(TRWidgetInstance.RenderListener.class);
            onError(TRWidgetConstant.CL_ENV_INIT_ERROR, null);
            return;
        }
        setStartupParams(mApp.getStartParams());
        mRuntimeVersion = TRiverUtils.isWidget3(mPage) ? "3.0" : "3.0-vue";
        // The containsKey guard keeps the first recorded version when the monitor data is shared
        // and already holds one.
        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetVersion")) {
            mLaunchMonitorData.addExtra("widgetVersion", mRuntimeVersion);
        }
        debugResourceList = new DebugResourceList();
        mApp.setData(DebugResourceList.class, debugResourceList);
        JSONObject sceneParams = new JSONObject();
        sceneParams.put("widgetRuntimeVersion", mRuntimeVersion);
        ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create().eventLog( "Triver/Runtime/Render", "WIDGET_RENDER_START", AppManagerUtils.getSessionId(mApp),mApp, sceneParams);

        onConsoleLog("widgetRuntimeType : " + mRuntimeVersion);

        if (mApp.getData(TRWidgetInstance.RenderListener.class) != null) {
            mRenderListener = mApp.getData(TRWidgetInstance.RenderListener.class);
        }

        mDebugGroup = mApp.getStartParams().getString("widgetGroupId") + "_" + mApp.getStartParams().getString("widgetInstanceId");
        mContext = activity;
        this.mRootView = new WidgetRootView(this.mContext, mApp);
        this.mRootView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        TRWidgetEngineManager.WidgetEngine engine = TRiverUtils.isWidget3(mPage) ?
                TRWidgetEngineManager.WidgetEngine.V3 : TRWidgetEngineManager.WidgetEngine.V3_VUE;
        this.mEngine = (RenderEngine) TRWidgetEngineManager.getInstance().getEngine(engine);
        // Falls back to initialising the engine when none is registered for this type or the
        // registered one is not ready.
        if (this.mEngine == null || !this.mEngine.isInitialized()) {
            this.mEngine = (RenderEngine) TRWidgetEngineManager.getInstance().initEngineIfNecessary(engine);
        }

        AppModel appModel = (AppModel) this.mApp.getData(AppModel.class);
        String minimumWidgetVersion = TRiverUtils.getWidgetFrameworkMinVersion(appModel);
        // Rendering stops when both versions are present and compareVersion ranks the widget's
        // minimum above the engine's framework version. If either string is empty, the check is
        // skipped.
        if (!TextUtils.isEmpty(this.mEngine.getFrameworkVersion()) && !TextUtils.isEmpty(minimumWidgetVersion) && RVResourceUtils.compareVersion(minimumWidgetVersion, this.mEngine.getFrameworkVersion()) > 0) {
            onError(TRWidgetConstant.CL_APPX_MINIVERSION_ERROR, null);
            return;
        }

        String debugServerUrl = getDebugServerUrl(mStartupParams);
        // Debug setup runs when ori_url carries a debugServerUrl query value, or when any of the
        // jsfm, apifm or apifmext keys is present.
        if (!TextUtils.isEmpty(debugServerUrl) || mStartupParams.containsKey("jsfm") || mStartupParams.containsKey("apifm") ||mStartupParams.containsKey("apifmext")) {
            this.mEngine.setupDebug(mStartupParams, debugServerUrl);
        }
        Boolean lazyInit = mStartupParams.getBoolean("widgetLazyInit", false);
        // The instance is created before the bridge and managers. doRender only calls render when
        // this returned a non-null instance.
        this.mInstance = this.mEngine.createInstance(mDebugGroup, (Page) mPage, mContext, mRenderListener, lazyInit);
        //设置RVProxy
        RVProxy.set(EmbedViewProvider.class, new TriverEmbedViewProvider());
        this.mRenderBridge = new RenderBridgeImpl((Page) this.mPage, null);

        this.mEmbedBridgeDelegateManager = new EmbedBridgeDelegateManager();
        this.mRenderBridge.setEmbedBridgeDelegateManager(this.mEmbedBridgeDelegateManager);
        // The same manager object is held by the bridge and stored on the App under
        // EmbedBridgeDelegateKey, so both see one set of delegates.
        mApp.setData(EmbedBridgeDelegateKey.class, this.mEmbedBridgeDelegateManager);

        this.mPlatformViewManager = new PlatformViewManager();
        mApp.setData(PlatformViewManager.class, this.mPlatformViewManager);

        if (m.a().m() == null) {
            m.a().a(new WeexExceptionHandler());
        }

        ((RVExecutorService) RVProxy.get(RVExecutorService.class)).getExecutor(ExecutorType.URGENT).execute(new Runnable() {
            // load() runs on the urgent executor rather than the constructor's thread, so the
            // constructor returns before the page script is fetched.
            @Override
            public void run() {
                load();
            }
        });
    }

    @Override
    public void init() {
    }

    private void loadJsBundle() {
        // A non-empty "jsbundle" start param selects a bundle loaded from that path. Without it,
        // the bundle is fetched from the onlineHost start param.
        String jsBundle = this.mApp.getStartParams().getString("jsbundle");
        if (TextUtils.isEmpty(jsBundle)) {
            this.pageJs = new WidgetJsBundle(WidgetJsBundle.ExecuteType.BYTE, WidgetJsBundle.ScriptType.PageJs, false,
                    "", "jsbundle.v20.wlm", this.mApp) {
                @Override
                public byte[] fetchBytes(String layout) {
                    // Only the first "jsbundle" is replaced: a layout of "jsbundle.v20.wlm"
                    // becomes "widget.worker.v20.wlm", and a name without "jsbundle" passes
                    // through unchanged. The result is joined onto onlineHost.
                    String urlLayout = layout.replaceFirst("jsbundle", "widget.worker");
                    String sceneJsBundleUrl = FileUtils.combinePath(BundleUtils.getString(TRWidgetRenderImplV3.this.mApp.getStartParams(), "onlineHost"), urlLayout);
                    return com.alibaba.triver.kit.api.utils.FileUtils.loadResourceByte(TRWidgetRenderImplV3.this.mApp, sceneJsBundleUrl);
                }
            };
            this.pageJs.loadContent("widget.worker.v20.wlm");
        } else {
            try {
                // Exceptions while building or loading the local bundle are only logged. load()
                // then sees pageJs or its content as null and reports CL_PAGE_JS_LOAD_ERROR.
                this.pageJs = this.getJsBundleFromLocal(jsBundle, WidgetJsBundle.ScriptType.PageJs);
                this.pageJs.loadContent(this.pageJs.getSource());
            } catch (Exception e) {
                RVLogger.e(this.mTag, e);
            }
        }

        this.debugResourceList.add(this.pageJs);
    }

    private WidgetJsBundle getJsBundleFromLocal(String combinePath, WidgetJsBundle.ScriptType type) {
        int index = combinePath.lastIndexOf("/");
        String src = combinePath.substring(0, index);
        String name = combinePath.substring(index + 1);
        // A ".wlm" suffix marks a bytecode bundle; any other suffix is executed as plain JS.
        final WidgetJsBundle.ExecuteType executeType = combinePath.endsWith("wlm") ? WidgetJsBundle.ExecuteType.BYTE : WidgetJsBundle.ExecuteType.JS;
        WidgetJsBundle bundle = new WidgetJsBundle(executeType, type, true, src, name) {
            @Override
            public byte[] fetchBytes(String jsSource) {
                try {
                    // Joins the bundle's version field and the requested source with a slash. Any
                    // download exception becomes a null result instead of propagating.
                    return HttpDownloader.loadRawDataFromURL(this.version + "/" + jsSource);
                } catch (Exception e) {
                    return null;
                }
            }
        };
        return bundle;
    }

    private void load() {
        JSONObject renderLogParam = new JSONObject();
        ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create().eventLog( "Triver/Runtime/Render", "WIDGET_APPX_LOADED", AppManagerUtils.getSessionId(mApp), mApp, renderLogParam);

        this.loadJsBundle();
        // A missing bundle and a bundle with no content are treated alike: both are reported to
        // RVMonitor as a blank page and sent to the listener as a load error. doRender is not
        // reached.
        if (this.pageJs == null || this.pageJs.getContent() == null) {
            HashMap errorInfo = new HashMap<>();
            ((RVMonitor) RVProxy.get(RVMonitor.class)).error(null, "RV_PAGE_ABNORMAL", "卡片-白屏", "卡片PageJs为空，页面白屏", new HashMap<>(), errorInfo);
            this.onError(TRWidgetConstant.CL_PAGE_JS_LOAD_ERROR, null);
        } else {
            // Each launch point is added only when absent, so a repeated load keeps the first
            // timestamp.
            if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetPageJsLoaded")) {
                mLaunchMonitorData.addPoint("widgetPageJsLoaded");
            }
            ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create().eventLog( "Triver/Runtime/Render", "WIDGET_PAGE_JS_LOADED", AppManagerUtils.getSessionId(mApp), mApp, null);
            this.doRender();
        }
    }

    private String getDebugServerUrl(Bundle bundle) {
        // Returns "" when there are no params or no ori_url. Otherwise the value is the
        // debugServerUrl query parameter of that URL.
        if (bundle == null) {
            return "";
        } else {
            String remote = bundle.getString("ori_url");
            if (TextUtils.isEmpty(remote)) {
                return "";
            }
            Uri uri = Uri.parse(remote);
            return uri == null ? "" : uri.getQueryParameter("debugServerUrl");
        }
    }

    private void doRender() {
        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("engineFinish")) {
            mLaunchMonitorData.addPoint("engineFinish");
        }
        // Adds widgetRuntimeVersion to the scene-params JSON and writes it back to the App's start
        // params only. mStartupParams, a separate clone, keeps the original string, which
        // injectAppDebugInfo later reads. Malformed JSON is logged and the params are left as they
        // were.
        if(mStartupParams.getString("widgetSceneParams") != null) {

            try {
                JSONObject renderParams = JSONObject.parseObject(mStartupParams.getString("widgetSceneParams"));
                renderParams.put("widgetRuntimeVersion", mRuntimeVersion);
                mApp.getStartParams().putString("widgetSceneParams", renderParams.toJSONString());
            } catch (Throwable e) {
                RVLogger.e(mTag, e);
            }
        }
        ExtensionPoint.as(CrashInfoPoint.class).node(mApp).create().addCrashInfo("widgetRuntimeVersion", mRuntimeVersion);

        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetRenderStart")) {
            mLaunchMonitorData.addPoint("widgetRenderStart");
        }
        // When createInstance returned null, nothing is rendered and no error is reported here.
        if (mInstance != null) {
            RenderConfig renderConfig = new RenderConfig(this);
            // Event-bubbling and fire-DOM-event switches come from remote config and apply only to
            // the Vue runtime. Force layout is turned off for this app id when the controller says
            // so.
            if ("3.0-vue".equals(mRuntimeVersion)) {
                Map<String, Boolean> weexRenderOptions = new HashMap<>();
                weexRenderOptions.put("enable-dom-event-bubble", TRWidgetOrangeController.enableWidget3VueDomEventBubble());
                weexRenderOptions.put("enable-fire-dom-event", TRWidgetOrangeController.enableWidget3VueFireDomEvent());
                renderConfig.setRenderOptions(weexRenderOptions);
                if (TRWidgetOrangeController.disableForceLayoutInBatch(mAppId)) {
                    //vue 3.x setting enableForceLayout false
                    renderConfig.setEnableForceLayout(false);
                }

            }
            renderConfig.setUseRootViewLayout(true);
            // Each view the engine creates is added to mRootView, the view that getView hands to
            // the container.
            renderConfig.setOnCreateViewListener(new f() {
                @Override
                public void onCreateView(View v) {
                    mRootView.addView(v);
                }
            });

            HashMap<String, Object> params = new HashMap<>();
            // These params travel with the page script into mInstance.render, together with the
            // debug info added just below.
            params.put("quickjs", "true");
            params.put("__widgetEnvironment", RenderHelper.getWidgetEnvironment(mPage));
            injectAppDebugInfo(params);
            mInstance.render(renderConfig, params, this.pageJs);
        }
    }

    private void injectAppDebugInfo(HashMap<String, Object> params) {
        // The debug map records the widget id, app version, runtime type and the scene params as
        // originally started, and the "canal" label is set alongside it.
        HashMap<String, String> debugInfo = new HashMap<>();
        debugInfo.put("widgetId", getAppId());
        debugInfo.put("version", mApp.getAppVersion());
        debugInfo.put("runtimeType", this.mRuntimeVersion);
        debugInfo.put("sceneParams", this.mStartupParams.getString("widgetSceneParams"));
        params.put("debugInfo", debugInfo);
        params.put("label", "canal");
    }


    @Override
    public void setScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {

    }

    private void setStartupParams(Bundle bundle) {
        // Bundle.clone gives a separate Bundle, so puts on the App's start params later do not
        // change mStartupParams.
        this.mStartupParams = (Bundle) bundle.clone();
    }

    /**
     * TRWidgetInstance.RenderListener 错误回调
     */
    public void onError(WidgetErrorCode errorCode, Map errorMsg) {
        // No-op when no listener was found on the App. This also covers the constructor's
        // early-exit paths.
        if (this.mRenderListener != null) {
            this.mRenderListener.onError(errorCode, errorMsg);
        }
    }

    /**
     * TRWidgetInstance.RenderListener console回调
     */
    public void onConsoleLog(String log) {
        if (this.mRenderListener != null) {
            this.mRenderListener.onConsoleLog(log);
        }
    }

    /**
     * Delegates to the engine instance; does nothing before an instance exists or when creation
     * failed.
     */
    public void reportFirstScreenMonitor() {
        if(mInstance != null) {
            mInstance.reportFirstScreenMonitor();
        }
    }

    @Override
    public void terminate() {
        ((RVExecutorService) RVProxy.get(RVExecutorService.class)).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                if (TRWidgetRenderImplV3.this.mActivity != null && TRWidgetRenderImplV3.this.mLifeCallback != null) {
                    TRWidgetRenderImplV3.this.mActivity.getApplication().unregisterActivityLifecycleCallbacks(TRWidgetRenderImplV3.this.mLifeCallback);
                }

                if (TRWidgetRenderImplV3.this.mEngine != null && TRWidgetRenderImplV3.this.mInstance != null) {
                    TRWidgetRenderImplV3.this.mEngine.destroyInstance(TRWidgetRenderImplV3.this.mInstance);
                }

                TRWidgetRenderImplV3.this.mRenderListener = null;
                TRWidgetRenderImplV3.this.mContext = null;
                TRWidgetRenderImplV3.this.mActivity = null;
                TRWidgetRenderImplV3.this.mLifeCallback = null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destruction goes through the same queued teardown as terminate.
        this.terminate();
    }

    @Override
    public View getView() {
        return this.mRootView;
    }

    @Override
    public int getPageId() {
        try {
            // The render id must be a decimal integer string. Anything else, including null, is
            // logged and gives page id 0.
            return Integer.valueOf(getRenderId());
        } catch (Exception e) {
            RVLogger.e(mTag, e.getMessage());
            return 0;
        }
    }

    @Override
    public int getScrollY() {
        return this.mRootView.getScrollY();
    }

    @Override
    public void showErrorView(View errorView) {

    }

    public RenderBridge getRenderBridge() {
        return this.mRenderBridge;
    }

    @Nullable
    public Bitmap getCapture(int timeoutMillis) {
        return null;
    }

    @Override
    public void onAttach(JSONObject intent) {
        // The engine instance is told first. Each platform view still held by a live weak
        // reference is then notified; cleared references are skipped. An exception ends the loop
        // for the remaining views and is logged, not rethrown.
        if (this.mInstance != null) {
            this.mInstance.onAttach(intent);
        }
        try {
            if (mPlatformViewManager != null) {
                Iterable<WeakReference<PlatformViewLifecycle>> viewLifecycleWeakReferences =
                        mPlatformViewManager.getPlatformViews();
                for (WeakReference<PlatformViewLifecycle> viewLifecycleWeakReference :
                        viewLifecycleWeakReferences) {
                    if (viewLifecycleWeakReference != null && viewLifecycleWeakReference.get() != null) {
                        viewLifecycleWeakReference.get().onAttach();
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(mTag, e);
        }
    }

    @Override
    public void onDetach(JSONObject view) {
        // Same order as onAttach: the engine instance first, then each live platform view. A
        // thrown exception stops the loop and is only logged.
        if (this.mInstance != null) {
            this.mInstance.onDetach(view);
        }

        try {
            if (mPlatformViewManager != null) {
                Iterable<WeakReference<PlatformViewLifecycle>> viewLifecycleWeakReferences =
                        mPlatformViewManager.getPlatformViews();
                for (WeakReference<PlatformViewLifecycle> viewLifecycleWeakReference :
                        viewLifecycleWeakReferences) {
                    if (viewLifecycleWeakReference != null && viewLifecycleWeakReference.get() != null) {
                        viewLifecycleWeakReference.get().onDetach();
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(mTag, e);
        }
    }

    @Override
    public void onVisibilityChanged(final int visibility) {
        // The search runs only while nothing is cached, so a SurfaceView added after an earlier
        // unsuccessful search is still found later.
        if (mUnicornSurfaceView == null) {
            mUnicornSurfaceView = getSurfaceView(mRootView);
        }

        if (mUnicornSurfaceView != null) {
            // With the delay switch on, the visibility change is applied 100 ms later on the
            // view's message queue, and errors there are logged. Otherwise it is applied at once.
            if (TRWidgetOrangeController.enableWebVisibilityChangedDelay()) {
                mUnicornSurfaceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUnicornSurfaceView.setVisibility(visibility);
                        } catch (Throwable throwable) {
                            RVLogger.e(mTag, throwable);
                        }
                    }
                }, 100);
            } else {
                mUnicornSurfaceView.setVisibility(visibility);

            }
        }
    }

    /**
     * 递归查找子View中的SurfaceView
     */
    private View getSurfaceView(ViewGroup contentView) {
        // Depth-first, in child order: returns the first SurfaceView found at any depth, or null
        // when the tree has none.
        if (contentView == null) {
            return null;
        }
        int count = contentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = contentView.getChildAt(i);
            if (child instanceof SurfaceView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = getSurfaceView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
