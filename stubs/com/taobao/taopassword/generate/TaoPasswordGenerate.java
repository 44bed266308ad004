/*
 * Stand-in for the maker's share password SDK (taopassword generate): asks the API gateway
 * (mtop.taobao.sharepassword.genpassword) to make a password for shared content, and hands the
 * answer's "password" (or the gateway's error) to the listener.
 */
package com.taobao.taopassword.generate;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.listener.TPShareHandler;
import com.taobao.taopassword.listener.TPShareListener;
import com.taobao.taopassword.share_sdk.model.TPOutputData;
import com.taobao.taopassword.type.TPAction;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class TaoPasswordGenerate {

    private static final TaoPasswordGenerate INSTANCE = new TaoPasswordGenerate();

    public static TaoPasswordGenerate instance() {
        return INSTANCE;
    }

    public void generateTaoPassword(Context context, TPShareContent content, TPAction action,
                                    final TPShareListener listener, String ttid) {
        final TPShareHandler handler = new TPShareHandler(content, action);
        JSONObject data = new JSONObject();
        data.put("bizId", content.bizId);
        data.put("sourceType", content.sourceType);
        data.put("title", content.text);
        data.put("target", content.url);
        data.put("picUrl", content.picUrl);
        data.put("templateId", content.templateId);
        data.put("passwordType", action.name().toLowerCase());
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.taobao.sharepassword.genpassword");
        mtopRequest.setVersion("1.0");
        mtopRequest.setData(data.toJSONString());
        RemoteBusiness.build(mtopRequest, ttid).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                TPOutputData output = new TPOutputData();
                org.json.JSONObject answer = response.getDataJsonObject();
                output.passwordText = answer == null ? null : answer.optString("password", null);
                listener.didPasswordRequestFinished(handler, output);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                listener.didPasswordRequestFinished(handler, error(response));
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                listener.didPasswordRequestFinished(handler, error(response));
            }
        }).startRequest();
    }

    private static TPOutputData error(MtopResponse response) {
        TPOutputData output = new TPOutputData();
        output.errorCode = response.getRetCode();
        output.errorMsg = response.getRetMsg();
        return output;
    }
}
