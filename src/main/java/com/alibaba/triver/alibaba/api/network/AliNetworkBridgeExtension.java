/*
 * Serves the network bridge actions for HTTP requests, file downloads and file uploads. Both
 * request actions feed into sendRequest, which turns the headers into one object, may mirror the
 * request to the remote-debug console, and passes it to RequestSender with a callback that ends in
 * handleHttpResponse. That method converts the raw response Map into the JS response or an error.
 * It also writes flow logs, alarm tracking, cost points and debug messages. The requestCounter
 * field is shared by every request on one instance. The download and upload actions check their
 * arguments and then hand off to RequestSender, and onFinalized releases the prefetch HTTP holder.
 */
package com.alibaba.triver.alibaba.api.network;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.jsapi.network.NetworkBridgeExtension;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.remotedebug.utils.RemoteDebugMessageUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.basic.proxy.ILogNetworkPoint;
import com.alibaba.triver.kit.api.common.DomainWhitelistChecker;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.AppCheckUtils;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.prefetch.http.PrefetchHttpManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import tb.ComponentRegistry;

public class AliNetworkBridgeExtension extends NetworkBridgeExtension {
    /**
     * Request ids for remote-debug messages. The counter only advances while the app is being
     * remote-debugged, so the request message and the matching response or error message carry the
     * same id.
     */
    private volatile AtomicInteger requestCounter = new AtomicInteger(0);

    static {
        ComponentRegistry.register(-344633113);
    }

    /**
     * Called from the RequestSender callback with the timing and flags captured by sendRequest.
     * Exactly one of sendBridgeResponse or sendJSONResponse reaches the JS side. Monitoring is
     * skipped for prefetch requests, for calls from the prefetch_source context, and when there is
     * no page or app.
     */
    private void handleHttpResponse(final String url, final Object responseObj, final BridgeCallback sendCallback,
                                    final String requestInfo, final long start, final Page page, final boolean isPrefetch, final int requestId, final boolean isPrefetchSource, final String pluginId) {
        if (responseObj instanceof Map) {
            Map response = (Map) responseObj;
            // A request counts as successful only when the Map has an ok entry equal to true. A
            // missing ok entry takes the failure branch.
            if (!(response.containsKey("ok") && (boolean) response.get("ok"))) {
                // String.valueOf turns a missing entry into the text null, so a response without a
                // status reports the error Errornull.
                String status = String.valueOf(response.get("status"));
                String statusText = String.valueOf(response.get("statusText"));
                //失败情况
                sendCallback.sendBridgeResponse(new BridgeResponse.Error(12, "Error" + status));
                if (!isPrefetch && page != null && page.getApp() != null && !isPrefetchSource) {
                    RVProxy.get(RVMonitor.class).flowLog("HTTP_REQUEST_FAILED",
                            requestInfo + "____TimeCost=" + (System.currentTimeMillis() - start) + "____ErrorCode=" + status,
                            "Api", page.getApp().getAppId(), null, null);
                    trackRequestError(url, page, System.currentTimeMillis() - start, status, statusText, pluginId);
                }

                try {
                    // Integer.valueOf throws for a status that is not numeric, for example the
                    // text null. The catch below logs the exception so that the debug message does
                    // not disturb the callback that was already sent.
                    if (page != null && page.getApp() != null && DensityUtils.isRemoteDebugging(page.getApp())) {
                        RemoteDebugMessageUtils.sendNetworkError(page, url, Integer.valueOf(status), statusText,
                                String.valueOf(requestId));
                    }
                } catch (Exception e) {
                    RVLogger.e("AliNetworkBridgeExtension", "VConsole sendNetworkError exception:", e);
                }
                return;
            }

            // Builds the JS-facing response. The data entry is flattened to a string unless it is
            // already a String or a byte array, and headers and status are copied unchanged.
            JSONObject realResponse = new JSONObject();
            Object dataObj = response.get("data");
            Object r = null;
            if (dataObj instanceof JSONObject) {
                r = ((JSONObject) dataObj).toJSONString();
            } else if (dataObj instanceof JSONArray) {
                r = ((JSONArray) dataObj).toJSONString();
            } else if (dataObj instanceof String || dataObj instanceof byte[]) {
                r = dataObj;
            } else if (dataObj instanceof Object) {
                r = dataObj.toString();
            }
            realResponse.put("data", r);
            realResponse.put("headers", response.get("headers"));
            realResponse.put("status", response.get("status"));
            // Calls from the prefetch_source context also receive the untouched data object,
            // alongside the stringified copy.
            if (isPrefetchSource) {
                realResponse.put("dataObj", dataObj);
            }
            // The local-cache marker is passed through only when the sender set it, so normal
            // responses do not get an empty key.
            if (response.containsKey("fromMiniAppLocalCache")) {
                realResponse.put("fromMiniAppLocalCache", response.get("fromMiniAppLocalCache"));
            }
            sendCallback.sendJSONResponse(realResponse);
            if (!isPrefetch && page != null && page.getApp() != null && !isPrefetchSource) {
                RVProxy.get(RVMonitor.class).flowLog("HTTP_REQUEST_SUCCESS",
                        requestInfo + "____TimeCost=" + (System.currentTimeMillis() - start) + "____status=" + response.get("status"),
                        "Api", page.getApp().getAppId(), null, null);
                trackRequestSuccess(url, page, System.currentTimeMillis() - start, pluginId);
                try {
                    if (DensityUtils.isRemoteDebugging(page.getApp())) {
                        // The debug body is built from the stringified data, so JSON payloads are
                        // sent as their JSON text.
                        RemoteDebugMessageUtils.sendNetworkResponse(page, (Map) response.get("headers"), url,
                                (Integer) response.get("status"), String.valueOf(response.get("statusText")),
                                String.valueOf(requestId), r != null ? r.toString().getBytes() : null);
                    }
                } catch (Exception e) {
                    RVLogger.e("AliNetworkBridgeExtension", "VConsole submitHttpResponse exception:", e);
                }

            }
            // Unlike the flow log above, this cost point is also reported for prefetch requests,
            // as long as the proxy and the app exist.
            if (RVProxy.get(ILogNetworkPoint.class) != null && page != null && page.getApp() != null) {
                RVProxy.get(ILogNetworkPoint.class).onHttpRequestCost(url, page.getApp(), System.currentTimeMillis() - start);
            }

        } else {
            Map errorResponse = new HashMap();
            errorResponse.put("status", "PARSE_RESPONSE_FAILED");
            sendCallback.sendBridgeResponse(new BridgeResponse.Error(12, "Error"));
            if (!isPrefetch && page != null && page.getApp() != null && !isPrefetchSource) {
                RVProxy.get(RVMonitor.class).flowLog("HTTP_REQUEST_FAILED",
                        requestInfo + "____TimeCost=" + (System.currentTimeMillis() - start) + "____ErrorCode=" + 12 + "____ErrorMsg=" + errorResponse.get("status"),
                        "Api", page.getApp().getAppId(), null, null);
                trackRequestError(url, page, System.currentTimeMillis() - start, String.valueOf(12), String.valueOf(errorResponse.get("status")), pluginId);
            }
            return;
        }
    }

