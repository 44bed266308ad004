package com.taobao.order.network;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/** Results of a RequestClient's gateway request, each with the business params it was sent with. */
public interface RequestClientListener {
    void onStart(Map<String, String> businessParam);

    void onSuccess(MtopResponse response, BaseOutDo outDo, Object context, Map<String, String> businessParam);

    void onError(MtopResponse response, Object context, Map<String, String> businessParam);

    void onSystemError(MtopResponse response, Object context, Map<String, String> businessParam);

    /** The api, its version or the params were missing, so nothing was sent. */
    void parseParamError(String apiName, String apiVersion, Map<String, String> businessParam);
}
