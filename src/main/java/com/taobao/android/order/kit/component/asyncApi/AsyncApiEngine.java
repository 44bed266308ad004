/*
 * Sends mtop API calls in the background and hands the first data group of each reply to a
 * listener. Callers use the shared engine and call requestSingleApi with an ApiInfo. That call
 * skips the send while a call with the same name and version is pending; otherwise postAsyncApi
 * builds an AsyncApiRunner, which sends a POST and receives the reply itself. The runner map is
 * the only state shared by engine and runners: an entry is added when a request is sent and
 * removed by whichever callback ends it.
 */
package com.taobao.android.order.kit.component.asyncApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * api异步加载数据
 */

public class AsyncApiEngine {
    /**
     * Created eagerly when the class loads, so every caller shares one engine and one runner map.
     */
    private static AsyncApiEngine mEngine = new AsyncApiEngine();

    /**
     * Pending runners keyed by request ID; an entry lives from send until onSuccess, onError or
     * onSystemError runs.
     */
    private Map<String, AsyncApiRunner> mRunnerMap;

    private AsyncApiEngine() {
        mRunnerMap = new HashMap<>();
    }

    public static AsyncApiEngine getEngine() {
        return mEngine;
    }

    /**
     * 加载单个api
     */
    public void requestSingleApi(ApiInfo apiInfo,
                                 OnLoadAsyncDataListener listener) {
        if (apiInfo == null
                || apiInfo.apiName == null
                || apiInfo.apiVersion == null) {
            return;
        }
        // The key holds only name and version, so two calls to the same API with different params
        // count as one request; for apiName "a.b" and version "1.0" the key is "a.b_1.0".
        String requestID = apiInfo.getRequestID();

        // While a matching request is pending, the new call is only logged: nothing is sent and
        // the listener passed here is never called.
        if (mRunnerMap.containsKey(requestID)) {
            OrderProfiler.e("AsyncApiEngine","requestSingleApi loading");
        } else {
            OrderProfiler.e("AsyncApiEngine","requestSingleApi send request: " + requestID);
            AsyncApiRunner runner = postAsyncApi(apiInfo, listener);
            mRunnerMap.put(requestID, runner);
        }
    }

    /**
     * Sends at once with no duplicate check and no map entry; returns null when name or version is
     * missing.
     */
    public AsyncApiRunner postAsyncApi(ApiInfo apiInfo,
                                       OnLoadAsyncDataListener listener) {
        if (apiInfo == null
                || apiInfo.apiName == null
                || apiInfo.apiVersion == null) {
            return null;
        }

        AsyncApiRunner runner = new AsyncApiRunner(apiInfo, listener);
        runner.execute();
        return runner;
    }

    public static class ApiInfo {
        public String apiName;
        public String apiVersion;
        public String apiParams;
        public Map<String, String> httpHeader;
        private String requestID;

        String getRequestID() {
            if (requestID != null) {
                return requestID;
            } else {
                // Computed on first use and cached, so later changes to apiName or apiVersion do
                // not change the key the callbacks remove.
                requestID = apiName + "_" + apiVersion;
                return requestID;
            }
        }
    }


    private class AsyncApiRunner implements IRemoteBaseListener {
        ApiInfo info;
        OnLoadAsyncDataListener listener;

        AsyncApiRunner(ApiInfo apiInfo, OnLoadAsyncDataListener listener) {
            this.info = apiInfo;
            this.listener = listener;
        }

        void execute() {
            MtopRequest request = new MtopRequest();
            request.setNeedSession(true);
            request.setApiName(info.apiName);
            request.setVersion(info.apiVersion);
            if (info.apiParams != null) {
                request.setData(info.apiParams);
            }

            MtopBusiness rb = MtopBusiness.build(request);
            rb.reqMethod(MethodEnum.POST);
            if (info.httpHeader != null) {
                rb.mtopProp.requestHeaders = info.httpHeader;
            }
            // The runner is registered as the request's listener, so the reply arrives in its own
            // callbacks below.
            rb.listener = this;
            rb.startRequest();
        }

        @Override
        public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object requestContext) {
            // The entry is removed before the listener runs, so the listener may ask for the same
            // API again and have it sent.
            mRunnerMap.remove(info.getRequestID());
            JSONObject asyncData = null;
            try {
                byte[] byteResponse = response.getBytedata();
                // Takes data.dataGroup[0] from the reply body; a missing level or an unreadable
                // body throws, is caught and logged, and leaves asyncData null, so onLoadData then
                // gets null.
                asyncData = ((JSONObject) JSON.parseObject(byteResponse, JSONObject.class))
                        .getJSONObject("data").getJSONArray("dataGroup").getJSONObject(0);
                OrderProfiler.e("AsyncApiEngine","onSuccess", "asyncData:\n" + asyncData);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                OrderProfiler.e("AsyncApiEngine","onSuccess exception", e.getMessage());
            }
            if (listener != null) {
                listener.onLoadData(asyncData);
            }
        }

        @Override
        public void onError(int requestType, MtopResponse response, Object requestContext) {
            mRunnerMap.remove(info.getRequestID());
            OrderProfiler.e("AsyncApiEngine","onError");
            if (listener != null) {
                // The response's retCode string is what reaches onLoadError as errorMessage.
                listener.onLoadError(response.getRetCode());
            }
        }

        @Override
        public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
            mRunnerMap.remove(info.getRequestID());
            OrderProfiler.e("AsyncApiEngine","onSystemError");
            if (listener != null) {
                listener.onLoadError(response.getRetCode());
            }
        }
    }

    public interface OnLoadAsyncDataListener {
        void onLoadData(JSONObject data);

        void onLoadError(String errorMessage);
    }

    /**
     * 合并连个JSONObject,相同key,值被覆盖
     */
    public static void mergeJSONObject(JSONObject orginObject, JSONObject mergeObject) {
        if (orginObject == null
                || mergeObject == null) {
            return;
        }

        // Copies mergeObject's top-level entries into orginObject, overwriting equal keys: merging
        // {b:3} into {a:1,b:2} gives {a:1,b:3}; a null argument makes it a no-op.
        Iterator<Map.Entry<String, Object>> iterable = mergeObject.entrySet().iterator();
        while (iterable.hasNext()) {
            Map.Entry<String, Object> entry = iterable.next();
            orginObject.put(entry.getKey(), entry.getValue());
        }
    }
}