    /**
     * Sends a success alarm for the request. The app's id, versions, template id and business
     * types are attached only when the app has an AppModel. getInteger returns null for a missing
     * key, so String.valueOf records the text null in that case.
     */
    private void trackRequestSuccess(String url, Page page, long timeCost, String pluginId) {
        JSONObject arg = new JSONObject();
        arg.put("timeCost", timeCost);
        arg.put("url", url);
        if (page != null && page.getApp() != null && page.getApp().getData(AppModel.class) != null) {
            arg.put("miniAppId", page.getApp().getAppId());
            arg.put("pluginId", pluginId);
            arg.put("deployVersion", page.getApp().getData(AppModel.class).getAppInfoModel().getVersion());
            arg.put("developerVersion", page.getApp().getData(AppModel.class).getAppInfoModel().getDeveloperVersion());
            //templateId
            if (page.getApp().getData(AppModel.class).getAppInfoModel().getTemplateConfig() != null) {
                arg.put("templateId", page.getApp().getData(AppModel.class).getAppInfoModel().getTemplateConfig().getTemplateId());
            }
            if (page.getApp().getData(AppModel.class).getExtendInfos() != null) {
                arg.put("bizType", String.valueOf(page.getApp().getData(AppModel.class).getExtendInfos().getInteger("bizType")));
                arg.put("subBizType", String.valueOf(page.getApp().getData(AppModel.class).getExtendInfos().getInteger("subBizType")));
            }
        }
        RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(true,
                "Triver",
                "http",
                null, null, arg.toString());
    }

