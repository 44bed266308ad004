/*
 * Base class for platform views in the newer Weex runtime, built on WeexPlatformView. Page, App
 * and registration with PlatformViewManager are resolved in attach, where the MUS instance can be
 * looked up, rather than in the constructor. onUpdateAttrs records the node id from uni_node_id,
 * and fireEventByInstance uses that id. sendEvent sends cameraFrame events straight through the
 * instance when a remote switch allows it; other events go through the inherited fireEvent on the
 * main thread.
 */
package com.alibaba.triver.cannal_engine.platformview.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.common.RenderHelper;
import com.alibaba.triver.kit.api.orange.TRWidgetOrangeController;
import com.taobao.android.weex_framework.MUSDKInstance;
import com.taobao.android.weex_framework.q;

import io.unicorn.plugin.platform.WeexPlatformView;

import java.util.Map;

import tb.ModuleInitializer;
import tb.PlatformViewLifecycle;

public abstract class WXBasePlatformViewV3 extends WeexPlatformView implements PlatformViewLifecycle {

    protected Page mPage;

    protected App mApp;

    protected String mAppId = "";

    /**
     * Main-looper handler that sendEvent uses to move fireEvent calls onto the main thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    private static String TAG;

    static {
        ModuleInitializer.register(1379878605);
        ModuleInitializer.register(456304859);
        TAG = "TRWidgetV3PlatformView";
    }

    public String getLogTag() {
        return TAG;
    }

    /**
     * Stays 0 until a uni_node_id attribute arrives, and fireEventByInstance uses whatever value
     * it holds at call time.
     */
    private int nodeId;


    public WXBasePlatformViewV3(Context context, int viewId) {
        super(context, viewId);
    }

    @Override
    public void onUpdateAttrs(Map<String, String> attrs) {
        super.onUpdateAttrs(attrs);
        // A value such as "42" sets nodeId to 42; a non-numeric value throws
        // NumberFormatException, which is logged and leaves the previous nodeId.
        try {
            if (attrs.containsKey("uni_node_id")) {
                nodeId = Integer.parseInt(attrs.get("uni_node_id"));
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
    }

    /**
     * Does nothing when no MUS instance is available, and it runs on the calling thread with no
     * hop to the main thread.
     */
    public void fireEventByInstance(String eventName, JSONObject params) {
        MUSDKInstance musInstance = getMUSInstance();
        if (null != musInstance) {
            musInstance.fireEventOnNode(nodeId, eventName, params, true);
        }
    }

    @Override
    public void attach(@NonNull com.taobao.android.weex_framework.platform.c weexContext, @NonNull io.unicorn.plugin.platform.c unicornContext) {
        // Runs after super.attach; each later step is skipped when the one before it yields null,
        // so without a page mApp, mAppId and registration keep their defaults.
        super.attach(weexContext, unicornContext);
        MUSDKInstance musInstance = getMUSInstance();
        if (null != musInstance) {
            mPage = getPageFrom(musInstance);
        }
        if (mPage != null) {
            mApp = mPage.getApp();
        }
        if (mApp != null) {
            mAppId = mApp.getAppId();
            PlatformViewManager pvm = mApp.getData(PlatformViewManager.class);
            if (pvm != null) {
                pvm.registerPlatformView(this);
            }
        }
    }

    public void sendEvent(final String eventName, final JSONObject params) {
        // With the switch on, cameraFrame skips the main-thread hop and goes straight to the
        // instance by node id; everything else reaches fireEvent on the main thread and is posted
        // when called from another thread.
        if ("cameraFrame".equals(eventName) && TRWidgetOrangeController.enableCameraFrame()) {
            fireEventByInstance(eventName, params);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            fireEvent(eventName, params);
        } else {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    fireEvent(eventName, params);
                }
            });
        }
    }

    private static @Nullable
    Page getPageFrom(@NonNull q instance) {
        if (!(instance instanceof MUSDKInstance)) {
            return null;
        }

        Render render = RenderHelper.getMusRender((MUSDKInstance) instance);
        if (render == null) {
            return null;
        }
        return (Page) render.getPage();
    }
}
