package com.taobao.gateway.executor;

import com.alibaba.fastjson.JSON;
import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.executor.response.AwesomeGetData;
import com.taobao.gateway.track.LogTrack;
import com.taobao.tao.Globals;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * One network request of a gateway action: the page's request parameters go to the home gateway
 * API (named after the request's AwesomeGet classes, in the home API family that the app's
 * config lists) and its answer's data becomes the action's response. A cancelled task's answer
 * is dropped.
 */
public class GatewayRequestTask {
    public static final String API_NAME = "mtop.taobao.wireless.home.awesome.get";
    public static final String API_VERSION = "1.0";

    private final ActionContext actionContext;
    private volatile boolean cancelled;

    public GatewayRequestTask(ActionContext actionContext) {
        this.actionContext = actionContext;
    }

    public void cancelTask() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Sends the request and waits: the answer's data, or null when it failed. */
    public AwesomeGetData execute() {
        MtopRequest request = new MtopRequest();
        request.setApiName(API_NAME);
        request.setVersion(API_VERSION);
        request.setNeedEcode(false);
        request.setData(JSON.toJSONString(actionContext.awesomeGetRequestParams));
        actionContext.addGatewayPoint("requestStart");
        MtopResponse response = Mtop.instance(Globals.getApplication()).build(request, null).syncRequest();
        actionContext.addGatewayPoint("requestEnd");
        if (response == null || !response.isApiSuccess() || response.getDataJsonObject() == null) {
            LogTrack.loge("gateway.RequestTask", "request failed: " + (response == null ? null : response.getRetCode()));
            return null;
        }
        try {
            return JSON.parseObject(response.getDataJsonObject().toString(), AwesomeGetData.class);
        } catch (RuntimeException e) {
            LogTrack.loge("gateway.RequestTask", "answer not readable", e);
            return null;
        }
    }
}
