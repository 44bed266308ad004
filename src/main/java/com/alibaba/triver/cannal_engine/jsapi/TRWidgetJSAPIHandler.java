/*
 * Bridges JavaScript calls from a Weex widget into the Ariver native JSAPI bridge and reports the
 * outcome of each call to monitoring services. Both entry points check the Weex instance, then
 * pass through handleMsgFromJs. The async entry point validates the request and posts it to the
 * shared H5 async handler. The sync entry point calls the bridge directly and blocks on a latch
 * until a reply arrives or a configured timeout ends. Every bridge reply goes through
 * onApiCallback, which records the call, decides success from the "error" field and sends success
 * or failure metrics before the reply is handed back to the caller.
 */
package com.alibaba.triver.cannal_engine.jsapi;

import android.text.TextUtils;

import com.alibaba.ariver.H5EventDispatchHandler;
import com.alibaba.ariver.app.api.App;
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
import com.alibaba.ariver.resource.api.models.AppModel;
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
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tb.ModuleInitializer;

/**
 * Weex module whose JS-exposed methods are callAriverAPI and callAriverAPISync; the only
 * per-instance state is the inherited Weex instance plus a constant key, while the monitored-API
 * list is static and shared by every instance.
 */
public class TRWidgetJSAPIHandler extends WXModule implements Destroyable, Serializable{

    private static final String TAG = "TRWidgetJSAPIHandler";

    /**
     * Used only to read viewId from the call's data object, and that value appears only in the
     * warning logged when no render is found.
     */
    private final String VIEW_ID = "viewId";

    /**
     * Null means not loaded yet; needMonitor fills it once from config or defaults, and after that
     * it is reused by every instance for the life of the process.
     */
    private static JSONArray mMonitorApiList = null;

    static {
        ModuleInitializer.init(1449641926);
        ModuleInitializer.init(-1927357621);
        ModuleInitializer.init(1028243835);
    }

    /**
     * Asynchronous entry point: the JS callback receives {responseId, responseData}, where
     * responseData is either the native bridge reply or {success:false}.
     */
    @JSMethod
    public void callAriverAPI(JSONObject params, JSCallback callback){
        RVLogger.e("TRWidgetJSAPIHandler", "callAriverAPI" + params.toJSONString());
        JSONObject result = new JSONObject();
        try {
            // Every reply this method sends carries the caller's callbackId as responseId.
            result.put("responseId", params.getString("callbackId"));
            if(mWXSDKInstance != null && mWXSDKInstance.O() != null){
                // The reply comes back later on the H5 async handler thread, after the request has
                // passed the checks in handleAsyncJsapiRequest.
                handleAsyncJsapiRequest(params, new SendToWorkerCallback() {
                    @Override
                    public void onCallBack(JSONObject response) {
                        result.put("responseData", response);
                        callback.invoke(result);
                    }
                });
            }else{
                JSONObject responseData = new JSONObject();
                responseData.put("success", false);
                result.put("responseData", responseData);
                callback.invoke(result);
            }
        }catch (Throwable throwable){
            JSONObject responseData = new JSONObject();
            responseData.put("success", false);
            result.put("responseData", responseData);
            callback.invoke(result);
        }
    }