    /**
     * The failure counterpart of trackRequestSuccess. It builds the same argument JSON and passes
     * the error code and message to trackAlarm with the success flag false.
     */
    private void trackRequestError(String url, Page page, long timeCost, String errorCode, String errorMsg, String pluginId) {
        JSONObject arg = new JSONObject();
        arg.put("timeCost", timeCost);
        arg.put("url", url);
        if (page != null && page.getApp() != null && page.getApp().getData(AppModel.class) != null) {
            arg.put("miniAppId", page.getApp().getAppId());
            arg.put("pluginId", pluginId);
            arg.put("deployVersion", page.getApp().getData(AppModel.class).getAppInfoModel().getVersion());
            arg.put("developerVersion", page.getApp().getData(AppModel.class).getAppInfoModel().getDeveloperVersion());
            //templateId
            if (page.getApp().getData(AppModel.class).getAppInfoModel().getTemplateConfig() != null) {
                arg.put("templateId", page.getApp().getData(AppModel.class).getAppInfoModel().getTemplateConfig().getTemplateId());
            }
            if (page.getApp().getData(AppModel.class).getExtendInfos() != null) {
                arg.put("bizType", String.valueOf(page.getApp().getData(AppModel.class).getExtendInfos().getInteger("bizType")));
                arg.put("subBizType", String.valueOf(page.getApp().getData(AppModel.class).getExtendInfos().getInteger("subBizType")));
            }
        }
        RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(false,
                "Triver",
                "http",
                errorCode, errorMsg, arg.toString());
    }

    /**
     * This JS API name and request below run on the network executor and share one implementation
     * in sendRequest.
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void httpRequest(@BindingNode(App.class) App app,
                            @BindingNode(Page.class) Page page,
                            @BindingParam(name = "url") String url,
                            @BindingParam(name = "headers") Object headersObj,
                            @BindingParam(name = "method") String method,
                            @BindingParam(name = "data") String data,
                            @BindingParam(name = "timeout") float timeout,
                            @BindingParam(name = "dataType") String dataType,
                            @BindingParam("__appxDomain") String pluginId,
                            @BindingParam("isPrefetch") boolean isPrefetch,
                            @BindingCallback BridgeCallback sendCallback,
                            @BindingApiContext ApiContext apiContext) {
        sendRequest(app, page, pluginId, url, headersObj, method, data, timeout, dataType, sendCallback, isPrefetch, apiContext);
    }

    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void request(@BindingNode(App.class) App app,
                        @BindingNode(Page.class) Page page,
                        @BindingParam(name = "url") String url,
                        @BindingParam(name = "headers") Object headersObj,
                        @BindingParam(name = "method") String method,
                        @BindingParam(name = "data") String data,
                        @BindingParam(name = "timeout") float timeout,
                        @BindingParam(name = "dataType") String dataType,
                        @BindingParam("__appxDomain") String pluginId,
                        @BindingParam(name = "isPrefetch") boolean isPrefetch,
                        @BindingCallback BridgeCallback sendCallback,
                        @BindingApiContext ApiContext apiContext) {
        sendRequest(app, page, pluginId, url, headersObj, method, data, timeout, dataType, sendCallback, isPrefetch, apiContext);
    }

    /**
     * Captures a readable summary of the request and a start time for the later logs. It then
     * converts the headers, emits the debug request when needed, and sends the request
     * asynchronously. The callback closes over url, page, requestId and the flags.
     */
    private void sendRequest(App app, Page page, String pluginId, String url, Object headersObj, String method, String data,
                             float timeout, String dataType, BridgeCallback sendCallback, boolean isPrefetch, ApiContext apiContext) {
        final String requestInfo = " url = [" + url + "], headers = [" + headersObj + "], method = ["
                + method + "], data = [" + data + "], timeout = ["
                + timeout + "], dataType = [" + dataType + "]";
        final long start = System.currentTimeMillis();

        JSONObject headers = null;

        // A JSONObject is used as it is. Any other type, such as a string or null, leaves headers
        // null.
        if (headersObj instanceof JSONObject) {
            headers = (JSONObject) headersObj;
        } else if (headersObj instanceof JSONArray) {
            // headers given as an array of objects are merged into one object
            headers = new JSONObject();
            // Later entries overwrite earlier ones with the same key. For example,
            // [{"a":"1"},{"a":"2"}] becomes {"a":"2"}.
            for (int j = 0; j < ((JSONArray) headersObj).size(); j++) {
                JSONObject jo = ((JSONArray) headersObj).getJSONObject(j);
                for (Map.Entry<String, Object> entry : jo.entrySet()) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String appId = app.getAppId();
        boolean isDebug = DensityUtils.isRemoteDebugging(app);
        // Without debugging, the current value is reused rather than incremented, because the id
        // is only used in debug messages. For example, the first debugged request gets id 1.
        final int requestId = isDebug ? requestCounter.addAndGet(1) : requestCounter.get();
        if (isDebug) {
            // Locks on the class, so that building and sending the debug request is serialized
            // across all instances.
            synchronized (AliNetworkBridgeExtension.class) {
                Map headerMap = new HashMap();
                JSONObject header = headers;
                if (header != null) {
                    Set<String> keySet = header.keySet();
                    for (String key : keySet) {
                        Object v = header.get(key);
                        String value = "";
                        if (v != null) {
                            // Header values are converted to strings for the debug message, and a
                            // null value becomes an empty string.
                            value = v instanceof String ? (String) v : v.toString();
                        }
                        headerMap.put(key, value);
                    }
                }
                try {
                    RemoteDebugMessageUtils.sendNetworkRequest(page, headerMap, method, url, String.valueOf(requestId), data);
                } catch (Exception e) {
                    RVLogger.e("AliNetworkBridgeExtension", "VConsole sendNetworkRequest exception:", e);
                }

            }
        }
        // Requests whose API context id is prefetch_source are flagged. Their responses carry the
        // raw data and skip monitoring in handleHttpResponse.
        final boolean isPrefetchSource = apiContext != null && TextUtils.equals(apiContext.getContextId(), "prefetch_source");
        RequestSender.request(
                appId,
                pluginId,
                url,
                headers,
                method,
                data,
                timeout,
                dataType,
                new RequestSender.ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleHttpResponse(url, response, sendCallback, requestInfo, start, page, isPrefetch, requestId, isPrefetchSource, pluginId);
                    }
                }, page, isPrefetch);
    }

