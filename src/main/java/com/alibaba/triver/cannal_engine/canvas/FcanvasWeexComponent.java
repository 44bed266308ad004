/*
 * Component that renders a canvas engine instance into a FrameLayout host view. The constructor
 * derives a canvas id from the instance id and the "id" attribute, takes the JS-thread handler and
 * app id from the instance, and records "canvas" as the app's render type. After layout,
 * initFlutterCanvas builds the engine and an instance sized to the layout. It then puts the
 * instance's view in the root, posts JS context registration to the JS thread, binds touch
 * handling and fires "ready". Activity pause and resume go to the instance, and destroy unbinds
 * touches, releases the instance and posts unregistration.
 */
package com.alibaba.triver.cannal_engine.canvas;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.flutter.canvas.backend.FCanvasConfig;
import com.alibaba.triver.flutter.canvas.backend.image.AlicdnImageProviderV2;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.taobao.android.fcanvas.integration.FCanvas;
import com.taobao.android.fcanvas.integration.FCanvasInstance;
import com.taobao.android.fcanvas.integration.adapter.OnCanvasErrorListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import tb.ModuleInitializer;
import tb.WeexInstanceUtils;

public class FcanvasWeexComponent extends WXComponent<FrameLayout> implements Serializable {
    private static final String TAG = "FcanvasWeexComponent";
    private static final String EVENT_READY = "ready";
    private String mCanvasId; // canvas组件的唯一id
    private String mAppId; // 用于图片接口调用传递appid
    private Handler mJsHandler; // weex传入的js线程的Handler
    private FCanvas mFCanvas;
    private FCanvasInstance mCanvasInstance;
    private Boolean hasRegisterFcanvasJSContext = false; // 当前instance是否已注册FCanvas JS上下文
    private WidgetFCanvasFrameLayout mRootView;

    /**
     * Created in addTouchEvent and kept so destroy can unbind it from the root view.
     */
    private MultiTouchSupportWidgetEventProducer mEventProducer;

    static {
        ModuleInitializer.register(1316128808);
        ModuleInitializer.register(1028243835);
    }

    public FcanvasWeexComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

        // With no "id" attribute, mCanvasId stays null and initFlutterCanvas never builds a
        // canvas. For example, instance id "12" with id "c1" gives "Widget_12_c1".
        if (getBasicComponentData() != null && getBasicComponentData().getAttrs() != null
                && getBasicComponentData().getAttrs().containsKey("id")) {
            mCanvasId = "Widget_" + getInstanceId() +"_"+ getBasicComponentData().getAttrs().get("id");
        }

