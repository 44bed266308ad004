package com.taobao.wopccore.network;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * An open-platform gateway request: a subclass names the API and its version and parses the answer's JSON text; the
 * request carries the parameters of its {@link RequestConfig} as its data.
 */
public abstract class BaseRequestClient<E extends RequestConfig, T> {
    protected E mParams;
    protected MtopBusiness mRemoteBusiness;

    public BaseRequestClient(E params) {
        mParams = params;
        MtopRequest request = new MtopRequest();
        configMtopRequest(request);
        mRemoteBusiness = MtopBusiness.build(request);
        mRemoteBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
        configRemoteBusiness(mRemoteBusiness);
    }

    protected abstract String getApiName();

    protected abstract String getApiVersion();

    protected abstract T configMtopResponse(String responseString);

    protected void configMtopRequest(MtopRequest request) {
        request.setApiName(getApiName());
        request.setVersion(getApiVersion());
        if (mParams != null) {
            request.setNeedEcode(mParams.needEcode);
            request.setNeedSession(mParams.needSession);
            request.setData(JSON.toJSONString(mParams.getParams()));
        }
    }

    protected void configRemoteBusiness(MtopBusiness remoteBusiness) {
    }

    /** Successful with the parsed data when the API succeeded and answered a body; unsuccessful otherwise. */
    protected ResponseResult<T> buildResponse(MtopResponse response) {
        ResponseResult<T> result = new ResponseResult<>();
        if (response != null && response.isApiSuccess() && response.getBytedata() != null) {
            result.data = configMtopResponse(new String(response.getBytedata()));
            result.success = true;
        }
        return result;
    }
}
