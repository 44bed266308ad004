/*
 * Sends a shop weex page request as an mtop GET whose API name and version are chosen at runtime,
 * and passes the parsed page data to a listener. Callers set the name and version before the
 * request runs, because setupMtopRequest reads them through the getters; the params' JSON becomes
 * the request data. sendRequest names ShopWeexPageResultOutDo_ as the response type, which
 * onSuccess casts back and unwraps.
 */
package com.taobao.android.shop.features.weex.requests;

import android.util.Log;

import com.taobao.android.trade.boost.request.mtop.AbsMtopRequestClient;
import com.taobao.android.trade.boost.request.mtop.RequestListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ClassLoadTracker;

public class ShopDynWeexPageClient extends AbsMtopRequestClient<ShopWeexPageParams,ShopWeexPageResult> {

    private static final String TAG = "ShopWeexPageClient";
    /**
     * Stays null until setApiName is called, and getApiName then returns null.
     */
    private String apiName;
    private String apiVersion;

    static {
        ClassLoadTracker.track(2096917365);
    }

    @Override
    protected String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    @Override
    protected String getApiVersion() {
        return apiVersion;
    }

    /**
     * Does not call the base setup, so this method alone fills in the request data, name, version
     * and flags.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        // Request data is set only when params exist, and their
        // jsonObject must be non-null or toString throws.
        if (mRequestParams != null) {
            mtopRequest.setData(mRequestParams.jsonObject.toString());
        }
        mtopRequest.setApiName(getApiName());
        mtopRequest.setVersion(getApiVersion());
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(false);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    public void onSuccess(int requestId, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // Reset before the listener check, so it clears even when no listener remains.
        isRequesting = false;
        ShopWeexPageResultOutDo_ outDo = (baseOutDo != null) ? (ShopWeexPageResultOutDo_)baseOutDo : null;
        RequestListener<ShopWeexPageResult> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }
        try {
            // A missing parsed body is passed on as a null result.
            if(outDo == null){
                listener.onSuccess(null);
            }
            else{
                listener.onSuccess(outDo.getData());
            }
        } catch (Throwable throwable) {
            // 捕获开发者代码回调的错误，不影响后续代码执行
            Log.e(TAG,"Call onSuccess exception",throwable);
        }
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        remoteBusiness.startRequest(ShopWeexPageResultOutDo_.class);
    }
}
