/*
 * Lets widget script call Ariver JSAPIs through a Weex module, either asynchronously or
 * synchronously. Each request carries handlerName, callbackId and a data object. The async path
 * validates these and posts the work to H5EventDispatchHandler's async handler, while the sync
 * path validates them and dispatches on the calling thread. Both paths end in handleMsgFromJs,
 * which finds the Render of the held MUSDKInstance, wraps the call in a NativeCallContext and
 * sends it over the engine bridge. onApiCallback reports call outcomes to the render listener, the
 * monitoring proxies and the IDE panel.
 */
package com.alibaba.triver.cannal_engine.jsapi;

import android.text.TextUtils;

import com.alibaba.ariver.H5EventDispatchHandler;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRWidgetInstance;
import com.alibaba.triver.cannal_engine.common.RenderHelper;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.idePanel.IDEPanelUtils;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.taobao.android.weex_framework.MUSDKInstance;
import com.taobao.android.weex_framework.bridge.b;
import com.taobao.android.weex_framework.module.MUSModule;
import com.taobao.android.weex_framework.ui.MUSMethod;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tb.ModuleInitializer;

public class TRWidgetJSAPIHandlerV3 extends MUSModule implements Serializable {

    private static final String TAG = "TRWidgetJSAPIHandler";
    /**
     * Key read from the request data, but handleMsgFromJs only puts the value into a log message.
     */
    private final String VIEW_ID = "viewId";
    /**
     * Held weakly so this module does not keep the SDK instance reachable; RenderHelper resolves
     * the Render from it on every call.
     */
    private WeakReference<MUSDKInstance> mInstanceRef;

    /**
     * Stays null until needMonitor finds the "triver_important_config" group, then caches the
     * parsed or default allow-list for later lookups.
     */
    private JSONArray mMonitorApiList = null;

    static {
        ModuleInitializer.register(1536489699);
        ModuleInitializer.register(1028243835);
    }

    /**
     * Stores the instance both in the superclass and in the weak reference that the render lookups
     * use.
     */
    public TRWidgetJSAPIHandlerV3(String name, MUSDKInstance instance) {
        super(name, instance);
        mInstanceRef = new WeakReference<>(instance);
    }

    /**
     * Runs off the UI thread, and the result always starts with responseId echoing the request's
     * callbackId.
     */
    @MUSMethod(uiThread = false)
    public void callAriverAPI(JSONObject object, b t0Function) {
        JSONObject param = object;

        JSONObject result = new JSONObject();
        try {
            //默认返回responseId和responseData
            result.put("responseId", param.getString("callbackId"));
            // With no instance or context there is nothing to dispatch to, so a success=false
            // reply goes out right away.
            if (getInstance() == null || getInstance().getContext() == null) {
                JSONObject respData = new JSONObject() ;
                respData.put("success", false);
                //返回失败后，内部没有callback
                result.put("responseData", respData);
                t0Function.a(result);
                return;
            }
            SendToWorkerCallback sendToWorkerCallback = new SendToWorkerCallback() {
                @Override
                public void onCallBack(JSONObject json) {

                }
            };

            // Validation failures inside handleAsyncJsapiRequest only log and return, so they send
            // no reply through t0Function.
            handleAsyncJsapiRequest(param, sendToWorkerCallback);
        } catch (Throwable e) {
            // Any throwable gets the same success=false reply, including a null object, which
            // fails at the callbackId read.
            JSONObject respData = new JSONObject() ;
            respData.put("success", false);
            //返回失败后，内部没有callback
            result.put("responseData", respData);
            t0Function.a(result);
        }
    }

