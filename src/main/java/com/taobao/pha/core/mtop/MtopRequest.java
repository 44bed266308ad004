/*
 * Turns a page's JSON request description into an mtop call and reports the outcome as a JSON
 * string through a PhaCallback. sendRequest uses parseParams to read the keys and fill defaults,
 * builds the SDK request and the RemoteBusiness from them, and starts the call with its callbacks
 * on a private HandlerThread. RbListener receives the cache, success and error events, parseResult
 * turns a response into an MtopResult, and deliverResult hands that to the callback and quits the
 * thread. When a cached response arrives, a timer on the shared scheduler can cancel the network
 * call and deliver the cached data instead.
 */
package com.taobao.pha.core.mtop;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.PHAEnvironment;
import com.taobao.pha.core.PhaCallback;
import com.taobao.pha.core.utils.PHAUtils;
import com.taobao.tao.remotebusiness.IRemoteCacheListener;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.global.SDKConfig;

import org.json.JSONArray;

import tb.ComponentRegistry;

/**
 * 支持执行H5的Mtop请求
 *
 */
public class MtopRequest {
    private static final String TAG = "MtopRequest";
    /**
     * 定时任务
     */
    private static ScheduledExecutorService scheduler;
    private HandlerThread handlerThread = new HandlerThread("mtop-ht");

    static {
        ComponentRegistry.register(1892418359);
        // RbListener's (an inner class may hold no static block at this source level)
        ComponentRegistry.register(1506257585);
        ComponentRegistry.register(1840360250);
        ComponentRegistry.register(1454207888);
        // A single thread, shared by all instances, runs every RbListener timeout task in turn.
        scheduler = Executors.newScheduledThreadPool(1);
    }

    /**
     * Errors while parsing, building or starting the request are caught, including a null
     * jsonObject, and reported to the callback with ret HY_FAILED.
     */
    public void sendRequest(JSONObject jsonObject, final PhaCallback callback) {
        try {
            final MtopParams mtopParams = parseParams(jsonObject);
            // A null parameter set gets an immediate HY_PARAM_ERR result and no network call.
            if (mtopParams == null) {
                MtopResult result = new MtopResult(callback);
                result.addData("ret", new JSONArray().put("HY_PARAM_ERR"));
                deliverResult(result);
                return;
            }

            mtopsdk.mtop.domain.MtopRequest mtopRequest = buildMtopRequest(mtopParams);

            // x-ua
            String xua = jsonObject.getString("userAgent");
            // A missing or empty userAgent falls back to the default user agent, which
            // buildRemoteBusiness sends as the x-ua header.
            if (TextUtils.isEmpty(xua)) {
                xua = PHAUtils.getDefaultUserAgent();
            }

            // 发送请求
            RemoteBusiness rb = buildRemoteBusiness(mtopRequest, mtopParams, xua);
            // The listener takes the timeout in milliseconds from parseParams. It only has an
            // effect once a cached response has been reported.
            rb.registeListener(new RbListener(callback, rb, mtopParams.timeout));
            // A Thread can be started only once, so each MtopRequest instance serves a single
            // sendRequest. A second call throws here and is answered through the catch with
            // HY_FAILED.
            if (handlerThread != null) {
                handlerThread.start();
                rb.handler(new Handler(handlerThread.getLooper()));
            }
            rb.startRequest();
        } catch (Throwable tr) {
            TBSdkLog.e(TAG, "send Request failed" + tr);
            MtopResult result = new MtopResult(callback);
            result.addData("ret", new JSONArray().put("HY_FAILED"));
            deliverResult(result);
        }
    }

