package com.alibaba.triver.kit.api.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A mini app kit's gateway request: the params name the API, its
 * version and whether it needs the user's session, and give the data; a subclass parses the
 * answer's body of a success and of a failure.
 */
public abstract class AbsRequestClient<P extends RequestParams, S, F> {
    protected P mParams;

    public AbsRequestClient() {
    }

    public AbsRequestClient(P params) {
        mParams = params;
    }

    protected abstract S configSuccessResponse(byte[] data);

    protected abstract F configFailureResponse(byte[] data);

    /** Sends the request on the calling thread and parses its answer. */
    public RequestResult<S, F> execute(P params) {
        MtopRequest request = new MtopRequest();
        request.setApiName(params.api);
        request.setVersion(params.version);
        request.setNeedEcode(params.needLogin);
        request.setNeedSession(params.needLogin);
        request.setData(JSON.toJSONString(params.toMap()));
        MtopBusiness business = MtopBusiness.build(request);
        business.setJsonType(JsonTypeEnum.ORIGINALJSON);
        if (params.headers != null) {
            business.headers(params.headers);
        }
        MtopResponse response = business.syncRequest();
        RequestResult<S, F> result = new RequestResult<>();
        byte[] body = response != null ? response.getBytedata() : null;
        if (response != null && response.isApiSuccess()) {
            result.success = true;
            result.successData = body != null ? configSuccessResponse(body) : null;
        } else {
            result.errorCode = response != null ? response.getRetCode() : null;
            result.errorMsg = response != null ? response.getRetMsg() : null;
            result.failureData = body != null ? configFailureResponse(body) : null;
        }
        return result;
    }
}