    /**
     * Runs off the UI thread and returns its result directly instead of through a callback.
     */
    @MUSMethod(uiThread = false)
    public JSONObject callAriverAPISync(JSONObject object) {
        JSONObject param = object;
        JSONObject result = new JSONObject();
        // A missing instance or context returns an empty object with no responseId.
        if ( getInstance() == null || getInstance().getContext() == null) {
            return result;
        }

        if (param == null || param.isEmpty()) {
            return result;
        }

        //默认返回responseId和responseData
        result.put("responseId", param.getString("callbackId"));
        String action = param.getString("handlerName");
        if(TextUtils.isEmpty(action)) {
            RVLogger.e(TAG, "invalid param, handleSyncJsapiRequest action = null");
            return result;
        }
        // data must be a JSON object. If it is missing, the result carries only the responseId.
        JSONObject data = JSONUtils.getJSONObject(param, "data", null);
        if(data == null) {
            RVLogger.e(TAG, "invalid param, handleAsyncJsapiRequest data = null");
            return result;
        }

        Render render = mInstanceRef != null ? RenderHelper.getRender(mInstanceRef.get()) : null;
        if (render == null) {
            return result;
        }
        // Wait limit in milliseconds, read from Orange configuration.
        final int widgetSyncAPITimeout = TROrangeController.widgetSyncAPITimeout();
        final CountDownLatch latch = new CountDownLatch(1);
        final long currentTimeMillis = System.currentTimeMillis();
        {

            SendToWorkerCallback sendToWorkerCallback = new SendToWorkerCallback() {

                @Override
                public void onCallBack(JSONObject jsonObject) {

                }

            };
            // Called directly rather than posted, so the bridge dispatch starts on this thread
            // before the wait below.
            handleMsgFromJs(action, param, sendToWorkerCallback);
        }
        try {
            // Returns when the latch reaches zero or the timeout passes. An interrupt is logged
            // and the result is returned anyway.
            latch.await(widgetSyncAPITimeout, TimeUnit.MILLISECONDS);
        } catch ( InterruptedException e ) {
            RVLogger.e(TAG, "sync lock await error!");
        }
        // Long results are cut for the log. For example, a 350-character result logs its first 200
        // characters followed by "..".
        RVLogger.d(TAG, "sync action " + action + " return Result " 
                + (result.toString().length() > 200 ? result.toString().substring(0, 200) + ".." : result.toString() ));
        return result ;
    }


 
    /**
     * Unlike the sync path, a missing data object is only logged here, while an empty callbackId
     * stops the request.
     */
    public void handleAsyncJsapiRequest(JSONObject param, SendToWorkerCallback sendToWorkerCallback) {
        if(param == null || param.isEmpty()) {
            RVLogger.e(TAG, "invalid param, handleAsyncJsapiRequest");
            return;
        }
        String action = param.getString("handlerName");
        if(TextUtils.isEmpty(action)) {
            RVLogger.e(TAG, "invalid param, handleAsyncJsapiRequest action = null");
            return;
        }
        RVLogger.d(TAG, "handleAsyncJsapiRequest " + action);
        JSONObject data = JSONUtils.getJSONObject(param, "data", null);
        // Processing continues, so handleMsgFromJs receives null data and a null viewId.
        if(data == null) {
            RVLogger.e(TAG, "invalid param, handleAsyncJsapiRequest data = null");
        }

        if(TextUtils.isEmpty(param.getString("callbackId"))) {
            RVLogger.e(TAG, "invalid callbackId");
            return;
        }
        // Posting happens only after every check has passed, so rejected requests never reach the
        // handler thread.
        _handleMsgFromJs(action, param, sendToWorkerCallback);
    }
 
    /**
     * Moves dispatch onto the shared async handler so the calling thread returns at once; the
     * Runnable captures name, param and the callback.
     */
    protected void _handleMsgFromJs(final String name, JSONObject param, SendToWorkerCallback sendToWorkerCallback) {
        H5EventDispatchHandler.getAsyncHandler().post(new Runnable() {
            @Override
            public void run() {
                handleMsgFromJs(name, param, sendToWorkerCallback);
            }
        });
    }

    //同时处理异步和同步jsapi
    protected void handleMsgFromJs(final String name, JSONObject param, SendToWorkerCallback sendToWorkerCallback) {
        // Logging is wrapped so that a failure while printing param cannot stop the dispatch.
        try {
            RVLogger.d(TAG, "handleMsgFromJs: " + name + ", param " + param);
        } catch (Throwable e) {

        }

        try {
            JSONObject data = JSONUtils.getJSONObject(param, "data", null);
            String viewId = JSONUtils.getString(data, VIEW_ID, null);
            final Render render = (mInstanceRef != null) ?  RenderHelper.getRender(mInstanceRef.get()) : null ;
            // Without a Render there is no page or bridge to send to, so the call is dropped with
            // a warning and no callback.
            if (render == null) {
                RVLogger.w(TAG, "handleMsgFromJs: " + name + ", but cannot find viewId for " + viewId);
                return;
            }

            long startTime = System.currentTimeMillis();
            // Binds the call to the render's page as its node and marks its source as
            // "fromWorker". The data object becomes the API params.
            final NativeCallContext nativeCallContext = new NativeCallContext.Builder()
                    .name(name)
                    .params(data)
                    .node(render.getPage())
                    .source("fromWorker")
                    .build();
            // startTime is taken before this hook so any timing done there covers the whole bridge
            // call. The hook is empty here and meant for overriding.
            onApiCall(startTime, nativeCallContext);

            {
                render.getEngine().getBridge().sendToNative(nativeCallContext, new SendToNativeCallback() {


                    @Override
                    public void sendJSONResponse(JSONObject result) {

                    }

                });
            }
        } catch (Throwable e) {
            // Any failure while building or sending is logged, and a callback, if given, receives
            // the INVALID_PARAM bridge response.
            RVLogger.e(TAG, "handleMsgFromJs: " + name + " exception!", e);
            if (sendToWorkerCallback != null) {
                sendToWorkerCallback.onCallBack(BridgeResponse.INVALID_PARAM.get());
            }
        }
    }
 
