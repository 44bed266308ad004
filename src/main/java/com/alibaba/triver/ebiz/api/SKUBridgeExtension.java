/*
 * Exposes showSku and hideSku bridge calls that forward to an IEBizProxy implementation on the UI
 * thread and relay its result to the page. showSku also logs a tracking event with the item id
 * before opening the SKU panel. Both calls answer NOT_FOUND when no proxy can be created. Proxy
 * failures are still sent as normal JSON responses, with errorCode under message and errorMessage,
 * and error under error.
 */
package com.alibaba.triver.ebiz.api;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppHolder;
import com.alibaba.triver.ebiz.utils.EBizTracker;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;

import tb.ComponentRegistry;

public class SKUBridgeExtension implements BridgeExtension {
    static {
        ComponentRegistry.register(219432985);
        ComponentRegistry.register(1806634212);
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void showSku(@BindingRequest JSONObject orderParam, @BindingNode(Page.class) Page page,
                        @BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback) {

        IEBizProxy proxy = ExtensionPoint.as(IEBizProxy.class).create();
        if (proxy != null) {

            TriverAppHolder appHolder = new TriverAppHolder(page.getApp());
            // The itemId is read from the request. The event is committed before openSKU is
            // called, so it is recorded even if the open then fails.
            EBizTracker.commitItemEvent("TRVTbApiPage", "TRVshowSku",
                    apiContext.getAppId(), orderParam.getString("itemId"), EBizTracker.getTrackingId(appHolder.getAppInfo()), "/mapp.guide.pdp");

            proxy.openSKU(apiContext.getActivity(), orderParam, new IEBizProxy.ResultCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    callback.sendJSONResponse(data);
                }

                @Override
                public void onFail(String error, String errorCode, JSONObject response) {
                    // The proxy's own response is reused and extended when present, so its fields
                    // reach the page alongside the three error keys; a null response gets a fresh
                    // object.
                    if (response == null) {
                        response = new JSONObject();
                    }
                    response.put("message", errorCode);
                    response.put("errorMessage", errorCode);
                    response.put("error", error);
                    // This is sent with sendJSONResponse rather than as an error response, so the
                    // page can tell it is a failure only from these keys.
                    callback.sendJSONResponse(response);
                }
            });
        } else {
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
        }
    }

    @ActionFilter
    @Remote
    @ThreadType(ExecutorType.UI)
    public void hideSku(@BindingNode(Page.class) Page page,
                        @BindingCallback BridgeCallback callback) {
        IEBizProxy proxy = ExtensionPoint.as(IEBizProxy.class).create();
        if (proxy != null) {
            // Uses the application context from RVEnvironmentService rather than an activity from
            // an ApiContext.
            proxy.hideSKU(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), new IEBizProxy.ResultCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    callback.sendJSONResponse(data);
                }

                @Override
                public void onFail(String error, String errorCode, JSONObject response) {
                    // Unlike showSku, the proxy's response object is dropped here, and only the
                    // three error keys are sent.
                    JSONObject resp = new JSONObject();
                    resp.put("message", errorCode);
                    resp.put("errorMessage", errorCode);
                    resp.put("error", error);
                    callback.sendJSONResponse(resp);
                }
            });
        } else {
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        // Returns null, so this extension adds no permission of its own.
        return null;
    }
}
