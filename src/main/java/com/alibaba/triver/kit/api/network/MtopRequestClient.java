/*
 * Sends a gateway request from a plain params object on the framework's network executor, blocking
 * that thread on a synchronous call, then posts the response to the main thread, where answer()
 * turns it into one callback call. The params map becomes the request's JSON data, and needLogin
 * sets both encoding and session. On success the callback gets only the body's "data" member as
 * JSON text. Otherwise it gets the gateway's return code and message and the raw body as UTF-8
 * text.
 */
package com.alibaba.triver.kit.api.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A gateway request that a mini app's bridge makes for the app (and the plug-in that asks): the
 * API, its version, whether it needs the user's session and its string params; the callback
 * hears, on the main thread, the answer's data as JSON text, or the gateway's error code, message
 * and the answer's body.
 */
public class MtopRequestClient {

    /**
     * Returns at once; the callback runs later, on the main thread.
     */
    public void execute(App app, String pluginId, final RequestParams params, final Callback callback) {
        Runnable send = new Runnable() {
            @Override
            public void run() {
                MtopRequest request = new MtopRequest();
                request.setApiName(params.apiName);
                request.setVersion(params.version);
                request.setNeedEcode(params.needLogin);
                request.setNeedSession(params.needLogin);
                // A map of {"id": "1"} is sent as the data text {"id":"1"}.
                request.setData(JSON.toJSONString(params.params));
                MtopBusiness business = MtopBusiness.build(request);
                business.setJsonType(JsonTypeEnum.ORIGINALJSON);
                // syncRequest blocks until the answer arrives, which is why this runs on the
                // network executor and not the main thread.
                final MtopResponse response = business.syncRequest();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer(response, callback);
                    }
                });
            }
        };
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NETWORK).execute(send);
    }

    private static void answer(MtopResponse response, Callback callback) {
        // Without a callback the answer is dropped.
        if (callback == null) {
            return;
        }
        // A null response or body leaves text null.
        byte[] body = response == null ? null : response.getBytedata();
        String text = body == null ? null : new String(body, StandardCharsets.UTF_8);
        if (response != null && response.isApiSuccess()) {
            // A body of {"data":{"a":1}} gives onSuccess("{\"a\":1}"); a body without "data" gives
            // onSuccess(null).
            JSONObject answer = text == null ? null : JSON.parseObject(text);
            Object data = answer == null ? null : answer.get("data");
            callback.onSuccess(data == null ? null : JSON.toJSONString(data));
        } else {
            callback.onFailure(response == null ? null : response.getRetCode(),
                    response == null ? null : response.getRetMsg(), text);
        }
    }

    public static class RequestParams {
        public String apiName;
        public String version;
        public boolean needLogin;
        public Map<String, String> params = new HashMap<>();

        /**
         * Adding a name a second time replaces its earlier value.
         */
        public void addParam(String name, String value) {
            params.put(name, value);
        }
    }

    public interface Callback {
        void onSuccess(String resultData);

        void onFailure(String errorCode, String errorMessage, String errorData);
    }
}