    /**
     * Blocking entry point run off the UI thread; it returns whatever the bridge answered within
     * the timeout, or a result without responseData.
     */
    @JSMethod(uiThread = false)
    public JSONObject callAriverAPISync(JSONObject params){
        RVLogger.e("TRWidgetJSAPIHandler", "callAriverAPISync" + params);
        JSONObject result = new JSONObject();
        // With no usable Weex instance, or with empty params, a missing handlerName, missing data
        // or no render, the returned object is empty or holds only responseId.
        if(mWXSDKInstance != null && mWXSDKInstance.O() != null){
            if(params == null || params.isEmpty()){
                return result;
            }
            result.put("responseId", params.getString("callbackId"));
            String action = params.getString("handlerName");
            if (TextUtils.isEmpty(action)) {
                RVLogger.e(TAG, "invalid param, handleSyncJsapiRequest action = null");
                return result;
            }
            JSONObject jsapiArgs = JSONUtils.getJSONObject(params, "data", null);
            if (jsapiArgs == null) {
                RVLogger.e(TAG, "invalid param, handleAsyncJsapiRequest data = null");
                return result;
            }

            Render render = RenderHelper.getRender(mWXSDKInstance);
            if(render == null){
                return result;
            }

            // Wait limit in milliseconds, read from remote configuration on every call.
            int syncActionTimeout = TROrangeController.widgetSyncAPITimeout();
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            long beginTime = System.currentTimeMillis();
            final JSONObject[] responseHolder = new JSONObject[1];
            SendToWorkerCallback callback = new SendToWorkerCallback() {
                @Override
                public void onCallBack(JSONObject response) {
                    responseHolder[0] = response;
                    countDownLatch.countDown();
                }
            };
            // Dispatched on the calling thread rather than posted, so the bridge may answer before
            // await starts; the latch covers both orders, because countDown before await makes
            // await return at once.
            handleMsgFromJs(action, params, callback);
            long waitTime = syncActionTimeout;
            try {
                // On timeout await returns false and responseData is left out; a late reply still
                // fills responseHolder but is never read.
                if (countDownLatch.await(waitTime, TimeUnit.MILLISECONDS)) {
                    result.put("responseData", responseHolder[0]);
                }
            } catch (InterruptedException e) {
                RVLogger.e(TAG, "sync lock await error!");
            }
            String str = result.toString();
            // Long results are trimmed for the log: a 500-character result logs its first 200
            // characters followed by "..".
            RVLogger.d(TAG, "sync action " + action + " return Result " + (str.length() > 200 ? str.substring(0, 200) + ".." : str));
        }
        return result;
    }

    @Override
    public void destroy() {

    }

    /**
     * From worker
     */
    public void handleAsyncJsapiRequest(final JSONObject params, final SendToWorkerCallback callback) {
        // Null or empty params, a missing handlerName and a missing callbackId all end the request
        // here without any reply; a missing data object is only logged and the request still goes
        // on.
        if (null == params || params.isEmpty()) {
            RVLogger.e(TAG, "invalid param, handleAsyncJsapiRequest");
            return;
        }

        String action = params.getString("handlerName");
        if (TextUtils.isEmpty(action)) {
            RVLogger.e(TAG, "invalid param, handleAsyncJsapiRequest action = null");
            return;
        }
        RVLogger.d(TAG, "handleAsyncJsapiRequest " + action);

        JSONObject jsapiArgs = JSONUtils.getJSONObject(params, "data", null);
        if (jsapiArgs == null) {
            RVLogger.e(TAG, "invalid param, handleAsyncJsapiRequest data = null");
        }

        String callbackId = params.getString("callbackId");
        if (TextUtils.isEmpty(callbackId)) {
            RVLogger.e(TAG, "invalid callbackId");
            return;
        }

        _handleMsgFromJs(action, params, callback);
    }

    /**
     * Posting to the shared async handler lets the caller return at once; the handler then runs
     * handleMsgFromJs on its own thread.
     */
    protected void _handleMsgFromJs(final String handlerName, final JSONObject param, final SendToWorkerCallback callback) {
        H5EventDispatchHandler.getAsyncHandler().post(new Runnable() {
            @Override
            public void run() {
                handleMsgFromJs(handlerName, param, callback);
            }
        });
    }