    /**
     * Empty extension point, called just before each bridge dispatch.
     */
    protected void onApiCall(long startTime, NativeCallContext nativeCallContext) {

    }
 
    /**
     * Reports a finished call; every later step reads name, params and render from the
     * NativeCallContext.
     */
    protected void onApiCallback(long startTime, NativeCallContext nativeCallContext, JSONObject jsonObject) {
        try {

            Render render = nativeCallContext.getRender();
            String name = nativeCallContext.getName() ;
            JSONObject params = nativeCallContext.getParams() ;

 
            // page is null when the render's node is not a Page, and each later use of page checks
            // for that.
            Page page = (render.getPage() instanceof Page) ? (Page)render.getPage() : null ;
            if (page != null && page.getApp() != null) {
                TRWidgetInstance.RenderListener listener = (TRWidgetInstance.RenderListener) page.getApp().getData(TRWidgetInstance.RenderListener.class);
                // A copy is passed to the listener so removing appx_open_name does not change the
                // params that the monitoring below records.
                JSONObject clone = params != null ? (JSONObject)params.clone() : null;
                if (clone != null && clone.containsKey("appx_open_name")) {
                    clone.remove("appx_open_name");
                }
                if(listener != null) {
                    listener.onRender(name, clone);
                }
            }

            // A missing "error" gives errorCode 0 and success true. An "error" of 0 succeeds, and
            // 5 fails. A non-integer value makes getInteger throw, which leaves success false and
            // takes the failure branch.
            int errorCode = JSONUtils.getInt(jsonObject, "error", 0);
            boolean success = false;
            if (jsonObject.containsKey("error")) {
                try {
                    success = (jsonObject.getInteger("error") == 0);
                } catch(Exception e) {

                }
            } else {
                success = true;
            }
            long currentTimeMillis = System.currentTimeMillis();
            long timeCost = currentTimeMillis - startTime;
            if(errorCode == 0 && success) {
                // For "internalAPI" calls, the name reported to the monitors is the params'
                // "method".
                String handlerName = resolveApiName(nativeCallContext.getName(), params);
                TRWidgetJSAPIHandler.monitorAPISuccess(page, handlerName, params);

                if (page != null) {
                    // The flow log is written only while the tools proxy reports tools as open.
                    if(((ITriverToolsProxy)RVProxy.get(ITriverToolsProxy.class)).isToolsOpen() && page != null) {
                        ((RVMonitor)RVProxy.get(RVMonitor.class)).flowLog(
                                "WORKER_API_SUCCESS",
                                nativeCallContext.getId() + "____" + name + "____" + params + "____" + page.getPageURI() + "____TimeCost=" + timeCost,
                                "Api",
                                render.getAppId() != null ? render.getAppId() : "",
                                page.getPageURI(),
                                jsonObject
                        );
                    }

                    // Status 1.0 marks success, and the error detail string is empty.
                    final TriverLaunchPointer pointer = TriverLaunchPointer.build().setApp(page.getApp())
                            .setStartParams(page.getApp() != null ? page.getApp().getStartParams() : null).setStage("JSAPI")
                            .setStatus(1.0).create() ;
                    ((ITriverAppMonitorProxy)RVProxy.get(ITriverAppMonitorProxy.class)).commitTriverJSAPI(
                            pointer, handlerName, (double) errorCode, ""
                    );
                }
 
                CommonUtils.monitorAuthorizeApi(nativeCallContext, params, page, timeCost, handlerName, null, null);
                ((ITriverMonitorProxy)RVProxy.get(ITriverMonitorProxy.class)).monitorBusiness(params, handlerName, page, jsonObject);
            } else {
                // Resolves the API name the same way as the success branch.
                String handlerName = resolveApiName(nativeCallContext.getName(), params);
                // errorMessage falls back to "UNKNOWN" when absent.
                String errorMessage = JSONUtils.getString(jsonObject, "errorMessage", "UNKNOWN");
                TRWidgetJSAPIHandler.monitorAPIFail(page, handlerName, errorCode + "", errorMessage, params);

                // Failure flow logging and the remote event log both depend on the tools proxy
                // reporting tools as open.
                if(((ITriverToolsProxy)RVProxy.get(ITriverToolsProxy.class)).isToolsOpen()  && page != null) {
                    ((RVMonitor)RVProxy.get(RVMonitor.class)).flowLog(
                            "WORKER_API_FAILED",
                            nativeCallContext.getId() + "____" + name + "____" + params + "____" + page.getPageURI() + "____TimeCost=" + timeCost,
                            "Api",
                            render.getAppId() != null ? render.getAppId() : "",
                            page.getPageURI(),
                            jsonObject
                    );
                    if (page != null) {
                        ((RemoteLogPoint)ExtensionPoint.as(RemoteLogPoint.class).node(page.getApp()).create()).
                                eventLog(
                                        handlerName,
                                        "WORKER_API_FAILED",
                                        AppManagerUtils.getSessionId(page),
                                        render != null && render.getAppId() != null ? render.getAppId() : "",
                                        jsonObject
                                );

                    }
                }
                if (page != null) {
                    // Status 0.0 marks failure, and the full response JSON is attached as the
                    // detail.
                    final TriverLaunchPointer pointer = TriverLaunchPointer.build().setApp(page.getApp())
                            .setStartParams(page.getApp() != null ? page.getApp().getStartParams() : null).setStage("JSAPI")
                            .setStatus(0.0).create() ;
                    ((ITriverAppMonitorProxy)RVProxy.get(ITriverAppMonitorProxy.class)).commitTriverJSAPI(
                            pointer, handlerName, (double) errorCode, jsonObject.toJSONString()
                    );
                }
                // Passes the response's raw "error" and "message" strings, which the success
                // branch leaves null.
                CommonUtils.monitorAuthorizeApi(nativeCallContext, params, page, timeCost, handlerName, jsonObject.getString("error"), jsonObject.getString("message"));
            }

            // Runs after either branch, so the IDE panel gets the timing of every reported call,
            // tagged "worker".
            IDEPanelUtils.sendApiTimeCost(
                    name,
                    timeCost,
                    params,
                    jsonObject,
                    false,
                    startTime,
                    currentTimeMillis, "worker");
        } catch (Throwable e) {
            // A null render or response fails with an exception here and is only logged, so no
            // monitoring is recorded for that call.
            RVLogger.e(TAG, e);
        }
    }


