/*
 * Answers a mini-app's getPrefetchData bridge call with a result that was fetched earlier and held
 * in the shared PrefetchStateStore singleton, instead of making the request now. getPrefetchData
 * validates its input, reads an optional timeout and dispatches on the prefetch type to one
 * handler per type. Each handler resolves its JSON params against the app's start params and
 * AppModel through PrefetchSettings, builds a request string and looks that string up in the store
 * with the timeout. A hit is returned as a JSON response, and a miss or failure as a
 * BridgeResponse error. Outcomes are also reported through monitorPrefetch with the time elapsed
 * since start.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;

import tb.ComponentRegistry;

public class TriverDataPrefetchBridge implements BridgeExtension {
    static {
        ComponentRegistry.register(-1231630502);
        ComponentRegistry.register(1806634212);
    }

    /**
     * Runs on the NETWORK executor. start is captured before anything else, so each reported
     * timeCost includes validation, timeout parsing and the store lookup.
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void getPrefetchData(@BindingParam("type") String type, @BindingParam("params") JSONObject params,
                                @BindingParam("timeout") String timeoutParams, @BindingCallback BridgeCallback callback,
                                @BindingNode(App.class) App app) {
        long start = System.currentTimeMillis();
        // A missing type, params or app is rejected with code 2. app may be null here;
        // monitorPrefetch tolerates that by leaving out the app fields.
        if (TextUtils.isEmpty(type) || params == null || app == null) {
            BridgeResponse errorResponse = BridgeResponse.newError(2, "type or params or app  is null");
            callback.sendBridgeResponse(errorResponse);
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(2), "type or params or app is null");
            return;
        }

        // The default wait is 30000 ms. A non-numeric timeout string such as "5s" makes
        // Integer.parseInt throw NumberFormatException, which is logged and leaves the default in
        // place.
        int timeout = 30000;
        try {
            if (!TextUtils.isEmpty(timeoutParams)) {
                timeout = Integer.parseInt(timeoutParams);
            }
        } catch (Exception e) {
            RVLogger.e("TDataPrefetch.Bridge", e);
        }
        // The string type is mapped to the enum. Any enum value without a case below falls to the
        // default branch, which answers with code 2 and appends the raw type to the message.
        TriverPrefetchType prefetchType = TriverPrefetchType.from(type);
        switch (prefetchType) {

            case TOP:
                getTopPrefetchData(type, params, timeout, app, callback, start);
                break;
            case HTTP:
                getHttpPrefetchData2(type, params, timeout, app, callback, start);
                break;

            case CloudApplication:
                getCloudAppPrefetchData2(type, params, timeout, app, callback, start);
                break;
            case MTOP:
                getMtopPrefetchData2(type, params, timeout, app, callback, start);
                break;
            case CloudFunction:
                getCloudFuncPrefetchData2(type, params, timeout, app, callback, start);
                break;
            default:
                BridgeResponse errorResponse = BridgeResponse.newError(2, "unknown type" + type);
                callback.sendBridgeResponse(errorResponse);
                monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(2), "unknown type" + type);
                return;
        }
    }

    /**
     * Handles MTOP. ext_headers, ext_querys and data all go through resolveParams, and an empty
     * result for any of them is answered as a failed expression (code 106) instead of being looked
     * up. A missing v defaults to "1.0". Unlike the TOP and cloud handlers, a hit is answered
     * inline: a failed cached result becomes error 102 with the cached errorMsg appended, not the
     * detailed JSON error that sendPrefetchCallback sends.
     */
    private void getMtopPrefetchData2(String type, JSONObject params, int timeout, App app, BridgeCallback callback, long start) {
        try {
            RVLogger.d("TDataPrefetch.Bridge", "getMtopPrefetchData() called with: params = [" + params + "]");
            String api = params.getString("api");
            String v = params.getString("v") == null ? "1.0" : params.getString("v");
            JSONObject header = params.getJSONObject("ext_headers");
            header = PrefetchSettings.resolveParams(header, app.getStartParams(), app.getData(AppModel.class), (AppNode) app);
            JSONObject query = params.getJSONObject("ext_querys");
            query = PrefetchSettings.resolveParams(query, app.getStartParams(), app.getData(AppModel.class), (AppNode) app);
            JSONObject data = params.getJSONObject("data");
            data = PrefetchSettings.resolveParams(data, app.getStartParams(), app.getData(AppModel.class), (AppNode) app);
            if (PrefetchSettings.isEmpty(data) || PrefetchSettings.isEmpty(header) || PrefetchSettings.isEmpty(query)) {
                sendExpressionFailure(type, app, callback, start);
                return;
            }

            // The store is queried with this built string, so any change to a default above, such
            // as v, changes the string that is looked up.
            String request = PrefetchSettings.buildMtopRequest(api, v, data, header, query);
            // The timeout is passed with the request. The result carries hit, the cached data and
            // a code that sendCacheMissResponse reads on a miss.
            PrefetchStateStore.PrefetchLookupResult lookupResult = PrefetchStateStore.getInstance().lookup(request, timeout);
            if (lookupResult.hit) {
                TriverDataPrefetchResult prefetchResult = (TriverDataPrefetchResult) lookupResult.data;
                if (prefetchResult.success) {
                    JSONObject success = new JSONObject();
                    success.put("result", prefetchResult.data);
                    success.put("success", true);
                    callback.sendJSONResponse(success);
                    monitorPrefetch(app, true, type, System.currentTimeMillis() - start);
                } else {
                    BridgeResponse errorResponse = BridgeResponse.newError(102, "获取的数据不存在 " + prefetchResult.errorMsg);
                    callback.sendBridgeResponse(errorResponse);
                    monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(102), "获取的数据不存在 " + prefetchResult.errorMsg);
                }
            } else {
                sendCacheMissResponse(type, app, callback, start, lookupResult);
            }
        } catch (Exception e) {
            // Any exception, for example a ClassCastException when app is not an AppNode, is
            // answered with code 6 and the exception text, then logged.
            BridgeResponse errorResponse = BridgeResponse.newError(6, "exception + " + e);
            callback.sendBridgeResponse(errorResponse);
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(6), "exception + " + e);
            RVLogger.e("TDataPrefetch.Bridge", e.getMessage(), e);
        }
    }

    /**
     * Maps the store's miss code to a bridge error: code 1 becomes 103 with the expired message,
     * code 3 becomes 105 with the timed-out message, and any other code, 0 included, becomes 102
     * with the not-found message.
     */
    private void sendCacheMissResponse(String type, App app, BridgeCallback callback, long start, PrefetchStateStore.PrefetchLookupResult lookupResult) {
        if (lookupResult.code == 1) {
            BridgeResponse timeOutResult = BridgeResponse.newError(103, "获取的数据已过期");
            callback.sendBridgeResponse(timeOutResult);
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(103), "获取的数据已过期");
        } else if (lookupResult.code == 3) {
            BridgeResponse timeOutResult = BridgeResponse.newError(105, "获取的数据超时");
            callback.sendBridgeResponse(timeOutResult);
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(105), "获取的数据超时");
        } else {
            BridgeResponse notFoundResult = BridgeResponse.newError(102, "获取的数据不存在");
            callback.sendBridgeResponse(notFoundResult);
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(102), "获取的数据不存在");
        }
    }

    /**
     * Handles HTTP. headers and data are resolved, and both must come back non-empty; url and
     * dataType are read as given. method defaults to GET and dataType to json before the request
     * string is built. Hits are answered inline, as in the MTOP handler.
     */
    @WorkerThread
    private void getHttpPrefetchData2(String type, JSONObject params, int timeout, App app, BridgeCallback callback, long start) {
        try {
            RVLogger.d("TDataPrefetch.Bridge", "getHttpPrefetchData() called with: params = [" + params + "]");
            String url = params.getString("url");
            JSONObject header = params.getJSONObject("headers");
            header = PrefetchSettings.resolveParams(header, app.getStartParams(), app.getData(AppModel.class), (AppNode) app);
            String method = params.getString("method") == null ? "GET" : params.getString("method");
            JSONObject data = params.getJSONObject("data");
            data = PrefetchSettings.resolveParams(data, app.getStartParams(), app.getData(AppModel.class), (AppNode) app);

            String dataType = params.getString("dataType") == null ? "json" : params.getString("dataType");

            if (PrefetchSettings.isEmpty(header) || PrefetchSettings.isEmpty(data)) {
                sendExpressionFailure(type, app, callback, start);
                return;
            }

            String request = PrefetchSettings.buildHttpRequest(url, header, method, data, dataType);
            PrefetchStateStore.PrefetchLookupResult lookupResult = PrefetchStateStore.getInstance().lookup(request, timeout);
            if (lookupResult.hit) {
                TriverDataPrefetchResult prefetchResult = (TriverDataPrefetchResult) lookupResult.data;
                if (prefetchResult.success) {
                    JSONObject success = new JSONObject();
                    success.put("result", prefetchResult.data);
                    success.put("success", true);
                    callback.sendJSONResponse(success);
                    monitorPrefetch(app, true, type, System.currentTimeMillis() - start);

                } else {
                    BridgeResponse errorResponse = BridgeResponse.newError(102, "获取的数据不存在 " + prefetchResult.errorMsg);
                    callback.sendBridgeResponse(errorResponse);
                    monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(102), "获取的数据不存在 " + prefetchResult.errorMsg);
                }
            } else {
                sendCacheMissResponse(type, app, callback, start, lookupResult);
            }
        } catch (Exception e) {
            BridgeResponse errorResponse = BridgeResponse.newError(6, "exception + " + e);
            callback.sendBridgeResponse(errorResponse);
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(6), "exception + " + e);
            RVLogger.e("TDataPrefetch.Bridge", e.getMessage(), e);
        }
    }


    /**
     * Handles TOP. Only data is resolved and checked. A hit goes to sendPrefetchCallback, which
     * also copes with a hit whose cached result is null.
     */
    @WorkerThread
    private void getTopPrefetchData(String type, JSONObject params, int timeout, App app, BridgeCallback callback, long start) {
        try {
            RVLogger.d("TDataPrefetch.Bridge", "getTOPPrefetchData() called with: params = [" + params + "]");
            String api = params.getString("api");
            JSONObject data = params.getJSONObject("data");
            data = PrefetchSettings.resolveParams(data, app.getStartParams(), app.getData(AppModel.class), (AppNode) app);

            if (PrefetchSettings.isEmpty(data)) {
                sendExpressionFailure(type, app, callback, start);
                return;
            }
            String request = PrefetchSettings.buildTopRequest(api, data);
            PrefetchStateStore.PrefetchLookupResult lookupResult = PrefetchStateStore.getInstance().lookup(request, timeout);
            if (lookupResult.hit) {
                sendPrefetchCallback(callback, (TriverDataPrefetchResult) lookupResult.data, type, app, start);
            } else {
                sendCacheMissResponse(type, app, callback, start, lookupResult);
            }
        } catch (Exception e) {
            BridgeResponse errorResponse = BridgeResponse.newError(6, "exception + " + e);
            callback.sendBridgeResponse(errorResponse);
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(6), "exception + " + e);
            RVLogger.e("TDataPrefetch.Bridge", e.getMessage(), e);
        }
    }

    /**
     * Handles cloud applications. The "params" object (used as the query), body and headers are
     * each resolved and must all be non-empty. method defaults to POST and env to online.
     * cloudAppId and path pass to the builder as read.
     */
    @WorkerThread
    private void getCloudAppPrefetchData2(String type, JSONObject params, int timeout, App app, BridgeCallback callback, long start) {
        try {
            RVLogger.d("TDataPrefetch.Bridge", "getCloudAppPrefetchData() called with: params = [" + params + "]");
            String path = params.getString("path");
            String method = params.getString("method") == null ? "POST" : params.getString("method");
            JSONObject query = params.getJSONObject("params");
            query = PrefetchSettings.resolveParams(query, app.getStartParams(), app.getData(AppModel.class), (AppNode) app);
            JSONObject body = params.getJSONObject("body");
            body = PrefetchSettings.resolveParams(body, app.getStartParams(), app.getData(AppModel.class), (AppNode) app);
            JSONObject header = params.getJSONObject("headers");
            header = PrefetchSettings.resolveParams(header, app.getStartParams(), app.getData(AppModel.class), (AppNode) app);
            String cloudAppId = params.getString("cloudAppId");
            String env = params.getString("env") == null ? "online" : params.getString("env");

            if (PrefetchSettings.isEmpty(query) || PrefetchSettings.isEmpty(body) || PrefetchSettings.isEmpty(header)) {
                sendExpressionFailure(type, app, callback, start);
                return;
            }
            String request = PrefetchSettings.buildCloudAppRequest(path, method, cloudAppId, env, query, header, body);
            PrefetchStateStore.PrefetchLookupResult lookupResult = PrefetchStateStore.getInstance().lookup(request, timeout);
            if (lookupResult.hit) {
                sendPrefetchCallback(callback, (TriverDataPrefetchResult) lookupResult.data, type, app, start);
            } else {
                sendCacheMissResponse(type, app, callback, start, lookupResult);
            }
        } catch (Exception e) {
            BridgeResponse errorResponse = BridgeResponse.newError(6, "exception + " + e);
            callback.sendBridgeResponse(errorResponse);
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(6), "exception + " + e);
            RVLogger.e("TDataPrefetch.Bridge", e.getMessage(), e);
        }
    }

    /**
     * Handles cloud functions. Only data is resolved and checked. env defaults to online, while
     * name and handler pass to the request builder as read, even when they are null.
     */
    @WorkerThread
    private void getCloudFuncPrefetchData2(String type, JSONObject params, int timeout, App app, BridgeCallback callback, long start) {
        try {
            RVLogger.d("TDataPrefetch.Bridge", "getCloudFuncPrefetchData() called with: params = [" + params + "]");
            String name = params.getString("name");
            String handler = params.getString("handler");
            String env = params.getString("env") == null ? "online" : params.getString("env");
            JSONObject data = params.getJSONObject("data");
            data = PrefetchSettings.resolveParams(data, app.getStartParams(), app.getData(AppModel.class), (AppNode) app);

            if (PrefetchSettings.isEmpty(data)) {
                sendExpressionFailure(type, app, callback, start);
                return;
            }

            String request = PrefetchSettings.buildCloudFuncRequest(name, handler, env, data);
            PrefetchStateStore.PrefetchLookupResult lookupResult = PrefetchStateStore.getInstance().lookup(request, timeout);
            if (lookupResult.hit) {
                sendPrefetchCallback(callback, (TriverDataPrefetchResult) lookupResult.data, type, app, start);
            } else {
                sendCacheMissResponse(type, app, callback, start, lookupResult);
            }
        } catch (Exception e) {
            BridgeResponse errorResponse = BridgeResponse.newError(6, "exception + " + e);
            callback.sendBridgeResponse(errorResponse);
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(6), "exception + " + e);
            RVLogger.e("TDataPrefetch.Bridge", e.getMessage(), e);
        }

    }

    /**
     * Sends code 106 when a resolved parameter object came back empty. Its own try means an
     * exception from the callback or monitor never reaches the handler's catch, which would
     * otherwise send a second, code-6 response for the same call.
     */
    private void sendExpressionFailure(String type, App app, BridgeCallback callback, long start) {
        try {
            BridgeResponse errorResponse = BridgeResponse.newError(106, "表达式计算失败");
            callback.sendBridgeResponse(errorResponse);
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(106), "表达式计算失败");
        } catch (Exception e) {
            RVLogger.e("TDataPrefetch.Bridge", e.getMessage(), e);
        }
    }

    /**
     * Used by the TOP and cloud handlers. Unlike the inline MTOP and HTTP path, a failed cached
     * result is sent as a regular JSON response that carries error, errorCode, message and
     * errorMessage, and the cached errorCode and errorMsg are passed on to the monitor.
     */
    private void sendPrefetchCallback(BridgeCallback callback, TriverDataPrefetchResult result, String type, App app, long time) {
        RVLogger.d("TDataPrefetch.Bridge", "sendPrefetchCallback: " + type);
        JSONObject response = new JSONObject();
        if (result != null) {
            try {
                if (result.success) {
                    response.put("result", result.data);
                    response.put("success", result.success);
                    callback.sendJSONResponse(response);
                    monitorPrefetch(app, true, type, System.currentTimeMillis() - time);
                } else {
                    // error is the errorCode string when it is all digits, otherwise the integer
                    // 3. For errorCode "4001", error is "4001"; for "FAIL_BIZ", error is 3.
                    response.put("error", TextUtils.isDigitsOnly(result.errorCode) ? result.errorCode : Integer.valueOf(3));
                    response.put("errorCode", result.errorCode);
                    response.put("message", result.errorMsg);
                    response.put("errorMessage", result.errorMsg);
                    callback.sendJSONResponse(response);
                    monitorPrefetch(app, false, type, System.currentTimeMillis() - time, result.errorCode, result.errorMsg);
                }
            } catch (Exception e) {
                // The same response object is reused here, so any keys put before the exception
                // stay next to the code-6 fields.
                response.put("message", e.getMessage());
                response.put("errorMessage", e.getMessage());
                response.put("errorCode", 6);
                response.put("error", 6);
                callback.sendJSONResponse(response);
                monitorPrefetch(app, false, type, System.currentTimeMillis() - time, String.valueOf(6), e.getMessage());
            }
        } else {
            // A hit whose cached result is null is treated like a miss with no code and answered
            // with 102.
            BridgeResponse notFoundResult = BridgeResponse.newError(102, "获取的数据不存在");
            callback.sendBridgeResponse(notFoundResult);
            monitorPrefetch(app, false, type, System.currentTimeMillis() - time, String.valueOf(102), "获取的数据不存在");
        }
    }

    /**
     * Success overload: reports with a null error code and a null message.
     */
    private void monitorPrefetch(App app, boolean pass, String type, long time) {
        monitorPrefetch(app, pass, type, time, null, null);
    }

    /**
     * Builds the monitor payload and sends it as a "Triver"/"dataPrefetch" alarm through the
     * ITriverAppMonitorProxy obtained from RVProxy. Any exception is only logged, so a monitoring
     * failure never reaches a handler's catch, where it would trigger a second response after the
     * first was already sent.
     */
    private void monitorPrefetch(App app, boolean pass, String type, long time, String errorCode, String errorMsg) {
        try {
            JSONObject monitorInfo = new JSONObject();
            // App fields are added only when app is present, so the null-app rejection path still
            // reports timeCost and prefetchType. templateId is added only when the AppModel, its
            // app info and its template config all exist.
            if (app != null) {
                monitorInfo.put("miniAppId", app.getAppId());
                monitorInfo.put("miniAppVersion", app.getAppVersion());
                AppModel appModel = app.getData(AppModel.class);
                if (appModel != null && appModel.getAppInfoModel() != null) {
                    TemplateConfigModel templateConfig = appModel.getAppInfoModel().getTemplateConfig();
                    if (templateConfig != null) {
                        monitorInfo.put("templateId", templateConfig.getTemplateId());
                    }
                }
            }
            monitorInfo.put("timeCost", time);
            monitorInfo.put("prefetchType", type);
            RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(pass, "Triver", "dataPrefetch", errorCode, errorMsg, monitorInfo.toString());
        } catch (Exception e) {
            RVLogger.e("TDataPrefetch.Bridge", "monitorPrefetch", e);
        }
    }

    /**
     * No setup or teardown is needed, because the bridge keeps no instance state between calls.
     */
    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit() {
        return null;
    }
}