    /**
     * @param handlerName  apiName
     * @param param        apiInfo
     */
    protected void handleMsgFromJs(String handlerName, JSONObject param, final SendToWorkerCallback sendCallback) {
        // Logging is guarded so that a failure while building the log text cannot stop the
        // dispatch.
        try {
            RVLogger.d(TAG, "handleMsgFromJs: " + handlerName + ", param " + param);
        } catch (Throwable t) {
            //Do nothing
        }
        try {
            JSONObject jsapiArgs = JSONUtils.getJSONObject(param, "data", null);
            String viewId = JSONUtils.getString(jsapiArgs, VIEW_ID, null);

            // The render is looked up from the Weex instance; without one the call is dropped and
            // sendCallback is never invoked.
            Render render = RenderHelper.getRender(mWXSDKInstance);
            if(render == null){
                RVLogger.w(TAG, "handleMsgFromJs: " + handlerName + ", but cannot find viewId for " + viewId);
                return;
            }

            long beginTime = System.currentTimeMillis();
            // The context names the API, carries only the data object as arguments, and binds the
            // call to the render's page so extensions can resolve the app.
            final NativeCallContext context = new NativeCallContext.Builder()
                    .name(handlerName)
                    .params(jsapiArgs)
                    .node(render.getPage())
                    .source("fromWorker")
                    .build();
            // Hook run just before the bridge call; it does nothing here.
            onApiCall(beginTime, context);
            // Monitoring runs first in the bridge callback, and only then is the reply forwarded,
            // so any metrics are sent before the caller sees the result.
            render.getEngine().getBridge().sendToNative(context, new SendToNativeCallback() {
                @Override
                public void onCallBack(JSONObject result) {
                    onApiCallback(beginTime, context, result);
                    if (sendCallback != null) {
                        sendCallback.onCallBack(result);
                    }
                }
            });
        } catch (Throwable e) {
            RVLogger.e(TAG, "handleMsgFromJs: " + handlerName + " exception!", e);
            // Any exception is answered with INVALID_PARAM, so a sync caller waiting on its latch
            // is released without waiting for the timeout.
            if (sendCallback != null) {
                sendCallback.onCallBack(BridgeResponse.INVALID_PARAM.get());
            }
        }
    }

    protected void onApiCall(long beginCall, NativeCallContext context){

    }