    /**
     * Fallback allow-list of six API names. mMonitorApiList must already be a new array, because
     * this only appends.
     */
    private void initDefaultMonitorApiList() {
        mMonitorApiList.add("chooseAddress");
        mMonitorApiList.add("addToCart");
        mMonitorApiList.add("favorShop");
        mMonitorApiList.add("checkShopFavoredStatus");
        mMonitorApiList.add("checkGoodsCollectedStatus");
        mMonitorApiList.add("unCollectGoods");
        return;
    }
    /**
     * Loads the allow-list lazily on the first query, then answers by membership.
     */
    private boolean needMonitor(String handlerName) {

        if (mMonitorApiList == null) {
            Map<String, String> configs = ((IConfigProxy) RVProxy.get(IConfigProxy.class)).getConfigsByGroup("triver_important_config");
            // If the config group is unavailable, the list stays null, this call returns false,
            // and the next call tries loading again.
            if ( configs != null ) {
                String stringValue = configs.get("monitorAPIList");
                if (!TextUtils.isEmpty(stringValue)) {
                    try {
                        // Any valid JSON array replaces the defaults entirely. An empty value or a
                        // parse failure falls back to the six defaults.
                        mMonitorApiList = JSON.parseArray(stringValue);
                    } catch (Exception e ) {
                        RVLogger.e(TAG, "parse monitorAPIList error, use default white list", e);
                        mMonitorApiList = new JSONArray();
                        initDefaultMonitorApiList() ;
                    }
                } else {
                    mMonitorApiList = new JSONArray();
                    initDefaultMonitorApiList();
                }
            }
        }

        if (mMonitorApiList != null) {
            // Membership uses element equality, so only string entries can match handlerName.
            return mMonitorApiList.contains( handlerName );
        }

        return false;

    }

    /**
     * Maps the generic "internalAPI" call to its concrete method. For example, apiName
     * "internalAPI" with method "getData" returns "getData", and any other name is returned as
     * given.
     */
    private String resolveApiName(String apiName, JSONObject apiParams) {
        try {
            if (TextUtils.equals(apiName, "internalAPI")) {
                if (apiParams.containsKey("method")) {
                    String value = apiParams.getString("method");
                    if (!TextUtils.isEmpty(value)) {
                        return value;
                    }
                }
            }
        } catch (Exception e) {
            // A null apiParams throws here and is logged, and then apiName is returned unchanged.
            RVLogger.e(TAG, e);
        }
        return apiName;
    }
}
