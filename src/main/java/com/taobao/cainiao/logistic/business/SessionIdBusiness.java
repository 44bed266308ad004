/*
 * Asks for a package's shared session through RemoteBusiness. The context and the listener are
 * fixed at construction, so every query's answer goes to the same listener.
 */
package com.taobao.cainiao.logistic.business;

import android.content.Context;

import com.taobao.cainiao.logistic.request.MtopMilavanLpcPackageserviceSharedsessionSingleGetRequest;
import com.taobao.cainiao.logistic.response.MtopMilavanLpcPackageserviceSharedsessionSingleGetResponse;
import com.taobao.milavan.logistic.constants.RequestType;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

/**
 * Asks for a package's shared code; the answer goes to the given listener under
 * {@link RequestType#REQUEST_TYPE_QUERY_SHARED_SESSION}.
 */
public class SessionIdBusiness {

    private final Context mContext;
    private final IRemoteListener mListener;

    public SessionIdBusiness(Context context, IRemoteListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * All four arguments go to a new request as given; refresh is passed on, and nothing in this
     * method reads it.
     */
    public void query(String mailNo, String cpCode, boolean refresh, String appName) {
        MtopMilavanLpcPackageserviceSharedsessionSingleGetRequest request = new MtopMilavanLpcPackageserviceSharedsessionSingleGetRequest();
        request.mailNo = mailNo;
        request.cpCode = cpCode;
        request.refresh = refresh;
        request.appName = appName;
        RemoteBusiness.build(request).registeListener(mListener).reqContext(mContext)
                .startRequest(RequestType.REQUEST_TYPE_QUERY_SHARED_SESSION, MtopMilavanLpcPackageserviceSharedsessionSingleGetResponse.class);
    }
}
