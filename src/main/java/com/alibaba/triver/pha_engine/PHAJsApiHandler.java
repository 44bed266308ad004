/*
 * Bridges WindVane JS API calls made inside a TriverActivity into the Ariver engine bridge.
 * execute checks the callback, action, webview, hosting activity, app, active page and a list of
 * forbidden actions, and reports each failure to the caller. It then wraps the action and parsed
 * params into a message. handleMsgFromJs sends that message to native on the urgent executor, and
 * the native result comes back through a SendToWorkerCallback. That callback turns the result into
 * a WindVane success or failure reply.
 */
package com.alibaba.triver.pha_engine;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;

import java.util.List;

import tb.ComponentRegistry;
import tb.ForbiddenActionList;

public class PHAJsApiHandler extends android.taobao.windvane.jsbridge.WVApiPlugin {

    private static final String TAG = "PHAJsApiHandler";

    static {
        ComponentRegistry.register(1584185601);
    }

    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        // With no callback context there is no way to answer the JS side, so the call is only
        // logged and rejected.
        if (wvCallBackContext == null) {
            RVLogger.e(TAG, "execute: wvCallBackContext is null");
            return false;
        }

        if (TextUtils.isEmpty(action)) {
            wvCallBackContext.error("invalid action");
            RVLogger.e(TAG, "execute: action is null");
            return false;
        }

        // The webview's context is the only route to the hosting activity, so a missing webview is
        // reported as a system error.
        if (wvCallBackContext.getWebview() == null) {
            wvCallBackContext.error("system error");
            RVLogger.e(TAG, "execute: wvCallBackContext.getWebview() is null");
            return false;
        }

        Context context = wvCallBackContext.getWebview().getContext();
        // 仅在 TriverActivity 中支持
        if (!(context instanceof TriverActivity)) {
            // Environment failures reply with error code "10" and a message name, and then return
            // true, while the three checks above return false.
            WVResult wvResult = new WVResult();
            wvResult.setResult("HY_FAILED");
            wvResult.addData("error", "10");
            wvResult.addData("errorMessage", "UNSUPPORT_ENVIRONMENT");
            wvCallBackContext.error(wvResult);

            RVLogger.e(TAG, "execute: context is " + (context != null ? context.getClass().getSimpleName() : "null"));
            return true;
        }

        // The activity can exist before its app is attached, so a null app is answered as an
        // invalid environment.
        App app = ((TriverActivity) context).getApp();
        if (app == null) {
            WVResult wvResult = new WVResult();
            wvResult.setResult("HY_FAILED");
            wvResult.addData("error", "10");
            wvResult.addData("errorMessage", "INVALID_ENVIRONMENT");
            wvCallBackContext.error(wvResult);

            RVLogger.e(TAG, "execute: app is null");
            return true;
        }

        // Every call is routed through the currently active page, which also supplies the render
        // for the native call context.
        Page page = app.getActivePage();
        if (page == null) {
            WVResult wvResult = new WVResult();
            wvResult.setResult("HY_FAILED");
            wvResult.addData("error", "10");
            wvResult.addData("errorMessage", "INVALID_ENVIRONMENT");
            wvCallBackContext.error(wvResult);

            RVLogger.e(TAG, "execute: page is null");
            return true;
        }

        // A null list means nothing is forbidden, and matching is by exact action name.
        List<String> forbiddenActions = ForbiddenActionList.getForbiddenActions();
        if (forbiddenActions != null && forbiddenActions.contains(action)) {
            WVResult wvResult = new WVResult();
            wvResult.setResult("HY_FAILED");
            wvResult.addData("error", "10");
            wvResult.addData("errorMessage", "FORBIDDEN_ACTION");
            wvCallBackContext.error(wvResult);

            RVLogger.e(TAG, "execute: " + action + "is forbidden");
            return true;
        }

        // The message has the shape {"handlerName": action, "data": {...}}, and handleMsgFromJs
        // reads only its "data" entry.
        JSONObject message = new JSONObject();
        message.put("handlerName", action);

        JSONObject jsonParams = null;
        // Params that fail to parse are logged and replaced by an empty object, so the call still
        // goes ahead. For example, params "abc" gives data {}, while the raw string still travels
        // on as originalData.
        if (!TextUtils.isEmpty(params)) {
            try {
                jsonParams = JSON.parseObject(params);
            } catch (Exception e) {
                RVLogger.e(TAG, "execute: params parse error", e);
            }
        }
        message.put("data", jsonParams != null ? jsonParams : new JSONObject());