        // Without a handler, JS context registration and unregistration are both skipped.
        if (instance != null && instance.aG() != null) {
            mJsHandler = getInstance().aG().a();
            mAppId = getInstance().aG().b();
        }
        if (instance != null && instance.aG() != null) {
            App app = WeexInstanceUtils.getApp(instance);
            if (app != null) {
                if (app.getStartParams() != null) {
                    app.getStartParams().putString("renderType", "canvas");
                }
            }
        }
        CanvasInstanceMarker.mark(instance, 1);


    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        mRootView = new WidgetFCanvasFrameLayout(context);
        return mRootView;
    }

    /**
     * Creation waits for layout so that the layout width and height are known and can be used as
     * the canvas's initial size.
     */
    @Override
    protected void onFinishLayout() {
        super.onFinishLayout();
        initFlutterCanvas();
    }

    private void registerFcanvasJSContext(final long contextId,final String contextName){

        // Skips posting when already registered. The posted task also requires an instance, so it
        // does nothing if none exists when it runs.
        if(hasRegisterFcanvasJSContext || mJsHandler == null){
            return;
        }

        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if(mCanvasInstance != null){
                        mCanvasInstance.a(contextId,contextName);
                        // Set only after the call returns; an exception is logged and leaves the
                        // flag false, which later makes unregistration skip its call.
                        hasRegisterFcanvasJSContext = true;
                    }
                }
                catch (Exception e){
                    RVLogger.e(TAG, e.getMessage());
                }

            }
        });
    }


    private void unRegisterFcanvasJSContext(final long contextId,final  String contextName){
        // Skipped without a JS handler; the posted task does nothing when registration never succeeded.
        if(mJsHandler == null){
            return;
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if(mCanvasInstance != null && hasRegisterFcanvasJSContext){
                        // Clearing the flag makes any later unregistration task a no-op.
                        mCanvasInstance.b(contextId,contextName);
                        hasRegisterFcanvasJSContext = false;
                    }
                }
                catch (Exception e){
                    RVLogger.e(TAG, e.getMessage());
                }
            }
        });
    }

    private float getDeviceDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    private void initFlutterCanvas() {

        // Returns once an instance exists, so repeated layouts create it at most once. If creation
        // throws before the instance is assigned, the next layout tries again.
        if (TextUtils.isEmpty(mCanvasId) || mCanvasInstance != null) {
            return;
        }

        try
        {
            mFCanvas = new FCanvas.a()
                    .a(new AlicdnImageProviderV2(null, mAppId))
                    .a(new LogForwarder())
                    .a();

            // Layout sizes are truncated to int, so a width of 300.7 becomes 300. The instance
            // uses texture render mode and the legacy widget container type.
            mCanvasInstance = mFCanvas.createInstance(getContext(), mCanvasId, FCanvasConfig.getInitConfig(), new FCanvasInstance.b((int) getLayoutWidth(), (int) getLayoutHeight(), getDeviceDensity())
                    .a(FCanvasInstance.RenderMode.texture)
                    .c(false)
                    .a(true)
                    .b(false)
                    .a(FCanvasInstance.ContainerType.Widget_1_0_Legacy)
                    .a(new OnCanvasErrorListener() {
                        @Override
                        public void onCanvasError(String errStr, String errCode) {
                        }
                    })
                    .a(new com.taobao.android.fcanvas.integration.adapter.b() {
                        @Override
                        public void a() {
                            LaunchMonitorData launchMonitorData = WeexInstanceUtils.getLaunchMonitorData(getInstance());
                            if (launchMonitorData != null) {
                                // Adds the launch point only if it is absent, so repeated
                                // callbacks record it once.
                                if (!launchMonitorData.containsKey("widgetCanvasFirstFrame")) {
                                    launchMonitorData.addPoint("widgetCanvasFirstFrame");
                                }
                            }
                        }
                    })
                    .a());

            // Order matters: the root view gets the instance before its view is swapped in.
            // Registration is only posted, so it may run after "ready" has already fired here.
            mRootView.setFCanvasInstance(mCanvasInstance);
            wrapChildView(mRootView,mCanvasInstance.f());
            registerFcanvasJSContext(0L,getInstanceId());
            mCanvasInstance.a(getInstanceId(),mJsHandler);
            addTouchEvent();
            fireEvent(EVENT_READY);
        }
        catch (Exception e){
            RVLogger.e(TAG, e.getMessage());
        }
    }

    /**
     * Writes every message at debug level whatever its level, and the throwable is not passed on.
     */
    private static final class LogForwarder implements com.taobao.android.fcanvas.integration.adapter.a {
        static {
            ModuleInitializer.register(2086995788);
            ModuleInitializer.register(357847535);
        }

        @Override
        public void a(int level, String tag, String msg, @Nullable Throwable tr) {
            RVLogger.d(tag,msg);
        }
    }

    private void wrapChildView(ViewGroup parent, View child) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clearing first leaves the canvas view as the only child, filling the parent.
        parent.removeAllViews();
        parent.addView(child, lp);
    }

    private void addTouchEvent(){
        mEventProducer = new MultiTouchSupportWidgetEventProducer(getContext(), new IWidgetEventProducer.WebEventHandler() {
            @Override
            public void dispatchWebEvent(String eventName, MotionEvent motionEvent, JSONObject eventDetail) {
                try
                {
                    if (!TextUtils.isEmpty(eventName) && eventName.startsWith("on")) {
                        // Strips an "on" prefix and lowercases the rest; for example,
                        // "onTouchStart" becomes "touchstart".
                        eventName =  eventName.substring(2).toLowerCase();
                    }

                    eventDetail.put("element", "canvas");
                    eventDetail.put("type", "canvas");

                    // touches和changedTouches转为JSON字符串，touches为空时取changedTouches
                    if (eventDetail.get("touches") instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> touches = (ArrayList<HashMap<String, Object>>)eventDetail.get("touches");
                        JSONArray objectJSONArray = new JSONArray();
                        for (int i = 0; i < touches.size(); i++) {
                            objectJSONArray.add(touches.get(i));
                        }
                        // Example: an empty touches list with one changed touch makes touches the
                        // JSON string of that one changed touch.
                        if (objectJSONArray.size() <= 0) {
                            ArrayList<HashMap<String, Object>> changedTouches = (ArrayList<HashMap<String, Object>>)eventDetail.get("changedTouches");
                            JSONArray changedTouchArray = new JSONArray();
                            for (int i = 0; i < changedTouches.size(); i++) {
                                changedTouchArray.add(changedTouches.get(i));
                            }
                            eventDetail.put("touches", changedTouchArray.toJSONString());
                        }
                        else {
                            eventDetail.put("touches", objectJSONArray.toJSONString());
                        }
                    }
                    // Runs after the touches block, which only replaced touches, so changedTouches
                    // is still the original list here.
                    if (eventDetail.get("changedTouches") instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> changedTouches = (ArrayList<HashMap<String, Object>>)eventDetail.get("changedTouches");
                        JSONArray changedTouchArray = new JSONArray();
                        for (int i = 0; i < changedTouches.size(); i++) {
                            changedTouchArray.add(changedTouches.get(i));
                        }
                        eventDetail.put("changedTouches", changedTouchArray.toJSONString());
                    }

                    // Fired under the converted name; any throwable is printed and dropped, so it
                    // does not escape the callback.
                    fireEvent(eventName, eventDetail);
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        mEventProducer.bindTouchEvent(mRootView, false);
    }


    @Override
    public void onActivityResume() {
            super.onActivityResume();
            if(mCanvasInstance != null){
                mCanvasInstance.d();
            }
    }

    @Override
    public void onActivityPause() {
            super.onActivityPause();
            if (mCanvasInstance != null) {
                mCanvasInstance.c();
            }
    }

    @Override
    public void destroy() {
        // Base teardown runs first. Unregistration is only posted and runs later on the JS thread,
        // where mCanvasInstance is still set because it is never cleared.
        super.destroy();

        try
        {
            if(mEventProducer != null){
                mEventProducer.unbindTouchEvent(mRootView);
            }

            if(mCanvasInstance != null){
                mCanvasInstance.e();
                unRegisterFcanvasJSContext(0L,getInstanceId());
            }
        }
        catch (Exception e){
            RVLogger.e(TAG, e.getMessage());
        }
    }

    /**
     * Overridden without calling super, so the base class does not bind events by name; this
     * component's events come from the touch producer instead.
     */
    @Override
    public void addEvent(String eventName) {
    }
}
