/*
 * Starts the pick-up code request through RemoteBusiness. Both the context and the listener are
 * fixed at construction, so every call's answer reaches the same listener.
 */
package com.taobao.cainiao.logistic.business;

import android.content.Context;

import com.taobao.milavan.logistic.constants.RequestType;
import com.taobao.milavan.logistic.request.MtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeRequest;
import com.taobao.milavan.logistic.response.MtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

/**
 * Asks for a package's pick-up code by SMS; the answer goes to the given listener under
 * {@link RequestType#REQ_TYPE_QUERY_LOGISTIC_AUTHCODE}.
 */
public class ObtainAuthCodeBusiness {

    private final Context mContext;
    private final IRemoteListener mListener;

    public ObtainAuthCodeBusiness(Context context, IRemoteListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Each call builds a new request from the order code and mail number and starts it; repeated
     * calls send repeated requests.
     */
    public void obtainAuthCode(String orderCode, String mailNo) {
        MtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeRequest request =
                new MtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeRequest();
        request.orderCode = orderCode;
        request.mailNo = mailNo;
        RemoteBusiness.build(request).registeListener(mListener).reqContext(mContext)
                .startRequest(RequestType.REQ_TYPE_QUERY_LOGISTIC_AUTHCODE,
                        MtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse.class);
    }
}
