package com.taobao.android.trade.boost.request.mtop;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends one gateway request: the API and version a subclass names, the params as the request's
 * JSON data. The listener is held weakly; a subclass hands the parsed result to it in onSuccess,
 * failures go to onFailure / onSystemFailure here. One request at a time.
 */
public abstract class AbsMtopRequestClient<P, R> implements IRemoteBaseListener {

    protected WeakReference<MtopRequestListener<R>> mRequestListenerRef =
            new WeakReference<MtopRequestListener<R>>(null);
    protected volatile boolean isRequesting;
    protected P mRequestParams;
    protected RemoteBusiness mRemoteBusiness;

    protected abstract String getApiName();

    protected abstract String getApiVersion();

    protected abstract void setupRemoteBusiness(RemoteBusiness remoteBusiness);

    protected abstract void sendRequest(RemoteBusiness remoteBusiness);

    /**
     * API name, version and the params as JSON; subclasses add ecode and session.
     */
    protected void setupMtopRequest(MtopRequest request) {
        request.setApiName(getApiName());
        request.setVersion(getApiVersion());
        request.setData(mRequestParams == null ? "{}" : JSON.toJSONString(mRequestParams));
    }

    /**
     * Sends the request unless one is still running; false then.
     */
    public boolean execute(P params, MtopRequestListener<R> listener, String ttid) {
        if (isRequesting) {
            return false;
        }
        mRequestParams = params;
        mRequestListenerRef = new WeakReference<MtopRequestListener<R>>(listener);
        MtopRequest request = new MtopRequest();
        setupMtopRequest(request);
        mRemoteBusiness = ttid == null ? RemoteBusiness.build(request) : RemoteBusiness.build(request, ttid);
        mRemoteBusiness.registeListener(this);
        setupRemoteBusiness(mRemoteBusiness);
        isRequesting = true;
        sendRequest(mRemoteBusiness);
        return true;
    }

    /** Whether a request of this client is under way (execute refuses another until it ends). */
    public boolean isRequesting() {
        return isRequesting;
    }

    public void cancel() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
        isRequesting = false;
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object requestContext) {
        isRequesting = false;
        MtopRequestListener<R> listener = mRequestListenerRef.get();
        if (listener != null) {
            listener.onFailure(response);
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
        isRequesting = false;
        MtopRequestListener<R> listener = mRequestListenerRef.get();
        if (listener != null) {
            listener.onSystemFailure(response);
        }
    }
}
