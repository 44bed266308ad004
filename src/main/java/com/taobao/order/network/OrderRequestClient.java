/*
 * Sends the request set up by initParam as a POST that needs the session, through RemoteBusiness,
 * and passes each gateway callback to the listener together with the params it was sent with.
 * onStartRequest checks the params first and tells the listener onStart just before sending. It
 * keeps the RemoteBusiness so that onCancelRequest can cancel it.
 */
package com.taobao.order.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/** A RequestClient that sends its request through the app's gateway client (RemoteBusiness). */
public class OrderRequestClient extends RequestClient implements IRemoteBaseListener {

    private RemoteBusiness mBusiness;

    @Override
    public void onStartRequest() {
        // With no api name, version or params nothing is built or sent; only parseParamError
        // reports it, and mBusiness keeps whatever it held before.
        if (TextUtils.isEmpty(mApiName) || TextUtils.isEmpty(mApiVersion) || mBusinessParam == null) {
            if (mListener != null) {
                mListener.parseParamError(mApiName, mApiVersion, mBusinessParam);
            }
            return;
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(mApiName);
        request.setVersion(mApiVersion);
        request.setNeedEcode(true);
        request.setNeedSession(true);
        // The params map is sent as one JSON object string, e.g. {"orderId":"1"}.
        request.setData(JSON.toJSONString(mBusinessParam));
        mBusiness = RemoteBusiness.build(request, mTtid);
        mBusiness.mtopProp.setMethod(MethodEnum.POST);
        // Registering this object routes the gateway's success, error and system-error callbacks
        // to the methods below.
        mBusiness.registeListener(this);
        if (mListener != null) {
            mListener.onStart(mBusinessParam);
        }
        mBusiness.startRequest();
    }

    @Override
    public void onCancelRequest() {
        if (mBusiness != null) {
            mBusiness.cancelRequest();
            // Dropping the reference makes a second cancel do nothing until a new request is
            // started.
            mBusiness = null;
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
        if (mListener != null) {
            mListener.onSuccess(response, outDo, context, mBusinessParam);
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {
        if (mListener != null) {
            mListener.onError(response, context, mBusinessParam);
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object context) {
        if (mListener != null) {
            mListener.onSystemError(response, context, mBusinessParam);
        }
    }
}
