/*
 * Adapts the SDK's INetwork interface to the Mtop client. sendRequest turns a NetworkRequest into
 * an MtopRequest through getMtopRequest, configures an MtopBusiness call and fires it
 * asynchronously. Replies reach MyMtopListener, which logs them with mtopDebugLog, converts them
 * with toResponse and hands every outcome, errors included, to the caller's listener. Each
 * instance holds one Mtop handle, fetched at construction and reused for all of its requests.
 */
package com.taobao.aiimage.sdk.tbcommon;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.aiimage.sdk.common.log.MLog;
import com.taobao.aiimage.sdk.common.network.INetwork;
import com.taobao.aiimage.sdk.common.network.NetworkRequest;
import com.taobao.aiimage.sdk.common.network.NetworkResponse;
import com.taobao.aiimage.sdk.common.utils.ObjectConvetUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class TBNetwork implements INetwork {

    /**
     * Mtop handle fetched once in the constructor; every MtopBusiness built by sendRequest runs on
     * it.
     */
    private Mtop mMtop;

    /**
     * Factory for callers that only know INetwork; each call makes a new instance and fetches the
     * Mtop handle again.
     */
    public static INetwork getNetwork(Context context) {
        return new TBNetwork(context);
    }

    private TBNetwork(Context context) {
        mMtop = Mtop.instance(null, context);
    }

    @Override
    public boolean sendRequest(NetworkRequest request, NetworkListener requestListener) {
        // A null request is the only case that returns false; true means the call was queued, not
        // that it succeeded, since the outcome arrives later on the listener.
        if (request == null) {
            return false;
        }

        MtopBusiness mtopBusiness = MtopBusiness.build(mMtop, getMtopRequest(request));
        // Wua, POST and extra headers are switched on only when the request asks; otherwise the
        // MtopBusiness defaults stay, and an empty header map is skipped like a null one.
        if (request.needWua) {
            mtopBusiness.useWua();
        }
        if (request.isPost) {
            mtopBusiness.reqMethod(MethodEnum.POST);
        }
        if (request.extHeaders != null && request.extHeaders.size() > 0) {
            mtopBusiness.headers(request.extHeaders);
        }
        // Socket and connection timeouts are both fixed at 15000 ms, i.e. 15 seconds, for every
        // request.
        mtopBusiness.setSocketTimeoutMilliSecond(15000);
        mtopBusiness.setConnectionTimeoutMilliSecond(15000);
        // The wrapper is built even when requestListener is null; its callbacks then only log.
        mtopBusiness.registerListener(new MyMtopListener(requestListener)).asyncRequest();
        return true;
    }

    private MtopRequest getMtopRequest(NetworkRequest request) {
        // Writes the default back into the caller's NetworkRequest, so an empty apiVersion stays
        // 1.0 on that object after this call.
        if (TextUtils.isEmpty(request.apiVersion)) {
            request.apiVersion = "1.0";
        }
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.apiName);
        mtopRequest.setVersion(request.apiVersion);
        mtopRequest.setNeedEcode(request.needLogin);
        // With paramMap null, no data is set on the MtopRequest at all.
        if (request.paramMap != null) {
            // Starts from whatever data the new MtopRequest already holds, falling back to an
            // empty object when that parses to nothing, then adds each parameter in its JSON form.
            JSONObject jsonObject = JSONObject.parseObject(mtopRequest.getData());
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            for (Map.Entry<String, Serializable> entry : request.paramMap.entrySet()) {
                // Entries with a null value are left out entirely, so paramMap {q:"cat", n:null}
                // yields data {"q":"cat"}.
                if (entry.getValue() != null) {
                    jsonObject.put(entry.getKey(), JSON.toJSON(entry.getValue()));
                }
            }
            mtopRequest.setData(jsonObject.toString());
        }
        return mtopRequest;
    }

    /**
     * Returns null for a null Mtop response, so listeners must cope with a null argument.
     */
    private static NetworkResponse toResponse(MtopResponse networkResponse) {
        NetworkResponse response = new NetworkResponse();
        if (networkResponse == null) {
            response = null;
        } else {
            response.byteData = networkResponse.getBytedata();
            // The numeric HTTP code is turned into text by concatenation, e.g. 200 becomes "200".
            response.httpCode = networkResponse.getResponseCode() + "";
            response.errorCode = networkResponse.getRetCode();
            response.errorMsg = networkResponse.getRetMsg();
            response.isSuccess = networkResponse.isApiSuccess();
            // data and jsonData are filled only when the reply carries a JSON data object;
            // otherwise they keep the NetworkResponse defaults. The object is serialized and
            // reparsed with fastjson before ObjectConvetUtil turns it into a map.
            if (networkResponse.getDataJsonObject() != null) {

                String strData = networkResponse.getDataJsonObject().toString();
                Map<String, Object> map = ObjectConvetUtil.obj2MapObject(JSON.parseObject(strData));
                response.data = map;
                response.jsonData = strData;
            }
        }

        return response;
    }

    /**
     * Debug-only classification of a reply: the checks run in order and the first match wins, so
     * success is tested before any error flag; the full response is logged after its category.
     */
    private static void mtopDebugLog(MtopResponse networkResponse) {
        if (networkResponse != null) {
            if (networkResponse.isApiSuccess()) {
                MLog.logd("AIImageMtop", "网络请求成功");
            } else if (networkResponse.isSessionInvalid()) {
                MLog.logd("AIImageMtop", "session 失效， do autologin or login business msg = ", networkResponse.getRetMsg());
            } else if (networkResponse.isSystemError() || networkResponse.isNetworkError()
                    || networkResponse.isExpiredRequest() || networkResponse.is41XResult()
                    || networkResponse.isApiLockedResult() || networkResponse.isMtopSdkError()) {
                MLog.logd("AIImageMtop", "系统错误，网路错误，防刷，防雪崩 msg = ", networkResponse.getRetMsg());
                // 系统级错误
            } else {
                // 业务错误
                MLog.logd("AIImageMtop", "业务错误 msg = ", networkResponse.getRetMsg());
            }

            MLog.logd("AIImageMtop", "Resopnse msg = ", networkResponse);
        }
    }

    /**
     * Non-static inner class wrapping the caller's listener; all three Mtop callbacks funnel into
     * that listener's single onSuccess method.
     */
    class MyMtopListener implements IRemoteBaseListener {
        INetwork.NetworkListener requestListener;

        private MyMtopListener() {
        }

        public MyMtopListener(NetworkListener requestListener) {
            this.requestListener = requestListener;
        }

        @Override
        public void onError(int requestTypeID, MtopResponse networkResponse, Object mtopsdkbaseoutdo) {
            // Logging runs before the null check, so replies are logged even when no listener was
            // given.
            mtopDebugLog(networkResponse);
            if (requestListener != null) {
                // Delivered with isSuccess false, so the listener can tell it from a success.
                requestListener.onSuccess(requestTypeID, toResponse(networkResponse));
            }
        }

        @Override
        public void onSuccess(int requestTypeID, MtopResponse networkResponse, BaseOutDo mtopsdkbaseoutdo,
                              Object mtopsdkpagingoutdo) {
            mtopDebugLog(networkResponse);
            if (requestListener != null) {
                requestListener.onSuccess(requestTypeID, toResponse(networkResponse));
            }
        }

        @Override
        public void onSystemError(int requestTypeID, MtopResponse networkResponse, Object mtopsdkbaseoutdo) {
            mtopDebugLog(networkResponse);
            if (requestListener != null) {
                // Delivered with isSuccess false, so the listener can tell it from a success.
                requestListener.onSuccess(requestTypeID, toResponse(networkResponse));
            }
        }
    }

}
