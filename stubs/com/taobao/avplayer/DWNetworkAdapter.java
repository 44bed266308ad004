/*
 * Stand-in for the video player SDK's network adapter (com.taobao.avplayer.DWNetworkAdapter): sends a request to
 * the gateway (mtop) off the main thread and tells the listener on the main thread: the answer's "data" object on
 * success, the gateway's error code and message otherwise.
 */
package com.taobao.avplayer;

import android.os.Handler;
import android.os.Looper;

import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWRequest;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.tao.remotebusiness.MtopBusiness;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class DWNetworkAdapter {

    public void sendRequest(final IDWNetworkListener listener, final DWRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MtopRequest mtopRequest = new MtopRequest();
                mtopRequest.setApiName(request.apiName);
                mtopRequest.setVersion(request.apiVersion);
                mtopRequest.setNeedEcode(request.needLogin);
                mtopRequest.setNeedSession(request.needLogin);
                JSONObject params = new JSONObject();
                if (request.paramMap != null) {
                    for (Map.Entry<String, String> entry : request.paramMap.entrySet()) {
                        try {
                            params.put(entry.getKey(), entry.getValue());
                        } catch (JSONException e) {
                            // a null key is left out
                        }
                    }
                }
                mtopRequest.setData(params.toString());
                MtopBusiness business = MtopBusiness.build(mtopRequest);
                business.setJsonType(JsonTypeEnum.ORIGINALJSON);
                MtopResponse mtopResponse = business.syncRequest();
                final DWResponse response = new DWResponse();
                final boolean success = mtopResponse != null && mtopResponse.isApiSuccess();
                if (mtopResponse != null) {
                    response.errorCode = mtopResponse.getRetCode();
                    response.errorMsg = mtopResponse.getRetMsg();
                    byte[] bytes = mtopResponse.getBytedata();
                    try {
                        JSONObject body = bytes == null ? null : new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                        response.data = body == null ? null : body.optJSONObject("data");
                    } catch (JSONException e) {
                        response.data = null;
                    }
                }
                if (success && response.data == null) {
                    response.data = new JSONObject();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.onSuccess(response);
                        } else {
                            listener.onError(response);
                        }
                    }
                });
            }
        }, "DWNetworkAdapter").start();
    }
}
