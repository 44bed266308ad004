/*
 * Stand-in for the maker's share password SDK (taopassword generate): asks the API gateway
 * (mtop.taobao.sharepassword.genpassword) to make a password for a shared page, and hands the
 * answer's "password" (or the gateway's error) to the listener.
 */
package com.taobao.taopassword.generate;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopassword.data.PasswordInfo;
import com.taobao.taopassword.share_sdk.model.PasswordResult;
import com.taobao.taopassword.type.TPAction;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import tb.PasswordRequest;
import tb.PasswordRequestListener;

public class PasswordGenerator {

    private static final PasswordGenerator INSTANCE = new PasswordGenerator();

    public static PasswordGenerator getInstance() {
        return INSTANCE;
    }

    public void generate(Context context, PasswordInfo info, TPAction action,
                         final PasswordRequestListener listener, String ttid) {
        final PasswordRequest request = new PasswordRequest(info, action);
        JSONObject data = new JSONObject();
        data.put("sourceType", info.type);
        data.put("bizId", info.source);
        data.put("title", info.title);
        data.put("target", info.linkUrl);
        data.put("picUrl", info.imageUrl);
        data.put("passwordType", action.name().toLowerCase());
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.taobao.sharepassword.genpassword");
        mtopRequest.setVersion("1.0");
        mtopRequest.setData(data.toJSONString());
        RemoteBusiness.build(mtopRequest, ttid).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                PasswordResult result = new PasswordResult();
                org.json.JSONObject answer = response.getDataJsonObject();
                result.password = answer == null ? null : answer.optString("password", null);
                listener.didPasswordRequestFinished(request, result);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                listener.didPasswordRequestFinished(request, error(response));
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                listener.didPasswordRequestFinished(request, error(response));
            }
        }).startRequest();
    }

    private static PasswordResult error(MtopResponse response) {
        PasswordResult result = new PasswordResult();
        result.errorCode = response.getRetCode();
        result.errorMsg = response.getRetMsg();
        return result;
    }
}