    /**
     * Records the call for the app's render listener, classifies it as success or failure, and
     * sends metrics; any exception is logged and swallowed so the reply still reaches the caller.
     */
    protected void onApiCallback(long beginCall, NativeCallContext context, JSONObject result) {
        try {
            Render render = context.getRender();
            String apiName = context.getName();
            JSONObject params = context.getParams();

            Page page = null;
            if(render.getPage() instanceof Page) {
                page = (Page) render.getPage();
            }
            if (page != null && page.getApp() != null) {
                TRWidgetInstance.RenderListener listener = page.getApp().getData(TRWidgetInstance.RenderListener.class);
                // Works on a clone so that removing appx_open_name does not change the params
                // later passed to the monitors.
                JSONObject clone = params != null ? (JSONObject) params.clone() : null;
                if (clone != null && clone.containsKey("appx_open_name")) {
                    clone.remove("appx_open_name");
                }
                if (listener != null) {
                    listener.record(apiName, clone);
                }
            }

            // Traced: {"error":11} gives errorCode 11 and resultSucc false, so the failure branch
            // runs; {} gives errorCode 0 and resultSucc true; {"error":null} makes the unboxing
            // throw, which is caught and leaves resultSucc false.
            int errorCode = JSONUtils.getInt(result, "error", 0);
            boolean resultSucc = false;

            if (result.containsKey("error")) {
                try {
                    resultSucc = result.getInteger("error") == 0;
                } catch (Exception e) {
                    //ignore
                }
            } else {
                resultSucc = true;
            }

            long endCall = System.currentTimeMillis();
            // Latency runs from the moment the context was built in handleMsgFromJs to the moment
            // the reply arrived.
            long apiLatency = endCall - beginCall;

            if (errorCode == 0 && resultSucc) {
                // For internalAPI calls the metrics use the inner method name, not internalAPI.
                String mappedApiName = resolveApiName(context.getName(), params);
                monitorAPISuccess(page, mappedApiName, params);
                if (page != null) {
                    // The detailed flow log is written only while the developer tools are open.
                    if (((ITriverToolsProxy) RVProxy.get(ITriverToolsProxy.class)).isToolsOpen()
                            && page != null) {
                        ((RVMonitor) RVProxy.get(RVMonitor.class)).
                                flowLog("WORKER_API_SUCCESS", context.getId() + "____" + apiName + "____" + params + "____" + page.getPageURI() + "____TimeCost=" + apiLatency,
                                        "Api", render.getAppId() != null ? render.getAppId() : "",
                                        page.getPageURI(), result);
                    }

                    // Launch-stage metric for this JSAPI: status 1.0 with an empty detail on
                    // success, and 0.0 with the full result JSON in the failure branch.
                    TriverLaunchPointer pointer = TriverLaunchPointer.build()
                            .setApp(page.getApp())
                            .setStartParams(page.getApp() != null ? page.getApp().getStartParams() : null)
                            .setStage("JSAPI")
                            .setStatus(1.0)
                            .create();
                    ((ITriverAppMonitorProxy) RVProxy.get(ITriverAppMonitorProxy.class)).commitTriverJSAPI(pointer, mappedApiName, errorCode, "");
                }
                CommonUtils.monitorAuthorizeApi(context, params, page, apiLatency, mappedApiName, null, null);
                ((ITriverMonitorProxy) RVProxy.get(ITriverMonitorProxy.class)).monitorBusiness(params, mappedApiName, page, result);
            } else {
                String mappedApiName = resolveApiName(context.getName(), params);
                String errorMsg = JSONUtils.getString(result, "errorMessage", "UNKNOWN");
                // The numeric error code is sent as a string; a missing errorMessage is reported
                // as "UNKNOWN".
                monitorAPIFail(page, mappedApiName, errorCode + "", errorMsg, params);
                if (((ITriverToolsProxy) RVProxy.get(ITriverToolsProxy.class)).isToolsOpen() && page != null) {
                    ((RVMonitor) RVProxy.get(RVMonitor.class)).
                            flowLog("WORKER_API_FAILED", context.getId() + "____" + apiName + "____" + params + "____" + page.getPageURI() + "____TimeCost=" + apiLatency,
                                    "Api", render.getAppId() != null ? render.getAppId() : "",
                                    page.getPageURI(), result);

                    // The remote event log for failures is sent only inside the tools-open branch.
                    if (null != page) {
                        ((RemoteLogPoint) ExtensionPoint.as(RemoteLogPoint.class)
                                .node(page.getApp())
                                .create())
                                .eventLog(mappedApiName,"WORKER_API_FAILED", AppManagerUtils.getSessionId(page), render != null && render.getAppId() != null ? render.getAppId() : "", result);
                    }
                }
                if (page != null) {
                    TriverLaunchPointer pointer = TriverLaunchPointer.build()
                            .setApp(page.getApp())
                            .setStartParams(page.getApp() != null ? page.getApp().getStartParams() : null)
                            .setStage("JSAPI")
                            .setStatus(0.0)
                            .create();
                    ((ITriverAppMonitorProxy) RVProxy.get(ITriverAppMonitorProxy.class)).commitTriverJSAPI(pointer, mappedApiName, errorCode, result.toJSONString());
                }
                // Passes the raw "error" and "message" fields of the reply, and either may be
                // null.
                CommonUtils.monitorAuthorizeApi(context, params, page, apiLatency, mappedApiName, result.getString("error"), result.getString("message"));
            }

            // API timing goes to the IDE panel for every outcome, unless an exception was thrown
            // earlier in this method.
            IDEPanelUtils.sendApiTimeCost(apiName, apiLatency, params, result, false, beginCall, endCall, "worker");
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
    }

    /**
     * Sends a success alarm only for APIs in the monitored list; a null page sends a null app.
     */
    public static void monitorAPISuccess(Page page, String apiName, JSONObject param) {
        try {
            if (needMonitor(apiName)) {
                App app = null;
                if (page != null) {
                    app = page.getApp();
                }
                ((ITriverAppMonitorProxy)RVProxy.get(ITriverAppMonitorProxy.class)).commitMajorAPIAlarm(true, app, apiName, null, null, param);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * Sends a failure alarm and an RV_JSAPI_RESULT_ERROR report for monitored APIs only, with
     * widget dimensions added when an app is known.
     */
    public static void monitorAPIFail(Page page, String apiName, String errorCode, String errMsg, JSONObject param) {
        try {
            if (needMonitor(apiName)) {
                App app = null;
                if (page != null) {
                    app = page.getApp();
                }
                ((ITriverAppMonitorProxy)RVProxy.get(ITriverAppMonitorProxy.class)).commitMajorAPIAlarm(false, app, apiName, errorCode, errMsg, param);

                //jsapi错误日志上报
                Map<String, String> group = new HashMap<>();
                // Dimensions describing the widget; when page or app is null the group map is sent
                // empty.
                if (app != null) {
                    group.put("widgetId", app.getAppId());
                    group.put("widgetRuntimeVersion", TRiverUtils.getWidgetSceneParams(app.getStartParams(), "widgetRuntimeVersion"));
                    if (null != app.getData(AppModel.class) && null != app.getData(AppModel.class).getAppInfoModel()) {
                        group.put("widgetVersion", app.getData(AppModel.class).getAppInfoModel().getDeveloperVersion());
                    }
                    group.put("sceneId", TRiverUtils.getWidgetSceneParams(app.getStartParams(), "sceneId"));
                    group.put("frameworkVersion", app.getStringValue("widgetFrameworkVersion"));
                }

                // Per-call details: the error code, the API name and the message.
                Map<String, String> argParams = new HashMap<>();
                argParams.put("errorCode", errorCode);
                argParams.put("jsapiName", apiName);
                argParams.put("msg", errMsg);
                ((RVMonitor) RVProxy.get(RVMonitor.class)).error(page, "RV_JSAPI_RESULT_ERROR",errorCode, errMsg, group, argParams);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }


    /**
     * Precondition: mMonitorApiList must already hold a new empty array, since this method only
     * appends to it.
     */
    private static void initDefaultMonitorApiList(){
        mMonitorApiList.add("chooseAddress");
        mMonitorApiList.add("addToCart");
        mMonitorApiList.add("favorShop");
        mMonitorApiList.add("checkShopFavoredStatus");
        mMonitorApiList.add("checkGoodsCollectedStatus");
        mMonitorApiList.add("unCollectGoods");
    }

    /**
     * Synchronized so that only one caller loads the list and the others see the finished list;
     * membership is an exact string match on the resolved API name.
     */
    private static synchronized boolean needMonitor(String apiName) {
        if (mMonitorApiList == null) {
            Map<String, String> configsByGroup = ((IConfigProxy)RVProxy.get(IConfigProxy.class)).getConfigsByGroup("triver_important_config");
            // If the config group is missing, the list stays null, this call returns false, and
            // the next call tries loading it again.
            if (configsByGroup != null) {
                String monitorList = configsByGroup.get("monitorAPIList");
                // An empty or missing monitorAPIList entry, or one that fails to parse, falls back
                // to the six default APIs.
                if (!TextUtils.isEmpty(monitorList)) {
                    try {
                        mMonitorApiList = JSON.parseArray(monitorList);
                    } catch (Exception e) {
                        RVLogger.e(TAG, "parse monitorAPIList error, use default white list", e);
                        mMonitorApiList = new JSONArray();
                        initDefaultMonitorApiList();
                    }
                } else {
                    mMonitorApiList = new JSONArray();
                    initDefaultMonitorApiList();
                }
            }
        }
        if (mMonitorApiList != null) {
            return mMonitorApiList.contains(apiName);
        }
        return false;
    }

    /**
     * Example: apiName "internalAPI" with param {"method":"getX"} yields "getX"; an empty method
     * or any other apiName yields apiName itself, and a null param throws, which is caught and
     * also yields apiName.
     */
    private String resolveApiName(String apiName, JSONObject param) {
        String mappedApiName = apiName;
        try {
            if (TextUtils.equals(apiName, "internalAPI") && param.containsKey("method")) {
                String method = param.getString("method");
                if (!TextUtils.isEmpty(method)) {
                    mappedApiName = method;
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        return mappedApiName;
    }
}
