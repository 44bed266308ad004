package com.taobao.order.network;

import java.util.Map;

/** One gateway request of the order pages: set up with initParam, then started and maybe cancelled. */
public abstract class RequestClient {

    protected String mApiName;
    protected String mApiVersion;
    protected String mTtid;
    protected Map<String, String> mBusinessParam;
    protected RequestClientListener mListener;

    public void initParam(String apiName, String apiVersion, String ttid, Map<String, String> businessParam,
                          RequestClientListener listener) {
        mApiName = apiName;
        mApiVersion = apiVersion;
        mTtid = ttid;
        mBusinessParam = businessParam;
        mListener = listener;
    }

    public abstract void onStartRequest();

    public abstract void onCancelRequest();
}