        // The WindVane token becomes the id of the native call.
        handleMsgFromJs(wvCallBackContext.getToken(), app, page, action, message, new SendToWorkerCallback() {
            @Override
            public void onCallBack(JSONObject result) {
                // A null result comes from the engine-unavailable and missing-router paths in
                // handleMsgFromJs, and it is answered with a bare error that carries no data.
                if (result == null) {
                    wvCallBackContext.error();
                    return;
                }

                // Success or failure depends only on whether an "error" value is present, not on
                // what it is. For example, {"error":0} is still reported as HY_FAILED.
                Object error = result.get("error");
                String resultString = result.toJSONString();
                // The fastjson result is serialized and re-parsed into an org.json object for
                // WVResult. If that fails, the reply still goes out, with null data.
                org.json.JSONObject wvjsonObject = null;
                try {
                    wvjsonObject = new org.json.JSONObject(resultString);
                } catch (Exception e) {
                    RVLogger.e(TAG, "execute: result parse error", e);
                }

                if (error == null) {
                    WVResult wvResult = new WVResult();
                    wvResult.setResult("HY_SUCCESS");
                    wvResult.setSuccess();
                    wvResult.setData(wvjsonObject);
                    wvCallBackContext.success(wvResult);
                } else {
                    WVResult wvResult = new WVResult();
                    wvResult.setResult("HY_FAILED");
                    wvResult.setData(wvjsonObject);
                    wvCallBackContext.error(wvResult);
                }
            }
        }, params);
        // True only means the call was dispatched, because the reply reaches JS later from the
        // executor thread.
        return true;
    }

    /**
     * Runs the native call off the caller's thread. data is the message built in execute, and
     * originalData is the raw params string passed through unchanged.
     */
    private void handleMsgFromJs(final String token, final App app, final Page page, final String action, final JSONObject data, final SendToWorkerCallback sendToWorkerCallback, final String originalData) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Yields null when "data" is missing, although execute always sets it.
                    JSONObject params = JSONUtils.getJSONObject(data, "data", null);
                    if (app == null) {
                        RVLogger.e(TAG, "handleMsgFromJs: app is null");
                        return;
                    }
                    RVEngine rvEngine = app.getEngineProxy();
                    // When the engine is absent or destroyed, the caller gets a null result and so
                    // a plain error reply.
                    if (rvEngine != null && !rvEngine.isDestroyed()) {
                        if (rvEngine.getEngineRouter() == null) {
                            RVLogger.e(TAG, "handleMsgFromJs: engineRouter is null, action: " + action + " params: " + params);
                            if (sendToWorkerCallback != null) {
                                sendToWorkerCallback.onCallBack(null);
                            }
                            return;
                        }
                        // Captured just before sending so that the callback can log how long the
                        // native side took.
                        final long startTime = System.currentTimeMillis();
                        // The call is tagged as an async call from the worker, bound to the active
                        // page and its render, with the WindVane token as its id.
                        NativeCallContext context = new NativeCallContext.Builder()
                                .name(action)
                                .params(params)
                                .node(page)
                                .id(token)
                                .render(page.getRender())
                                .source("fromWorker")
                                .originalData(originalData)
                                .callMode("async")
                                .build();
                        rvEngine.getBridge().sendToNative(context, new SendToNativeCallback() {
                            @Override
                            public void onCallback(JSONObject result, boolean keepCallback) {

                                // Logs the elapsed time at error level on each callback from
                                // native.
                                RVLogger.e(TAG, "handleMsgFromJs: " + action + " execute cost " + (System.currentTimeMillis() - startTime) + "ms");

                                if (sendToWorkerCallback != null) {
                                    sendToWorkerCallback.onCallBack(result);
                                }
                            }
                        }, true);
                    } else {
                        RVLogger.e(TAG, "handleMsgFromJs: engine is null or is destroyed, action: " + action + " params: " + params);
                        if (sendToWorkerCallback != null) {
                            sendToWorkerCallback.onCallBack(null);
                        }
                    }
                } catch (Throwable t) {
                    // Any throwable, including ones from the builder or the bridge, is still
                    // answered with BridgeResponse.INVALID_PARAM. execute then classifies it by
                    // its "error" entry like any other result.
                    RVLogger.e(TAG, "handleMsgFromJs: " + action + " exception!", t);
                    if (sendToWorkerCallback != null) {
                        sendToWorkerCallback.onCallBack(BridgeResponse.INVALID_PARAM.get());
                    }
                }
            }
        };

        // Looked up through RVProxy on each call rather than cached.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(runnable);
    }

}