    /**
     * Calls success or fail depending on result.isSuccess(), and skips the callback when it is
     * null or the serialised result is empty. The finally block always quits the handler thread,
     * so its looper processes no later messages after the first delivery.
     */
    private void deliverResult(MtopResult result) {
        try {
            String finalResult = result.toString();
            if (result.getCallback() != null && !TextUtils.isEmpty(finalResult)) {
                PhaCallback<String> callback = result.getCallback();
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(finalResult);
                    } else {
                        callback.fail(finalResult);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (handlerThread != null) {
                handlerThread.quit();
            }
        }
    }

    /**
     * needSession is always set. data is only set when the serialised parameters are non-blank,
     * and dataParams comes from the values collected through addParam in parseParams.
     */
    private mtopsdk.mtop.domain.MtopRequest buildMtopRequest(MtopParams mtopParams) {
        mtopsdk.mtop.domain.MtopRequest mtopRequest = new mtopsdk.mtop.domain.MtopRequest();
        mtopRequest.setApiName(mtopParams.apiName);
        mtopRequest.setVersion(mtopParams.version);
        mtopRequest.setNeedEcode(mtopParams.needEcode);
        mtopRequest.setNeedSession(true);
        if (StringUtils.isNotBlank(mtopParams.data)) {
            mtopRequest.setData(mtopParams.data);
        }
        mtopRequest.dataParams = mtopParams.getDataParams();

        return mtopRequest;
    }

    private RemoteBusiness buildRemoteBusiness(final mtopsdk.mtop.domain.MtopRequest mtopRequest,
        MtopParams mtopParams, String xua) {
        String ttid;
        // A ttid given by the page wins; a blank one falls back to the SDK's global ttid.
        if (!StringUtils.isBlank(mtopParams.ttid)) {
            ttid = mtopParams.ttid;
        } else {
            ttid = SDKConfig.getInstance().getGlobalTtid();
        }
        RemoteBusiness rb = RemoteBusiness.build(mtopRequest, ttid);
        // The login UI is turned off only when sessionOption is exactly AutoLoginOnly. parseParams
        // never leaves sessionOption empty, so this equals call has a value to work on.
        rb.showLoginUI(!mtopParams.sessionOption.equals("AutoLoginOnly"));
        rb.protocol(ProtocolEnum.HTTP);
        // Caching is always on, which is what lets RbListener.onCached start the timeout timer.
        rb.useCache();

        // secType is read from secType or isSec, and any positive value turns on wua.
        if (mtopParams.secType > 0) {
            rb.useWua();
        }
        rb.reqMethod(mtopParams.post ? MethodEnum.POST : MethodEnum.GET);
        // The page's extra headers are passed first, and x-ua follows in a separate headers call.
        if (mtopParams.getHeaders() != null) {
            rb.headers(mtopParams.getHeaders());
        }
        if (StringUtils.isNotBlank(xua)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("x-ua", xua);
            rb.headers(headers);
        }
        if (!StringUtils.isBlank(mtopParams.dataType)) {
            // Only the exact lowercase strings json and originaljson are mapped; originaljson
            // becomes ORIGINALJSON through toUpperCase. Any other dataType sets no JSON type.
            if ("json".equals(mtopParams.dataType) || "originaljson".equals(mtopParams.dataType)) {
                rb.setJsonType(JsonTypeEnum.valueOf(mtopParams.dataType.toUpperCase(Locale.ROOT)));
            }
        }
        return rb;
    }

    /**
     * Fills a default for each optional key, so the result always has a version, dataType, timeout
     * and sessionOption. post, needEcode and secType fall back to false, false and 0.
     */
    private MtopParams parseParams(JSONObject jsonObject) {
        MtopParams mtopParams = new MtopParams();

        // mtop api
        mtopParams.apiName = jsonObject.getString("api");

        // mtop v
        mtopParams.version = jsonObject.getString("v");
        if (TextUtils.isEmpty(mtopParams.version)) {
            // An empty or missing v is sent as *.
            mtopParams.version = "*";
        }

        // post, default false
        String type = jsonObject.getString("type");
        // An explicit GET or POST type, in any letter case, decides the method. Otherwise the post
        // key is read as a boolean, or as a number where non-zero means POST. For example,
        // {"type":"post"} and {"post":1} both give POST, and neither key gives GET.
        if ("GET".equalsIgnoreCase(type) || "POST".equalsIgnoreCase(type)) {
            type = jsonObject.getString("type");
            if (TextUtils.isEmpty(type)) {
                type = "GET";
            }
            mtopParams.post = "POST".equalsIgnoreCase(type);
        } else {
            Object postObject = jsonObject.get("post");
            if (postObject instanceof Boolean) {
                mtopParams.post = (Boolean)postObject;
            } else {
                int post = jsonObject.getIntValue("post");
                mtopParams.post = post != 0;
            }
        }


        // jsonType
        String dataType = jsonObject.getString("dataType");
        if (TextUtils.isEmpty(dataType)) {
            // The default is originaljson, so buildRemoteBusiness sets ORIGINALJSON unless the
            // page asks for something else.
            dataType = "originaljson";
        }
        mtopParams.dataType = dataType;

        // needLogin
        boolean needEcode;
        // needLogin takes priority over loginRequest. Only when neither is present does a non-zero
        // ecode turn needEcode on.
        if (jsonObject.containsKey("needLogin")) {
            needEcode = jsonObject.getBooleanValue("needLogin");
        } else if (jsonObject.containsKey("loginRequest")) {
            needEcode = jsonObject.getBooleanValue("loginRequest");
        } else {
            needEcode = jsonObject.getIntValue("ecode") != 0;
        }
        mtopParams.needEcode = needEcode;

        // secType
        final String SEC_TYPE = "secType";
        final String IS_SEC = "isSec";
        // secType wins when both keys exist. With neither, getIntValue yields 0 and wua stays off.
        String keyParam = jsonObject.containsKey(SEC_TYPE) ? SEC_TYPE : IS_SEC;
        mtopParams.secType = jsonObject.getIntValue(keyParam);

        // ttid
        mtopParams.ttid = jsonObject.getString("ttid");

        // timeout 单位 ms
        if (jsonObject.containsKey("timeout")) {
            // timeout default 20s
            Integer timeout = jsonObject.getInteger("timeout");
            // A present timeout key takes priority even when its value is null, which gives 20000
            // ms. Otherwise timer is used, with a default of 500 ms. For example, {} gives 500 and
            // {"timeout":3000} gives 3000.
            if (timeout == null) {
                timeout = 20000;
            }
            mtopParams.timeout = timeout;
        } else {
            // timer default 500ms
            Integer timer = jsonObject.getInteger("timer");
            if (timer == null) {
                timer = 500;
            }
            mtopParams.timeout = timer;
        }

        // sessionOption
        String sessionOption = jsonObject.getString("sessionOption");
        if (TextUtils.isEmpty(sessionOption)) {
            // The non-empty default keeps the AutoLoginOnly comparison in buildRemoteBusiness from
            // running on null.
            sessionOption = "AutoLoginAndManualLogin";
        }
        mtopParams.sessionOption = sessionOption;

        // data is preferred over param. When both are absent, mtopParams.data stays unset and
        // buildMtopRequest sends no data.
        JSONObject params = jsonObject.getJSONObject("data");
        if (params == null) {
            params = jsonObject.getJSONObject("param");
        }

        if (params != null) {
            // Every value is recorded as a string through addParam, and scalar values are also
            // rewritten as strings in params before it is serialised. For example,
            // {"page":1,"ids":[1,2]} becomes {"page":"1","ids":[1,2]}. A null value makes toString
            // throw, and sendRequest reports that as HY_FAILED.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                mtopParams.addParam(key, value.toString());
                // 数组和对象保持原样，其余值转成字符串
                if (value instanceof com.alibaba.fastjson.JSONArray || value instanceof JSONObject) {
                    continue;
                }
                params.put(key, value.toString());
            }
            mtopParams.data = params.toString();
        }

        // header
        JSONObject headers = jsonObject.getJSONObject("ext_headers");
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.getString(key);
                // Header entries with an empty key or an empty value are dropped.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    mtopParams.addHeader(key, value);
                }
            }
        }

        // 灰度header
        if (PHAEnvironment.getInstance().isGreyEnabled() && PHAUtils.isGreyUser()) {
            mtopParams.addHeader("x-air-grey", "true");
        }

        return mtopParams;
    }

    /**
     * Starts from a failure result with ret HY_FAILED and marks success only when the API itself
     * reports success. A null response gives code -1; this happens when a timeout fires and the
     * cache event carried no response. An invalid session gives ret ERR_SID_INVALID, and the body
     * is not read.
     */
    private MtopResult parseResult(PhaCallback callback, MtopResponse mtopResponse) {
        long startTime = System.currentTimeMillis();
        MtopResult result = new MtopResult(callback);
        result.addData("ret", new JSONArray().put("HY_FAILED"));

        if (mtopResponse == null) {
            result.addData("code", "-1");
            TBSdkLog.d(TAG, "parseResult: time out");
            return result;
        }
        result.addData("code", String.valueOf(mtopResponse.getResponseCode()));
        if (mtopResponse.isSessionInvalid()) {
            result.addData("ret", new JSONArray().put("ERR_SID_INVALID"));
            return result;
        }

        try {
            // The body is decoded as UTF-8. An exception here or in the checks below is only
            // logged, and success stays unset.
            if (mtopResponse.getBytedata() != null) {
                result.setData(new String(mtopResponse.getBytedata(), "utf-8"));
            }

            if(mtopResponse.isApiSuccess()) {
                result.setSuccess(true);
            } else{
                // A failed API call carries the SDK's retCode back to the page.
                result.setRetCode(mtopResponse.getRetCode());
            }
        } catch (Exception e) {
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.e(TAG, "parseResult mtop response parse fail, content: " + mtopResponse.toString());
            }
        }

        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
            TBSdkLog.d(TAG, "parseResult cost time(ms):" + (System.currentTimeMillis() - startTime));
        }
        return result;
    }

    /**
     * Races the network result against a timer. onCached stores the cached response and schedules
     * onTimeOut after timer ms. Whichever of onSuccess/onError or onTimeOut runs first sets its
     * flag, and the other side then returns without delivering. The methods are synchronized, so
     * the scheduler and handler threads never interleave in them. For example, with timer 500, a
     * cache hit at 0 ms and the network reply at 800 ms, the cached data is delivered at 500 ms
     * and the reply is ignored.
     */
    private class RbListener implements IRemoteCacheListener, IRemoteListener {

        private PhaCallback callback;
        /**
         * 保存RemoteBusiness弱引用，用来处理当mtop请求超时的情况
         */
        private WeakReference<RemoteBusiness> rbWeakRef;
        /**
         * 是否已经超时
         */
        private boolean isTimeout = false;
        /**
         * 是否请求结束了（成功，失败都算）
         */
        private boolean isFinish = false;
        /**
         * 计时器
         */
        private long timer;
        /**
         * 保存缓存结果（如果有）
         */
        private MtopResponse cachedResponse;

        public RbListener(PhaCallback callback, RemoteBusiness rb, long timer) {
            this.callback = callback;
            this.timer = timer;
            // The weak reference does not keep the RemoteBusiness alive. If it has been collected,
            // onTimeOut skips the cancel.
            rbWeakRef = new WeakReference<>(rb);
        }

        @Override
        public synchronized void onCached(MtopCacheEvent event, BaseOutDo baseOutDo, Object o) {
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d(TAG, "RemoteBusiness callback onCached");
            }
            // A null event stores nothing and schedules no timeout, so only the network result can
            // be delivered.
            if (event != null) {
                //缓存的数据
                cachedResponse = event.getMtopResponse();

                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        onTimeOut();
                    }
                }, timer, TimeUnit.MILLISECONDS);

            }
        }

        @Override
        public synchronized void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            // A null response is ignored, and so is any response that arrives after the timeout
            // has already delivered cached data.
            if (mtopResponse == null || isTimeout) {
                return;
            }
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d(TAG, "RemoteBusiness callback onSuccess");
            }
            isFinish = true;

            MtopResult result = parseResult(callback, mtopResponse);
            deliverResult(result);
        }

        @Override
        public synchronized void onError(int i, MtopResponse mtopResponse, Object o) {
            if (mtopResponse == null || isTimeout) {
                return;
            }
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d(TAG, "RemoteBusiness callback onError");
            }
            isFinish = true;

            // Errors go through the same parseResult path as successes. The result's success flag
            // decides which callback deliverResult uses.
            MtopResult result = parseResult(callback, mtopResponse);
            deliverResult(result);
        }

        /**
         * 超时后执行，直接以获取缓存数据分发结果
         */
        public synchronized void onTimeOut() {
            if (isFinish) {//当请求结束后终止此次超时回调
                return;
            }
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d(TAG, "callback onTimeOut");
            }
            isTimeout = true;
            RemoteBusiness b = rbWeakRef.get();
            if (b != null) {
                b.cancelRequest();
            }
            MtopResult cachedResult = parseResult(callback, cachedResponse);
            deliverResult(cachedResult);
        }
    }

}