    private boolean isHttpUrl(String uri) {
        if (TextUtils.isEmpty(uri) || !(uri.startsWith("http://") || uri.startsWith("https://"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 下载文件
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void downloadFile(@BindingApiContext(required = true) ApiContext apiContext,
                             @BindingNode(App.class) App app,
                             @BindingParam(name = "url") String url,
                             @BindingCallback BridgeCallback sendCallback,
                             @BindingParam("__appxDomain") String pluginId,
                             @BindingParam(name = "header") JSONObject header) {
        // Checks run in order. An empty url or a missing activity fails with code 12 before any
        // decoding or network work starts.
        Activity activity = apiContext.getActivity();

        if (TextUtils.isEmpty(url)) {
            sendCallback.sendBridgeResponse(new BridgeResponse.Error(12, "Url null"));
            return;
        }

        if (activity == null) {
            sendCallback.sendBridgeResponse(new BridgeResponse.Error(12, "Context empty"));
            return;
        }

        //数据URL
        byte[] textByte = null;
        try {
            // A url that is not http or https is first tried as Base64 data. A decode error is
            // swallowed and leaves textByte null, and the url then goes to the domain check and
            // the normal download.
            if (!isHttpUrl(url)) {
                textByte = Base64.decode(url, Base64.DEFAULT);
            }
        } catch (Throwable throwable) {
            //ignore
        }
        if (textByte != null) {
            // Decoded bytes go to the external cache under ariver/<appId>/<random UUID>. When
            // external storage is unavailable, getExternalCacheDir returns null and the call
            // reports write fail.
            File cacheDir = activity.getApplicationContext().getExternalCacheDir();
            if (cacheDir == null) {
                sendCallback.sendBridgeResponse(new BridgeResponse.Error(13, "write fail"));
                return;
            }
            String saveTo = cacheDir
                    .getAbsolutePath()
                    + File.separator
                    + "ariver"
                    + File.separator
                    + app.getAppId();
            File saveFile = new File(saveTo);
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            saveFile = new File(saveFile, UUID.randomUUID().toString());
            // Clears any file that already exists at the random name before createNewFile, so that
            // the write starts from an empty file.
            if (saveFile.exists()) {
                saveFile.delete();
            }
            try {
                saveFile.createNewFile();
                FileOutputStream fout = new FileOutputStream(saveFile);
                BufferedOutputStream bos = new BufferedOutputStream(fout);
                try {
                    bos.write(textByte);
                    bos.flush();
                } finally {
                    // Closing the stream in a finally block releases the file handle even when the
                    // write fails. The exception still goes to the catch, which reports write
                    // fail.
                    bos.close();
                }
                JSONObject jsBody = new JSONObject();
                // The caller receives the saved file's path converted by
                // FileUtils.filePathToApUrl, and not the raw filesystem path.
                jsBody.put("apFilePath", FileUtils.filePathToApUrl(saveFile.getPath(), ""));
                sendCallback.sendJSONResponse(jsBody);
            } catch (Exception e) {
                RVLogger.e("downloadFile writeString2LocalFile", e);
                sendCallback.sendBridgeResponse(new BridgeResponse.Error(13, "write fail"));
            }
            return;
        }

        // The domain whitelist applies only to real network downloads. Inline Base64 data returned
        // before this point.
        if (AppCheckUtils.needCheckDomain(app)) {
            if (!DomainWhitelistChecker.isAllowed(url, app, pluginId)) {
                sendCallback.sendBridgeResponse(new BridgeResponse.Error(13, "please insure your url  is in domain whitelist"));
                return;
            }
        }

        RequestSender.downloadFile(activity, url, sendCallback, app.getAppId(), header);
    }


    /**
     * 上传文件
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void uploadFile(@BindingApiContext(required = true) ApiContext apiContext,
                           @BindingNode(App.class) App app,
                           @BindingParam(name = "url") String url,
                           @BindingParam(name = "filePath") String filePath,
                           @BindingParam(name = "localId") String localId,
                           @BindingParam(name = "name") String name,
                           @BindingParam(name = "type") String type,
                           @BindingParam(name = "header") JSONObject header,
                           @BindingParam(name = "formData") JSONObject formData,
                           @BindingCallback final BridgeCallback sendCallback) {

        // localId serves as the fallback source for the file path when filePath is empty.
        if (TextUtils.isEmpty(filePath)) {
            filePath = localId;
        }

        if (TextUtils.isEmpty(filePath)) {
            sendCallback.sendBridgeResponse(new BridgeResponse.Error(11, "filePath null"));
            RVLogger.e("UploadFile filePath null");
            return;
        }


        String apFileUrl = FileUtils.apUrlToFilePath(filePath);
        // The resolved path must contain a dot. /a/b.jpg splits into 2 parts and passes, while
        // /a/b or /a/b. (trailing empty parts are dropped) gives 1 and fails, as do an empty type
        // or url.
        if (TextUtils.isEmpty(apFileUrl) || apFileUrl.split("\\.").length < 2 || TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
            sendCallback.sendBridgeResponse(new BridgeResponse.Error(12, "arguments error"));
            RVLogger.e("UploadFile arguments error");
            return;
        }


        // The upload needs the app's own context to be an Activity. The apiContext argument is
        // bound here but not read.
        Context context = app.getAppContext().getContext();
        if (!(context instanceof Activity)) {
            sendCallback.sendBridgeResponse(new BridgeResponse.Error(12, "App context not Activity"));
            RVLogger.e("UploadFile App context not Activity");
            return;
        }

        RequestSender.uploadFile((Activity) context, sendCallback, formData, apFileUrl, name, type, url, header);
    }


    /**
     * 上传文件
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void arupUploadFile(@BindingApiContext(required = true) ApiContext apiContext,
                               @BindingNode(App.class) App app,
                               @BindingParam(name = "filePath") String filePath,
                               @BindingParam(name = "fileName") String fileName,
                               @BindingParam(name = "bizType") String bizType,
                               @BindingParam(name = "xArupMeta") JSONObject xArupMeta,
                               @BindingCallback final BridgeCallback sendCallback) {

        if (TextUtils.isEmpty(filePath)) {
            sendCallback.sendBridgeResponse(new BridgeResponse.Error(11, "filePath null"));
            RVLogger.e("ArupUploadFile filePath null");
            return;
        }

        // Unlike uploadFile, no extension or emptiness check is made on the converted path before
        // it is passed to RequestSender.
        String apFileUrl = FileUtils.apUrlToFilePath(filePath);

        Context context = app.getAppContext().getContext();
        if (!(context instanceof Activity)) {
            sendCallback.sendBridgeResponse(new BridgeResponse.Error(12, "App context not Activity"));
            RVLogger.e("ArupUploadFile App context not Activity");
            return;
        }

        RequestSender.arupUploadFile((Activity) context, sendCallback, apFileUrl, xArupMeta, bizType);
    }

    @Override
    public void onFinalized() {
        // Runs the parent cleanup first, then releases the prefetch HTTP manager holder.
        super.onFinalized();
        PrefetchHttpManager.Holder.release();
    }
}
